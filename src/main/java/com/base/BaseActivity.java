package com.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's own screens; its subclasses use both the support and the framework action bar.
 */
public class BaseActivity extends AppCompatActivity {
}

package com.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's own screens; its subclasses use both the support and the framework action bar.
 */
public class BaseActivity extends AppCompatActivity {
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// AppCompat's window callback refuses the framework bar's options menu.
		if (getSupportActionBar() == null) {
			getWindow().setCallback(this);
		}
	}
}

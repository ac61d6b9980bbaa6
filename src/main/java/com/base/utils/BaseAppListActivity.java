package com.base.utils;

import android.app.ListActivity;

/**
 * Base of the list screens.
 */
public class BaseAppListActivity extends ListActivity {
}

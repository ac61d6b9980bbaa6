package com.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.activity.MainActivity;

/**
 * Launch splash: opens the main screen and closes itself, so Back never returns here.
 */
public class BaseSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}

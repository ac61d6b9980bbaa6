/*
 * Splash screen whose behaviour comes entirely from BaseSplashActivity.
 */
package com.activity;

import com.base.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {

}

// Stand-in for the AppsFlyer attribution SDK's logger: writes to android.util.Log.
package com.appsflyer;

import android.util.Log;

public class AFLogger {
    static final String TAG = "AppsFlyer";

    public static void afLog(String message) {
        Log.i(TAG, message);
    }

    public static void afLogE(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}

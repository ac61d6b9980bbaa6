// Stand-in for the AppsFlyer attribution SDK (an ad service, not rebuilt): each call logs what it
// was given and sends nothing.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        AFLogger.afLog("trackEvent " + eventName + " " + eventValues + " from " + context);
    }

    /** The background call. */
    public static void a(AppsFlyerLib lib, Context context) {
        AFLogger.afLog("background call from " + context);
    }

    /** The call made once the messaging token is stored. */
    public static void b(AppsFlyerLib lib, Context context) {
        AFLogger.afLog("token call with " + AppsFlyerProperties.getInstance().getString("GCM_TOKEN")
                + " from " + context);
    }
}

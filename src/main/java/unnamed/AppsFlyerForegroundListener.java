package unnamed;

import android.app.Activity;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.Foreground;

/**
 * Passes the app's foreground and background transitions to the analytics library instance held in
 * lib. Coming to the foreground sends a trackEvent call for the activity with a null name and null
 * values. Going to the background hands the application context to a static library method
 * together with the same instance.
 */
public class AppsFlyerForegroundListener implements Foreground.Listener {
    final AppsFlyerLib lib;

    public AppsFlyerForegroundListener(AppsFlyerLib lib) {
        this.lib = lib;
    }

    @Override
    public void onBecameForeground(Activity activity) {
        AFLogger.afLog("onBecameForeground");
        this.lib.trackEvent(activity, null, null);
    }

    @Override
    public void onBecameBackground(Activity activity) {
        AFLogger.afLog("onBecameBackground");
        AFLogger.afLog("callStatsBackground background call");
        AppsFlyerLib.a(this.lib, activity.getApplicationContext());
    }
}

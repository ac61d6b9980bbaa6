// Stand-in for the AppsFlyer attribution SDK's foreground tracker: only its listener type.
package com.appsflyer;

import android.app.Activity;

public class Foreground {
    public interface Listener {
        void onBecameForeground(Activity activity);

        void onBecameBackground(Activity activity);
    }
}

/*
 * Adapts the library's conversion callbacks to a ConversionDataListener. Install conversion data
 * and install failures are forwarded unchanged. App-open attribution results and attribution
 * failures are dropped, so the listener only ever hears about the install.
 */
package unnamed;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.ConversionDataListener;

import java.util.Map;

public class ConversionListenerAdapter implements AppsFlyerConversionListener {
    final ConversionDataListener listener;
    final AppsFlyerLib lib;


    public ConversionListenerAdapter(AppsFlyerLib lib, ConversionDataListener listener) {
        this.lib = lib;
        this.listener = listener;
    }

    @Override
    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
        this.listener.onConversionDataLoaded(conversionData);
    }

    @Override
    public void onInstallConversionFailure(String error) {
        this.listener.onConversionFailure(error);
    }

    /**
     * Empty on purpose in effect: app-open attribution never reaches the listener.
     */
    @Override
    public void onAppOpenAttribution(Map<String, String> conversionData) {
    }

    @Override
    public void onAttributionFailure(String error) {
    }

}

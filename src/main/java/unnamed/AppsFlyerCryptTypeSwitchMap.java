/*
 * Built once when the class loads, the table lets a switch over an email crypt type use fixed case
 * numbers 1 to 3 that do not depend on the enum's declaration order.
 */
package unnamed;

import com.appsflyer.AppsFlyerProperties;

// Maps EmailsCryptType ordinals to switch case indices
public class AppsFlyerCryptTypeSwitchMap {
    /**
     * Sized to the enum's constant count at load time, and any entry not set below stays 0, which
     * no case uses.
     */
    public static final int[] EMAILS_CRYPT_TYPE = new int[AppsFlyerProperties.EmailsCryptType.values().length];

    static {
        // Each assignment has its own try, so a constant missing from the loaded library skips
        // only its own entry.
        try {
            EMAILS_CRYPT_TYPE[AppsFlyerProperties.EmailsCryptType.SHA1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            EMAILS_CRYPT_TYPE[AppsFlyerProperties.EmailsCryptType.MD5.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            EMAILS_CRYPT_TYPE[AppsFlyerProperties.EmailsCryptType.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}

// Stand-in for the AppsFlyer attribution SDK's properties: one map of strings per process.
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerProperties {
    public enum EmailsCryptType {
        NONE, SHA1, MD5
    }

    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();
    private final Map<String, String> properties = new HashMap<>();

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    public void set(String key, String value) {
        properties.put(key, value);
    }

    public String getString(String key) {
        return properties.get(key);
    }
}

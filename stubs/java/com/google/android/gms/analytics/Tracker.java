// Stand-in for the Google Analytics SDK's Tracker, which is not served: it keeps every hit it is
// sent, stamped with the current screen name, instead of sending it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;
    private String appName;
    private String appVersion;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        // Screen, app name and version are stamped under plain keys, while the real Tracker stores
        // them as &cd, &an and &av.
        if (screenName != null) hit.put("screen", screenName);
        if (appName != null) hit.put("appName", appName);
        if (appVersion != null) hit.put("appVersion", appVersion);
        hits.add(hit);
    }
}

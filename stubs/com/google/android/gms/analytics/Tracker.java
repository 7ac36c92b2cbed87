// Stand-in for Google Analytics v4's Tracker (play-services-analytics 8.4.0 cannot run on today's
// play-services-basement): each hit, with the current screen name, is written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "GAv4";
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>(params);
        hit.put("screen", screenName);
        Log.i(TAG, hit.toString());
    }
}

// Stand-in for Google Analytics v4: play-services-analytics 8.4.0, the only version served,
// calls classes today's play-services-basement lacks. Its trackers write hits to the log.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    // Activity screens are not reported on their own: only the hits the app sends are logged.
    public void enableAutoActivityReports(Application application) {
    }
}

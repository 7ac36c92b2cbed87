/*
 * At process start, sets up Stetho, registers the app's job creator with JobManager and schedules
 * the broadcast job. It also holds one analytics tracker, created lazily.
 */
package com.ixnobex.gurkha.utils;

import android.support.multidex.MultiDexApplication;

import com.evernote.android.job.JobManager;
import com.facebook.stetho.Stetho;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.schedules.TPJobCreator;
import com.ixnobex.gurkha.schedules.jobs.TPBroadcastJob;

public class TPApplication extends MultiDexApplication {
    Tracker tracker;

    public Tracker getTracker() {
        startTracking();
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Stetho.initializeWithDefaults(this);
        JobManager.create(this).addJobCreator(new TPJobCreator());
        TPBroadcastJob.schedule(this);
    }

    /**
     * Only the first call creates the tracker from the XML config and enables automatic activity
     * reports; later calls do nothing.
     */
    public void startTracking() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.track_app);
            analytics.enableAutoActivityReports(this);
        }
    }
}

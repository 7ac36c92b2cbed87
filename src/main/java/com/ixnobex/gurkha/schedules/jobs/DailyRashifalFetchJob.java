/*
 * Fetches the day's rashifal over the network ahead of the user's rashifal notification time.
 * schedule acts only when no request with TAG is pending and rashifal notifications are on. It
 * places an execution window that closes at the notification time. Every run then re-registers a
 * daily periodic request that also needs a connection, and fetches.
 */
package com.ixnobex.gurkha.schedules.jobs;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.torrorex.gurkha.data.models.Setting;
import com.torrorex.gurkha.data.repository.SettingRepository;
import com.ixnobex.gurkha.utils.RandomUtils;

import java.util.Calendar;

public class DailyRashifalFetchJob extends Job{

    public final static String TAG = "Daily Rashifal Fetch";

    public static int schedule(Context context){
        if(JobManager.instance()
                .getAllJobRequestsForTag(TAG).isEmpty()){
            Setting setting = new SettingRepository(context).getSetting();
            if(setting.getRashifalNotificationEnabled()){
                int notificationTime = setting.getDailyRashifalNotificationTime();
                // The stored value packs hour and minute as hhmm, and -1 means none was chosen.
                // The default 530 gives 05:30; 1845 would give 18:45.
                if(notificationTime == -1){
                    notificationTime = 530;
                }
                int hour = notificationTime/100;
                int minute = notificationTime % 100;
                Calendar now = Calendar.getInstance();
                Calendar base = Calendar.getInstance();
                Calendar fetchTime = Calendar.getInstance();
                fetchTime.set(Calendar.HOUR_OF_DAY,hour);
                fetchTime.set(Calendar.MINUTE,minute);
                base.set(Calendar.HOUR_OF_DAY,0);
                base.set(Calendar.MINUTE,5);
                base.set(Calendar.SECOND,0);

                // Before 00:05 the window runs from 00:05 to the fetch time today. After 00:05,
                // take a 05:30 fetch time as an example. At 14:00, 05:30 is behind now plus 15
                // minutes, so the window becomes 00:05 to 05:30 tomorrow. At 04:00, the window
                // opens 5 ms from now and closes an hour and a half later.
                if(base.getTimeInMillis() < now.getTimeInMillis()){
                    // past the base time: fetch today unless the fetch time is less than 15 minutes away, then fetch tomorrow
                    if(fetchTime.getTimeInMillis() < now.getTimeInMillis()+15*60*1000){
                        fetchTime.setTimeInMillis(fetchTime.getTimeInMillis() + TPBroadcastJob.INTERVAL_DAY);
                        base.setTimeInMillis(base.getTimeInMillis() + TPBroadcastJob.INTERVAL_DAY);
                    }else{
                        base.setTimeInMillis(now.getTimeInMillis()+5);
                    }
                }


                return new JobRequest.Builder(TAG)
                        .setUpdateCurrent(true)
                        .setPersisted(true)
                        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                        .setExecutionWindow(base.getTimeInMillis()-now.getTimeInMillis(), fetchTime.getTimeInMillis()-now.getTimeInMillis())
                        .build().schedule();

            } else{
                return -1;
            }
        }else{
            return -1;
        }
    }
    public static void clear(){
        JobManager.instance().cancelAllForTag(TAG);
    }


    private int schedulePeriodic(){
        return new JobRequest.Builder(TAG)
                .setUpdateCurrent(true).setPersisted(true).setRequiredNetworkType(JobRequest.NetworkType.CONNECTED).setPeriodic(TPBroadcastJob.INTERVAL_DAY, JobRequest.MIN_FLEX).build().schedule();
    }


    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        // Called on every run, periodic ones included. setUpdateCurrent replaces whatever request
        // is pending under this tag each time.
        schedulePeriodic();
        RandomUtils.fetchCurrentDayRashifal(getContext());
        return Result.SUCCESS;
    }
}

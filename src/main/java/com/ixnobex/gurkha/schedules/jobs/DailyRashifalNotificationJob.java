/*
 * Posts the daily rashifal notification at the time stored in the settings. When no request with
 * TAG is pending and rashifal notifications are on, schedule sets an exact run at the next
 * occurrence of that hhmm time. The first run adds a persisted daily periodic request under the
 * same tag before posting, and later periodic runs only post.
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

public class DailyRashifalNotificationJob extends Job{

    public static final String TAG = "Daily Rashifal Notification";

    public static int schedule(Context context){
        if(JobManager.instance()
                .getAllJobRequestsForTag(TAG).isEmpty()){
            Setting setting = new SettingRepository(context).getSetting();
            if(setting.getRashifalNotificationEnabled()){
                // -1 means unset and falls back to 530, which the division and remainder below
                // read as hour 5 and minute 30.
                int notificationTime = setting.getDailyRashifalNotificationTime();
                if(notificationTime == -1){
                    notificationTime = 530;
                }
                int hour = notificationTime/100;
                int minute = notificationTime % 100;
                Calendar now = Calendar.getInstance();
                Calendar notificationDate = Calendar.getInstance();
                notificationDate.set(Calendar.HOUR_OF_DAY,hour);
                notificationDate.set(Calendar.MINUTE,minute);

                // A time already passed today moves a full day ahead. At 07:00 with a 05:30
                // setting, the delay comes to 22.5 hours.
                if(notificationDate.getTimeInMillis() < now.getTimeInMillis()){
                    notificationDate.setTimeInMillis(notificationDate.getTimeInMillis() + TPBroadcastJob.INTERVAL_DAY);
                }


                return new JobRequest.Builder(TAG)
                        .setExact(notificationDate.getTimeInMillis()-now.getTimeInMillis())
                        .setUpdateCurrent(true)
                        .build().schedule();

            } else{
                return -1;
            }

        }else{
            return -1;
        }
    }
    /**
     * Cancels every request under this tag, both the exact first run and the periodic one.
     */
    public static void clear(){
        JobManager.instance().cancelAllForTag(TAG);
    }


    private int schedulePeriodic(){
        return new JobRequest.Builder(TAG)
                .setPersisted(true).setUpdateCurrent(true).setPeriodic(TPBroadcastJob.INTERVAL_DAY, JobRequest.MIN_FLEX).build().schedule();
    }


    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        if(!params.isPeriodic()){
            schedulePeriodic();
        }
        RandomUtils.setRashiFalNotification(getContext());
        return Result.SUCCESS;
    }
}

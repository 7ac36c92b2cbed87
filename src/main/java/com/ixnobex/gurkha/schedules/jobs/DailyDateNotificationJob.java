/*
 * Posts the day's date notification just after midnight. When no request with TAG is pending,
 * schedule sets an exact run at the next 00:02. That first run replaces itself with a daily
 * periodic request, and each run reads the settings to decide whether to post.
 */
package com.ixnobex.gurkha.schedules.jobs;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.torrorex.gurkha.data.models.Setting;
import com.torrorex.gurkha.data.repository.SettingRepository;
import com.ixnobex.gurkha.utils.RandomUtils;

import java.util.Calendar;

public class DailyDateNotificationJob extends Job {

    public static final String TAG = "Daily Date Notification";
    public static final long NOTIFICATION_ID = 2849;

    public static int schedule(){
        if(JobManager.instance()
                .getAllJobRequestsForTag(TAG).isEmpty()){
            Calendar now = Calendar.getInstance();
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.set(Calendar.HOUR_OF_DAY,0);
            tomorrow.set(Calendar.MINUTE,2);
            tomorrow.set(Calendar.SECOND,0);
            // Example: at 15:00 today's 00:02 has already passed, so the target moves a day ahead
            // and the delay is 9 hours 2 minutes. At 00:01 the delay is one minute.
            if(tomorrow.getTimeInMillis() < now.getTimeInMillis()){
                tomorrow.setTimeInMillis(tomorrow.getTimeInMillis() + TPBroadcastJob.INTERVAL_DAY);
            }

            return new JobRequest.Builder(TAG)
                    .setUpdateCurrent(true)
                    .setPersisted(true)
                    .setExact(tomorrow.getTimeInMillis()-now.getTimeInMillis())
                    .build().schedule();
        }else{
            return -1;
        }
    }
    public static int clear(){
        return JobManager.instance().cancelAllForTag(TAG);
    }


    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        // Only the exact first run adds the periodic request. Because of setUpdateCurrent it takes
        // over the tag, so later periodic runs skip this step.
        if(!params.isPeriodic()){
            schedulePeriodic();
        }
        SettingRepository settingRepository = new SettingRepository(getContext());
        Setting setting = settingRepository.getSetting();
           // Either a sticky notification or the daily info push setting is enough to refresh the
           // notification. With both off, the run just reports success.
           if(setting.isStickyNotification() || setting.isShouldPushDailyInfoNotification()){
            RandomUtils.setTodayCustomNotification(getContext());
        }
        return Result.SUCCESS;
    }
    private int schedulePeriodic(){
        return new JobRequest.Builder(TAG)
                .setUpdateCurrent(true).setPersisted(true).setPeriodic(TPBroadcastJob.INTERVAL_DAY, JobRequest.MIN_FLEX)
                .build().schedule();
    }
}

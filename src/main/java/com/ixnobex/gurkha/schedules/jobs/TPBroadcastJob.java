/*
 * Acts as a daily dispatcher that keeps the other scheduling jobs set up. When nothing is pending
 * under its own tag, schedule calls initJobs at once and sets an exact run at the next 00:03. That
 * run turns into a daily periodic job, and every run calls initJobs again. Each schedule method
 * that initJobs reaches returns -1 for a tag already pending, except AlarmJob's, which replaces
 * its request.
 */
package com.ixnobex.gurkha.schedules.jobs;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.torrorex.gurkha.data.models.Setting;
import com.torrorex.gurkha.data.repository.SettingRepository;

import java.util.Calendar;

public class TPBroadcastJob extends Job {
    /**
     * One day in milliseconds is 86,400,000, and INTERVAL_WEEK is seven of these, 604,800,000. The
     * other jobs use both for their offsets and periods.
     */
    public final static long INTERVAL_DAY=86400*1000;
    public final static long INTERVAL_WEEK=INTERVAL_DAY*7;
    public final static String TAG = "Torrorex Application Broadcast Job";

    private static void initJobs(Context context){
        Setting setting = new SettingRepository(context).getSetting();
        // Daily Date Notification
        DailyDateNotificationJob.schedule();

        // The three rashifal jobs are set up only while rashifal notifications are on. Nothing
        // here cancels requests they already have pending.
        if(setting.getRashifalNotificationEnabled()){
            DailyRashifalFetchJob.schedule(context);
            DailyRashifalNotificationJob.schedule(context);
            WeeklyRashifalNotificationJob.schedule();
        }

        // Today's brahmamuhurta alarm, while the alarm setting is on.
        if(setting.getBramhamuhurtaAlarm()){
            AlarmJob.schedule(context);
        }

    }

    public static int schedule(Context context){

        if(JobManager.instance()
                .getAllJobRequestsForTag(TAG).isEmpty()){
            initJobs(context);
            Calendar now = Calendar.getInstance();
            Calendar newD = Calendar.getInstance();
            newD.set(Calendar.HOUR_OF_DAY,0);
            newD.set(Calendar.MINUTE,3);
            newD.set(Calendar.SECOND,0);
            // Example: at 10:00 the next 00:03 is tomorrow, 14 hours 3 minutes away.
            if(now.getTimeInMillis()>newD.getTimeInMillis()){
                newD.setTimeInMillis(newD.getTimeInMillis()+ INTERVAL_DAY);
            }
            return new JobRequest.Builder(TAG)
                    .setExact(newD.getTimeInMillis()-now.getTimeInMillis())
                    .setPersisted(true)
                    .build().schedule();
        }else{
            return -1;
        }
    }

    private int schedulePeriodic(){
        return new JobRequest.Builder(TAG)
                .setPersisted(true).setPeriodic(INTERVAL_DAY, JobRequest.MIN_FLEX).build().schedule();
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        // The first exact run swaps this job for a daily periodic one with a five minute flex.
        if(!params.isPeriodic()){
            schedulePeriodic();
        }
        initJobs(getContext());
        return Result.SUCCESS;
    }
}

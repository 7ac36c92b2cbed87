/*
 * Shows a weekly rashifal notification on Sunday mornings that opens the dashboard. When no
 * request with TAG is pending, schedule sets an exact run at the next Sunday 05:30. The first run
 * adds a persisted weekly periodic request, and every run builds and posts the notification under
 * a fixed id.
 */
package com.ixnobex.gurkha.schedules.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;

import java.util.Calendar;

public class WeeklyRashifalNotificationJob extends Job {
    public static final int WEEKLY_NOTIFICATION_ID = 6553;

    public static final String TAG = "Weekly Rashifal Notification";

    public static final String KEY_NOTIFICATION_WEEKLY = "is_weekly";

    public static int schedule(){

        if(JobManager.instance()
                .getAllJobRequestsForTag(TAG).isEmpty()){
            Calendar now = Calendar.getInstance();
            Calendar base = Calendar.getInstance();
            // Setting DAY_OF_WEEK moves to the Sunday of the current calendar week, whose bounds
            // follow the locale's first day of the week. So base can fall behind or ahead of now
            // before the check below.
            base.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
            base.set(Calendar.HOUR_OF_DAY,5);
            base.set(Calendar.MINUTE,30);
            if(base.getTimeInMillis() < now.getTimeInMillis()){
                // One jump of seven days is enough because the week's Sunday is never more than a
                // week in the past.
                base.setTimeInMillis(base.getTimeInMillis() + TPBroadcastJob.INTERVAL_WEEK);
            }

            return new JobRequest.Builder(TAG)
                    .setExact(base.getTimeInMillis()-now.getTimeInMillis())
                    .setPersisted(true)
                    .build().schedule();

        }else{
            return -1;
        }

    }

    private int schedulePeriodic(){
        return new JobRequest.Builder(TAG).setPeriodic(TPBroadcastJob.INTERVAL_WEEK, JobRequest.MIN_FLEX)
                .setPersisted(true)
                .build().schedule();
    }


    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        if(!params.isPeriodic()){
            schedulePeriodic();
        }
        NotificationManager notificationManager = (NotificationManager)
                getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent dashBoardIntent = new Intent(getContext(), DashBoardActivity.class);
        // The dashboard receives KEY_NOTIFICATION_WEEKLY as true. CLEAR_TOP with SINGLE_TOP reuses
        // an existing dashboard and removes the activities above it, instead of stacking a new
        // one.
        dashBoardIntent.putExtra(KEY_NOTIFICATION_WEEKLY,true);
        dashBoardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The notification id doubles as the request code. FLAG_UPDATE_CURRENT refreshes the
        // extras of a matching PendingIntent kept from an earlier week.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(getContext(), WEEKLY_NOTIFICATION_ID, dashBoardIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Reuses the daily rashifal layout, filling its title and body views with the weekly text.
        RemoteViews notificationLayout = new RemoteViews(getContext().getPackageName(), R.layout.notification_daily_rashifal);
        notificationLayout.setTextViewText(R.id.rashifal_title_notification,"साताको राशिफल");
        notificationLayout.setTextViewText(R.id.rashifal_notification,"आँउदो साताको राशिफल हेर्न यहाँ क्लिक गर्नुहोस");
        Notification notification = new NotificationCompat.Builder(getContext())
                .setSmallIcon(R.drawable.rasifal)
                .setContent(notificationLayout)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true).build();
        notification.contentView = notificationLayout;
        notification.contentIntent = pendingIntent;
        // getSystemService may return null, in which case the run still succeeds without posting.
        // Posting under the same id replaces last week's notification if it is still shown.
        if(notificationManager != null){
            notificationManager.notify(WEEKLY_NOTIFICATION_ID, notification);
        }
        return Result.SUCCESS;
    }
}

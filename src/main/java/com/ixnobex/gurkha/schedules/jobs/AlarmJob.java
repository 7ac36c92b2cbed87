/*
 * Schedules a one-shot alarm an hour and 36 minutes before today's sunrise at the device's
 * location, and opens AlarmActivity when it fires. All three static methods share TAG, so a new
 * schedule or snooze request replaces the pending one and clear removes them all.
 */
package com.ixnobex.gurkha.schedules.jobs;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.annotation.NonNull;

import ca.rmen.sunrisesunset.SunriseSunset;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.torrorex.gurkha.data.repository.TorrorexLocationAPI;
import com.ixnobex.gurkha.activities.AlarmActivity;

import java.util.Calendar;

public class AlarmJob extends Job {
    public static final String TAG = "Bramhamuhurta Alarm";

    public static int schedule(Context context){
        Calendar now = Calendar.getInstance();
        Location location = new TorrorexLocationAPI(context)
                .getLocation();
        // Index 0 of the returned pair is today's sunrise. For example, a 06:10 sunrise gives an
        // alarm at 04:34 after the two subtractions below.
        Calendar time = SunriseSunset.getSunriseSunset(now, location.getLatitude(), location.getLongitude())[0];
        // will be beginning of morning
        time.add(Calendar.HOUR_OF_DAY, -1);
        // will be around bramhamuhurta time
        time.add(Calendar.MINUTE, -36);
        // Once today's alarm time has passed, nothing is scheduled and -1 is returned. A request
        // for the next morning has to come from a later call.
        if(now.getTimeInMillis() < time.getTimeInMillis()){
            return new JobRequest.Builder(TAG)
                    .setPersisted(true)
                    .setUpdateCurrent(true)
                    .setExact(time.getTimeInMillis()-now.getTimeInMillis())
                    .build().schedule();
        } else{
            return -1;
        }
    }
    /**
     * setUpdateCurrent drops the pending request under this tag, so a snooze takes the alarm's
     * place instead of adding a second one. This request is not persisted.
     */
    public static void snooze(){
        // snooze for next 5 mins
        new JobRequest.Builder(TAG)
                .setExact(5*60*1000L) // run alarm job after 5 minutes
                .setUpdateCurrent(true)
                .build().schedule();
    }

    public static void clear(){
        JobManager.instance().cancelAllForTag(TAG);
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        Intent startAlarmActivity = new Intent(getContext(),AlarmActivity.class);
        // The job's context is not an activity, so the screen needs a task of its own.
        startAlarmActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(startAlarmActivity);
        return Result.SUCCESS;
    }
}

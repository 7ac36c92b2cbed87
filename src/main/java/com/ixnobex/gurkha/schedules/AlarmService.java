/*
 * A bound service that rings the alarm: each bind posts a custom notification the user cannot
 * clear, with snooze and disable buttons, and starts the first alarm ringtone looping on the alarm
 * stream. onCreate prepares the MediaPlayer once; player stays null when no ringtone exists or
 * preparation fails. Clients get the instance through LocalBinder and call snoozeAlarm or
 * disableAlarm, which clear the notification, stop playback, tell AlarmJob to snooze or clear, and
 * stop the service. Unbinding does the same without touching AlarmJob. mNotificationManager is set
 * only in sendNotification, so the clearing paths expect a bind to have happened first, and
 * onDestroy releases the player.
 */
package com.ixnobex.gurkha.schedules;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.activities.AlarmActivity;
import com.ixnobex.gurkha.schedules.jobs.AlarmJob;

import java.io.IOException;

public class AlarmService extends Service {

    /**
     * Extra key on the button intents: value 1 marks snooze and value 2 marks disable.
     */
    private final static String NOTIFICATION_ACTION = "action_notification";

    /**
     * The same id is used to notify and to cancel, so cancel removes exactly the alarm
     * notification.
     */
    private static int NOTIFICATION_ID = 2345;

    private LocalBinder binder;
    private NotificationManager mNotificationManager;
    private MediaPlayer player;

    private String TAG = "Alarm Notification Log";

    public AlarmService() {
    }

    /**
     * Needs sendNotification to have run, since that is where mNotificationManager is assigned.
     */
    public void clearNotification() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    public void disableAlarm() {
        clearNotification();
        if (player != null) player.stop();
        AlarmJob.clear();
        Log.d(TAG, "snoozeAlarm: Alarm Disabled");
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The notification and the ringing start on bind, so binding is what raises the alarm.
        sendNotification();
        ringAlarm();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_ALARM);
        Cursor cursor = manager.getCursor();
        int count = cursor.getCount();
        // With zero alarm ringtones this block is skipped and player stays null (as it does when
        // the ringtone cannot be prepared), so every player call checks for it.
        if (count != 0 || cursor.moveToFirst()) {
            // The array holds one slot per ringtone row; the loop fills positions 0 to count-1 and
            // only the first is played.
            Uri[] uris = new Uri[count];
            // The cursor starts before the first row, so moveToNext reaches it first.
            while (!cursor.isAfterLast() && cursor.moveToNext()) {
                int position = cursor.getPosition();
                uris[position] = manager.getRingtoneUri(position);
            }
            cursor.close();
            // The stream type takes effect only when set before the player is prepared.
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            try {
                player.setDataSource(this, uris[0]);
                player.prepare();
            } catch (IOException e) {
                Log.e(TAG, "onCreate: alarm ringtone not playable", e);
                player.release();
                player = null;
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        clearNotification();
        if (player != null) player.stop();
        stopSelf();
        return false;
    }

    @Override
    public void onDestroy() {
        // stop alone keeps the player's native resources; release frees them when the service
        // ends.
        if (player != null) player.release();
        super.onDestroy();
    }

    public void ringAlarm() {
        if (player == null) return;
        // A second bind rewinds a player that is already playing rather than layering a new start.
        if (player.isPlaying()) {
            player.seekTo(0);
        }
        // Looping keeps the ringtone repeating until snooze, disable or unbind stops it.
        player.setLooping(true);
        player.start();
    }

    public void sendNotification() {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.alarm_notification);

        //start Snooze Intent
        Intent snoozeIntent = new Intent(this, AlarmActivity.class);
        snoozeIntent.putExtra(NOTIFICATION_ACTION, 1);

        // The distinct request codes 1, 2 and 0 keep the three PendingIntents apart; intents that
        // differ only in extras would otherwise match, and FLAG_UPDATE_CURRENT would overwrite
        // one's extra with the other's.
        PendingIntent snoozePendingIntent = PendingIntent.getActivity(this, 1, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //end Snooze Intent

        //start Disable Intent
        Intent disableIntent = new Intent(this, AlarmActivity.class);
        disableIntent.putExtra(NOTIFICATION_ACTION, 2);

        PendingIntent disablePendingIntent = PendingIntent.getActivity(this, 2, disableIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //end Disable Intent

        //start Content Intent
        Intent contentIntent = new Intent(this, AlarmActivity.class);
        // These flags bring an AlarmActivity already at the top back instead of stacking a new
        // instance.
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //end Content Intent

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.wakeup)
                        .setWhen(System.currentTimeMillis())
                        .setContent(contentView)
                        .setContentIntent(contentPendingIntent);

        contentView.setOnClickPendingIntent(R.id.btn_snooze, snoozePendingIntent);
        contentView.setOnClickPendingIntent(R.id.btn_disable, disablePendingIntent);

        Notification notification = mBuilder.build();
        // FLAG_NO_CLEAR keeps the notification through a clear-all, so it leaves only through
        // cancel.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void snoozeAlarm() {
        clearNotification();
        if (player != null) player.stop();
        mNotificationManager.cancel(NOTIFICATION_ID);
        // Rescheduling is left to AlarmJob; the service only silences the alarm and then stops.
        AlarmJob.snooze();
        Log.d(TAG, "snoozeAlarm: Alarm Snoozed");
        stopSelf();
    }

    /**
     * Lets clients in the same process get this service object and call snoozeAlarm or
     * disableAlarm on it directly.
     */
    public class LocalBinder extends Binder {
        public AlarmService getService() {
            return AlarmService.this;
        }
    }
}

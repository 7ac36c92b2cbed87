/*
 * Checks features that cross the dashboard, settings, scheduled jobs and the alarm screen: the
 * favourite rashi's cached daily rashifal on the dashboard, the brahmamuhurta alarm scheduled from
 * the settings switch and from TPBroadcastJob, the ring, snooze and disable paths of AlarmActivity
 * with AlarmService, and the weekly rashifal notification opening the right fragment. The tests
 * share helpers from RashifalTest for building dashboards, running jobs by tag and reading view
 * text. setting writes the favourite rashi and the alarm flag straight into SettingRepository, and
 * dawnAhead shifts the JVM default zone and the saved location so that an alarm time is still
 * ahead; @After puts the zone back.
 */
package com.ixnobex.gurkha;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.ixnobex.gurkha.activities.AlarmActivity;
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.schedules.AlarmService;
import com.ixnobex.gurkha.schedules.jobs.AlarmJob;
import com.ixnobex.gurkha.schedules.jobs.TPBroadcastJob;
import com.ixnobex.gurkha.schedules.jobs.WeeklyRashifalNotificationJob;
import com.ixnobex.gurkha.utils.NepaliDateUtil;
import com.torrorex.gurkha.data.localapi.RashifalCache;
import com.torrorex.gurkha.data.models.RashiType;
import com.torrorex.gurkha.data.models.Rashifal;
import com.torrorex.gurkha.data.models.Setting;
import com.torrorex.gurkha.data.repository.SettingRepository;
import com.torrorex.gurkha.data.repository.TorrorexLocationAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StartsTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    /**
     * The default zone is captured when the test instance is made, before dawnAhead changes it, so
     * restoreZone can undo that JVM-wide change.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // Each test starts from the state RashifalTest.freshJobManager sets up, so the alarm
        // request counts below start from there.
        RashifalTest.freshJobManager(ctx);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void dashboardShowsTheFavouritesCachedDailyRashifalOrNone() {
        // Favourite id 6 with no alarm; the cached entry is saved under today's Nepali date
        // string, so the dashboard finds it for today.
        setting(6, false);
        String today = NepaliDateUtil.initToday().getNepaliDateString();
        new RashifalCache(ctx).saveDailyRashifalToCache(new Rashifal(today, 6, "", "आजको फल", "", RashiType.Daily, 3f));
        DashBoardActivity a = RashifalTest.dashboard(null);
        assertEquals("आजको फल", shown(a, R.id.dash_board_aaja_ko_rashifal_detail));
        assertEquals("कन्या", shown(a, R.id.dash_board_aajako_rashifal_rashi_name));

        // -1 means no favourite: the tile falls back to the default string and the rashi name
        // stays empty.
        setting(-1, false);
        a = RashifalTest.dashboard(null);
        assertEquals(ctx.getString(R.string.rashifal_default_value), shown(a, R.id.dash_board_aaja_ko_rashifal_detail));
        assertEquals("", shown(a, R.id.dash_board_aajako_rashifal_rashi_name));
    }

    @Test
    public void settingsSwitchAndBroadcastJobScheduleTheAlarm() {
        // The zone and location are shifted first so that the alarm the switch schedules lies
        // ahead.
        dawnAhead();
        DashBoardActivity a = RashifalTest.dashboard(null);
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        // Idling for 1 s runs the menu action so the settings switch can be found.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Switch alarm = a.findViewById(R.id.bramhamuhurtaAlarm);
        // Each click toggles the switch and runs its listener, which both saves the flag and adds
        // or removes the single AlarmJob request.
        alarm.performClick();
        assertTrue(new SettingRepository(ctx).getSetting().getBramhamuhurtaAlarm());
        assertEquals(1, alarms().size());
        alarm.performClick();
        assertFalse(new SettingRepository(ctx).getSetting().getBramhamuhurtaAlarm());
        assertTrue(alarms().isEmpty());

        // With the alarm still off the broadcast job schedules nothing; once the flag is saved as
        // on it schedules exactly one.
        RashifalTest.runJob(TPBroadcastJob.TAG);
        assertTrue(alarms().isEmpty());
        setting(-1, true);
        RashifalTest.runJob(TPBroadcastJob.TAG);
        assertEquals(1, alarms().size());
    }

    @Test
    public void alarmScreenRingsSnoozesAndDisables() throws Exception {
        // Without alarm ringtones the service still binds, shows its notification and unbinds.
        AlarmService silent = Robolectric.buildService(AlarmService.class).create().get();
        silent.onBind(null);
        silent.onUnbind(null);
        // Adds one alarm ringtone to the internal media store so that the service has something to
        // play.
        ContentValues ringtone = new ContentValues();
        ringtone.put("title", "Dawn");
        ringtone.put("title_key", "dawn");
        ringtone.put("_display_name", "dawn.ogg");
        ringtone.put("mime_type", "audio/ogg");
        ringtone.put("is_alarm", 1);
        ctx.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ringtone);
        // One-element arrays let the lambdas record the created player and its stream type at
        // prepare time; the provider reports 60000 ms of media for any source.
        MediaPlayer[] player = new MediaPlayer[1];
        int[] streamWhenPrepared = {-1};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            streamWhenPrepared[0] = shadowOf(player[0]).getTheAudioStreamType();
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        dawnAhead();
        // schedule returns the new request's id, which is positive on success.
        assertTrue(AlarmJob.schedule(ctx) > 0);
        RashifalTest.runJob(AlarmJob.TAG);
        Intent started = shadowOf(ctx).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        // The job starts the screen from a non-activity context, so FLAG_ACTIVITY_NEW_TASK must be
        // set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent bind = new Intent(ctx, AlarmService.class);
        // Registers a real AlarmService binder so the screen's bindService call connects to it.
        shadowOf(ctx).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(AlarmService.class, bind).create().get().onBind(bind));
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(player[0].isPlaying());
        // The stream must already be STREAM_ALARM when the player prepares, not set afterwards.
        assertEquals(AudioManager.STREAM_ALARM, streamWhenPrepared[0]);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());

        screen.findViewById(R.id.snooze).performClick();
        assertFalse(player[0].isPlaying());
        assertTrue(screen.isFinishing());
        assertEquals(0, shadowOf(manager).size());
        // Snooze finishes the screen, cancels the notification and leaves one exact AlarmJob
        // request 5 * 60 * 1000 = 300000 ms ahead.
        JobRequest snooze = alarms().iterator().next();
        assertTrue(snooze.isExact());
        assertEquals(5 * 60 * 1000L, snooze.getStartMs());

        screen = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
        // The wake-up button finishes the screen and leaves no alarm request behind.
        screen.findViewById(R.id.wakeup).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(alarms().isEmpty());

        // A volume key snoozes too, and the notification's disable button disables.
        screen = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
        // Volume up takes the snooze path, so one request is scheduled again.
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        assertEquals(1, alarms().size());
        ActivityController<AlarmActivity> again = Robolectric.buildActivity(AlarmActivity.class, started).setup();
        shadowOf(getMainLooper()).idle();
        // The button's intent reaches the running screen only when it is declared single-instance.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE,
                ctx.getPackageManager().getActivityInfo(new ComponentName(ctx, AlarmActivity.class), 0).launchMode);
        // An extra action_notification of 2 is the disable action: the running screen finishes and
        // the pending snooze is removed.
        again.newIntent(new Intent(ctx, AlarmActivity.class).putExtra("action_notification", 2));
        assertTrue(again.get().isFinishing());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void weeklyJobNotificationOpensTheWeeklyRashifal() {
        // Favourite id 7, with the alarm flag on.
        setting(7, true);
        assertTrue(WeeklyRashifalNotificationJob.schedule() > 0);
        RashifalTest.runJob(WeeklyRashifalNotificationJob.TAG);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(WeeklyRashifalNotificationJob.WEEKLY_NOTIFICATION_ID);
        assertNotNull(notification);
        // Inflates the notification's RemoteViews so its title text can be read.
        View view = notification.contentView.apply(ctx, new FrameLayout(ctx));
        assertEquals("साताको राशिफल", RashifalTest.text(view, R.id.rashifal_title_notification));

        // Opening the dashboard with the saved content intent must show the rashifal fragment with
        // type 1 and the favourite's index 7.
        DashBoardActivity a = RashifalTest.dashboard(shadowOf(notification.contentIntent).getSavedIntent());
        Fragment rashifal = RashifalTest.rashifalFragment(a);
        assertEquals(1, rashifal.getArguments().getInt("type"));
        assertEquals(7, rashifal.getArguments().getInt("index"));
        assertEquals("तुला", RashifalTest.text(rashifal.getView(), R.id.rashi_fal_rashi_name));
    }

    /**
     * Saves the favourite rashi id and the brahmamuhurta flag together, leaving the other fields
     * of the Setting as they were.
     */
    private void setting(int favRashiId, boolean alarm) {
        SettingRepository repository = new SettingRepository(ctx);
        Setting setting = repository.getSetting();
        setting.setFavRashiId(favRashiId);
        setting.setBramhamuhurtaAlarm(alarm);
        repository.saveSetting(setting);
    }

    /**
     * Sets the zone so it is 02:00 there now, and the location to the equator where that zone's
     * time is solar time, so today's brahmamuhurta (sunrise less 1 h 36 min) is still ahead.
     */
    private void dawnAhead() {
        // Minutes since UTC midnight, 0 to 1439.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // Minutes to add so that local time is 02:00 (minute 120), kept in 0 to 1439; e.g. at
        // 16:40 UTC, utcMinute 1000 gives (-880 + 1440) % 1440 = 560.
        long offset = ((120 - utcMinute) % 1440 + 1440) % 1440;
        // Offsets above 12 h are folded to their negative form, keeping the zone within -12:00 to
        // +12:00; 560 stays, giving GMT+09:20, and 16:40 + 9:20 is 02:00.
        if (offset > 720) offset -= 1440;
        long abs = Math.abs(offset);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", abs / 60, abs % 60)));
        Location location = new Location("");
        location.setLatitude(0);
        // The sun moves one degree of longitude every 4 minutes, so the 560-minute offset becomes
        // longitude 140.
        location.setLongitude(offset / 4.0);
        new TorrorexLocationAPI(ctx).saveLocation(location);
    }

    private static String shown(DashBoardActivity a, int id) {
        return RashifalTest.text(a.getWindow().getDecorView(), id);
    }

    /**
     * All pending AlarmJob requests; the tests expect at most one.
     */
    private static Set<JobRequest> alarms() {
        return JobManager.instance().getAllJobRequestsForTag(AlarmJob.TAG);
    }
}

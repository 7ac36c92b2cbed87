/*
 * Drives the settings screen of a freshly built dashboard and checks that each switch and the time
 * picker save the Setting and add or remove the matching JobManager jobs and daily date
 * notification. Every test opens settings through the navigation menu, then works through flip,
 * which idles the main looper so listeners have run before the Setting is reread from
 * SettingRepository. jobs counts requests per tag and daily reads the notification with id 0, so
 * the assertions compare counts and flags rather than particular request ids.
 */
package com.ixnobex.gurkha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.Switch;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.schedules.jobs.DailyDateNotificationJob;
import com.ixnobex.gurkha.schedules.jobs.DailyRashifalFetchJob;
import com.ixnobex.gurkha.schedules.jobs.DailyRashifalNotificationJob;
import com.ixnobex.gurkha.utils.RandomUtils;
import com.torrorex.gurkha.data.models.Setting;
import com.torrorex.gurkha.data.repository.SettingRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Robolectric's application, used both to reread the saved Setting and to reach the shadowed
     * NotificationManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DashBoardActivity activity;

    @Before
    public void openSettings() {
        // Clears any requests still held by JobManager before the dashboard is built, so that
        // per-tag counts start at zero; the first assertion in
        // rashifalSwitchSchedulesAndClearsBothJobs depends on this.
        JobManager.instance().cancelAll();
        activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        // Lets the work queued by the menu action run, so the settings views exist before tests
        // look up their switches.
        idle();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 500 ms and runs each task due within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * setChecked fires the switch's change listener; the returned Setting is read back from
     * storage after idling, so it shows what the listener saved rather than the view's state.
     */
    private Setting flip(int id, boolean on) {
        ((Switch) activity.findViewById(id)).setChecked(on);
        idle();
        return new SettingRepository(app).getSetting();
    }

    private static int jobs(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag).size();
    }

    /**
     * Returns null when nothing has been posted under id 0, which the assertNull checks rely on.
     */
    private Notification daily() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void rashifalSwitchSchedulesAndClearsBothJobs() {
        assertEquals(0, jobs(DailyRashifalNotificationJob.TAG) + jobs(DailyRashifalFetchJob.TAG));
        Setting setting = flip(R.id.rashifal_notification, true);
        assertEquals(true, setting.getRashifalNotificationEnabled());
        // The time is stored as hour * 100 + minute, so 530 is 05:30, the value saved when the
        // switch is first turned on.
        assertEquals(530, setting.getDailyRashifalNotificationTime());
        assertEquals(RandomUtils.formattedTime(5, 30), ((TextView) activity.findViewById(R.id.daily_rashifal_notification_time)).getText().toString());
        assertEquals(1, jobs(DailyRashifalNotificationJob.TAG));
        assertEquals(1, jobs(DailyRashifalFetchJob.TAG));

        // Turning the switch off must drop both the notification job and the fetch job, not only
        // the setting.
        assertEquals(false, flip(R.id.rashifal_notification, false).getRashifalNotificationEnabled());
        assertEquals(0, jobs(DailyRashifalNotificationJob.TAG) + jobs(DailyRashifalFetchJob.TAG));

        // The app-update switch only saves its setting.
        assertEquals(false, flip(R.id.appsUpdateNotification, false).isUpdateNotification());
    }

    /**
     * Converts an epoch time to the same hour * 100 + minute form in the default zone, e.g. 18:05
     * becomes 1805, so it can be compared with the saved setting.
     */
    private static int timeOfDay(long atMs) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(atMs);
        return at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE);
    }

    @Test
    public void rashifalTimePickerSavesAndReschedules() {
        // The rashifal switch is turned on first so that both jobs exist before the picker
        // reschedules them.
        flip(R.id.rashifal_notification, true);
        TextView time = activity.findViewById(R.id.daily_rashifal_notification_time);
        // Sticky is turned on before picking a time so the test can check that saving the time
        // leaves it unchanged.
        flip(R.id.stickyDailyInfoNotification, true);
        time.performClick();
        // The click on the time label opens this dialog, so it is the latest one shown.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(18, 5);
        // Only the positive button commits the picked time; the idle lets the save and the
        // rescheduling finish.
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();

        Setting setting = new SettingRepository(app).getSetting();
        assertEquals(1805, setting.getDailyRashifalNotificationTime());
        assertEquals(true, setting.isStickyNotification());
        assertEquals(RandomUtils.formattedTime(18, 5), time.getText().toString());
        JobRequest notify = JobManager.instance().getAllJobRequestsForTag(DailyRashifalNotificationJob.TAG).iterator().next();
        JobRequest fetch = JobManager.instance().getAllJobRequestsForTag(DailyRashifalFetchJob.TAG).iterator().next();
        // The notification job's window opens at 18:05, while the fetch job's window must close by
        // 18:05, so the fetch runs no later than the notification.
        assertEquals(1805, timeOfDay(notify.getScheduledAt() + notify.getStartMs()));
        assertEquals(1805, timeOfDay(fetch.getScheduledAt() + fetch.getEndMs()));
        // A total of 2 shows that rescheduling replaced the old requests instead of adding new
        // ones beside them.
        assertEquals(2, jobs(DailyRashifalNotificationJob.TAG) + jobs(DailyRashifalFetchJob.TAG));
    }

    @Test
    public void dailyNotificationSwitchPostsOrCancelsTheDateNotification() {
        // With the morning switch off and sticky off by default, there is neither a job nor a
        // posted notification.
        assertEquals(false, flip(R.id.dailyMorningNotification, false).isShouldPushDailyInfoNotification());
        assertEquals(0, jobs(DailyDateNotificationJob.TAG));
        assertNull(daily());

        assertEquals(true, flip(R.id.dailyMorningNotification, true).isShouldPushDailyInfoNotification());
        assertEquals(1, jobs(DailyDateNotificationJob.TAG));
        // FLAG_NO_CLEAR is unset, so the user can still dismiss the plain daily notification.
        assertEquals(0, daily().flags & Notification.FLAG_NO_CLEAR);
    }

    @Test
    public void stickySwitchMakesTheDateNotificationStickyAndKeepsItWhileEitherIsOn() {
        // Morning is turned off first so that sticky alone must create the job and the
        // notification.
        flip(R.id.dailyMorningNotification, false);
        assertEquals(true, flip(R.id.stickyDailyInfoNotification, true).isStickyNotification());
        assertEquals(1, jobs(DailyDateNotificationJob.TAG));
        // The sticky switch alone posts the date notification with FLAG_NO_CLEAR set.
        assertEquals(Notification.FLAG_NO_CLEAR, daily().flags & Notification.FLAG_NO_CLEAR);

        flip(R.id.dailyMorningNotification, true);
        // With morning on, turning sticky off keeps the single job and only makes the notification
        // dismissable again.
        assertEquals(false, flip(R.id.stickyDailyInfoNotification, false).isStickyNotification());
        assertEquals(1, jobs(DailyDateNotificationJob.TAG));
        assertEquals(0, daily().flags & Notification.FLAG_NO_CLEAR);

        flip(R.id.stickyDailyInfoNotification, true);
        flip(R.id.dailyMorningNotification, false);
        // The job survives while sticky is still on, even with morning off.
        assertEquals(1, jobs(DailyDateNotificationJob.TAG));
        flip(R.id.stickyDailyInfoNotification, false);
        // Only when both switches are off is the job removed and the notification cancelled.
        assertEquals(0, jobs(DailyDateNotificationJob.TAG));
        assertNull(daily());
    }
}

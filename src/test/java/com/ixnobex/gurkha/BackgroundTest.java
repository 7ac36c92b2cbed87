/*
 * Robolectric tests for the scheduled jobs, the date-change receiver and push-message handling.
 * Before each test a fresh JobManager is bound to that test's application with TPJobCreator and
 * has no pending requests. setting() stores the four notification toggles before the code under
 * test reads them, and runJob executes a pending request in place of its alarm. Results are read
 * from the shadow NotificationManager: id 0 is the date notification and id 1 is the push
 * notification. Their lines are read by inflating each notification's content view.
 */
package com.ixnobex.gurkha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v14.PlatformAlarmService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.fcm.FCMMessageReceiverService;
import com.ixnobex.gurkha.fcm.TokenService;
import com.ixnobex.gurkha.schedules.NotificationDateChangedReceiver;
import com.ixnobex.gurkha.schedules.TPJobCreator;
import com.ixnobex.gurkha.schedules.jobs.AlarmJob;
import com.ixnobex.gurkha.schedules.jobs.DailyDateNotificationJob;
import com.ixnobex.gurkha.schedules.jobs.DailyRashifalFetchJob;
import com.ixnobex.gurkha.schedules.jobs.DailyRashifalNotificationJob;
import com.ixnobex.gurkha.schedules.jobs.TPBroadcastJob;
import com.ixnobex.gurkha.schedules.jobs.WeeklyRashifalNotificationJob;
import com.ixnobex.gurkha.utils.NepaliDateUtil;
import com.ixnobex.gurkha.utils.RandomUtils;
import com.torrorex.gurkha.data.models.Setting;
import com.torrorex.gurkha.data.repository.SettingRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this repository always talks to the current
     * test's application.
     */
    private final SettingRepository settings = new SettingRepository(app);

    /** JobManager is a static singleton: bind a fresh one to this test's application, as TPApplication does. */
    @Before
    public void freshJobManager() throws Exception {
        // destroy is not public, so reflection is used to drop the singleton left from the
        // previous application before create binds a new one.
        Method destroy = JobManager.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(JobManager.instance());
        JobManager.create(app).addJobCreator(new TPJobCreator());
        // Clears requests left over from application start, so the job counts below start at zero.
        JobManager.instance().cancelAll();
    }

    private Setting setting(boolean sticky, boolean daily, boolean greetings, boolean rashifal) {
        // Reads the stored setting and changes only the four toggles, so every other stored field
        // keeps its value.
        Setting s = settings.getSetting();
        s.setStickyNotification(sticky);
        s.setShouldPushDailyInfoNotification(daily);
        s.setGreetingsNotification(greetings);
        s.setRashifalNotificationEnabled(rashifal);
        settings.saveSetting(s);
        return s;
    }

    private static int jobs(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag).size();
    }

    /** Runs the pending request for the tag as the library's alarm service does when it fires. */
    private static void runJob(String tag) {
        // Takes the first pending request for the tag. It throws NoSuchElementException if none is
        // scheduled, so callers schedule first.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        // Passes the request's own job id so the library's execution path finds and runs this
        // request.
        new JobProxy.Common(Robolectric.setupService(PlatformAlarmService.class), new JobCat(), request.getJobId())
                .executeJobRequest(request);
    }

    private Notification notification(int id) {
        // Returns null when nothing is posted under that id, which the tests use to assert that
        // nothing was shown.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Removes every posted notification, so a following null check or repost check reflects only
     * the next action.
     */
    private void clearNotifications() {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private String text(Notification n, int id) {
        // Inflates the RemoteViews into a throwaway parent to read one line. Concatenating with ""
        // yields "null" rather than throwing if the text is null.
        return "" + ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText();
    }

    /** Today's date notification (id 0) shows today's Nepali day; returns whether it is sticky. */
    private boolean todayShown() {
        Notification n = notification(0);
        assertEquals(RandomUtils.fixNepaliTimeFormat("" + NepaliDateUtil.initToday().getNepaliDay()), text(n, R.id.imageGateBig));
        assertEquals(DashBoardActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // FLAG_NO_CLEAR marks the notification as sticky.
        return (n.flags & Notification.FLAG_NO_CLEAR) != 0;
    }

    @Test
    public void creatorBuildsEveryTaggedJob() {
        TPJobCreator creator = new TPJobCreator();
        assertTrue(creator.create(DailyDateNotificationJob.TAG) instanceof DailyDateNotificationJob);
        assertTrue(creator.create(TPBroadcastJob.TAG) instanceof TPBroadcastJob);
        assertTrue(creator.create(DailyRashifalFetchJob.TAG) instanceof DailyRashifalFetchJob);
        assertTrue(creator.create(DailyRashifalNotificationJob.TAG) instanceof DailyRashifalNotificationJob);
        assertTrue(creator.create(WeeklyRashifalNotificationJob.TAG) instanceof WeeklyRashifalNotificationJob);
        assertTrue(creator.create(AlarmJob.TAG) instanceof AlarmJob);
        // A tag the creator does not map yields null.
        assertNull(creator.create("unknown"));
    }

    @Test
    public void dailyDateJobPostsTodayStickyPerSetting() {
        // Each pair is {sticky, daily}. Sticky only gives a sticky notification, daily only gives
        // a non-sticky one, and neither gives nothing at id 0. Greetings stay on and rashifal
        // stays off.
        boolean[][] cases = {{true, false}, {false, true}, {false, false}};
        for (boolean[] c : cases) {
            setting(c[0], c[1], true, false);
            // Without this, the third case would still see the second case's notification.
            clearNotifications();
            DailyDateNotificationJob.schedule();
            runJob(DailyDateNotificationJob.TAG);
            if (c[0] || c[1]) {
                assertEquals(c[0], todayShown());
            } else {
                assertNull(notification(0));
            }
            // After running, a request for the tag still exists and is periodic.
            assertTrue(JobManager.instance().getAllJobRequestsForTag(DailyDateNotificationJob.TAG).iterator().next().isPeriodic());
        }
    }

    @Test
    public void broadcastJobQueuesDateAndRashifalJobsWhenOn() {
        setting(false, true, true, false);
        // The first call returns a positive job id. While that request is pending a second call
        // returns -1, so no duplicate is queued.
        assertTrue(TPBroadcastJob.schedule(app) > 0);
        assertEquals(-1, TPBroadcastJob.schedule(app));
        assertEquals(1, jobs(DailyDateNotificationJob.TAG));
        // With rashifal off, neither rashifal job is queued.
        assertEquals(0, jobs(DailyRashifalFetchJob.TAG) + jobs(DailyRashifalNotificationJob.TAG));

        // Rashifal is switched on only before the run, so the run reads the new setting. It adds
        // one of each rashifal job while keeping the date job at one.
        setting(false, true, true, true);
        runJob(TPBroadcastJob.TAG);
        assertTrue(JobManager.instance().getAllJobRequestsForTag(TPBroadcastJob.TAG).iterator().next().isPeriodic());
        assertEquals(1, jobs(DailyDateNotificationJob.TAG));
        assertEquals(1, jobs(DailyRashifalFetchJob.TAG));
        assertEquals(1, jobs(DailyRashifalNotificationJob.TAG));
    }

    @Test
    public void dateChangeRefreshesTodaysNotification() {
        setting(true, true, true, false);
        Intent dateChanged = new Intent(Intent.ACTION_DATE_CHANGED);
        // The date-change broadcast is routed to NotificationDateChangedReceiver.
        assertTrue(shadowOf(app).getReceiversForIntent(dateChanged).get(0) instanceof NotificationDateChangedReceiver);
        app.sendBroadcast(dateChanged);
        // Delivery happens on the main looper, so it must idle before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(todayShown());
    }

    private void push(String json) {
        // The service reads the JSON from the "message" data key. onMessageReceived is called
        // directly, and idling runs anything it posts.
        Bundle data = new Bundle();
        data.putString("message", json);
        Robolectric.setupService(FCMMessageReceiverService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The push notification (id 1): its two lines and the intent a tap fires. */
    private Intent pushed(String first, String second) {
        Notification n = notification(1);
        assertEquals(first, text(n, R.id.title_notification_first_line_push_notifiaction));
        assertEquals(second, text(n, R.id.title_notification_second_line_push_notification));
        // The saved intent is what a tap on the notification would launch.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessageTypesShowTheirOutcome() {
        setting(true, true, true, false);
        // Type 0 converts title digits to Devanagari ("2083" becomes "२०८३") and opens the
        // dashboard on tap.
        push("{\"type\":0,\"title\":\"nava barsa 2083\",\"body\":\"subhakamana\"}");
        assertEquals(DashBoardActivity.class.getName(), pushed("nava barsa २०८३", "subhakamana").getComponent().getClassName());

        // Type 1 also converts body digits ("v5" becomes "v५"). It stores an update flag and
        // app_code 42 as the new app version.
        push("{\"type\":1,\"title\":\"update\",\"body\":\"v5\",\"update_present\":true,\"app_code\":42}");
        // No store app here, so the store's web page opens.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()), pushed("update", "v५").getData());
        assertTrue(settings.getSetting().isCalendarUpdateAvailable());
        assertEquals(42, settings.getSetting().getNewAppVersion());

        // The JSON key "detail_body" arrives as the extra "details_body", and "image_url" as
        // "url".
        push("{\"type\":2,\"title\":\"dashain\",\"body\":\"badhai\",\"details_title\":\"h\",\"detail_body\":\"m\",\"image_url\":\"u\"}");
        Intent greeting = pushed("dashain", "badhai");
        assertEquals(DashBoardActivity.class.getName(), greeting.getComponent().getClassName());
        assertEquals("dashain badhai h m u", greeting.getStringExtra("title") + " " + greeting.getStringExtra("body") + " "
                + greeting.getStringExtra("details_title") + " " + greeting.getStringExtra("details_body") + " " + greeting.getStringExtra("url"));
        // A greeting without detail fields still posts and still carries its title.
        push("{\"type\":2,\"title\":\"tihar\",\"body\":\"shubha\"}");
        assertEquals("tihar", pushed("tihar", "shubha").getStringExtra("title"));

        clearNotifications();
        // Type 3 posts nothing. It sets the must-download flag and stores app_code 7 as the
        // obsolete version.
        push("{\"type\":3,\"must_download\":true,\"app_code\":7}");
        assertNull(notification(1));
        assertTrue(settings.getSetting().isMustDownloadNewUpdate());
        assertEquals(7, settings.getSetting().getObsoleteVersion());

        // The URL's surrounding spaces are trimmed. While no Chrome package is installed, the
        // intent names no package.
        push("{\"type\":4,\"title\":\"link\",\"body\":\"b\",\"url\":\" https://example.com/a \"}");
        Intent link = pushed("link", "b");
        assertEquals(Uri.parse("https://example.com/a"), link.getData());
        assertNull(link.getPackage());
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        // Once a package with Chrome's name is installed, link intents target it. It stays
        // installed for the rest of this test.
        shadowOf(app.getPackageManager()).installPackage(chrome);
        push("{\"type\":4,\"title\":\"link\",\"body\":\"b\",\"url\":\"https://example.com/a\"}");
        assertEquals("com.android.chrome", pushed("link", "b").getPackage());

        // Type 5 opens the page at once with no notification, and targets Chrome because it is
        // installed above.
        push("{\"type\":5,\"url\":\"https://example.com/b\"}");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/b"), page.getData());
        assertEquals("com.android.chrome", page.getPackage());
        // Type 6 treats url as a package name and builds a market details URI from it.
        push("{\"type\":6,\"url\":\"com.example.app\"}");
        assertEquals(Uri.parse("market://details?id=com.example.app"), shadowOf(app).getNextStartedActivity().getData());

        clearNotifications();
        // Type 9 reposts the date notification at id 0 and posts no push notification.
        push("{\"type\":9}");
        todayShown();
        assertNull(notification(1));
        // A push without a message object shows nothing.
        Robolectric.setupService(FCMMessageReceiverService.class).onMessageReceived(new RemoteMessage(new Bundle()));
        assertNull(notification(1));
    }

    @Test
    public void greetingsOffSuppressesPushNotificationsButKeepsUpdateInfo() {
        setting(false, true, false, false);
        // With greetings off, types 0, 1, 2 and 4 post nothing, yet type 1 still stores app_code 9
        // as the new version.
        for (int type : new int[]{0, 1, 2, 4}) {
            push("{\"type\":" + type + ",\"title\":\"t\",\"body\":\"b\",\"url\":\"https://example.com\",\"app_code\":9}");
            assertNull(notification(1));
        }
        assertEquals(9, settings.getSetting().getNewAppVersion());
    }

    @Test
    public void pushLinksFallBackWhenNoAppHandlesThem() {
        // With this on, starting an activity that no app resolves throws. Only the two https URLs
        // below are given a resolver.
        shadowOf(app).checkActivities(true);
        for (String url : new String[]{"https://example.com/b", "https://play.google.com/store/apps/details?id=com.example.app"}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new android.content.pm.ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        }
        // No Chrome is installed in this test, so the page opens without a package.
        push("{\"type\":5,\"url\":\"https://example.com/b\"}");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/b"), page.getData());
        assertNull(page.getPackage());
        // No app resolves the market URI, so the store's web URL is opened in its place.
        push("{\"type\":6,\"url\":\"com.example.app\"}");
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"),
                shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void tokenRefreshLogsTheRefresh() {
        // The default Firebase app can be initialized only once per process, so it is created only
        // if missing.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.fromResource(app));
        }
        // Clearing the log first makes sure only this refresh is counted.
        ShadowLog.clear();
        Robolectric.setupService(TokenService.class).onTokenRefresh();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("notification")) {
            // Looks for a WARN entry under tag "notification" with exactly this message.
            logged |= item.type == Log.WARN && item.msg.equals("Token refreshed");
        }
        assertTrue(logged);
    }
}

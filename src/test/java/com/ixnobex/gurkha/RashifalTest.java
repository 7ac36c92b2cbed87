/*
 * End-to-end tests of the rashifal features: the dashboard links for each period, the rashi
 * selector and setting dialogs, the daily fetch and notification jobs, the WidgetAajaKoRashifal
 * widget, and the cache and local resource readers. Expected texts are read independently of the
 * screens under test: daily and weekly texts come from the local RashifalServer over HTTP, and
 * monthly and yearly texts come from JSON string resources. Before each test a new JobManager is
 * bound to this test's application, and after each test the server is stopped, so a test that
 * never starts the server runs offline. Settings are saved through SettingRepository before a
 * screen opens, and idleUntil drains the main looper while background loads finish.
 */
package com.ixnobex.gurkha;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v14.PlatformAlarmService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.fragments.rashi.rashifal.RashiFalFragment;
import com.ixnobex.gurkha.schedules.TPJobCreator;
import com.ixnobex.gurkha.schedules.jobs.DailyRashifalFetchJob;
import com.ixnobex.gurkha.schedules.jobs.DailyRashifalNotificationJob;
import com.ixnobex.gurkha.schedules.jobs.TPBroadcastJob;
import com.ixnobex.gurkha.utils.NepaliDateUtil;
import com.ixnobex.gurkha.utils.RandomUtils;
import com.ixnobex.gurkha.widget.WidgetAajaKoRashifal;
import com.torrorex.gurkha.data.localapi.LocalRashiFalApi;
import com.torrorex.gurkha.data.localapi.RashifalCache;
import com.torrorex.gurkha.data.models.RashiType;
import com.torrorex.gurkha.data.models.Rashifal;
import com.torrorex.gurkha.data.models.Setting;
import com.torrorex.gurkha.data.repository.SettingRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import rashifalserver.RashifalServer;

@RunWith(RobolectricTestRunner.class)
public class RashifalTest {
    /**
     * The Robolectric application of the current test; the settings, cache, jobs and widget
     * manager are all built on it.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Must run before any test code touches JobManager.instance, so that scheduled jobs belong
        // to this test's application.
        freshJobManager(ctx);
    }

    @After
    public void stopServer() {
        // Runs after every test, including those that never started the server, so no server
        // outlives its test.
        RashifalServer.stop();
    }

    @Test
    public void eachPeriodOfTheFavouriteShowsItsText() throws Exception {
        RashifalServer.start();
        // Rashi ids are one-based: id 3 is the favourite here, and resourceText reads element 2 of
        // each JSON array.
        favourite(3);
        DashBoardActivity a = dashboard(null);
        NepaliDateUtil today = NepaliDateUtil.initToday();
        // Order matches links: daily, weekly, monthly, yearly. The monthly resource name joins the
        // year and the zero-based month, so month index 0 of 2080 would read rasifal_month_2080_0.
        String[] texts = {serverText("daily", 3), serverText("weekly", 3),
                resourceText("rasifal_month_" + today.getNepaliYear() + "_" + today.getNepaliMonth(), 3),
                resourceText("rasifal_yearly_" + today.getNepaliYear(), 3)};
        int[] links = {R.id.openRashifal, R.id.openWeeklyRashifal, R.id.openMonthlyRashifal, R.id.openYearlyRashifal};
        // Each link opens the rashifal fragment on the favourite, which must show its text and the
        // name of rashi 3. Popping the back stack returns to the dashboard so the next link can be
        // clicked.
        for (int type = 0; type < 4; type++) {
            a.findViewById(links[type]).performClick();
            String text = texts[type];
            idleUntil(() -> text.equals(shown(a, R.id.rashi_fal_detail)));
            assertEquals(text, shown(a, R.id.rashi_fal_detail));
            assertEquals("मिथुन", shown(a, R.id.rashi_fal_rashi_name));
            a.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void selectorSwitchesRashiAndSettingMakesItFavouriteAndDirectlyOpened() throws Exception {
        RashifalServer.start();
        DashBoardActivity a = dashboard(null);
        Bundle args = new Bundle();
        // Opens the fragment directly on index 1 instead of through a dashboard link.
        args.putInt("index", 1);
        RashiFalFragment fragment = new RashiFalFragment();
        fragment.setArguments(args);
        RandomUtils.attachFragmentToDashBoard(a, fragment, false, true);
        shadowOf(getMainLooper()).idle();

        fragment.getView().findViewById(R.id.rashi_fal_rashi_selector).performClick();
        // Clicks list position 4 of the selector; the assertions below expect rashi id 5, so
        // positions are zero-based while ids are one-based.
        latestDialog().getListView().performItemClick(null, 4, 4);
        String text = serverText("daily", 5);
        idleUntil(() -> text.equals(shown(a, R.id.rashi_fal_detail)));
        assertEquals(text, shown(a, R.id.rashi_fal_detail));
        assertEquals("सिंह", shown(a, R.id.rashi_fal_rashi_name));

        fragment.getView().findViewById(R.id.rashi_fal_setting).performClick();
        AlertDialog setting = latestDialog();
        // Checks both entries of the setting list, positions 0 and 1, then confirms. The saved
        // setting must then hold the rashi now shown, 5, both as favourite and as directly-opened
        // rashi.
        setting.getListView().performItemClick(null, 0, 0);
        setting.getListView().performItemClick(null, 1, 1);
        setting.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Setting saved = new SettingRepository(ctx).getSetting();
        assertEquals(5, saved.getFavRashiId());
        assertEquals(5, saved.getDirectlyOpenRashiId());

        // Leaving for the dashboard and coming back through the drawer tests the directly-opened
        // setting: the new fragment must open on index 5.
        drawer(a, R.id.nav_dash_board);
        drawer(a, R.id.nav_rashifal);
        assertEquals(5, rashifalFragment(a).getArguments().getInt("index"));
        assertEquals("सिंह", shown(a, R.id.rashi_fal_rashi_name));
    }

    @Test
    public void offlineDailyShowsNoTextAndDoesNotCrash() throws Exception {
        // No server is started, so the daily load cannot succeed. The test expects the progress
        // bar gone and the detail visible but blank, with no crash.
        favourite(2);
        DashBoardActivity a = dashboard(null);
        a.findViewById(R.id.openRashifal).performClick();
        // The null check comes first because the fragment may not be added yet on early polls.
        idleUntil(() -> rashifalFragment(a) != null
                && rashifalFragment(a).getView().findViewById(R.id.rashi_fal_progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, rashifalFragment(a).getView().findViewById(R.id.rashi_fal_detail).getVisibility());
        assertEquals("", shown(a, R.id.rashi_fal_detail).trim());
    }

    @Test
    public void fetchJobCachesTodaysRashifalOfTheFavourite() throws Exception {
        RashifalServer.start();
        favourite(4);
        // schedule must return a positive job id, meaning a request is pending for runJob to find.
        assertTrue(DailyRashifalFetchJob.schedule(ctx) > 0);
        runJob(DailyRashifalFetchJob.TAG);
        String text = serverText("daily", 4);
        RashifalCache cache = new RashifalCache(ctx);
        // The cache entry for rashi 4 must hold the server's daily text and today's Nepali date
        // string, and the pending request for the tag must be periodic.
        idleUntil(() -> text.equals(cache.getDailyRashiFalFromCache(4).getRashifal()));
        Rashifal cached = cache.getDailyRashiFalFromCache(4);
        assertEquals(text, cached.getRashifal());
        assertEquals(NepaliDateUtil.initToday().getNepaliDateString(), cached.getDate());
        assertTrue(JobManager.instance().getAllJobRequestsForTag(DailyRashifalFetchJob.TAG).iterator().next().isPeriodic());
    }

    @Test
    public void notificationJobShowsTheFavouritesNameAndText() throws Exception {
        RashifalServer.start();
        favourite(2);
        assertTrue(DailyRashifalNotificationJob.schedule(ctx) > 0);
        runJob(DailyRashifalNotificationJob.TAG);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is polled because the job posts it after a background load. Its
        // content view is inflated into a FrameLayout so its text can be read: the favourite's
        // name, " : ", then the daily text.
        idleUntil(() -> shadowOf(manager).getNotification(1) != null);
        Notification notification = shadowOf(manager).getNotification(1);
        View view = notification.contentView.apply(ctx, new FrameLayout(ctx));
        assertEquals("बृष : " + serverText("daily", 2), text(view, R.id.rashifal_notification));
    }

    @Test
    public void widgetShowsTheFavouritesDailyTextFromServerThenCacheElseDefault() throws Exception {
        // Three widget instances check the fallbacks in turn. With the server up, the text comes
        // from the server. After stop, the same text must come from the cache the first update
        // filled. With no favourite (-1), the default string must be shown.
        RashifalServer.start();
        favourite(9);
        String text = serverText("daily", 9);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        int online = widgets.createWidget(WidgetAajaKoRashifal.class, R.layout.widget_aaja_ko_rashifal);
        // createWidget triggers the widget's update; idleUntil waits for the network result to be
        // posted back.
        idleUntil(() -> text.equals(text(widgets.getViewFor(online), R.id.widget_aaja_ko_rashifal_detail)));
        assertEquals(text, text(widgets.getViewFor(online), R.id.widget_aaja_ko_rashifal_detail));
        assertEquals("धनु", text(widgets.getViewFor(online), R.id.daily_rashifal_widget_rashi_name));

        RashifalServer.stop();
        int cached = widgets.createWidget(WidgetAajaKoRashifal.class, R.layout.widget_aaja_ko_rashifal);
        // No waiting here: the cached text must be there as soon as the widget is created.
        assertEquals(text, text(widgets.getViewFor(cached), R.id.widget_aaja_ko_rashifal_detail));

        favourite(-1);
        int none = widgets.createWidget(WidgetAajaKoRashifal.class, R.layout.widget_aaja_ko_rashifal);
        assertEquals(ctx.getString(R.string.rashifal_default_value), text(widgets.getViewFor(none), R.id.widget_aaja_ko_rashifal_detail));
    }

    @Test
    public void cacheKeepsATextWithASlash() {
        RashifalCache cache = new RashifalCache(ctx);
        // A text containing '/' must come back unchanged after a save and load, along with its 3.5
        // rating and its date.
        cache.saveDailyRashifalToCache(new Rashifal("2083-09-03", 4, "", "आज/भोलि शुभ", "", RashiType.Daily, 3.5f));
        Rashifal cached = cache.getDailyRashiFalFromCache(4);
        assertEquals("आज/भोलि शुभ", cached.getRashifal());
        assertEquals(3.5f, cached.getRating(), 0f);
        assertEquals("2083-09-03", cached.getDate());
    }

    @Test
    public void localRashifalWithoutTextKeyHasNoNullText() {
        // Reads the yearly entry for 2083, rashi 1, from local resources. When the entry lacks a
        // text key, text and ids must be empty strings rather than null.
        Rashifal yearly = new LocalRashiFalApi(ctx).getYearlyRashiFal(2083, 1);
        assertEquals("", yearly.getRashifal());
        assertEquals("", yearly.getFalIds());
    }

    /**
     * Sets the favourite (-1 for none) and enables rashifal notifications on the stored setting,
     * then saves it, so every screen, job and widget reads the same values.
     */
    private void favourite(int rashiId) {
        SettingRepository repository = new SettingRepository(ctx);
        Setting setting = repository.getSetting();
        setting.setFavRashiId(rashiId);
        setting.setRashifalNotificationEnabled(true);
        repository.saveSetting(setting);
    }

    static DashBoardActivity dashboard(Intent intent) {
        // A null intent builds the dashboard with no extras. idle runs tasks that are already due
        // without advancing the clock.
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void drawer(DashBoardActivity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static AlertDialog latestDialog() {
        // ShadowDialog remembers the last dialog shown; the cast assumes the screen under test
        // shows a support AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static RashiFalFragment rashifalFragment(DashBoardActivity a) {
        // Found by tag, so it is null until the fragment has been added.
        return (RashiFalFragment) a.getSupportFragmentManager().findFragmentByTag("RashiFalFragment");
    }

    private static String shown(DashBoardActivity a, int id) {
        // Reads a TextView inside the current rashifal fragment; it throws if the fragment is
        // absent.
        return text(rashifalFragment(a).getView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * JobManager is a static singleton that outlives the test's application: tie a new one to it,
     * as TPApplication.onCreate does.
     */
    static void freshJobManager(Application app) throws Exception {
        // destroy is private, so it is called by reflection. The order matters: the old instance
        // goes first, then create binds a new one to app, and the job creator is added before
        // TPBroadcastJob is scheduled.
        Method destroy = JobManager.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(JobManager.instance());
        JobManager.create(app).addJobCreator(new TPJobCreator());
        TPBroadcastJob.schedule(app);
    }

    /** Runs the pending request for the tag as the library's alarm service does when it fires. */
    static void runJob(String tag) {
        // Takes the first pending request for the tag; the assertion message names the tag when
        // nothing was scheduled.
        Set<JobRequest> pending = JobManager.instance().getAllJobRequestsForTag(tag);
        assertFalse("no pending " + tag, pending.isEmpty());
        JobRequest request = pending.iterator().next();
        // JobProxy.Common runs the request against a service created by Robolectric, which stands
        // in for the context the alarm would supply.
        new JobProxy.Common(Robolectric.setupService(PlatformAlarmService.class), new JobCat(), request.getJobId())
                .executeJobRequest(request);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, about 10 s in all: drain the looper, check the condition, then sleep
        // 50 ms for background threads. On timeout it returns without failing, so each caller
        // follows it with the real assertion.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
    }

    /**
     * Asks the test server for the given kind ("daily" or "weekly") and one-based rashi id, and
     * returns the rashifal field of the JSON object it answers with.
     */
    private static String serverText(String kind, int rashiId) throws Exception {
        URL url = new URL("https://api.calendar-service.example:8080/app/" + kind + "/" + rashiId);
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class).get("rashifal").getAsString();
        }
    }

    /**
     * Resolves the string resource by name at run time, parses it as a JSON array with one object
     * per rashi, and takes rashi_detail from element rashiId - 1; for example, rashiId 3 reads
     * element 2.
     */
    private String resourceText(String name, int rashiId) {
        String json = ctx.getString(ctx.getResources().getIdentifier(name, "string", ctx.getPackageName()));
        return new Gson().fromJson(json, JsonArray.class).get(rashiId - 1).getAsJsonObject().get("rashi_detail").getAsString();
    }
}

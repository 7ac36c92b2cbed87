/*
 * Robolectric tests of the dashboard activity, plus static helpers the calendar tests import.
 * start builds and resumes the activity and runs tasks already due on the main looper, while idle
 * and await advance that looper so work posted from background threads runs within a test; shown
 * reads whatever fragment sits in the main holder. The tests cover the sun times for a stored
 * location, the days-remaining labels, the deshfal card, navigation from tiles, links and drawer
 * items, and the extras of a notification intent.
 */
package com.ixnobex.gurkha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ca.rmen.sunrisesunset.SunriseSunset;

import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.activities.dashboard.ImportantDay;
import com.ixnobex.gurkha.activities.dashboard.ImportantDaysViewHolder;
import com.ixnobex.gurkha.activities.dashboard.ImportantDaysViewHolderKt;
import com.ixnobex.gurkha.api.CalendarFactory;
import com.ixnobex.gurkha.commons.CommonRVAdapter;
import com.ixnobex.gurkha.fragments.*;
import com.ixnobex.gurkha.fragments.deshfal.DeshfalViewPagerFragment;
import com.ixnobex.gurkha.fragments.gridcalendar.GridCalendarViewHolderView;
import com.ixnobex.gurkha.fragments.rashi.RashiFragment;
import com.ixnobex.gurkha.fragments.rashi.rashifal.RashiFalFragment;
import com.ixnobex.gurkha.utils.NepaliDateUtil;
import com.ixnobex.gurkha.utils.RandomUtils;
import com.torrorex.gurkha.data.repository.TorrorexLocationAPI;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class DashboardTest {

    static DashBoardActivity start() {
        // setup() takes the activity through create, start, resume and the visible state before
        // the main looper is idled.
        DashBoardActivity a = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        idle(0);
        return a;
    }

    static void idle(long ms) {
        // Runs main-looper tasks due within the next ms milliseconds and advances the looper clock
        // by that much; 0 runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets background loads post back to the main looper until done holds (bounded). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 100 rounds of a 50 ms sleep and a 50 ms idle, about 5 seconds of real time;
        // it returns without failing if the condition never holds, so callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Fragment shown(DashBoardActivity a) {
        // Idles first so that fragment transactions posted to the looper have run; returns null
        // when the dashboard shows no fragment.
        idle(0);
        return a.getSupportFragmentManager().findFragmentById(R.id.dash_board_main_fragment_holder);
    }

    private static String nepaliTime(Calendar c) {
        // The hour is on a 24-hour clock and not padded, while the minute is padded to two digits,
        // so 6:05 becomes "6 : 05" before fixNepaliTimeFormat converts it.
        return RandomUtils.fixNepaliTimeFormat(c.get(Calendar.HOUR_OF_DAY) + " : " + String.format("%02d", c.get(Calendar.MINUTE)));
    }

    @Test
    public void todayTileShowsSunTimesOfStoredLocation() {
        // The location is saved before start(), so the activity finds it when it is created.
        Location l = new Location("");
        l.setLatitude(40.71);
        l.setLongitude(-74.0);
        new TorrorexLocationAPI(RuntimeEnvironment.getApplication()).saveLocation(l);
        DashBoardActivity a = start();
        // The expected times come from the same library for the current Calendar; sun[0] is
        // sunrise and sun[1] sunset.
        Calendar[] sun = SunriseSunset.getSunriseSunset(Calendar.getInstance(), 40.71, -74.0);
        assertEquals(nepaliTime(sun[0]), text(a.getWindow().getDecorView(), R.id.dash_board_sunrise));
        assertEquals(nepaliTime(sun[1]), text(a.getWindow().getDecorView(), R.id.dash_board_sunset));
    }

    @Test
    public void comingImportantDaysCountWholeDaysFromToday() {
        DashBoardActivity a = start();
        CalendarFactory f = new CalendarFactory(a);
        // Labels for today (i = 0) and for tomorrow (i = 1).
        String[] expected = {"आज", "१ दिन बाँकी"};
        for (int i = 0; i < expected.length; i++) {
            NepaliDateUtil d = NepaliDateUtil.initToday().next(i);
            // Each row holder is built on a throwaway FrameLayout parent and bound with a fresh
            // adapter at position i.
            ImportantDaysViewHolder row = ImportantDaysViewHolderKt.createImportantDaysListItemVH(new FrameLayout(a));
            row.bindView(new ImportantDay(d, f.getOneDayDTO(d.getNepaliYear(), d.getNepaliMonth(), d.getNepaliDay())),
                    new CommonRVAdapter(), row, i);
            assertEquals(expected[i], text(row.itemView, R.id.days_remaining_text));
        }
    }

    @Test
    public void deshfalCardShowsThisMonthsEntry() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        NepaliDateUtil t = NepaliDateUtil.initToday();
        // The resource name carries the current year; if no such resource exists, getIdentifier
        // returns 0 and getString throws, which fails the test.
        int id = c.getResources().getIdentifier("desh_fal_monthly_" + t.getNepaliYear(), "string", c.getPackageName());
        // The current month is used as a 0-based index into that year's array of monthly entries.
        String expected = new JSONArray(c.getString(id)).getJSONObject(t.getNepaliMonth()).getString("deshfal");
        DashBoardActivity a = start();
        await(() -> text(a.getWindow().getDecorView(), R.id.mash_fal_dash_board).equals(expected));
        assertEquals(expected, text(a.getWindow().getDecorView(), R.id.mash_fal_dash_board));
    }

    @Test
    public void tilesLinksAndDrawerItemsOpenTheirScreens() throws Exception {
        DashBoardActivity a = start();
        // Pairs of a dashboard control and the fragment class it must show; all the clicks run in
        // turn on one activity, each replacing the fragment shown before.
        Object[][] clicks = {
                {R.id.openPanchanga, PanchangaViewHolderFragment.class}, {R.id.openRashifal, RashiFragment.class},
                {R.id.openPatro, GridCalendarViewHolderView.class}, {R.id.openWeeklyRashifal, RashiFragment.class},
                {R.id.see_all_important_days_dashboard, ListCalendarFragment.class},
                {R.id.openMonthlyRashifal, RashiFragment.class}, {R.id.mash_fal_dash_board, DeshfalViewPagerFragment.class},
                {R.id.openYearlyRashifal, RashiFragment.class}, {R.id.dash_board_vaastu_tile, VaastuFragment.class},
                {R.id.dash_board_mantra_tile, MantraFragment.class}, {R.id.dash_board_shahit_card, ShahitFragment.class},
                {R.id.dash_board_sapana_ko_fal_card, SapanaKoFalFragment.class},
                {R.id.dash_board_date_converter_card, MitiParibartanFragment.class},
                {R.id.dash_board_bmi_card, BMIFragment.class}, {R.id.day_info_card, GridCalendarViewHolderView.class}};
        for (Object[] c : clicks) {
            a.findViewById((Integer) c[0]).performClick();
            assertEquals(c[1], shown(a).getClass());
        }
        // Drawer items paired with a fragment class, or with a string for items that must start
        // another activity carrying that address.
        Object[][] drawer = {
                {R.id.nav_rashifal, RashiFragment.class}, {R.id.nav_patro, GridCalendarViewHolderView.class},
                {R.id.nav_desh_fal, DeshfalViewPagerFragment.class}, {R.id.nav_panchanga, PanchangaViewHolderFragment.class},
                {R.id.nav_shahit, ShahitFragment.class}, {R.id.nav_miti_paribartan, MitiParibartanFragment.class},
                {R.id.nav_vaastu, VaastuFragment.class}, {R.id.nav_mantra, MantraFragment.class},
                {R.id.nav_sapana_ko_fal, SapanaKoFalFragment.class}, {R.id.nav_bmi, BMIFragment.class},
                {R.id.nav_about_us, AboutUsFragment.class}, {R.id.nav_setting, SettingFragment.class},
                {R.id.nav_jhalko_webview, "https://news-portal.example"}, {R.id.nav_webview, "https://developer.example"},
                {R.id.nav_agreement, a.getString(R.string.privacy_agreement_url)}};
        NavigationView nav = a.findViewById(R.id.nav_view);
        for (Object[] d : drawer) {
            nav.getMenu().performIdentifierAction((Integer) d[0], 0);
            // Advances 300 ms so that any work the item handler posts with a delay runs before the
            // check.
            idle(300);
            if (d[1] instanceof String) {
                Intent i = shadowOf(a).getNextStartedActivity();
                // The address may arrive as the intent's data or as its "url" extra.
                assertEquals(d[1], i.getData() != null ? i.getDataString() : i.getStringExtra("url"));
            } else {
                assertEquals(d[1], shown(a).getClass());
            }
        }
        // The dashboard item must leave the main holder empty and the back stack cleared.
        nav.getMenu().performIdentifierAction(R.id.nav_dash_board, 0);
        idle(300);
        assertNull(shown(a));
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void notificationIntentOpensRashifalOrRashiList() {
        Context c = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1 is posted first, so the activity's handling of the intent can be seen to
        // cancel it.
        nm.notify(1, new Notification());
        Intent i = new Intent(c, DashBoardActivity.class).putExtra("open_rashifal", true).putExtra("rashi_id", 3);
        ActivityController<DashBoardActivity> ctl = Robolectric.buildActivity(DashBoardActivity.class, i).setup();
        Fragment f = shown(ctl.get());
        assertEquals(RashiFalFragment.class, f.getClass());
        // The "index" argument of the shown fragment carries the rashi_id extra.
        assertEquals(3, f.getArguments().getInt("index"));
        assertNull(shadowOf(nm).getNotification(1));
        // A second intent with rashi_id -1 goes to the list of rashis instead of a single one.
        ctl.newIntent(new Intent(i).putExtra("rashi_id", -1));
        assertEquals(RashiFragment.class, shown(ctl.get()).getClass());
    }
}

/*
 * Robolectric tests for the dashboard's calendar screens: the month grid and its month-year
 * picker, the day dialog, the panchanga pager and the list of days. Each test starts a new
 * dashboard through DashboardTest.start() in start(), opens a screen by clicking a dashboard
 * control, and reads the fragment that then sits in the main holder. Results that arrive from
 * background work are polled with DashboardTest.await, which sleeps and then advances the main
 * looper so those threads can post back. Expected titles and texts are built from CalendarFactory.
 * RxJava's global error handler is routed into rxErrors for each test, so tests that leave a
 * screen mid-load can assert that nothing failed afterwards.
 */
package com.ixnobex.gurkha;

import static com.ixnobex.gurkha.DashboardTest.await;
import static com.ixnobex.gurkha.DashboardTest.idle;
import static com.ixnobex.gurkha.DashboardTest.shown;
import static com.ixnobex.gurkha.DashboardTest.text;
import static com.ixnobex.gurkha.utils.RandomUtils.fixNepaliTimeFormat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.api.CalendarFactory;
import com.ixnobex.gurkha.api.DTOs.CalendarDto;
import com.ixnobex.gurkha.api.PanchangaFactory;
import com.ixnobex.gurkha.fragments.PanchangaViewHolderFragment;
import com.ixnobex.gurkha.fragments.gridcalendar.GridCalendarViewHolderView;
import com.ixnobex.gurkha.utils.NepaliDateUtil;
import com.ixnobex.gurkha.utils.TPDialogs;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The qualifiers fix the screen size and density, so pagers and recycler rows are laid out the
 * same way in every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class CalendarScreensTest {

    /**
     * The activity built fresh before each test; every helper clicks controls and looks up views
     * on it.
     */
    private DashBoardActivity a;
    /**
     * Collects errors RxJava hands to its global handler, such as errors raised after a
     * subscription was disposed; the tests that leave a screen mid-load require it to stay empty.
     */
    private final List<Throwable> rxErrors = new ArrayList<>();

    @Before
    public void start() {
        // Installed before the activity starts, so errors from its first loads are captured too.
        RxJavaPlugins.setErrorHandler(rxErrors::add);
        a = DashboardTest.start();
    }

    @After
    public void stop() {
        // RxJavaPlugins is static; without this reset the handler and this instance's list would
        // stay installed for tests that run later.
        RxJavaPlugins.reset();
    }

    /**
     * Clicks the dashboard control with this id and returns whatever fragment shown() finds in the
     * main holder after it drains the looper.
     */
    private Fragment open(int id) {
        a.findViewById(id).performClick();
        return shown(a);
    }

    /** The fragment on the pager's current page. */
    private static Fragment page(Fragment holder, int pagerId) throws InterruptedException {
        // Callers must pass a holder whose view exists; the pager is looked up inside it.
        ViewPager vp = holder.getView().findViewById(pagerId);
        // The pager builds its pages asynchronously, so this waits for an adapter and at least one
        // attached child before asking for the current item.
        await(() -> vp.getAdapter() != null && vp.getChildCount() > 0);
        // Callers read this fragment's view, so they rely on the adapter returning the page
        // already on screen at that position.
        return (Fragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem());
    }

    /** Waits for the grid title of the month offset months from (year, month). */
    private void awaitTitle(Fragment grid, int year, int month, int offset) throws InterruptedException {
        // The month is flattened to a count from year zero so the offset can cross a year
        // boundary; year 2076, month 0 and offset -1 give m = 24911, so m / 12 = 2075 and m % 12 =
        // 11, the last month of the year before.
        int m = year * 12 + month + offset;
        // The expected header is the month name of day 1 of that month plus the year passed
        // through fixNepaliTimeFormat, in the form the grid shows.
        String title = new CalendarFactory(a).getOneDayDTO(m / 12, m % 12, 1).getMahina() + " " + fixNepaliTimeFormat("" + m / 12);
        await(() -> text(grid.getView(), R.id.nepaliMonthYear).equals(title));
        // await stops quietly after its bound, so this assertion is what fails the test and shows
        // both values.
        assertEquals(title, text(grid.getView(), R.id.nepaliMonthYear));
    }

    /**
     * Sends a full down and up touch sequence at (5, 5) inside the view, which reaches touch
     * handlers; performClick dispatches no MotionEvent.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void gridPagesMonthsAndGoesHome() throws Exception {
        // The grid keeps the last picked month, so home comes first.
        Fragment grid = open(R.id.openPatro);
        NepaliDateUtil t = NepaliDateUtil.initToday();
        // Each pair is a button id and the expected offset from the current month after the click:
        // 0, +1, back to 0, -1, and 0 again.
        int[][] steps = {{R.id.gridHome, 0}, {R.id.gridNext, 1}, {R.id.gridPrevious, 0}, {R.id.gridPrevious, -1}, {R.id.gridHome, 0}};
        for (int[] s : steps) {
            grid.getView().findViewById(s[0]).performClick();
            awaitTitle(grid, t.getNepaliYear(), t.getNepaliMonth(), s[1]);
        }
    }

    /** Opens the grid and picks the month (1-12) and year in its month-year picker. */
    private Fragment pick(int month, int year) {
        Fragment grid = open(R.id.openPatro);
        grid.getView().findViewById(R.id.nepaliMonthYear).performClick();
        // The picker is whatever AlertDialog was shown most recently, so nothing else may open a
        // dialog between the click and this line.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view holds the month picker as child 0 and the year picker as child 1.
        ViewGroup pickers = (ViewGroup) shadowOf(picker).getView();
        ((NumberPicker) pickers.getChildAt(0)).setValue(month);
        ((NumberPicker) pickers.getChildAt(1)).setValue(year);
        // NumberPicker.setValue does not notify value-change listeners, so the picked values only
        // take effect if the positive button's handler reads them from the pickers.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return grid;
    }

    @Test
    public void pickingTheLastMonthChaitra2090ShowsIt() throws Exception {
        // The pager also builds the month after it, in BS 2091.
        Fragment grid = pick(12, 2090);
        await(() -> text(grid.getView(), R.id.nepaliMonthYear).equals("चैत २०९०"));
        assertEquals("चैत २०९०", text(grid.getView(), R.id.nepaliMonthYear));
        grid.getView().findViewById(R.id.gridHome).performClick();
    }

    @Test
    public void pickedMonthsDayOpensDialogAndItsPanchanga() throws Exception {
        // The picker takes months 1 to 12, while awaitTitle below takes the 0-based month, so 1
        // here and 0 there both mean the first month.
        Fragment grid = pick(1, 2076);
        awaitTitle(grid, 2076, 0, 0);

        // The day cells live in the recycler of the grid pager's current page.
        RecyclerView cells = page(grid, R.id.viewPager).getView().findViewById(R.id.dash_board_grid_calendar_recycler_view);
        await(() -> cells.getLayoutManager().findViewByPosition(0) != null);
        // Position 0 is taken to be day 1 of the picked month, which is what the dialog and
        // panchanga assertions below expect.
        tap(cells.getLayoutManager().findViewByPosition(0));
        // The tap shows a dialog whose message combines the month name with that day's event.
        Dialog day = ShadowDialog.getLatestDialog();
        assertEquals("बैशाख, नयाँ वर्ष", text(day.getWindow().getDecorView(), R.id.tvDialogMessage));
        day.findViewById(R.id.button_go_to_panchanga).performClick();
        // The panchanga button must close the dialog as well as navigate.
        assertFalse(day.isShowing());

        // The panchanga fragment replaces the grid in the main holder.
        Fragment panchanga = shown(a);
        assertEquals(PanchangaViewHolderFragment.class, panchanga.getClass());
        // The current page of the panchanga pager should be the tapped day, hence day 1 and year
        // 2076 in the checks below.
        Fragment child = page(panchanga, R.id.view_pager_in_panchanga_view_pager_fragment);
        View p = child.getView();
        assertEquals("१", text(p, R.id.gate_item_tile_calendar));
        assertEquals("२०७६", text(p, R.id.year_np_item_tile_calendar));
        String details = text(p, R.id.panchanga_details_text_fragment_panchanga);
        // details is the assertion message, so a failure prints the whole text.
        assertTrue(details, details.contains("वि. सं. २०७६") && details.contains("तिथि : नवमी  बजेसम्म त्यसपछि दशमी"));
        // The page's view built again shows the details once.
        child.getFragmentManager().beginTransaction().detach(child).commitNow();
        child.getFragmentManager().beginTransaction().attach(child).commitNow();
        assertEquals(details, text(child.getView(), R.id.panchanga_details_text_fragment_panchanga));
    }

    @Test
    public void dayDialogColourFollowsHolidayAndIndigenousFlags() {
        CalendarFactory f = new CalendarFactory(a);
        // Each row holds a 0-based month, a day of 2076, the colour resource the dialog should
        // use, and the expected message; the rows cover two holidays, an indigenous day and a
        // plain day.
        Object[][] days = {{0, 1, R.color.red_holiday, "बैशाख, नयाँ वर्ष"}, {0, 7, R.color.red_holiday, "बैशाख ७"},
                {3, 31, R.color.indegenous, "साउन, गाईजात्रा"}, {0, 2, R.color.tp_blue, "बैशाख २"}};
        for (Object[] d : days) {
            // The dialog is shown directly from the day's DTO, with no calendar screen involved.
            new TPDialogs(a).showInfoDialog(f.getOneDayDTO(2076, (Integer) d[0], (Integer) d[1]));
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals(d[3], text(dialog, R.id.tvDialogMessage));
            // The header and the background must both carry the colour, each as a GradientDrawable
            // whose default colour is compared.
            for (int id : new int[]{R.id.dialogheader, R.id.dialogback}) {
                GradientDrawable bg = (GradientDrawable) dialog.findViewById(id).getBackground();
                assertEquals(a.getColor((Integer) d[2]), bg.getColor().getDefaultColor());
            }
        }
    }

    @Test
    public void listCalendarShows2076FromItsStartAndTogglesImportantDays() throws Exception {
        open(R.id.see_all_important_days_dashboard);
        RecyclerView list = a.findViewById(R.id.recycler_view_in_custom_fragment);
        // Every day of 2076 is counted, and a day counts as flagged once if any of its three flags
        // is set.
        int all = 0, flagged = 0;
        for (int m = 0; m < 12; m++) {
            for (CalendarDto d : new CalendarFactory(a).getOneMonthData(2076, m, false)) {
                all++;
                // The flags are summed before the comparison, so a day that is both a holiday and
                // important sums to 2, and `> 0 ? 1 : 0` still adds only 1.
                flagged += d.getIsHoliday() + d.getIsIndegenous() + d.getIsImportant() > 0 ? 1 : 0;
            }
        }
        // all changes inside the loop, so the lambda below needs this effectively final copy.
        int total = all;
        // Waits for the full count and for the first row to be laid out, because the row is read
        // straight after.
        await(() -> list.getAdapter().getItemCount() == total && list.getLayoutManager().findViewByPosition(0) != null);
        assertEquals(total, list.getAdapter().getItemCount());
        // Today is not in 2076, so today's position is 0 and the first row is a list row, not the tile.
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("नयाँ वर्ष", text(first, R.id.day_info_item_list_calendar));
        assertEquals("1", text(first, R.id.gate_item_list_calendar));
        // A row that showed the holiday 1 Baisakh, then 13 Bhadra (important only), turns blue.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, 138);
        assertEquals(a.getColor(R.color.ac_today_blue), ((TextView) row.itemView.findViewById(R.id.gate_item_list_calendar)).getCurrentTextColor());
        // The menu switch filters the list to the flagged days and sets the important-days title;
        // the second switch restores all days.
        shadowOf(a).clickMenuItem(R.id.switch_imp_days);
        assertEquals(flagged, list.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.important_days_title), a.getTitle().toString());
        shadowOf(a).clickMenuItem(R.id.switch_imp_days);
        assertEquals(total, list.getAdapter().getItemCount());
    }

    @Test
    public void gridLeftWhileLoadingCrashesNothingAndLoadsOnReturn() throws Exception {
        // The cast is needed because the test uses the grid's own accessor for its ad view.
        GridCalendarViewHolderView grid = (GridCalendarViewHolderView) open(R.id.openPatro);
        // The listener is taken while the view exists, so it can be fired after the view is gone.
        AdListener ads = grid.getMAdView().getAdListener();
        // The view goes (the fragment stays) while a title lookup runs; then the banner loads.
        grid.getView().findViewById(R.id.gridNext).performClick();
        // commitNow destroys the view at once, while the title lookup started by gridNext may
        // still be running.
        a.getSupportFragmentManager().beginTransaction().detach(grid).commitNow();
        // Fires the ad callback while the fragment has no view.
        ads.onAdLoaded();
        // A real sleep lets background threads finish; the idle that follows runs what they
        // posted, against the detached fragment.
        Thread.sleep(1000);
        idle(100);
        a.getSupportFragmentManager().beginTransaction().attach(grid).commitNow();
        // The returning view restores the next month's page; its title lookup ends before home.
        Thread.sleep(1000);
        idle(100);
        // The title after home proves that the rebuilt view still loads and updates.
        grid.getView().findViewById(R.id.gridHome).performClick();
        NepaliDateUtil t = NepaliDateUtil.initToday();
        awaitTitle(grid, t.getNepaliYear(), t.getNepaliMonth(), 0);
        // The collected errors are the message, so a failure lists what RxJava reported.
        assertTrue(rxErrors.toString(), rxErrors.isEmpty());
    }

    @Test
    public void panchangaLeftBeforeItsDaysArriveCrashesNothing() throws Exception {
        // The panchanga is opened with a raw click rather than open(), so shown() does not idle
        // the looper and let its days arrive.
        a.findViewById(R.id.openPanchanga).performClick();
        // Runs the pending transaction so the fragment is added and its loads have started before
        // it is popped.
        a.getSupportFragmentManager().executePendingTransactions();
        // Back before the pages' days arrive.
        a.getSupportFragmentManager().popBackStackImmediate();
        // Gives the abandoned loads time to finish and post their results to a fragment that is no
        // longer shown.
        Thread.sleep(1000);
        idle(100);
        assertTrue(rxErrors.toString(), rxErrors.isEmpty());
    }

    @Test
    public void panchangaShowsTodayAmongFortyFiveDaysEitherSide() throws Exception {
        Fragment panchanga = open(R.id.openPanchanga);
        View p = page(panchanga, R.id.view_pager_in_panchanga_view_pager_fragment).getView();
        CalendarDto today = new CalendarFactory(a).getToday();
        // The expected header is year, month name, day and " गते", then the season from
        // PanchangaFactory.getRitu and "ऋतु", each line ending in "\n", and the whole string is
        // converted by fixNepaliTimeFormat.
        String header = "वि. सं. " + today.getYearNp() + " " + today.getMahina() + " " + today.getGate() + " गते \n"
                + PanchangaFactory.getRitu(today.getMonthNpId()) + "ऋतु\n";
        // The equality is exact, so the page must show this header and nothing more.
        assertEquals(fixNepaliTimeFormat(header), text(p, R.id.panchanga_details_text_fragment_panchanga));
        ViewPager vp = panchanga.getView().findViewById(R.id.view_pager_in_panchanga_view_pager_fragment);
        // 91 pages are 45 days before today, today, and 45 after; index 45 is therefore today, the
        // centre page.
        assertEquals(91, vp.getAdapter().getCount());
        assertEquals(45, vp.getCurrentItem());
    }
}

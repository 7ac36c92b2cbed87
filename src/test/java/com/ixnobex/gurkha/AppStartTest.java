/*
 * Robolectric tests that the app starts with its job creator registered and a daily date job
 * already queued, and that the dashboard's today tile shows today's Nepali and English date. The
 * static helpers are shared with the other test classes: launch builds the launcher activity, open
 * taps a dashboard view and fetches the fragment it attached, and idle and waitFor let posted work
 * run between steps. Call launch before open, since open needs the running activity.
 */
package com.ixnobex.gurkha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.schedules.jobs.DailyDateNotificationJob;
import com.ixnobex.gurkha.utils.DateRelatedConstants;
import com.ixnobex.gurkha.utils.NepaliDateUtil;
import com.ixnobex.gurkha.utils.TPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static com.ixnobex.gurkha.utils.RandomUtils.fixNepaliTimeFormat;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the launcher activity as Android does; also used by the other test classes. */
    static DashBoardActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This checks that the manifest's launcher entry resolves to the dashboard, so a launcher
        // change fails here with a clear message rather than later inside the tests.
        assertEquals(DashBoardActivity.class.getName(), intent.getComponent().getClassName());
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
        // This lets work posted during setup run before any view is read, so the views are filled
        // by the time the caller reads them.
        idle();
        return activity;
    }

    static void idle() {
        // Runs main-looper tasks that fall due within the next 100 ms of Robolectric's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, sleeping 50 ms and idling each time: about 10 seconds of real
        // time for background threads, with their posted callbacks run as it goes. The last check
        // gives the final verdict.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps a dashboard view and returns the fragment it attached. */
    static Fragment open(DashBoardActivity activity, int viewId, Class<? extends Fragment> type) {
        activity.findViewById(viewId).performClick();
        idle();
        // Relies on the fragment being added with its class's simple name as tag. If nothing has
        // that tag the result is null, and a different type throws ClassCastException.
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    static String text(DashBoardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void appStartsWithJobsAndTodayTile() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TPApplication);
        // getJobCreatorHolder is not public, so it is reached by reflection.
        Method holderGetter = JobManager.class.getDeclaredMethod("getJobCreatorHolder");
        holderGetter.setAccessible(true);
        Object holder = holderGetter.invoke(JobManager.instance());
        Method createJob = holder.getClass().getMethod("createJob", String.class);
        createJob.setAccessible(true);
        // Creating a job by the daily date tag proves that a creator mapping it was registered
        // during application start.
        assertTrue(createJob.invoke(holder, DailyDateNotificationJob.TAG) instanceof DailyDateNotificationJob);
        // A request for the tag is pending before any activity is launched.
        assertFalse(JobManager.instance().getAllJobRequestsForTag(DailyDateNotificationJob.TAG).isEmpty());

        DashBoardActivity activity = launch();
        NepaliDateUtil today = NepaliDateUtil.initToday();
        // Day and year go through fixNepaliTimeFormat. Month and weekday come from the constant
        // arrays by index. The English line is day, three-letter month and year, such as "25 Apr
        // 2015".
        assertEquals(fixNepaliTimeFormat("" + today.getNepaliDay()), text(activity, R.id.dash_board_gate));
        assertEquals(DateRelatedConstants.nepaliMonths[today.getNepaliMonth()], text(activity, R.id.dash_board_mahina));
        assertEquals(fixNepaliTimeFormat("" + today.getNepaliYear()), text(activity, R.id.year_np_dash_board));
        assertEquals(DateRelatedConstants.lngNepaliDays[today.getDayOfWeek()], text(activity, R.id.dash_board_baar));
        assertEquals(today.getEnglishDay() + " " + DateRelatedConstants.engMonths[today.getEnglishMonth()].substring(0, 3)
                + " " + today.getEnglishYear(), text(activity, R.id.dash_board_english_date));
    }
}

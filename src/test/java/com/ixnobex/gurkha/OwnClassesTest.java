/*
 * Robolectric tests, run on a 411x891dp xhdpi screen with native graphics, that drive three of the
 * app's own views through the UI: the calendar's month picker, the circular image in an
 * important-day row, and the JJSearchView animation. Tests start the dashboard through start,
 * which builds the activity and advances the paused main looper. Results that come from background
 * threads are awaited with waitFor, which alternates real sleeping with advancing looper time. The
 * image test swaps Picasso's static singleton for a fake-download instance and puts the previous
 * one back in finally.
 */
package com.ixnobex.gurkha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.api.CalendarFactory;
import com.ixnobex.gurkha.api.FilterImportantDaysKt;
import com.ixnobex.gurkha.fragments.gridcalendar.GridCalendarViewHolderView;
import com.ixnobex.gurkha.lib.library.JJSearchView;
import com.ixnobex.gurkha.utils.DateRelatedConstants;
import com.ixnobex.gurkha.utils.NepaliDateUtil;
import com.ixnobex.gurkha.utils.RandomUtils;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class OwnClassesTest {

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, so posted and
     * delayed UI work runs in a fixed order under Robolectric's paused looper.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Tries up to 100 rounds, about 5 s in all. Each round sleeps 50 ms of wall time so
        // background threads can progress, then advances the looper 50 ms so their posted results
        // run. The final assertTrue fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static DashBoardActivity start() {
        // setup takes the activity through create, start, resume and visible. The extra 100 ms
        // lets work posted during startup run.
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Depth-first walk that adds pickers in layout order, so index 0 is the first picker in the
     * dialog and index 1 the second; the test relies on that order being month, then year.
     */
    private static void collectPickers(View view, List<NumberPicker> pickers) {
        if (view instanceof NumberPicker) {
            pickers.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPickers(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void monthPickerOpensOnShownMonthAndMovesGrid() throws Exception {
        DashBoardActivity activity = start();
        activity.findViewById(R.id.openPatro).performClick();
        idle(100);
        NepaliDateUtil today = NepaliDateUtil.initWithEnglishCalendar(Calendar.getInstance());
        TextView title = activity.findViewById(R.id.nepaliMonthYear);
        // Expected header: the month name indexed by the zero-based Nepali month, a space, then
        // the year passed through fixNepaliTimeFormat.
        String shown = DateRelatedConstants.nepaliMonths[today.getNepaliMonth()] + " "
                + RandomUtils.fixNepaliTimeFormat(String.valueOf(today.getNepaliYear()));
        waitFor(() -> shown.equals(title.getText().toString()));

        title.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collectPickers(dialog.getWindow().getDecorView(), pickers);
        // The month picker is one-based while NepaliDateUtil's month is zero-based, so month index
        // 0 must show 1. The year picker holds the plain year.
        assertEquals(today.getNepaliMonth() + 1, pickers.get(0).getValue());
        assertEquals(today.getNepaliYear(), pickers.get(1).getValue());
        // Picking month value 1 of 2075 and confirming must show the first month name, index 0,
        // with that year in the same formatting.
        pickers.get(0).setValue(1);
        pickers.get(1).setValue(2075);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> (DateRelatedConstants.nepaliMonths[0] + " २०७५").equals(title.getText().toString()));
        // The grid's anchor month is static: put it back for later tests.
        ((GridCalendarViewHolderView) activity.getSupportFragmentManager().findFragmentByTag("GridCalendarViewHolderView"))
                .goToSelectedMonth(today.getNepaliYear(), today.getNepaliMonth());
    }

    @Test
    public void importantDayRowShowsPlaceholderThenCircularImage() throws Exception {
        // Holds the fake download back until the placeholder has been checked, so the test sees
        // the two image states in order.
        CountDownLatch arrive = new CountDownLatch(1);
        // The downloader never touches the network: it waits up to 10 s for the latch, then
        // returns a 30x20 solid red bitmap.
        Picasso picasso = new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                try {
                    arrive.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupt is rethrown as IOException, the only checked exception load may
                    // throw.
                    throw new IOException(e);
                }
                Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
                image.eraseColor(Color.RED);
                return new Response(image, false, 0);
            }

            @Override
            public void shutdown() {
            }
        }).build();
        // The static singleton field is replaced by reflection so that loads through the shared
        // instance reach the fake downloader; the old value is kept for the finally block.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Object previous = singleton.get(null);
        singleton.set(null, picasso);
        try {
            DashBoardActivity activity = start();
            // Fills the dashboard list with the important days filtered from month 0 of 2075, so
            // adapter position 0 holds a row whose image has to be loaded.
            activity.displayImportantDays(FilterImportantDaysKt.filterImportantDays(
                    new CalendarFactory(activity).getOneMonthData(2075, 0, false)));
            idle(100);
            RecyclerView list = activity.findViewById(R.id.dash_board_important_days_list);
            ImageView image = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.important_days_image);
            Bitmap placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher_round);
            // The download is still blocked on the latch, so the row must show the launcher icon
            // as its placeholder.
            assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(placeholder));

            arrive.countDown();
            // The 30x20 source must end up 20x20, cropped to its shorter side. A transparent
            // corner pixel and a red centre pixel at (10,10) show the crop is round.
            waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 20);
            Bitmap circle = ((BitmapDrawable) image.getDrawable()).getBitmap();
            assertEquals(20, circle.getHeight());
            assertEquals(Color.TRANSPARENT, circle.getPixel(0, 0));
            assertEquals(Color.RED, circle.getPixel(10, 10));
        } finally {
            // Restored even when an assertion fails, so later tests don't load images through this
            // stopped instance.
            singleton.set(null, previous);
            picasso.shutdown();
        }
    }

    @Test
    public void searchViewAnimatesToArrowAndResets() {
        // The view is measured and laid out at exactly 100x100 so draw has a size. The first frame
        // must differ from an all-transparent bitmap, which proves the initial icon is painted.
        JJSearchView view = new JJSearchView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap glass = draw(view);
        assertFalse(glass.sameAs(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        // startAnim leaves the initial state at once; after 600 ms of looper time the drawing must
        // differ from the first frame.
        view.startAnim();
        assertFalse(view.isInInitialState());
        idle(600);
        assertFalse(glass.sameAs(draw(view)));

        // resetAnim reports the initial state at once, and after the same 600 ms the drawing must
        // match the first frame pixel for pixel.
        view.resetAnim();
        assertTrue(view.isInInitialState());
        idle(600);
        assertTrue(glass.sameAs(draw(view)));
    }
}

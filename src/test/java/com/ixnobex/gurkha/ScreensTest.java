/*
 * UI tests, run on a 411x891dp xhdpi screen, of four dashboard screens: the rashi list with its
 * favourite stars, the deshfal list's expanding rows, the BMI calculator's bands in both unit
 * systems, and the about page's links. Before each test a fresh dashboard is set up. Helpers open
 * screens by click or by drawer item and then advance the main looper 500 ms, and loaded waits for
 * lists that are filled on a background thread. Row helpers reach views by adapter position, so
 * the row they name must be bound and on screen.
 */
package com.ixnobex.gurkha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.utils.RandomUtils;
import com.ixnobex.gurkha.widget.WidgetAajaKoRashifal;
import com.torrorex.gurkha.data.repository.RashiInfoRepository;
import com.torrorex.gurkha.data.repository.SettingRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class ScreensTest {
    /**
     * Application used to read settings, resources, colours and recorded broadcasts and activity
     * starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt before every test by startDashboard, so no test sees another's screen state.
     */
    private DashBoardActivity activity;

    @Before
    public void startDashboard() {
        activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // 500 ms of looper time covers posted work and short delays such as fragment transactions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void drawer(int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    /** Waits for the rows the presenters load on an io thread. */
    private static RecyclerView loaded(View root, int id) throws InterruptedException {
        RecyclerView list = root.findViewById(id);
        // Up to 100 rounds of a 50 ms real sleep plus a 500 ms looper advance. It returns the list
        // even if it is still empty, leaving the failure to the caller's assertions.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        return list;
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
        // throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends View> T row(RecyclerView list, int position, int id) {
        return item(list, position).findViewById(id);
    }

    private PorterDuffColorFilter tint(int colour) {
        // Builds the filter the star icons are expected to carry: the resolved colour applied
        // SRC_ATOP. PorterDuffColorFilter equality compares both colour and mode.
        return new PorterDuffColorFilter(ContextCompat.getColor(app, colour), PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void rashiListStarsTheFavouriteAndOpensARashifal() throws Exception {
        click(activity.findViewById(R.id.openRashifal));
        // There must be twelve rows, and row 2's name must equal the third entry of the
        // repository's rashi list.
        RecyclerView list = loaded(activity.findViewById(R.id.rashi_list), R.id.rashi_list);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(RashiInfoRepository.Companion.getRashiList().get(2), ((TextView) row(list, 2, R.id.rashi_name)).getText().toString());

        // Tapping the star at position 1 makes rashi id 2 the favourite and tints it. Tapping
        // position 0 moves the favourite to id 1 and greys star 1. Tapping the same star again
        // clears the favourite to -1.
        click(row(list, 1, R.id.fav_rashi_icon));
        assertEquals(2, new SettingRepository(app).getSetting().getFavRashiId());
        assertEquals(tint(R.color.primaryLightColor), ((ImageView) row(list, 1, R.id.fav_rashi_icon)).getColorFilter());
        click(row(list, 0, R.id.fav_rashi_icon));
        assertEquals(1, new SettingRepository(app).getSetting().getFavRashiId());
        assertEquals(tint(R.color.colorgrey), ((ImageView) row(list, 1, R.id.fav_rashi_icon)).getColorFilter());
        click(row(list, 0, R.id.fav_rashi_icon));
        assertEquals(-1, new SettingRepository(app).getSetting().getFavRashiId());

        // The three taps must produce three broadcasts in all, each an APPWIDGET_UPDATE addressed
        // to WidgetAajaKoRashifal.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(3, broadcasts.size());
        for (Intent update : broadcasts) {
            assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
            assertEquals(WidgetAajaKoRashifal.class.getName(), update.getComponent().getClassName());
        }

        // Tapping row 2 must open the rashifal fragment with index 3, the one-based rashi id.
        click(item(list, 2));
        Fragment rashifal = activity.getSupportFragmentManager().findFragmentByTag("RashiFalFragment");
        assertEquals(3, rashifal.getArguments().getInt("index"));
    }

    @Test
    public void deshfalRowExpandsAndCollapsesThePreviousOne() throws Exception {
        // The pager's child pages are told apart by their index argument; the page with index 0 is
        // taken as the monthly list.
        click(activity.findViewById(R.id.mash_fal_dash_board));
        Fragment pager = activity.getSupportFragmentManager().findFragmentByTag("DeshfalViewPagerFragment");
        View monthly = null;
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("index") == 0) {
                monthly = page.getView();
            }
        }
        RecyclerView list = loaded(monthly, R.id.desh_fal_recycler_view);
        // A collapsed row shows 2 lines and an expanded row 100. Opening row 1 must collapse row
        // 0, and tapping an open row closes it again.
        assertEquals(2, ((TextView) row(list, 0, R.id.desh_fal)).getMaxLines());
        click(item(list, 0));
        assertEquals(100, ((TextView) row(list, 0, R.id.desh_fal)).getMaxLines());
        click(item(list, 1));
        assertEquals(100, ((TextView) row(list, 1, R.id.desh_fal)).getMaxLines());
        assertEquals(2, ((TextView) row(list, 0, R.id.desh_fal)).getMaxLines());
        click(item(list, 1));
        assertEquals(2, ((TextView) row(list, 1, R.id.desh_fal)).getMaxLines());
    }

    /** Metric is kg with cm (minor height unused), otherwise lb with feet and inches. */
    private void bmi(boolean metric, int height, int inches, int weight, int tenths, String value, int band, int colour) {
        ((Switch) activity.findViewById(R.id.switch_height_bmi_calculator_primary_cm)).setChecked(metric);
        ((Switch) activity.findViewById(R.id.switch_weight_bmi_calculator_primary_kg)).setChecked(metric);
        // Idles after switching units so the switches' work finishes before the spinners are set.
        // In metric the height spinner starts at 10 cm, so 100 cm is position 90; in imperial the
        // position is the number of feet.
        idle();
        ((Spinner) activity.findViewById(R.id.height_primary_scale_spinner_bmi_calculator)).setSelection(metric ? height - 10 : height);
        ((Spinner) activity.findViewById(R.id.height_secondary_scale_spinner_bmi_calculator)).setSelection(inches);
        ((Spinner) activity.findViewById(R.id.weight_primary_scale_spinner_bmi_calculator)).setSelection(weight);
        ((Spinner) activity.findViewById(R.id.weight_secondary_scale_spinner_bmi_calculator)).setSelection(tenths);
        // Lets the spinners' selection callbacks run and update the result text.
        idle();
        TextView result = activity.findViewById(R.id.bmi_result_bmi_calculator_fragment);
        // Text and colour are compared as one string so that a failure shows both. The value is
        // formatted by fixNepaliTimeFormat and followed directly by the band text.
        assertEquals("BMI = " + RandomUtils.fixNepaliTimeFormat(value) + app.getString(band) + " " + ContextCompat.getColor(app, colour),
                result.getText() + " " + result.getCurrentTextColor());
    }

    @Test
    public void bmiShowsTheBandInBothUnits() {
        click(activity.findViewById(R.id.dash_board_bmi_card));
        // At 100 cm the BMI equals the weight in kg, so the whole and tenth spinners give the
        // value directly. The cases cover each band edge: 11.9 is the lowest band, 12.0 to 18.5
        // underweight, 18.6 up to 25 normal (170 cm and 70 kg gives 70 / 2.89 ≈ 24.2), 25.0 to
        // 29.9 overweight, and 30.0 up extreme.
        bmi(true, 100, 0, 11, 9, "11.9", R.string.extreme_underweight_string, R.color.red_holiday);
        bmi(true, 100, 0, 12, 0, "12.0", R.string.underweight, R.color.red_light);
        bmi(true, 100, 0, 18, 5, "18.5", R.string.underweight, R.color.red_light);
        bmi(false, 4, 0, 50, 0, "15.2", R.string.underweight, R.color.red_light);
        bmi(true, 100, 0, 18, 6, "18.6", R.string.bmi_normal, R.color.ac_vastu);
        bmi(true, 170, 0, 70, 0, "24.2", R.string.bmi_normal, R.color.ac_vastu);
        bmi(false, 5, 7, 154, 0, "24.1", R.string.bmi_normal, R.color.ac_vastu);
        bmi(true, 100, 0, 25, 0, "25.0", R.string.bmi_overweight, R.color.red_light);
        bmi(true, 100, 0, 29, 9, "29.9", R.string.bmi_overweight, R.color.red_light);
        bmi(false, 5, 7, 180, 0, "28.1", R.string.bmi_overweight, R.color.red_light);
        bmi(true, 100, 0, 30, 0, "30.0", R.string.bmi_extreme_overweight, R.color.red_holiday);
        bmi(false, 6, 0, 250, 0, "33.8", R.string.bmi_extreme_overweight, R.color.red_holiday);
    }

    @Test
    public void aboutLinksOpenTheirPages() {
        // Opens the about page from the drawer.
        drawer(R.id.nav_about_us);
        int[] buttons = {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4, R.id.imageButton5, R.id.imageButton6};
        String[] urls = {app.getString(R.string.facebook_url), app.getString(R.string.twitter_url), app.getString(R.string.instagram_url),
                "http://www.company.example", app.getString(R.string.url_developer_playstore), app.getString(R.string.intent_url_playstore_torrorex)};
        while (shadowOf(app).getNextStartedActivity() != null) ;
        for (int i = 0; i < buttons.length; i++) {
            // Each of the six buttons must start an ACTION_VIEW intent whose data is the URL at
            // the same position in urls.
            click(activity.findViewById(buttons[i]));
            Intent view = shadowOf(app).getNextStartedActivity();
            assertNotNull(view);
            assertEquals(Intent.ACTION_VIEW + " " + urls[i], view.getAction() + " " + view.getDataString());
        }
    }
}

/*
 * Robolectric tests for the dashboard's content screens (mantra, saait, vaastu, dream meanings,
 * the list calendar and deshfal) and for the JSON string resources they are checked against. Each
 * test launches a new dashboard through AppStartTest.launch, opens a screen with AppStartTest.open
 * for a dashboard control and an expected fragment type, and then polls with waitFor until the
 * list has bound rows. Expected counts, titles and texts are parsed from string resources with
 * org.json rather than written as fixed numbers, so the tests follow the data. Interaction goes
 * through row clicks, toolbar menu actions and fragment detach and attach, each followed by idling
 * the main looper.
 */
package com.ixnobex.gurkha;

import static com.ixnobex.gurkha.AppStartTest.idle;
import static com.ixnobex.gurkha.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.api.CalendarFactory;
import com.ixnobex.gurkha.api.DTOs.CalendarDto;
import com.ixnobex.gurkha.fragments.ListCalendarFragment;
import com.ixnobex.gurkha.fragments.MantraFragment;
import com.ixnobex.gurkha.fragments.SapanaKoFalFragment;
import com.ixnobex.gurkha.fragments.ShahitDetailsFragment;
import com.ixnobex.gurkha.fragments.ShahitFragment;
import com.ixnobex.gurkha.fragments.VaastuDetailsFragment;
import com.ixnobex.gurkha.fragments.VaastuFragment;
import com.ixnobex.gurkha.fragments.deshfal.DeshfalViewPagerFragment;
import com.ixnobex.gurkha.utils.RandomUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Set by openList or by the test itself; tapMenu and the title assertions read it, so a screen
     * must be opened first.
     */
    private DashBoardActivity activity;

    /**
     * Launches a new activity on every call, so a test that calls it twice works with the second
     * activity from then on.
     */
    private RecyclerView openList(int tile, Class<? extends Fragment> type) throws InterruptedException {
        activity = AppStartTest.launch();
        RecyclerView list = AppStartTest.open(activity, tile, type).getView().findViewById(R.id.recycler_view_in_custom_fragment);
        // Waits for at least one item and a view holder at position 0, because callers read row 0
        // at once.
        waitFor(() -> count(list) > 0 && row(list, 0) != null);
        return list;
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // Returns null when the position is not laid out; waitFor conditions depend on that, while
        // other callers dereference the result and so need the row on screen.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static JSONArray json(int res) throws Exception {
        // The resource string holds a JSON array; the application context is used, so it can be
        // read before any activity exists.
        return new JSONArray(RuntimeEnvironment.getApplication().getString(res));
    }

    /**
     * Runs the toolbar menu action directly, as a tap on the item would.
     */
    private MenuItem tapMenu(int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // False means no handler consumed the action, which fails the test here instead of at a
        // later assertion.
        assertTrue(menu.performIdentifierAction(id, 0));
        idle();
        // The item is returned so callers can check or collapse its action view.
        return menu.findItem(id);
    }

    @Test
    public void mantraRowExpandsOnTap() throws Exception {
        RecyclerView list = openList(R.id.dash_board_mantra_tile, MantraFragment.class);
        JSONArray mantras = json(R.string.mantra);
        assertEquals(mantras.length(), count(list));
        assertEquals(mantras.getJSONObject(0).getString("mantra"), text(row(list, 0), R.id.mantra_title_item_mantra));
        // Bodies start hidden, and the first tap shows row 0's detail text.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.mantra_body_item_mantra).getVisibility());
        row(list, 0).performClick();
        idle();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.mantra_body_item_mantra).getVisibility());
        assertEquals(mantras.getJSONObject(0).getString("mantra_detail"), text(row(list, 0), R.id.mantra_body_item_mantra));
        // Tapping another row collapses the open one, so at most one body is visible at a time.
        row(list, 1).performClick();
        idle();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.mantra_body_item_mantra).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.mantra_body_item_mantra).getVisibility());
    }

    @Test
    public void saaitAndVaastuRowsOpenTheirDetails() throws Exception {
        // Each row holds the dashboard control, the list fragment, the details fragment, the JSON
        // resource and the suffix expected after the first entry's name in the title: a space plus
        // the saait title, or nothing for vaastu.
        Object[][] screens = {
                {R.id.dash_board_shahit_card, ShahitFragment.class, ShahitDetailsFragment.class, R.string.shahit_data,
                        " " + RuntimeEnvironment.getApplication().getString(R.string.shait_title)},
                {R.id.dash_board_vaastu_tile, VaastuFragment.class, VaastuDetailsFragment.class, R.string.vaastu, ""}};
        for (Object[] screen : screens) {
            // The cast from Object is unchecked, since the table mixes types.
            @SuppressWarnings("unchecked")
            RecyclerView list = openList((Integer) screen[0], (Class<? extends Fragment>) screen[1]);
            JSONArray entries = json((Integer) screen[3]);
            assertEquals(entries.length(), count(list));
            JSONObject first = entries.getJSONObject(0);
            assertEquals(first.getString("name"), text(row(list, 0), R.id.textView));
            row(list, 0).performClick();
            idle();
            // The details fragment is found by a tag equal to its class's simple name, so the
            // screen must add it under that tag.
            Fragment details = activity.getSupportFragmentManager().findFragmentByTag(((Class<?>) screen[2]).getSimpleName());
            RecyclerView detailList = details.getView().findViewById(R.id.recycler_view_in_custom_fragment);
            // The details list has one row per element of the entry's "types" array.
            assertEquals(first.getJSONArray("types").length(), count(detailList));
            // The title is the entry name plus the suffix, passed through fixNepaliTimeFormat.
            assertEquals(RandomUtils.fixNepaliTimeFormat(first.getString("name") + screen[4]), activity.getTitle().toString());
        }
    }

    @Test
    public void dreamSearchNarrowsAsTheUserTypes() throws Exception {
        RecyclerView list = openList(R.id.dash_board_sapana_ko_fal_card, SapanaKoFalFragment.class);
        int all = json(R.string.dream_data).length();
        assertEquals(all, count(list));
        // The search action must expand its view, which the test then uses as the text input.
        MenuItem search = tapMenu(R.id.menu_search);
        assertTrue(search.isActionViewExpanded());
        EditText query = (EditText) search.getActionView();
        query.setText("पानी");
        // Filtering is asynchronous, so this waits until the count drops below the full list.
        waitFor(() -> count(list) < all);
        // More than one match is required, so the check on every row below covers more than a
        // single row.
        assertTrue(count(list) > 1);
        for (int i = 0; i < count(list); i++) {
            assertTrue(text(row(list, i), R.id.sapana_item_sapana_ko_fal).contains("पानी"));
        }
        // A Latin query in capitals must still match, and narrow the list to exactly one row
        // containing the Nepali word.
        query.setText("PAANI");
        waitFor(() -> count(list) == 1);
        assertTrue(text(row(list, 0), R.id.sapana_item_sapana_ko_fal).contains("पानी"));
        // Collapsing the search clears the filter and brings back every entry.
        search.collapseActionView();
        idle();
        assertEquals(all, count(list));
    }

    /** Destroys and recreates the fragment's view on the same instance, as a return from the back stack does. */
    private static RecyclerView recreateView(Fragment fragment) {
        // commitNow destroys and rebuilds the view synchronously; idle then runs any work the new
        // view posted.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        idle();
        return fragment.getView().findViewById(R.id.recycler_view_in_custom_fragment);
    }

    @Test
    public void recreatedViewsShowEachEntryOnce() throws Exception {
        // Opens vaastu and taps its first entry to reach the details screen.
        row(openList(R.id.dash_board_vaastu_tile, VaastuFragment.class), 0).performClick();
        idle();
        RecyclerView details = recreateView(activity.getSupportFragmentManager().findFragmentByTag("VaastuDetailsFragment"));
        // The rebuilt details list must hold the first entry's types once, not twice.
        assertEquals(json(R.string.vaastu).getJSONObject(0).getJSONArray("types").length(), count(details));

        // openList launches a new activity and replaces the field, so the tag lookup on the next
        // line searches the new one.
        openList(R.id.dash_board_sapana_ko_fal_card, SapanaKoFalFragment.class);
        RecyclerView dreams = recreateView(activity.getSupportFragmentManager().findFragmentByTag("SapanaKoFalFragment"));
        waitFor(() -> count(dreams) > 0);
        // Collapsing the search after the rebuild must restore exactly the full list, with no
        // entry repeated.
        tapMenu(R.id.menu_search).collapseActionView();
        idle();
        assertEquals(json(R.string.dream_data).length(), count(dreams));
    }

    @Test
    public void listCalendarShows2076AndHidesUnflaggedDays() throws Exception {
        RecyclerView list = openList(R.id.see_all_important_days_dashboard, ListCalendarFragment.class);
        // The list calendar holds one row per day of 2076, 365 in all.
        assertEquals(365, count(list));
        // The first row is the first day of the year, so the list starts at its beginning.
        assertEquals("Apr 14 ", text(row(list, 0), R.id.date_item_list_calendar));
        int flagged = 0;
        for (int month = 0; month < 12; month++) {
            for (CalendarDto day : new CalendarFactory(activity).getOneMonthData(2076, month, false)) {
                flagged += day.getIsHoliday() + day.getIsImportant() + day.getIsIndegenous() > 0 ? 1 : 0;
            }
        }
        // Requires some flagged and some unflagged days, so the toggle has to change the count in
        // both directions.
        assertTrue(flagged > 0 && flagged < 365);
        // The first switch keeps only the flagged days and sets the important-days title; the
        // second brings back all 365.
        tapMenu(R.id.switch_imp_days);
        assertEquals(flagged, count(list));
        assertEquals(activity.getString(R.string.important_days_title), activity.getTitle().toString());
        tapMenu(R.id.switch_imp_days);
        assertEquals(365, count(list));
    }

    @Test
    public void deshfalShowsTwelveMonthsAndTheYear() throws Exception {
        activity = AppStartTest.launch();
        Fragment pager = AppStartTest.open(activity, R.id.mash_fal_dash_board, DeshfalViewPagerFragment.class);
        TabLayout tabs = pager.getView().findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.monthly_text_nepali), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.yearly_text_nepali), tabs.getTabAt(1).getText().toString());
        RecyclerView[] pages = new RecyclerView[2];
        // The child pages can appear in any order and their views may arrive later, so each pass
        // re-reads them and stores each one under the "index" argument it was created with.
        waitFor(() -> {
            for (Fragment page : pager.getChildFragmentManager().getFragments()) {
                pages[page.getArguments().getInt("index")] = page.getView().findViewById(R.id.desh_fal_recycler_view);
            }
            return pages[0] != null && pages[1] != null && row(pages[0], 0) != null && row(pages[1], 0) != null;
        });
        // The monthly page has twelve entries and the yearly page one.
        assertEquals(12, count(pages[0]));
        assertEquals(1, count(pages[1]));
        // The yearly row's title is the yearly label, a space, and the deshfal title.
        assertEquals(activity.getString(R.string.yearly_text_nepali) + " " + activity.getString(R.string.desh_fal_title),
                text(row(pages[1], 0), R.id.desh_fal_title));
    }

    @Test
    public void everyJsonResourceParsesStrictly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int parsed = 0;
        // Reflects over the static fields of R.string; the pattern keeps only resources expected
        // to hold JSON arrays.
        for (Field field : R.string.class.getFields()) {
            if (!field.getName().matches("mantra|dream_data|shahit_data|vaastu|desh_fal_(monthly|yearly)_\\d+"
                    + "|rasifal_(month_\\d+_\\d+|yearly_\\d+)|month_\\d+_\\d+")) {
                continue;
            }
            // field.getInt(null) reads the static resource id without an instance.
            JsonReader reader = new JsonReader(new StringReader(context.getString(field.getInt(null))));
            // Strict mode rejects lenient syntax such as comments, single quotes and unquoted
            // names.
            reader.setLenient(false);
            try {
                // Reads a single JSON value, which must be an array.
                assertTrue(field.getName(), new Gson().getAdapter(JsonElement.class).read(reader).isJsonArray());
                // END_DOCUMENT after that value means nothing trails it.
                assertEquals(field.getName(), JsonToken.END_DOCUMENT, reader.peek());
            } catch (java.io.IOException | IllegalStateException e) {
                // Parse failures are wrapped with the resource name, so the failing resource is
                // named.
                throw new AssertionError(field.getName() + ": " + e.getMessage(), e);
            }
            parsed++;
        }
        // A minimum count stops the test from passing when the pattern matches too few resources.
        assertTrue(parsed >= 4 + 60 + 2);
    }
}

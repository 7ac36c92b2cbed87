/*
 * Robolectric tests for two generic RecyclerView adapters: CommonRVAdapter fed OmniRVModel items,
 * and a bare SwissKnifeRecyclerViewAdapter fed SwissKnifeData items, each pairing a parsed model
 * with its holder. Both tests put their adapter into one RecyclerView that is the content of a
 * plain activity, and parse the same three deshfal JSON rows with Gson. row() reduces each bound
 * row to "title body maxLines", so both adapters are checked against BOUND and against the strings
 * expected after expanding or collapsing a row.
 */
package com.ixnobex.gurkha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnobex.gurkha.api.DTOs.DeshFalDTO;
import com.ixnobex.gurkha.commons.CommonRVAdapter;
import com.ixnobex.gurkha.fragments.deshfal.content.DeshFalViewHolder;
import com.ixnobex.gurkha.fragments.deshfal.content.DeshFalViewHolderCopy;
import com.ixnobex.gurkha.fragments.deshfal.content.DeshfalVH;
import com.ixnobex.gurkha.fragments.deshfal.content.DeshfalVHKt;
import com.ixnobex.gurkha.lib.OmniRVAdapter;
import com.ixnobex.gurkha.lib.SwissKnifeRecyclerViewAdapter;
import com.torrorex.gurkha.data.models.Deshfal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /** Two monthly entries (titles lose the visarga and colon) and the yearly one (no month). */
    private static final String[] ROWS = {"{'deshfal_month':'बैशाखः','deshfal':'a'}", "{'deshfal_month':'जेठ:','deshfal':'b'}", "{'deshfal':'c'}"};
    /**
     * Each string is title, body and the body's maxLines: 2 for a collapsed monthly row and 100
     * for the yearly row, the same 100 an expanded row shows in the second test.
     */
    private static final String[] BOUND = {"बैशाख a 2", "जेठ b 2", "वार्षिक देशफल c 100"};
    private final Gson gson = new Gson();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecyclerView list = new RecyclerView(activity);

    @Before
    public void host() {
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Making the list the activity's content attaches it to a window, so rows are actually
        // laid out.
        activity.setContentView(list);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String row(int position) {
        // Assumes the position is laid out; an absent holder would throw here.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        TextView body = item.findViewById(R.id.desh_fal);
        return ((TextView) item.findViewById(R.id.desh_fal_title)).getText() + " " + body.getText() + " " + body.getMaxLines();
    }

    private void assertRows(String... expected) {
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], row(i));
        }
    }

    private void click(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void omniAdapterBindsEachRowThroughItsModelsHolder() {
        CommonRVAdapter adapter = new CommonRVAdapter();
        list.setAdapter(adapter);
        List<OmniRVAdapter.OmniRVModel> models = new ArrayList<>();
        for (String json : ROWS) {
            // Each model carries its own holder factory, which the adapter uses to build that
            // row's view holder.
            models.add(new OmniRVAdapter.OmniRVModel(gson.fromJson(json, Deshfal.class), DeshfalVHKt::createDeshfalVH));
        }
        adapter.replaceData(models);
        idle();
        assertRows(BOUND);
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof DeshfalVH);
        // Replacing the rows it holds (a view built again) reports the old ones removed.
        adapter.replaceData(new ArrayList<>(models));
        idle();
        assertRows(BOUND);
        // Three children after the second replaceData shows the old rows were removed rather than
        // left beside the new ones.
        assertEquals(ROWS.length, list.getChildCount());
    }

    @Test
    public void swissKnifeHoldersExpandOneRowAtATime() {
        List<Function<View, SwissKnifeRecyclerViewAdapter.SwissKnifeViewHolder>> holders = new ArrayList<>();
        holders.add(DeshFalViewHolder::new);
        holders.add(DeshFalViewHolderCopy::new);
        // One adapter for both: the second replaceData replaces the rows it holds.
        SwissKnifeRecyclerViewAdapter adapter = new SwissKnifeRecyclerViewAdapter() { };
        list.setAdapter(adapter);
        for (Function<View, SwissKnifeRecyclerViewAdapter.SwissKnifeViewHolder> holder : holders) {
            List<SwissKnifeRecyclerViewAdapter.SwissKnifeData> data = new ArrayList<>();
            for (String json : ROWS) {
                // Each row's view is inflated up front and handed to its holder, so the data item
                // owns its holder rather than the adapter creating one.
                View item = LayoutInflater.from(activity).inflate(R.layout.item_deshfal, list, false);
                data.add(new SwissKnifeRecyclerViewAdapter.SwissKnifeData(gson.fromJson(json, DeshFalDTO.class), holder.apply(item)));
            }
            adapter.replaceData(data);
            idle();
            assertRows(BOUND);
            // Clicking row 0 expands it to 100 lines; clicking row 1 collapses row 0 and expands
            // row 1; clicking row 1 again collapses everything back to BOUND.
            click(0);
            assertRows("बैशाख a 100");
            click(1);
            assertRows("बैशाख a 2", "जेठ b 100");
            click(1);
            assertRows(BOUND);
        }
    }
}

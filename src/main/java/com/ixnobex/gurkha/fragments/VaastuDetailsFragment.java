/*
 * Shows the detail rows of one vaastu item received as fragment arguments. The "vaastu" Parcelable
 * carries a JSON array of objects with type_name and details, and each object becomes a row with a
 * title and a body. onCreateView builds the list, parses the arguments synchronously and hands the
 * parsed list to the adapter, without a background thread. onResume sets the title from the
 * "title" argument and logs a screen view, and onPause puts back the vaastu list title.
 */
package com.ixnobex.gurkha.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.api.DTOs.VaastuDTO;
import com.ixnobex.gurkha.utils.TPApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VaastuDetailsFragment extends BaseFragment  {

    RecyclerView recyclerView;
    VaastuDetailsAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Filled by loadData on each view creation and then given to the adapter by reference, so
     * later changes here show up in the adapter.
     */
    ArrayList<VaastuDetailsDTO> details = new ArrayList<>();

    private void initLayout(View view) {
        recyclerView = view.findViewById(R.id.recycler_view_in_custom_fragment);
        adapter = new VaastuDetailsAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // Reads the item that VaastuFragment stores under "vaastu" when a row is tapped.
        VaastuDTO vaastu = getArguments().getParcelable("vaastu");
        JSONArray jsonArray;
        // A fresh list on each call keeps repeated view creation from appending duplicate rows.
        details = new ArrayList<>();
        try {
            assert vaastu != null;
            jsonArray = new JSONArray(vaastu.getVaastuContentJsonArrayString());
            for (int i = 0; i < jsonArray.length(); i++) {
                // A JSONException, whether from invalid text, an element that is not an object or
                // a missing key, stops the loop but keeps the rows parsed before it. For example,
                // if the third of five elements lacks "details", two rows are shown.
                details.add(new VaastuDetailsDTO(jsonArray.getJSONObject(i).getString("type_name"),
                        jsonArray.getJSONObject(i).getString("details")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after loadData, which replaces details with a new list; calling it earlier would
     * leave the adapter holding the old list.
     */
    private void setData() {
        adapter.setData(details);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        // initLayout creates the adapter, so it must come before setData.
        initLayout(view);

        //Load the details data
        loadData();

        // Populate the data in the recyclerView
        setData();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the vaastu list's title as this screen is left.
        getActivity().setTitle(getActivity().getString(R.string.vaastu_title));
    }

    @Override
    public void onResume() {
        super.onResume();

        // obtain the shared tracker instance
        TPApplication application = (TPApplication) getActivity().getApplication();
        Tracker analyticsTracker = application.getTracker();
        analyticsTracker.setScreenName(getString(R.string.vaastu_details));
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The "title" argument is the item title that VaastuFragment places in the same bundle.
        getActivity().setTitle(getArguments().getString("title"));
    }

    /**
     * A plain title and body pair for one detail row, filled from type_name and details.
     */
    class VaastuDetailsDTO {
        String title, body;

        public VaastuDetailsDTO(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getVastuDetailsBody() {
            return body;
        }

        public String getVastuDetailsTitle() {
            return title;
        }
    }

    class VaastuDetailsAdapter extends RecyclerView.Adapter<VaastuDetailsAdapter.ViewHolder> {

        /**
         * Position of the previous bind, starting at 0. Binding 4 after 2 slides up from the
         * bottom, while binding 2 after 4, or binding 0 first, slides down from the top.
         */
        int lastPosition = 0;
        Context context;
        LayoutInflater inflater;
        List<VaastuDetailsDTO> details;

        public VaastuDetailsAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.details = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return details.size();
        }

        /**
         * Uses the given list itself and notifies that the whole data set changed.
         */
        public void setData(List<VaastuDetailsDTO> details) {
            this.details = details;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // A failed lookup or setText is swallowed, and the row keeps whatever text it had.
            try {
                holder.titleView.setText(details.get(position).getVastuDetailsTitle());
                holder.bodyView.setText(details.get(position).getVastuDetailsBody());
            } catch (Exception e) {
                //nothing to do here...
            }

            // Animate the recycler list from bottom to top
            Animation animation = AnimationUtils.loadAnimation(context,
                    (position > lastPosition)
                            ? R.anim.up_from_bottom
                            : R.anim.down_from_top);

            holder.itemView.startAnimation(animation);
            lastPosition = position;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_vaastu_details, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops a running animation when the row leaves the window, so the reused view starts
            // its next bind clean.
            holder.itemView.clearAnimation();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView,bodyView;

        public ViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.vaastu_details_title_item_vaastu_details);
                bodyView = view.findViewById(R.id.vaastu_details_body_item_vaastu_details);
            }
        }
    }
}

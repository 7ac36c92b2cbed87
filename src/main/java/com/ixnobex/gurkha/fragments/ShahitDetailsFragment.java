/*
 * Shows the entries of a ShahitDTO passed under the "shahit" argument as an animated list.
 * onCreateView builds the RecyclerView and adapter, reads the parcelable, parses its JSON array
 * string into ShahitDetailsDTO rows and hands them to the adapter. That order is required because
 * each step uses the field set by the one before it. On resume the activity title comes from the
 * "title" argument, and on pause it is replaced with one built from nepaliYear.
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
import com.ixnobex.gurkha.api.DTOs.ShahitDTO;
import com.ixnobex.gurkha.api.DTOs.ShahitDetailsDTO;
import com.ixnobex.gurkha.utils.RandomUtils;
import com.ixnobex.gurkha.utils.TPApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class ShahitDetailsFragment extends BaseFragment {

    RecyclerView recyclerView;
    ShahitDetailsRecyclerAdapter adapter;
    LinearLayoutManager layoutManager;

    ShahitDTO shahitDto;
    /**
     * Used only to build the title set in onPause.
     */
    int nepaliYear = 2076;

    ArrayList<ShahitDetailsDTO> detailsList = new ArrayList<>();

    private void initLayout(View view){
        recyclerView = view.findViewById(R.id.recycler_view_in_custom_fragment);

        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new ShahitDetailsRecyclerAdapter(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadData(){
        // The arguments must carry a parcelable under "shahit", because parseData dereferences
        // shahitDto straight away.
        shahitDto = getArguments().getParcelable("shahit");
    }

    private void parseData(){

        // A fresh list on each call keeps repeated view creation from appending duplicate rows.
        detailsList = new ArrayList<>();
        String jsonArrayString = shahitDto.getJsonArrayStringShahit();
        try {
            JSONArray arr = new JSONArray(jsonArrayString);
            // getString throws on a missing key, and the catch ends the loop while keeping the
            // rows already added. For example, if element 3 lacks "gate", rows 0 to 2 are kept.
            for (int i = 0; i < arr.length(); i++){
                ShahitDetailsDTO shahitDetailsDTO = new ShahitDetailsDTO();

                // The day value is trimmed before the fixed suffix is appended, so stray spaces do
                // not sit between the value and the suffix.
                shahitDetailsDTO.setBaar(arr.getJSONObject(i).getString("baar").trim() + "वार ");
                shahitDetailsDTO.setGate(arr.getJSONObject(i).getString("gate"));
                shahitDetailsDTO.setMahina(arr.getJSONObject(i).getString("mahina"));
                shahitDetailsDTO.setSahitDetails(arr.getJSONObject(i).getString("sahit_detail"));
                detailsList.add(shahitDetailsDTO);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(){
        adapter.setData(detailsList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        initLayout(view);
        loadData();
        parseData();
        setData();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Builds the title from nepaliYear and two string resources, passed through
        // RandomUtils.fixNepaliTimeFormat.
        getActivity().setTitle(RandomUtils.fixNepaliTimeFormat(nepaliYear + getString(R.string.saal_ko_string) + getString(R.string.shait_title)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Obtain the shared Tracker instance.
        TPApplication application = (TPApplication) getActivity().getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.setScreenName(getString(R.string.shait_fragment_title_end_string));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        getActivity().setTitle(RandomUtils.fixNepaliTimeFormat(getArguments().getString("title") + " " + getString(R.string.shait_title)));
    }

    class ShahitDetailsRecyclerAdapter extends RecyclerView.Adapter<ShahitDetailsRecyclerAdapter.ViewHolder> {

        Context context;
        LayoutInflater inflater;
        List<ShahitDetailsDTO> items;
        /**
         * Position of the previously bound row, compared against the current position to choose
         * the entry animation.
         */
        int lastPosition = 0;

        ShahitDetailsRecyclerAdapter(Context context){
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            items = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try{
                // Any exception, such as a null field, is swallowed and leaves the holder's
                // earlier text in place.
                holder.mahinaText.setText(items.get(position).getMahina().trim() + ", " + items.get(position).getGate());
                holder.detailText.setText(items.get(position).getSahitDetails()
                        .replaceFirst(Pattern.quote(")"), ")\n")
                        .replace("-", ":\n")
                        .replace(",", "\n")
                        .replace("।", "\n"));

            }catch (Exception e){
            }

            // Slide in from the bottom when scrolling down, from the top otherwise
            Animation animation = AnimationUtils.loadAnimation(context,
                    (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            holder.itemView.startAnimation(animation);
            // Updated after choosing the animation, so the next bind compares against this row.
            // The first bind at position 0 sees 0 > 0 as false and uses down_from_top.
            lastPosition = position;

        }

        @Override
        public ShahitDetailsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_shahit_details, parent, false));
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops a running entry animation so that a recycled view does not carry it into its
            // next bind.
            holder.itemView.clearAnimation();
        }

        public void setData(List<ShahitDetailsDTO> items){
            // Keeps the caller's list reference, then notifies a change over positions 0 to size
            // minus 1 of the new list.
            this.items = items;
            notifyItemRangeChanged(0, this.items.size());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView mahinaText, detailText;

            public ViewHolder(View itemView) {
                super(itemView);
                mahinaText = itemView.findViewById(R.id.mahina_item_shahit_details);
                detailText = itemView.findViewById(R.id.shahit_text_details_item_shahit_details);
            }
        }
    }
}

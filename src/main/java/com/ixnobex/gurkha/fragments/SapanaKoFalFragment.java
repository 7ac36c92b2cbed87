/*
 * Reads a JSON array held in a string resource, parses it into SapanaKoFalDTO entries off the main
 * thread, and shows them in a RecyclerView whose adapter keeps rows in a SortedList ordered by id.
 * onCreateView builds the adapter first and onActivityCreated then starts the load, because the
 * load observer writes into both fullList and that adapter. The search menu item installs an
 * EditText whose debounced text changes filter fullList and push the result through the adapter's
 * diffing setData, and collapsing the item restores fullList. An interstitial ad is loaded with
 * each new view and shown on pause if it is ready, and onDestroyView disposes the load and search
 * subscriptions.
 */
package com.ixnobex.gurkha.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.util.SortedList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.api.DTOs.SapanaKoFalDTO;
import com.ixnobex.gurkha.utils.RandomUtils;
import com.ixnobex.gurkha.utils.TPApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SapanaKoFalFragment extends BaseFragment {


    /**
     * Holds the data-load and search observers so that onDestroyView can dispose them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private InterstitialAd mInterstitialAd;
    /**
     * Every parsed entry, never filtered. Search filters against it, and collapsing the search
     * item hands it back to the adapter, so it must be filled before either happens.
     */
    private List<SapanaKoFalDTO> fullList = new ArrayList<>();

    private SapanaKoFalRecyclerViewAdapter sapanaKoFalRecyclerViewAdapter;

    // Strips line breaks so the string can be parsed as JSON
    private String fixFormatting(String sapana) {
        // Both characters are removed outright, so a "\r\n" pair disappears completely, and a
        // break inside a quoted value joins its halves, e.g. "ab\ncd" becomes "abcd".
        String temp = sapana.replace("\n", "");
        temp = temp.replace("\r", "");
        return temp;
    }


    /**
     * Because of observeOn, onNext runs on the main thread, which makes touching fullList and the
     * adapter there consistent with the search path. Errors are printed and completion is ignored.
     */
    private DisposableObserver<List<SapanaKoFalDTO>> getDisposableSapanaKoFalObserver() {
        return new DisposableObserver<List<SapanaKoFalDTO>>() {

            @Override
            public void onNext(List<SapanaKoFalDTO> sapanaKoFals) {
                // A recreated view loads again, so the entries of an earlier load are replaced.
                fullList.clear();
                fullList.addAll(sapanaKoFals);
                // On the first batch the adapter is still empty, so this takes its bulk-add path
                // rather than the diff path.
                sapanaKoFalRecyclerViewAdapter.setData(sapanaKoFals);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        };
    }

    private Observable<List<SapanaKoFalDTO>> getSapanaKoFalObservable() {

        // The value 1 only triggers the chain. The map ignores it and does the resource read and
        // parse on the thread chosen by subscribeOn, emitting exactly one list and then
        // completing.
        return Observable.just(1).map(new Function<Integer, List<SapanaKoFalDTO>>() {
            @Override
            public List<SapanaKoFalDTO> apply(Integer integer) {
                return getSapanaKofalList(getSapanaKoFalStringFromXml());
            }
        });
    }

    /**
     * Only the JSONArray constructor can throw JSONException here, since optJSONObject does not
     * throw. A malformed resource therefore yields an empty list after the stack trace is printed.
     */
    public List<SapanaKoFalDTO> getSapanaKofalList(String sapanaKofalJsonArrayString) {
        List<SapanaKoFalDTO> sapanaKoFalList = new ArrayList<>();
        try {
            JSONArray sapanaKoFalJsonArray = new JSONArray(sapanaKofalJsonArrayString);
            int length = sapanaKoFalJsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject temp = sapanaKoFalJsonArray.optJSONObject(i);
                SapanaKoFalDTO sapanaKoFal = parseSapana(temp);
                sapanaKoFalList.add(sapanaKoFal);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sapanaKoFalList;
    }

    private SapanaKoFalDTO parseSapana(JSONObject jsonObject) {
        // optString returns an empty string for a missing key instead of throwing, so an entry
        // lacking "engAbbr" still produces a DTO.
        return new SapanaKoFalDTO(
                jsonObject.optString("dream"),
                jsonObject.optString("result"),
                jsonObject.optString("engAbbr")
        );
    }

    private String getSapanaKoFalStringFromXml() {
        // Runs inside the map on the io thread and reads the resource through whatever activity is
        // attached at that moment.
        return fixFormatting(getActivity().getResources().getString(R.string.dream_data));
    }

    /**
     * Creates the adapter before any data arrives. The load observer and the search callbacks all
     * call setData on this instance.
     */
    private void initLayouts(View view) {

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_in_custom_fragment);

        sapanaKoFalRecyclerViewAdapter = new SapanaKoFalRecyclerViewAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setAdapter(sapanaKoFalRecyclerViewAdapter);

        ImageView headerImage = view.findViewById(R.id.header_image_fragment_recycler_view);
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setImageResource(R.drawable.ic_dream);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        initLayouts(view);

        // Loaded once per view creation. onPause shows it only if loading has finished by then.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.intersteller_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscription starts here rather than in onCreate, because by now onCreateView has
        // created the adapter that onNext writes into.
        subscribeToObservable(getSapanaKoFalObservable());
    }

    private void subscribeToObservable(Observable<List<SapanaKoFalDTO>> observable) {

        final DisposableObserver<List<SapanaKoFalDTO>> sapanakoFalObserver = getDisposableSapanaKoFalObserver();

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 1000)
                .subscribe(sapanakoFalObserver);

        // Registering the observer lets disposables.clear() in onDestroyView cancel a load that
        // has not yet delivered.
        disposables.add(sapanakoFalObserver);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment and the search item
        // never appears.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Obtain the shared Tracker instance.
        TPApplication application = (TPApplication) getActivity().getApplication();
        Tracker mTracker = application.getTracker();
        // The screen name is set on the shared tracker before the hit is sent, so the hit is
        // attributed to this screen.
        mTracker.setScreenName(getString(R.string.sapana_ko_fal_title));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        getActivity().setTitle(getActivity().getString(R.string.sapana_ko_fal_title));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the title set in onResume.
        getActivity().setTitle(getActivity().getString(R.string.app_name));

        // The ad is shown on every pause while it is loaded. If it is not yet loaded, the pause
        // only logs.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("About_Ad_info", "The interstitial wasn't loaded yet.");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sapana, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                // A new action view is inflated on each selection. The cast below requires the
                // root of widget_search to be an EditText.
                item.setActionView(R.layout.widget_search);

                final EditText searchEditText = (EditText) item.getActionView();

                // Returning true from both callbacks lets the expand and collapse proceed.
                // Collapse restores the unfiltered list and dismisses the keyboard.
                MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        searchEditText.setFocusable(true);
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        sapanaKoFalRecyclerViewAdapter.setData(fullList);
                        RandomUtils.hideKeyboardIfVisible(getActivity());

                        return true;
                    }
                });

                // debounce waits for 200 ms of quiet, so typing "ab" quickly filters once for
                // "ab". Debounce emits on a background scheduler, so observeOn brings events back
                // to the main thread before the adapter is touched.
                disposables.add(RxTextView.textChangeEvents(searchEditText)
                        .debounce(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(getSearchObserver()));
                break;
        }

        // Returns true for every item, so every selection is reported as handled.
        return true;
    }

    private DisposableObserver<TextViewTextChangeEvent> getSearchObserver() {
        return new DisposableObserver<TextViewTextChangeEvent>() {
            @Override
            public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                // Each event filters the whole of fullList afresh. setData then adds only the
                // entries that were missing and removes only those no longer matched.
                List<SapanaKoFalDTO> filteredList = searchForSapanakoFal(textViewTextChangeEvent.text().toString());
                sapanaKoFalRecyclerViewAdapter.setData(filteredList);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Keyword matching ignores case, while sapana and fal matching is case-sensitive. An empty
     * query matches every entry, because contains("") is always true.
     */
    private List<SapanaKoFalDTO> searchForSapanakoFal(String query) {
        List<SapanaKoFalDTO> filteredSapanakoFal = new ArrayList<>();
        for (int i = 0; i < fullList.size(); i++) {
            SapanaKoFalDTO temp = fullList.get(i);
            if (temp.getSearchKeyWords().toLowerCase().contains(query.toLowerCase())
                    || temp.getSapana().contains(query)
                    || temp.getFal().contains(query)) {
                filteredSapanakoFal.add(temp);
            }
        }
        return filteredSapanakoFal;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // clear() disposes the registered observers but leaves the container reusable for later
        // subscriptions.
        disposables.clear();
    }

    /**
     * All rows come from sortedData. SortedListAdapterCallback turns its inserts, removals and
     * moves into this adapter's notify calls.
     */
    class SapanaKoFalRecyclerViewAdapter extends RecyclerView .Adapter<SapanaKoFalRecyclerViewAdapter.ViewHolder> {

        private Context context;
        private LayoutInflater inflater;
        private SortedList<SapanaKoFalDTO> sortedData;
        /**
         * The list last passed to setData, used as the baseline for the next diff.
         */
        private List<SapanaKoFalDTO> previousData = new ArrayList<>();

        SapanaKoFalRecyclerViewAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            initList();
        }

        @Override
        public SapanaKoFalRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_sapana_ko_fal, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(SapanaKoFalRecyclerViewAdapter.ViewHolder holder, int position) {
            try {
                // The "" + concatenation turns a null getter result into the text "null". Any
                // exception while binding leaves the holder showing its previous text.
                holder.sapanaText.setText("" + sortedData.get(position).getSapana());
                holder.falText.setText("" + sortedData.get(position).getFal());
            } catch (Exception ignored) {
            }
        }

        @Override
        public int getItemCount() {
            return sortedData.size();
        }


        private void initList() {
            SortedList.Callback<SapanaKoFalDTO> callback = new SortedListAdapterCallback<SapanaKoFalDTO>(this) {
                @Override
                public int compare(SapanaKoFalDTO o1, SapanaKoFalDTO o2) {
                    // Orders rows by ascending id. areItemsTheSame below uses reference identity,
                    // which works because filtered lists reuse the same instances held in
                    // fullList.
                    return o1.getId() - o2.getId();
                }

                @Override
                public boolean areItemsTheSame(SapanaKoFalDTO item1, SapanaKoFalDTO item2) {
                    return item1 == item2;
                }

                @Override
                public boolean areContentsTheSame(SapanaKoFalDTO oldItem, SapanaKoFalDTO newItem) {
                    return oldItem.getSapana().equals(newItem.getSapana())
                            && oldItem.getFal().equals(newItem.getFal());
                }
            };
            sortedData = new SortedList<SapanaKoFalDTO>(SapanaKoFalDTO.class, callback);
        }


        /**
         * The first non-empty call bulk-adds everything. Later calls diff against previousData
         * using contains, e.g. previous [A,B,C] and data [B,D] add D and remove A and C. Each
         * contains scans a whole list, so the cost grows with the product of the two sizes.
         */
        public void setData(List<SapanaKoFalDTO> data) {

            // An empty first call falls to the else branch, where both diffs are empty and only
            // previousData is replaced.
            if (sortedData.size() == 0 && data.size() != 0) {
                previousData = data;
                sortedData.beginBatchedUpdates();
                sortedData.addAll(data);
                sortedData.endBatchedUpdates();
            } else {
                List<SapanaKoFalDTO> toRemove = new ArrayList<>();
                List<SapanaKoFalDTO> toAdd = new ArrayList<>();

                for (int i = 0; i < data.size(); i++) {
                    if (!previousData.contains(data.get(i))) {
                        toAdd.add(data.get(i));
                    }
                }

                for (int i = 0; i < previousData.size(); i++) {
                    if (!data.contains(previousData.get(i))) {
                        toRemove.add(previousData.get(i));
                    }
                }
                // Batching collects all the adds and removals and dispatches their notifications
                // together at endBatchedUpdates.
                sortedData.beginBatchedUpdates();
                sortedData.addAll(toAdd);
                for (int i = 0; i < toRemove.size(); i++) {
                    sortedData.remove(toRemove.get(i));
                }
                sortedData.endBatchedUpdates();
                previousData = data;
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView falText;
            TextView sapanaText;

            public ViewHolder(View view) {
                super(view);
                falText = view.findViewById(R.id.fal_item_sapana_ko_fal);
                sapanaText = view.findViewById(R.id.sapana_item_sapana_ko_fal);
            }

        }
    }
}

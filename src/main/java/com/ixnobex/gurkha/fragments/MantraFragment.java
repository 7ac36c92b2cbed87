/*
 * Shows a list of mantras parsed from a JSON array held in a string resource; each row is a title
 * that expands to show its body when tapped. When the activity is created, an Observable parses
 * the resource on an io thread and hands the list to the main thread, where the adapter replaces
 * its data. The subscription is kept in a CompositeDisposable that is cleared when the view is
 * destroyed. Creating the view also starts loading an interstitial ad, which pause shows only if
 * it has finished loading. Resume reports a screen view to the application's tracker and sets the
 * title.
 */
package com.ixnobex.gurkha.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.api.DTOs.MantraDTO;
import com.ixnobex.gurkha.utils.TPApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MantraFragment extends BaseFragment {

    /**
     * Built in initLayouts from onCreateView. The observer writes into it, so it has to exist
     * before onActivityCreated subscribes, which the fragment lifecycle ensures by calling
     * onCreateView first.
     */
    MantraRecyclerViewAdapter recyclerAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Holds each live subscription so onDestroyView can dispose them together. clear, unlike
     * dispose, leaves the container usable for the subscription made with the next view.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created and loaded once per created view, and shown from onPause through showAd.
     */
    private InterstitialAd interstitialAd;


    /**
     * A fresh observer is built for each subscription, because a DisposableObserver may be
     * subscribed only once. A parse error is only printed, and the adapter keeps whatever list it
     * had.
     */
    private DisposableObserver<List<MantraDTO>> getDisposableMantraObserver(){

        return new DisposableObserver<List<MantraDTO>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<MantraDTO> mantraDTOs) {
                // Runs on the main thread because of observeOn, so the adapter can be updated
                // here.
                recyclerAdapter.setData(mantraDTOs);
            }
        };
    }

    private Observable<List<MantraDTO>> getMantraObservable(){
        // just(1) only gives map one item to run on; the integer is ignored. The parse therefore
        // happens when subscribed, on the thread subscribeOn picks, not when the Observable is
        // built.
        return Observable.just(1).map(new Function<Integer, List<MantraDTO>>() {
            @Override
            public List<MantraDTO> apply(Integer integer) {
                return getMantraList(getMantraStringFromXml());
            }
        });
    }

    private void initLayouts(View rootView){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_in_custom_fragment);
        recyclerAdapter = new MantraRecyclerViewAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerAdapter);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.header_image_fragment_recycler_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ic_mantra);
    }

    private void setDataInLayout(){
        recyclerAdapter.setData(getMantraList(getMantraStringFromXml()));
    }


    private void subscribeToObservable(Observable<List<MantraDTO>> observable) {
        DisposableObserver<List<MantraDTO>> observer = getDisposableMantraObserver();

        // Parsing runs on the io scheduler and the result is delivered on the main thread. false
        // means an error does not jump ahead of queued items, and 1000 is the buffer size for
        // items waiting to cross threads; only one item is ever emitted here.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 1000)
                .subscribe(observer);

        // Registered so that onDestroyView can stop delivery to an adapter whose view is gone.
        disposables.add(observer);
    }

    /**
     * Expects a JSON array of objects, and each element becomes one MantraDTO in array order. Text
     * that does not parse as a JSON array is printed as an error, and an empty list is returned
     * instead of throwing.
     */
    public List<MantraDTO> getMantraList(String mantraString){
        List<MantraDTO> mantraList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(mantraString);
            int jsonArrayLength = jsonArray.length();
            for (int i=0;i<jsonArrayLength;i++){
                MantraDTO mantra = parseMantra(jsonArray.optJSONObject(i));
                mantraList.add(mantra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mantraList;
    }

    /**
     * Reads the resource through the activity, so the fragment must be attached when this is
     * called.
     */
    public String getMantraStringFromXml(){
        return getActivity().getString(R.string.mantra);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here rather than in onCreateView, so initLayouts has already built the adapter
        // that the observer fills.
        Observable<List<MantraDTO>> mantraObservable = getMantraObservable();
        subscribeToObservable(mantraObservable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        initLayouts(rootView);
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(
                getString(R.string.intersteller_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Puts back the app name while leaving; onResume sets the mantra title again on return.
        getActivity().setTitle(getActivity().getString(R.string.app_name));
        showAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker tracker = ((TPApplication) getActivity().getApplication()).getTracker();

        tracker.setScreenName(getString(R.string.mantra_title));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        getActivity().setTitle(getActivity().getString(R.string.mantra_title));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The load is started again with the next view, in onActivityCreated.
        disposables.clear();
    }

    /**
     * Missing keys give empty strings from optString, so such an entry still makes a row, with a
     * blank title or body.
     */
    public  MantraDTO parseMantra(JSONObject jsonObj){
        return new MantraDTO
                (jsonObj.optString("mantra"),
                        jsonObj.optString("mantra_detail"));
    }

    /**
     * Called on every pause, but an ad appears only once loading has finished; before that, only a
     * debug line is logged.
     */
    public void showAd(){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("About_Ad_info", "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * Holds the mantra list and tracks which row is expanded and which position was bound last.
     * Every bind starts a row collapsed, and the expand logic relies on that.
     */
    class MantraRecyclerViewAdapter extends RecyclerView.Adapter<MantraRecyclerViewAdapter.ViewHolder>{

        Context context;
        LayoutInflater inflater;
        List<MantraDTO> mantras;
        /**
         * Position of the most recent bind, compared with the next one to choose the animation
         * direction.
         */
        int lastAnimatedPosition = 0;
        /**
         * Adapter position of the expanded row, or -1 when no row is expanded.
         */
        int expandedPosition = -1;

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView titleView;
            TextView bodyView;

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                bodyView = (TextView) itemView.findViewById(R.id.mantra_body_item_mantra);
                titleView = (TextView) itemView.findViewById(R.id.mantra_title_item_mantra);
            }

            /**
             * Tapping a collapsed row shows its body and records it as expanded. It then rebinds
             * the previously expanded row, which collapses because binding hides the body, and an
             * analytics event is sent only when the expanded row changes. Tapping an open row
             * clears expandedPosition and rebinds the row that was recorded.
             */
            @Override
            public void onClick(View view) {
                if (bodyView.getVisibility()==View.GONE) {
                    bodyView.setVisibility(View.VISIBLE);
                    if (expandedPosition!=getAdapterPosition()) {
                        int prevPosition = expandedPosition;
                        expandedPosition = getAdapterPosition();
                        notifyItemChanged(prevPosition);

                        Tracker tracker = ((TPApplication)
                                                getActivity().getApplication()).
                                                getTracker();

                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Click")
                                .setLabel("Mantra expansion")
                                .setAction("going into details").build());
                    }
                }
                else {
                    int prevPosition = expandedPosition;
                    expandedPosition = -1;
                    notifyItemChanged(prevPosition);
                }
            }
        }

        MantraRecyclerViewAdapter(Context context){
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            mantras = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return mantras.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try{
                holder.titleView.setText(mantras.get(position).getMantraTitle());
                holder.bodyView.setText(mantras.get(position).getMantraBody());
                // Every bind collapses the row; this is how notifyItemChanged on the old position
                // closes it.
                holder.bodyView.setVisibility(View.GONE);
            }
            catch (Exception e){
                ;
            }
            // A row bound at a higher position than the last one slides up from the bottom, and
            // any other row comes down from the top. For example, after binding 4, binding 5 uses
            // up_from_bottom and binding 3 uses down_from_top. The very first bind, at 0, uses
            // down_from_top because 0 is not greater than 0.
            Animation animation = AnimationUtils.loadAnimation(context,
                    (position > lastAnimatedPosition) ?
                            R.anim.up_from_bottom : R.anim.down_from_top);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }


        @Override
        public MantraRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_matra, parent, false);
            return new MantraRecyclerViewAdapter.ViewHolder(v);
        }

        @Override
        public void onViewDetachedFromWindow(MantraRecyclerViewAdapter.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Cancels a running slide animation when the row leaves the window.
            holder.itemView.clearAnimation();
        }

        /**
         * Keeps the given list itself as the backing list; expandedPosition is left as it was.
         */
        public void setData(List<MantraDTO> mantras){
            this.mantras = mantras;
            // The whole list is replaced, so a list of a different length than the old one
            // changes the row count as well.
            notifyDataSetChanged();
        }

    }
}

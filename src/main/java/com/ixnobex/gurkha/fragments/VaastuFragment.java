/*
 * Shows the list of vaastu entries parsed from the JSON array in the string resource vaastu, and
 * tapping one opens VaastuDetailsFragment for it. onCreateView builds the RecyclerView and adapter
 * and starts loading an interstitial ad. onActivityCreated then reads and parses the resource on
 * an io thread and hands the list to the adapter on the main thread. The subscription is held in a
 * CompositeDisposable that onDestroyView clears. onResume sets the title and logs a screen view,
 * and onPause restores the app title and shows the ad once it has loaded.
 */
package com.ixnobex.gurkha.fragments;

import android.content.Context;
import android.os.Bundle;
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
import com.ixnobex.gurkha.api.DTOs.VaastuDTO;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaastuFragment extends BaseFragment {

    RecyclerView recyclerView;
    VaastuRecyclerAdapter adapter;
    LinearLayoutManager layoutManager;
    private InterstitialAd mInterstitialAd;
    /**
     * clear() in onDestroyView disposes the running load but keeps the container usable for the
     * subscription made with the next view.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Removes every line feed and carriage return, including those inside string values, so
     * "[\r\n{\"name\":\"a\"}]" becomes "[{\"name\":\"a\"}]".
     */
    private String fixFormatting(String source) {
        return source.replace("\n", "").replace("\r", "");    // removes line feed paragraph and carriage return paragraph
    }

    /**
     * Observes vaastu lists; errors are printed, leaving the list empty.
     */
    private DisposableObserver<List<VaastuDTO>> getDisposableVaastuObserver() {
        return new DisposableObserver<List<VaastuDTO>>() {
            @Override
            public void onNext(List<VaastuDTO> vaastus) {
                // This is delivered on the main thread because of observeOn, which lets the
                // adapter notify the RecyclerView.
                adapter.setData(vaastus);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                //nothing is needed here
            }
        };
    }

    /**
     * A single placeholder value is mapped to the parsed list, so the read and parse run when the
     * stream is subscribed and on the io scheduler. Exactly one list is emitted before completion.
     */
    private Observable<List<VaastuDTO>> getVaastuObservable() {
        return Observable
                .just(1)
                .map(new Function<Integer, List<VaastuDTO>>() {
                    @Override
                    public List<VaastuDTO> apply(Integer integer) {
                        return getVaastuData(getVaastuJsonStringFromXml());
                    }
                });
    }

    /**
     * Goes through the host activity's resources, so the fragment must be attached when this runs.
     */
    private String getVaastuJsonStringFromXml() {
        String text = getActivity().getResources().getString(R.string.vaastu);
        return fixFormatting(text);
    }

    private void initLayout(View view) {
        recyclerView = view.findViewById(R.id.recycler_view_in_custom_fragment);
        adapter = new VaastuRecyclerAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        ImageView headerImage = view.findViewById(R.id.header_image_fragment_recycler_view);
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setImageResource(R.drawable.ic_bastu);
    }

    /**
     * Each element's types array is turned back into JSON text and stored in the DTO.
     * VaastuDetailsFragment parses that text later and expects objects with type_name and details.
     * A missing name becomes an empty string.
     */
    private VaastuDTO parseVaastu(JSONObject jsonObject) {
        String vaastuTitle = jsonObject.optString("name");
        JSONArray jsonArray = jsonObject.optJSONArray("types");
        String jsonArrayText = jsonArray.toString();

        return new VaastuDTO(vaastuTitle, jsonArrayText);
    }

    /**
     * subscribeOn runs the work on the io pool. observeOn returns the result to the main thread
     * without delaying errors and with a buffer size of 1000.
     */
    private void subscribeToObservable(Observable<List<VaastuDTO>> observable) {
        DisposableObserver<List<VaastuDTO>> vaastuObserver = getDisposableVaastuObserver();
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 1000)
                .subscribe(vaastuObserver);
        // Added so that onDestroyView can dispose it.
        disposables.add(vaastuObserver);
    }

    /**
     * Builds one VaastuDTO per array element, in order. If the text is not a valid JSON array, the
     * JSONException is printed and an empty list is returned.
     */
    public ArrayList<VaastuDTO> getVaastuData(String jsonText) {

        ArrayList<VaastuDTO> vaastus = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(jsonText);
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                VaastuDTO vaastu = parseVaastu(jsonObject);
                vaastus.add(vaastu);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vaastus;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run, so the adapter exists when onNext sets the data.
        subscribeToObservable(getVaastuObservable());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The load is started again with the next view, in onActivityCreated.
        disposables.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        initLayout(view);

        //Ad view implementation
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.intersteller_ad_unit_id));
        AdRequest request = new AdRequest.Builder()
                .build();

        // Loads in the background; onPause shows the ad only if loading has finished by then.
        mInterstitialAd.loadAd(request);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The app name stays as the title after this screen is left, until the next screen sets
        // its own.
        getActivity().setTitle(getActivity().getString(R.string.app_name));

        // Display the full ad here
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("About_Ad_info", "The interstitial wasn't loaded yet.");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // obtain the shared tracker instance
        TPApplication application = (TPApplication) getActivity().getApplication();
        Tracker analyticsTracker = application.getTracker();
        analyticsTracker.setScreenName(getString(R.string.vaastu_title));
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Set again on every resume, because onPause replaced it with the app name.
        getActivity().setTitle(getActivity().getString(R.string.vaastu_title));
    }

    /**
     * Holds the vaastu list for the RecyclerView, starting empty until the observer delivers data,
     * and animates each row as it is bound.
     */
    class VaastuRecyclerAdapter extends RecyclerView.Adapter<VaastuRecyclerAdapter.ViewHolder> {

        /**
         * Last bound position, starting at 0, used only to choose the animation direction.
         */
        int lastPosition = 0;
        Context context;
        LayoutInflater inflater;
        List<VaastuDTO> vaastus;


        VaastuRecyclerAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            vaastus = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return vaastus.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Any exception from the lookup or setText is swallowed, and the row keeps its
            // previous text.
            try {
                holder.nameText.setText(vaastus.get(position).getVaastuTitle());
            } catch (Exception e) {
                //nothing is needed here
            } // Animate the recycler list from bottom to top
            Animation animation = AnimationUtils.loadAnimation(context,
                    (position > lastPosition)
                            ? R.anim.up_from_bottom
                            : R.anim.down_from_top);

            // Binding 6 after 5 plays up_from_bottom; binding 5 after 6, or position 0 first,
            // plays down_from_top.
            holder.itemView.startAnimation(animation);
            lastPosition = position;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows reuse item_shahit_parent_list and its R.id.textView, the same row layout as the
            // shahit list.
            View vaastuItemView = inflater.inflate(R.layout.item_shahit_parent_list, parent, false);
            return new ViewHolder(vaastuItemView);
        }


        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Clears a running animation when the row leaves the window, so a recycled view does
            // not carry it into its next bind.
            holder.itemView.clearAnimation();
        }

        /**
         * Keeps the given list and notifies that the whole data set changed.
         */
        public void setData(List<VaastuDTO> vaastus) {
            this.vaastus = vaastus;
            notifyDataSetChanged();
        }

        /**
         * The whole row view is the click target, and a click opens the details of the item at the
         * current adapter position.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameText;

            public ViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                nameText = view.findViewById(R.id.textView);
            }

            @Override
            public void onClick(View view) {
                VaastuDetailsFragment vaastuDetailsFragment = new VaastuDetailsFragment();
                Bundle bundle = new Bundle();
                // getAdapterPosition() can be -1 during a pending update, making get throw, so
                // such a tap is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The keys "vaastu" and "title" are the ones VaastuDetailsFragment reads in
                // loadData and onResume.
                bundle.putParcelable("vaastu", vaastus.get(getAdapterPosition()));
                bundle.putString("title", vaastus.get(getAdapterPosition()).getVaastuTitle());
                vaastuDetailsFragment.setArguments(bundle);

                // Uses the adapter's context, which is the activity captured when initLayout built
                // the adapter.
                RandomUtils.attachFragmentToDashBoard(context, vaastuDetailsFragment, false, false);
            }
        }
    }
}

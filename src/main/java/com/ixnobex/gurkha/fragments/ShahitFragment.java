/*
 * Shows a scrolling list of entries parsed from a JSON array in the string resource shahit_data,
 * and tapping an entry opens a ShahitDetailsFragment for it. onCreateView builds the RecyclerView
 * and its adapter and starts loading an interstitial ad. onActivityCreated then reads and parses
 * the resource on an io thread and delivers the list to the adapter on the main thread. The
 * subscription is kept in a CompositeDisposable that onDestroyView clears. onResume sets the
 * screen title and logs a screen view, and onPause restores the app title and shows the ad if it
 * has loaded.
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
import com.ixnobex.gurkha.api.DTOs.ShahitDTO;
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

public class ShahitFragment extends BaseFragment {

    RecyclerView recyclerView;
    ShahitListRecyclerAdapter shahitAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Put in front of the title text in onResume exactly as it is; nothing in this class changes
     * it.
     */
    int year = 2076;
    /**
     * A new ad is created with each view in onCreateView and read in onPause, so onPause depends
     * on onCreateView having run first.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * clear() in onDestroyView disposes the current load but leaves the container open for the
     * subscription made with the next view, whereas dispose() would cause later additions to be
     * disposed at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Removes every line feed and carriage return, including any inside JSON string values, so the
     * text "[\r\n{\"name\":\"a\"}\r\n]" becomes "[{\"name\":\"a\"}]".
     */
    private String fixFormatting(String source) {
        return source.replace("\n", "").replace("\r", "");    // removes line feed paragraph and carriage return paragraph
    }

    /**
     * Errors are printed, and a parse or resource failure leaves the list empty.
     */
    private DisposableObserver<List<ShahitDTO>> getDisposableShahitObserver() {
        return new DisposableObserver<List<ShahitDTO>>() {
            @Override
            public void onNext(List<ShahitDTO> shahits) {
                // This runs on the main thread because of observeOn in subscribeToObservable,
                // which makes it possible to change the adapter and notify the view here.
                shahitAdapter.setData(shahits);
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the stream, so onNext is not called again for this subscription.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                // nothing to do here...
            }
        };
    }

    /**
     * Parses the whole text as one JSON array and passes each element through parseShahit, keeping
     * array order. Inside the loop only opt accessors are used, so the JSONException comes from
     * the constructor: text that is not a valid array gives an empty list, not a partial one.
     */
    private List<ShahitDTO> getShahitData(String jsonText) {
        List<ShahitDTO> tempList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonText);

            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                ShahitDTO shahit = parseShahit(jsonObject);
                tempList.add(shahit);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * Reads the raw resource through the host activity, so the fragment must be attached. Line
     * breaks are stripped before the text reaches the parser.
     */
    private String getShahitJsonStringFromXml() {

        String text = getActivity().getString(R.string.shahit_data);
        return fixFormatting(text);
    }

    /**
     * Emits one placeholder value and maps it to the parsed list. This means the resource read and
     * the parse happen when the stream is subscribed, on the scheduler chosen by subscribeOn, and
     * not when the observable is built. The stream emits one list and then completes.
     */
    private Observable<List<ShahitDTO>> getShahitObservable() {
        return Observable
                .just(1)
                .map(new Function<Integer, List<ShahitDTO>>() {
                    @Override
                    public List<ShahitDTO> apply(Integer integer) {
                        return getShahitData(getShahitJsonStringFromXml());
                    }
                });
    }

    private void initLayout(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_in_custom_fragment);
        shahitAdapter = new ShahitListRecyclerAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(shahitAdapter);
        ImageView headerImage = (ImageView) view.findViewById(R.id.header_image_fragment_recycler_view);
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setImageResource(R.drawable.ic_sait);

    }

    /**
     * When a key is missing, the org.json defaults apply: optInt gives 0 and optString gives an
     * empty string. The "types" value is not parsed here; optString stores it in the DTO as text,
     * with an array becoming its JSON form.
     */
    private ShahitDTO parseShahit(JSONObject jsonObject) {

        int shahitId = jsonObject.optInt("saait_id");
        String shahitName = jsonObject.optString("name");
        String shahitJsonArrayText = jsonObject.optString("types");
        return new ShahitDTO(shahitId, shahitName, shahitJsonArrayText);
    }

    /**
     * Loads synchronously on the calling thread and produces the same list as the observable path.
     */
    private void setData() {

        List<ShahitDTO> tempList = getShahitData(getShahitJsonStringFromXml());
        shahitAdapter.setData(tempList);
    }

    /**
     * subscribeOn moves the read and parse to the io pool. observeOn brings the result back to the
     * main thread, with delayError set to false so an error is passed on without waiting for
     * queued items, and with a buffer size of 1000.
     */
    private void subscribeToObservable(Observable<List<ShahitDTO>> observable) {
        DisposableObserver<List<ShahitDTO>> shahitObserver = getDisposableShahitObserver();
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 1000)
                .subscribe(shahitObserver);
        // Tracked so that onDestroyView can dispose the subscription.
        disposables.add(shahitObserver);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so shahitAdapter already exists when onNext hands it the
        // data.
        subscribeToObservable(getShahitObservable());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The load is started again with the next view, in onActivityCreated.
        disposables.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        initLayout(view);

        //Ad view implementation
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.intersteller_ad_unit_id));
        AdRequest request = new AdRequest.Builder()
                .build();

        // The ad loads in the background; onPause shows it only if loading has finished by that
        // time.
        mInterstitialAd.loadAd(request);

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Restores the app name as the title when this screen is left; onResume sets the screen
        // title again when it comes back.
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

        // Obtain the shared Tracker instance.
        TPApplication application = (TPApplication) getActivity().getApplication();
        Tracker analyticsTracker = application.getTracker();
        analyticsTracker.setScreenName(getString(R.string.shait_title));
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The title is plain concatenation of the year, then the saal_ko_string text, then the
        // shait_title text. With placeholder strings A and B it reads "2076AB", and that string is
        // passed through the RandomUtils helper before becoming the title.
        String title = year + getString(R.string.saal_ko_string) + getString(R.string.shait_title);
        getActivity().setTitle(RandomUtils.fixNepaliTimeFormat(title));
    }

    /**
     * Holds the list shown by the RecyclerView and animates each row as it is bound. The list is
     * empty until the observer delivers the parsed data.
     */
    class ShahitListRecyclerAdapter extends RecyclerView.Adapter<ShahitListRecyclerAdapter.ViewHolder> {

        /**
         * Position of the row bound most recently. It is used only to choose the animation
         * direction and starts at 0.
         */
        int lastPosition = 0;
        Context context;
        LayoutInflater inflater;
        List<ShahitDTO> shahits;

        ShahitListRecyclerAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            shahits = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return shahits.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Any exception from the lookup or from setText is swallowed, and the holder keeps
            // whatever text it already had.
            try {
                holder.nameText.setText(shahits.get(position).getShahitName());
            } catch (Exception e) {
                //nothing to do here...
            }


            // Animate the recycler list from bottom to top
            Animation animation = AnimationUtils.loadAnimation(context,
                    (position > lastPosition)
                            ? R.anim.up_from_bottom
                            : R.anim.down_from_top);

            // The direction comes from comparing with the previous bind. Binding 5 after 4 uses
            // up_from_bottom. Binding 3 after 7 uses down_from_top, and so does position 0 as the
            // first bind, because 0 > 0 is false.
            holder.itemView.startAnimation(animation);
            lastPosition = position;

        }


        @Override
        public ShahitListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View shahitItemView = inflater.inflate(R.layout.item_shahit_parent_list, parent, false);
            return new ShahitListRecyclerAdapter.ViewHolder(shahitItemView);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any running row animation when the row leaves the window, so a recycled view
            // does not carry it into its next bind.
            holder.itemView.clearAnimation();
        }


        /**
         * Every row is clickable, and a click opens the details of the item at the holder's
         * current adapter position.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView nameText;

            public ViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.textView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                ShahitDetailsFragment shahitDetailsFragment = new ShahitDetailsFragment();
                Bundle bundle = new Bundle();
                // getAdapterPosition() is NO_POSITION (-1) while a data change is pending, and
                // get(-1) would throw on a quick tap, so such a tap is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Both values come from the same position. The item goes in as a Parcelable under
                // "shahit" and its name as text under "title".
                bundle.putParcelable("shahit", shahits.get(getAdapterPosition()));
                bundle.putString("title", shahits.get(getAdapterPosition()).getShahitName());
                shahitDetailsFragment.setArguments(bundle);

                // obtain the shared tracker instance
                TPApplication application = (TPApplication) getActivity().getApplication();
                Tracker analyticsTracker = application.getTracker();


                // The click event is sent before the navigation call.
                analyticsTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setLabel("Shahit Details")
                        .setAction("going into details")
                        .build());


                // getContext() here belongs to the enclosing fragment, not to the row view.
                RandomUtils.attachFragmentToDashBoard(getContext(), shahitDetailsFragment, false, false);
            }
        }


        /**
         * Replaces the list rather than copying it and notifies that the whole data set changed.
         */
        public void setData(List<ShahitDTO> shahits) {
            this.shahits = shahits;
            notifyDataSetChanged();
        }


    }
}

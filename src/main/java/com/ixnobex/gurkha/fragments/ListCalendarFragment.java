/*
 * Shows calendar days in a vertical RecyclerView and lets a menu item switch between every day and
 * only the flagged days. onActivityCreated builds the adapter and layout manager, then subscribes
 * to an observable that queries CalendarFactory on an io thread and hands the list to the main
 * thread. There the observer finds today's index, fills the adapter and scrolls to it. The adapter
 * keeps the days in a SortedList ordered by primary day id, drawing today as a tile with sunrise
 * and sunset times and every other day as a coloured row. It also records the unflagged days so
 * the menu toggle can remove and later re-add them.
 */
package com.ixnobex.gurkha.fragments;

import static com.ixnobex.gurkha.utils.DateRelatedConstants.lngNepaliDays;
import static com.ixnobex.gurkha.utils.DateRelatedConstants.shortNepaliDays;
import static com.ixnobex.gurkha.utils.RandomUtils.fixNepaliTimeFormat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.SortedList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import ca.rmen.sunrisesunset.SunriseSunset;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torrorex.gurkha.data.repository.TorrorexLocationAPI;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.api.CalendarFactory;
import com.ixnobex.gurkha.api.DTOs.CalendarDto;
import com.ixnobex.gurkha.utils.TPApplication;
import com.ixnobex.gurkha.utils.TPDialogs;
import com.ixnobex.gurkha.viewholders.TileViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ListCalendarFragment extends BaseFragment {

    /**
     * Holds the list subscription so onDestroyView can dispose it; clear() keeps the container
     * usable for the subscription a new view makes.
     */
    private CompositeDisposable disposables;
    /**
     * Days whose holiday, indigenous and important flags are all 0, filled by collectRemovableDays
     * and used by toggleSwitch to hide and restore them. It is created in the adapter constructor,
     * so it stays null until initLayout has run.
     */
    private ArrayList<CalendarDto> removableDays;
    /**
     * True while only flagged days are listed; toggleSwitch flips it after each tap.
     */
    private boolean isImportantDaysShowing ;
    ListCalendarRecyclerAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Index of today's entry in the loaded list, 0 when no entry matches; onResume reuses it to
     * scroll back.
     */
    int todayPosition;
    /**
     * Fragments need a public no-arg constructor so Android can re-create them; it also creates
     * the disposable container before any subscription is made.
     */
    public ListCalendarFragment(){
        todayPosition = 0;
        disposables = new CompositeDisposable();
        isImportantDaysShowing = false;
    }

    /**
     * onNext uses adapter and layoutManager, so it must not run before initLayout. Passing
     * todayPosition to setData also becomes the adapter's lastPosition, so the first rows animate
     * relative to today.
     */
    private DisposableObserver<List<CalendarDto>> getDisposableGridDaysObserver(){
        return new DisposableObserver<List<CalendarDto>>() {
            @Override
            public void onNext(List<CalendarDto> dayItems) {
                todayPosition = getTodayPosition(dayItems);
                adapter.setData(dayItems,todayPosition);
                layoutManager.scrollToPosition(todayPosition);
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

    /**
     * Linear scan for the first day whose English date, month and year equal the device clock's,
     * returning 0 when none does. Calendar.MONTH is zero-based, so getMonthEnId must use the same
     * base: on 5 March a day matches only with date 5, monthEnId 2 and the current yearEn.
     */
    private int getTodayPosition(List<CalendarDto> dayItems) {
        int result = 0;
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < dayItems.size(); i++){
            CalendarDto dayItem = dayItems.get(i);
            boolean isToday = dayItem.getDate() == today.get(Calendar.DAY_OF_MONTH) && dayItem.getMonthEnId() == today.get(Calendar.MONTH)
                    && dayItem.getYearEn() == today.get(Calendar.YEAR);
            if (isToday) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Its SortedList callback turns inserts and removals into RecyclerView notifications, so add
     * and removeItems update rows without explicit notify calls.
     */
    private class ListCalendarRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The two view type ids; onCreateViewHolder compares against listViewType, so any other
         * value yields a tile.
         */
        int todayViewType = 0;
        int listViewType = 1;
        SortedList<CalendarDto> items;
        Context context;
        LayoutInflater inflater;
        /**
         * Position of the last bound row, used to choose the slide direction; setData resets it to
         * today's index.
         */
        int lastPosition = 1;

        ListCalendarRecyclerAdapter(Context context){
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            initList();
            removableDays = new ArrayList<>();
        }

        private void initList() {
            SortedListAdapterCallback<CalendarDto> callback = new SortedListAdapterCallback<CalendarDto>(this) {
                @Override
                public int compare(CalendarDto o1, CalendarDto o2) {
                    // Orders days by primary day id: a day with id 10 sorts before one with id 12
                    // whatever the insertion order, so days re-added by the toggle fall back into
                    // their places.
                    return (o1.getPrimaryDayId() - o2.getPrimaryDayId());
                }

                @Override
                public boolean areContentsTheSame(CalendarDto oldItem, CalendarDto newItem) {
                    // Decides whether replacing an item triggers a rebind, relying on
                    // CalendarDto.equals.
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areItemsTheSame(CalendarDto item1, CalendarDto item2) {
                    // Items count as the same only when they are the same object. removeItems and
                    // the toggle pass objects taken from this list, so SortedList finds them by
                    // compare and then by this identity check.
                    return item1 == item2;
                }
            };

            items = new SortedList<>(CalendarDto.class, callback);
        }

        @Override
        public int getItemViewType(int position) {
            // Today's entry is shown as a tile, every other day as a list row
            int viewType;
            CalendarDto dayItem = items.get(position);
            // The clock is read on every call, using the same matching rule as getTodayPosition.
            Calendar today = Calendar.getInstance();
            boolean isToday = dayItem.getDate() == today.get(Calendar.DAY_OF_MONTH) && dayItem.getMonthEnId() == today.get(Calendar.MONTH)
                    && dayItem.getYearEn() == today.get(Calendar.YEAR);
            if (isToday) {
                viewType = todayViewType;
            } else {
                viewType = listViewType;
            }
            return viewType;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v;
            if (viewType == listViewType)
            {
                v = inflater.inflate(R.layout.item_list_calendar, parent, false);
                return new ListViewHolder(v);
            }
            else{
                v = inflater.inflate(R.layout.item_tile_calendar, parent, false);
                return new TileViewHolder(v);
            }
        }

        // Replace the contents of a view (invoked by the layout manager)
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try
            {
                // The branch comes from recomputing the view type, and the casts below assume the
                // holder was created for that same type.
                if (getItemViewType(position) == listViewType)
                {
                    CalendarDto dayItem = items.get(position);

                    // Colours are applied in order: indigenous colour first, then red for a
                    // holiday or day id 6, overwriting it. A day that is both shows red.
                    if (dayItem.getIsIndegenous() == 1) {
                        ((ListViewHolder) holder).gateText.setTextColor(ContextCompat.getColor(getContext(), R.color.ac_sahit));
                        ((ListViewHolder) holder).mahinaText.setTextColor(ContextCompat.getColor(getContext(), R.color.ac_sahit));
                        ((ListViewHolder) holder).baarText.setTextColor(ContextCompat.getColor(getContext(), R.color.ac_sahit));
                        ((ListViewHolder) holder).tithiPakshyaText.setTextColor(ContextCompat.getColor(getContext(), R.color.ac_sahit));
                        ((ListViewHolder) holder).dayInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.ac_sahit));
                        ((ListViewHolder) holder).dateText.setTextColor(ContextCompat.getColor(getContext(), R.color.ac_sahit));
                    }

                    if (dayItem.getIsHoliday() == 1 || dayItem.getDayId() == 6) {
                        ((ListViewHolder) holder).gateText.setTextColor(Color.RED);
                        ((ListViewHolder) holder).mahinaText.setTextColor(Color.RED);
                        ((ListViewHolder) holder).baarText.setTextColor(Color.RED);
                        ((ListViewHolder) holder).tithiPakshyaText.setTextColor(Color.RED);
                        ((ListViewHolder) holder).dayInfoText.setTextColor(Color.RED);
                        ((ListViewHolder) holder).dateText.setTextColor(Color.RED);
                    }
                    // Holders are reused, so blue is set explicitly for every day that is not
                    // indigenous, a holiday or a Saturday (important days too), to replace colours
                    // left over from a previous bind.
                    if (dayItem.getIsIndegenous() != 1 && dayItem.getIsHoliday() != 1 && dayItem.getDayId() != 6) {
                        ((ListViewHolder) holder).gateText.setTextColor(ContextCompat.getColor(getContext(), R.color.ac_today_blue));
                        ((ListViewHolder) holder).mahinaText.setTextColor(ContextCompat.getColor(getContext(), R.color.ac_today_blue));
                        ((ListViewHolder) holder).baarText.setTextColor(ContextCompat.getColor(getContext(), R.color.ac_today_blue));
                        ((ListViewHolder) holder).tithiPakshyaText.setTextColor(ContextCompat.getColor(getContext(), R.color.ac_today_blue));
                        ((ListViewHolder) holder).dayInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.ac_today_blue));
                        ((ListViewHolder) holder).dateText.setTextColor(ContextCompat.getColor(getContext(), R.color.ac_today_blue));
                    }

                    ((ListViewHolder) holder).gateText.setText(items.get(position).getGate() + "");
                    ((ListViewHolder) holder).mahinaText.setText(items.get(position).getMahina() + "");
                    ((ListViewHolder) holder).baarText.setText(shortNepaliDays[items.get(position).getDayId()]);
                    ((ListViewHolder) holder).tithiPakshyaText.setText(items.get(position).getPakshya() + getString(R.string.connecter_pakshya) + items.get(position).getTithi() + " ");
                    ((ListViewHolder) holder).dayInfoText.setText(items.get(position).getDayInfo() + "");
                    ((ListViewHolder) holder).dateText.setText( items.get(position).getMonthEn().substring(0,3) + " " + items.get(position).getDate() + " ");
                }
                else
                {
                    // The tile computes sunrise and sunset from the current location for that
                    // entry's English date. It falls back to the stored sunrise and sunset strings
                    // when the library returns null or not exactly two values.
                    TorrorexLocationAPI locationAPI = new TorrorexLocationAPI(context);
                    Location location = locationAPI.getLocation();
                    // tempDate starts from the current moment, and only its day, month and year
                    // are replaced, so the time of day carries over.
                    Calendar tempDate = Calendar.getInstance();
                    tempDate.set(Calendar.DAY_OF_MONTH, items.get(position).getDate());
                    tempDate.set(Calendar.MONTH, items.get(position).getMonthEnId());
                    tempDate.set(Calendar.YEAR, items.get(position).getYearEn());
                    Calendar[] result = SunriseSunset.getSunriseSunset(tempDate, location.getLatitude(), location.getLongitude());
                    if (result != null)
                    {
                        if (result.length == 2)
                        {
                            ((TileViewHolder) holder).sunrise.setText(fixNepaliTimeFormat(result[0].get(Calendar.HOUR_OF_DAY) + ":" + String.format(Locale.US, "%02d", result[0].get(Calendar.MINUTE))));
                            ((TileViewHolder) holder).sunset.setText(fixNepaliTimeFormat(result[1].get(Calendar.HOUR_OF_DAY) + ":" + String.format(Locale.US, "%02d", result[1].get(Calendar.MINUTE))));

                        }
                        else
                        {
                            ((TileViewHolder) holder).sunrise.setText(fixNepaliTimeFormat(items.get(position).getSunrise()));
                            ((TileViewHolder) holder).sunset.setText(fixNepaliTimeFormat(items.get(position).getSunset()));

                        }
                    }
                    else
                    {
                        ((TileViewHolder) holder).sunrise.setText(fixNepaliTimeFormat(items.get(position).getSunrise()));
                        ((TileViewHolder) holder).sunset.setText(fixNepaliTimeFormat(items.get(position).getSunset()));
                    }
                    ((TileViewHolder) holder).baar.setText(lngNepaliDays[items.get(position).getDayId()]);
                    ((TileViewHolder) holder).todayEnglishDate.setText(items.get(position).getDate() + " " + items.get(position).getMonthEn().substring(0,3) + " " + items.get(position).getYearEn());
                    ((TileViewHolder) holder).mahina.setText(items.get(position).getMahina()+"");
                    ((TileViewHolder) holder).pakshya.setText(items.get(position).getPakshya() + getString(R.string.pakshya_text));
                    ((TileViewHolder) holder).gate.setText(fixNepaliTimeFormat(Integer.toString(items.get(position).getGate())));
                    ((TileViewHolder) holder).yearNP.setText(fixNepaliTimeFormat( Integer.toString(items.get(position).getYearNp())));
                    ((TileViewHolder) holder).tithi.setText(items.get(position).getTithi() + "");
                    ((TileViewHolder) holder).dayInfo.setText(items.get(position).getDayInfo() + "");

                }
            }
            catch (Exception ex)
            {

            }

            // Binding a position after the previous one, as when scrolling down, slides the row up
            // from the bottom; otherwise it slides down from the top. With lastPosition 4, binding
            // 5 uses up_from_bottom. This runs after the try block, so every bound row animates.
            Animation animation = AnimationUtils.loadAnimation(context,(position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops a running slide so a recycled view does not carry the animation into its next
            // bind.
            holder.itemView.clearAnimation();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Row holder for non-today days; tapping a row logs an analytics event and opens a detail
         * dialog for that day.
         */
        class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView gateText, dateText, dayInfoText, tithiPakshyaText, mahinaText, baarText;

            ListViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);

                gateText = (TextView)v.findViewById(R.id.gate_item_list_calendar);
                dateText = (TextView)v.findViewById(R.id.date_item_list_calendar);
                baarText = (TextView)v.findViewById(R.id.baar_item_list_calendar);
                dayInfoText = (TextView)v.findViewById(R.id.day_info_item_list_calendar);
                tithiPakshyaText = (TextView) v.findViewById(R.id.tithi_pakshya_item_list_calendar);
                mahinaText = (TextView) v.findViewById(R.id.mahina_item_list_calendar);
            }

            @Override
            public void onClick(View v) {
                TPDialogs dialogs = new TPDialogs(context);
                // getContext is cast to AppCompatActivity, so the fragment must be hosted by one
                // whose application is a TPApplication.
                TPApplication application = (TPApplication) ((AppCompatActivity)getContext()).getApplication();
                Tracker mTracker = application.getTracker();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setLabel("List Calendar Details")
                        .setAction("going into details")
                        .build());
                // getAdapterPosition gives the row's current index, so the dialog matches the list
                // even after the toggle removed days above it.
                dialogs.showInfoDialog(items.get(getAdapterPosition()));
            }
        }

        /**
         * Appends every day with all three flags at 0 without clearing the list first; setData
         * calls it after adding the days.
         */
        void collectRemovableDays()
        {
            for (int i = 0 ; i < items.size(); i++)
            {
                if (items.get(i).getIsHoliday() == 0 && items.get(i).getIsIndegenous() == 0 && items.get(i).getIsImportant() == 0)
                    removableDays.add(items.get(i));
            }
        }

        void removeItems(List<CalendarDto> items){
            // Batching merges all removals into one dispatch of change notifications to the
            // adapter.
            this.items.beginBatchedUpdates();
            for (CalendarDto item: items) {
                this.items.remove(item);
            }
            this.items.endBatchedUpdates();
        }

        public void add(CalendarDto item)
        {
            this.items.add(item);
        }

        public void add(List<CalendarDto> items)
        {
            // Adds all days in one batch; SortedList merges them by compare, and an object already
            // present is replaced rather than duplicated.
            this.items.beginBatchedUpdates();
            this.items.addAll(items);
            this.items.endBatchedUpdates();
        }

        public void setData(List<CalendarDto> dayItems, int todayPosition) {
            // todayPosition was computed on the list as delivered, while add sorts it. The index
            // matches the adapter only if the input already comes in primary day id order.
            this.lastPosition = todayPosition;
            add(dayItems);
            // Rebinds every row after the SortedList callback has already reported the inserts.
            notifyItemRangeChanged(0, this.items.size());
            collectRemovableDays();
        }
    }

    private Observable<List<CalendarDto>> getGridDaysObservable(final int startYear, final int startMonth) {
        // Wrapping the query in map defers it to subscription time, so with subscribeOn(io)
        // CalendarFactory runs off the main thread; the emitted 1 is ignored.
        return Observable.just(1)
                .map(new Function<Integer, List<CalendarDto>>() {
                    @Override
                    public List<CalendarDto> apply(Integer integer) throws Exception {
                        return new CalendarFactory(getContext()).getDaysBetweenTwoDates(startYear, startMonth, 1, 2076, 11, 30);
                    }
                });

    }

    private void initLayout() {
        adapter = new ListCalendarRecyclerAdapter(getContext());
        layoutManager = new LinearLayoutManager(getContext());
        // The RecyclerView is looked up through the activity, so the fragment's layout must
        // already be in the activity's view hierarchy when onActivityCreated runs.
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_view_in_custom_fragment);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLayout();
        // initLayout must come first because the observer writes to adapter and layoutManager when
        // the list arrives.
        subscribeToObservable(getGridDaysObservable(2076, 0));

    }

    private void subscribeToObservable(Observable<List<CalendarDto>> observable)
    {
        DisposableObserver<List<CalendarDto>> adapterObserver = getDisposableGridDaysObserver();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false, 1000)
                .subscribe(adapterObserver);
        // Registering the observer lets onDestroyView dispose it, so a load still running then
        // never reaches the adapter.
        disposables.add(adapterObserver);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_imp_days,menu);
    }

    @Override
    public View onCreateView (LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is never called and the toggle item is not shown.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.switch_imp_days:
                toggleSwitch (item);
                break;
        }
        // Returns true for every item, so all selections are reported as handled here.
        return true;
    }

    /**
     * While flagged days are showing, a tap re-adds removableDays; otherwise it removes them. The
     * title, icon and menu text switch to match the new mode.
     */
    private void toggleSwitch(MenuItem item) {
        if (isImportantDaysShowing)
        {
            getActivity().setTitle(R.string.app_name);
            adapter.add(removableDays);
            item.setIcon(R.drawable.ic_star_black_18dp);
            item.setTitle("महत्वपूर्ण दिनहरु हेर्नुहोस");

        }
        else
        {
            getActivity().setTitle(R.string.important_days_title);
            adapter.removeItems(removableDays);
            item.setIcon(R.drawable.ic_view_list_white);
            item.setTitle("पूरा क्यालेन्डर हेर्नुहोस");
        }
        // Flipped last, so the branch above always acts on the state before the tap.
        isImportantDaysShowing = !isImportantDaysShowing;
    }

    @Override
    public void onResume() {
        super.onResume();
        // layoutManager exists because onActivityCreated runs before onResume; before data arrives
        // this scrolls to 0.
        layoutManager.scrollToPosition(todayPosition);
        AppCompatActivity activity = (AppCompatActivity) getContext();
        TPApplication application = (TPApplication) activity.getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.setScreenName(getString(R.string.list_patro));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the pending subscription so a load finishing after the view is gone does not
        // touch the adapter; onActivityCreated loads again for a new view.
        disposables.clear();
    }
}

/*
 * Static helpers used across the app: applying the bundled font, placing fragments in the
 * dashboard holder and its back stack, converting digits and times to Devanagari numerals, sizing
 * text, checking the screen and connectivity, and building two notifications. The daily calendar
 * notification is posted under id 0 and the favourite sign's rashifal under id 1, so each new post
 * replaces the previous one of its kind. The rashifal helpers read the favourite sign from the
 * settings store, build a Retrofit service through the network modules and run the call
 * asynchronously, then either cache the result or turn it into a notification.
 */
package com.ixnobex.gurkha.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.soltalio.zodiacbg.ZodiacImageFactory;
import com.torrorex.gurkha.data.localapi.RashifalCache;
import com.torrorex.gurkha.data.models.RashiType;
import com.torrorex.gurkha.data.models.Rashifal;
import com.torrorex.gurkha.data.models.Setting;
import com.torrorex.gurkha.data.remoteapi.RashiFalApi;
import com.torrorex.gurkha.data.repository.RashiInfoRepository;
import com.torrorex.gurkha.data.repository.SettingRepository;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.api.CalendarFactory;
import com.ixnobex.gurkha.api.DTOs.CalendarDto;
import com.ixnobex.gurkha.commons.di.NetworkModule;
import com.ixnobex.gurkha.commons.di.RashiFalApiServiceModule;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RandomUtils {

    /**
     * Loads the font from assets on every call and spans it over the whole title, from index 0 to
     * the title's length.
     */
    public static void applyFontToMenuItem(MenuItem mi, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "priyatam.otf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceApplier("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    public static void applyFontToTextView(TextView textView, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "priyatam.otf");
        textView.setTypeface(font);
    }

    /**
     * Adds the fragment to the dashboard holder under its simple class name, unless that name
     * already tops the back stack. With single set it only clears the stack and adds nothing; with
     * popBackStack set it clears the stack before adding. The context must be an
     * AppCompatActivity, or the cast fails and the error is only printed.
     */
    public static void attachFragmentToDashBoard(Context context, Fragment fragment, boolean single, boolean popBackStack) {
        try {
            FragmentManager supportFragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            String backTag = "temp";
            try {
                // On an empty stack, index -1 throws and the error is swallowed, so the
                // placeholder tag stays, the comparison below fails and the fragment is added.
                backTag = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getName();
            } catch (Exception e) {
            }
            if (!fragment.getClass().getSimpleName().equals(backTag)) {
                if (single) {
                    // popBackStack is asynchronous, so the count read here does not shrink inside
                    // the loop and one pop is queued per entry.
                    for (int i = 0; i < supportFragmentManager.getBackStackEntryCount(); i++) {
                        supportFragmentManager.popBackStack();
                    }
                } else {
                    if (popBackStack) {
                        for (int i = 0; i < supportFragmentManager.getBackStackEntryCount(); i++) {
                            supportFragmentManager.popBackStack();
                        }
                    }
                    FragmentTransaction supportFragmentManagerTransaction = supportFragmentManager.beginTransaction();
                    supportFragmentManagerTransaction.add(R.id.dash_board_main_fragment_holder, fragment, fragment.getClass().getSimpleName());
                    // The back stack entry gets the same simple name, which is what the duplicate
                    // check above reads on the next call.
                    supportFragmentManagerTransaction.addToBackStack(fragment.getClass().getSimpleName());
                    supportFragmentManagerTransaction.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void attachFragmentToDashBoard(Fragment fragment, String type, Context context) {
        attachFragmentToDashBoard(fragment, type, context, true);
    }

    /**
     * Type "1" pops every entry but the bottom one and adds nothing. Any other type is added under
     * that tag with custom animations, and skipped when it already tops the stack. When the
     * current top is not "1", that top entry is also popped, so the new fragment replaces it
     * instead of piling on. addToBackStack decides whether the new entry can itself be popped
     * later.
     */
    private static void attachFragmentToDashBoard(Fragment fragment, String type, Context context, boolean addToBackStack) {
        try {
            FragmentManager supportFragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            if (type.equals("1")) {
                // The loop starts at 1, so a stack of 3 entries gets two pops and the bottom entry
                // stays.
                for (int i = 1; i < supportFragmentManager.getBackStackEntryCount(); i++) {
                    supportFragmentManager.popBackStack();
                }
            } else {
                // An empty stack throws on index -1 and keeps this default, which matches neither
                // "1" nor the requested type, so the add goes ahead.
                String backTag = "update";
                try {
                    backTag = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getName();
                } catch (Exception e) {
                }
                if (type.equals(backTag)) {
                    // already on top of the back stack, nothing to add
                } else {
                    FragmentTransaction supportFragmentManagerTransaction = supportFragmentManager.beginTransaction();
                    supportFragmentManagerTransaction.setCustomAnimations(R.anim.attach_fragment, R.anim.detatch_fragment, R.anim.attach_fragment, R.anim.detatch_fragment);

                    if (backTag.equals("1")) {
                        supportFragmentManagerTransaction.add(R.id.dash_board_main_fragment_holder, fragment, type);
                    } else {
                        supportFragmentManagerTransaction.add(R.id.dash_board_main_fragment_holder, fragment, type);
                        supportFragmentManager.popBackStack();
                    }
                    if (addToBackStack) {
                        supportFragmentManagerTransaction.addToBackStack(type);
                    }
                    supportFragmentManagerTransaction.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a posted notification by id: 0 is the daily calendar one and 1 the rashifal one
     * posted below.
     */
    public static void cancelNotification(Context context, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        mNotificationManager.cancel(notifyId);
    }

    /**
     * Fetches today's rashifal for the favourite sign and stores it in the local cache without
     * posting anything. Nothing is requested when no favourite is set (id 0 or less) or when there
     * is no connection. A failed call is ignored, so the cache keeps what it held.
     */
    public static void fetchCurrentDayRashifal(final Context context) {

        NetworkModule networkModule = new NetworkModule();
        RashiFalApiServiceModule rashiFalApiServiceModule = new RashiFalApiServiceModule();

        // A new OkHttp client, with its interceptor and disk cache, and a Retrofit instance on top
        // of it are built on every call.
        Retrofit retrofit = rashiFalApiServiceModule.retrofit(networkModule.okHttpClient(networkModule.interceptor(), networkModule.cache(context)));
        RashiFalApi rashiFalApi = rashiFalApiServiceModule.rashiFalService(retrofit);

        final SettingRepository settingRepository = new SettingRepository(context);
        final int rashiId = settingRepository.getSetting().getFavRashiId();


        if (rashiId > 0) {
            Call<Rashifal> rashifalByRashiId = rashiFalApi.getDailyRashiFal(rashiId);
            if (isInternetConnected(context)) {
                rashifalByRashiId.enqueue(new Callback<Rashifal>() {
                    @Override
                    public void onResponse(Call<Rashifal> call, Response<Rashifal> response) {
                        if (response.body() != null) {
                            // Cached as the dashboard does, so the dashboard, the widget and the
                            // rashifal screen find today's text without asking again.
                            Rashifal rashifal = response.body();
                            // Marks the response as a daily reading before it is saved.
                            rashifal.setType(RashiType.Daily);
                            new RashifalCache(context).saveDailyRashifalToCache(rashifal);
                        }
                    }

                    @Override
                    public void onFailure(Call<Rashifal> call, Throwable t) {
                    }
                });
            }
        }
    }

    /**
     * Strips every line feed and carriage return, joining lines with nothing between them, so
     * "a\r\nb" becomes "ab". A null input throws.
     */
    public static String fixFormatting(String input) {
        String newInput;
        newInput = input.replace("\n", "").replace("\r", "");
        return newInput;
    }

    /**
     * Converts ASCII digits to Devanagari digits and each capital M to a colon; null input returns
     * null. Example: "07:05" becomes "०७:०५".
     */
    public static String fixNepaliTimeFormat(String input) {
        String newInput = null;
        if (input != null) {
            newInput = "" + input;
            newInput = newInput.replace(":", ":")
                    .replace("M", ":")
                    .replace("0", "०")
                    .replace("1", "१")
                    .replace("2", "२")
                    .replace("3", "३")
                    .replace("4", "४")
                    .replace("5", "५")
                    .replace("6", "६")
                    .replace("7", "७")
                    .replace("8", "८")
                    .replace("9", "९");
        }

        return newInput;
    }

    /**
     * Zero-pads hour and minute to two digits before conversion, so 7 and 5 give "07:05" and then
     * "०७:०५". Values of 10 or more are not padded, so 14 and 30 give "14:30" in Devanagari
     * digits.
     */
    public static String formattedTime(int hour, int minute) {
        String hourString = "";
        String minuteString = "";

        if (hour < 10) {
            hourString += "0";
        }

        if (minute < 10) {
            minuteString += "0";
        }

        hourString += hour;
        minuteString += minute;

        return fixNepaliTimeFormat((hourString + ":" + minuteString));
    }

    /**
     * Maps a day number to a drawable named date_ plus two digits, e.g. 7 to date_07.
     * getIdentifier returns 0 when no such drawable exists.
     */
    private static int getIconInt(int gate, Context context) {
        String drawableName = "date_" + getStringOfDigit(gate);
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    /**
     * Reduces the screen layout size class to the code that returnTextSize reads: large 3, normal
     * 2, small 1. Any other class, such as xlarge, falls back to 2.
     */
    public static int getScreenSize(Context context) {

        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return 3;
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            return 2;
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Pads single digits only: 7 gives "07" and 12 stays "12".
     */
    private static String getStringOfDigit(int gate) {
        if (gate < 10) {
            return "0" + gate;
        } else {
            return "" + gate;
        }
    }

    public static void hideKeyboardIfVisible(Activity activity) {
        // With no focused view there is no window token to hide from, so nothing is done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The context must be an AppCompatActivity. Both sides must exceed 1000 pixels: 1080 by 1920
     * passes, 720 by 1280 does not.
     */
    public static boolean isMoreThan1080pDisplay(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        return (height > 1000 && width > 1000);
    }

    public static boolean occurrenceWithProbability(int probability) {
        Random random = new Random();
        // The chance is one in 100 divided by probability, using integer division. 25 gives
        // nextInt(4), one in four; 30 gives nextInt(3), one in three rather than 30 percent. 0
        // throws ArithmeticException, and values above 100 make the bound 0, which nextInt
        // rejects.
        return random.nextInt((100 / probability)) == 0;
    }

    /**
     * Max comes first, and both ends are inclusive: (10, 5) gives nextInt(6) + 5, so a value from
     * 5 to 10. Max below min makes the bound zero or negative, and nextInt throws.
     */
    public static int randomNumberBetween(int max, int min) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * Takes the code from getScreenSize: large screens (3) get 4 added, small ones (1) lose 4, and
     * others keep the size. For example, 14 becomes 18 on a large screen.
     */
    public static float returnTextSize(float size, int code) {
        if (code == 3) {
            size = size + 4;
        } else if (code == 1) {
            size = size - 4;
        }
        return size;
    }

    /**
     * Builds the rashifal notification from a custom layout. With a positive sign id, the text
     * reads the sign name, a colon and the reading, and the sign image is set. The name list is
     * indexed by id minus 1, so id 1 takes the first entry. With -1 the layout's own content is
     * left as it is.
     */
    private static void sendRashifalNotification(Context context, int rashiId, String rashiFal) {
        SettingRepository settingRepository = new SettingRepository(context);
        Setting setting = settingRepository.getSetting();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_daily_rashifal);
        if (rashiId > 0) {
            RashiInfoRepository rashiInfoRepository = new RashiInfoRepository(context);
            remoteViews.setTextViewText(R.id.rashifal_notification, rashiInfoRepository.getRashiFalNameList().get(rashiId - 1).getName() + " : " + rashiFal);
            ZodiacImageFactory zodiacImageFactory = new ZodiacImageFactory(context);
            remoteViews.setImageViewResource(R.id.image_rashifal_notification, zodiacImageFactory.getZodiacSign(rashiId));
        }
        long when = System.currentTimeMillis();
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.rasifal)
                .setWhen(when)
                .setContent(remoteViews)
                .build();
        notification.contentView = remoteViews;
        Intent intent = new Intent(context, DashBoardActivity.class);
        intent.putExtra("rashi_id", rashiId);
        intent.putExtra("open_rashifal", true);
        // The time masked to its low 28 bits gives a non-negative request code that differs
        // between calls, so each PendingIntent is distinct instead of reusing an earlier one with
        // old extras.
        int notifyID = (int) (System.currentTimeMillis() & 0xfffffff);
        // Clear-top with single-top brings back an existing dashboard instead of stacking a new
        // one; the extras ask it to open the rashifal for this sign.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notification.contentIntent = PendingIntent.getActivity(context, notifyID, intent, 0);
        // The notification is always built but only posted when the setting allows it, and id 1
        // replaces any earlier rashifal notification.
        if (setting.getRashifalNotificationEnabled()) {
            mNotificationManager.notify(1, notification);
        }
    }

    /**
     * Fetches the favourite sign's daily reading and posts it as a notification. With no
     * favourite, or when the call fails, a generic notification with id -1 is posted instead. With
     * no connection or an empty body, nothing is posted.
     */
    public static void setRashiFalNotification(final Context context) {
        NetworkModule networkModule = new NetworkModule();
        RashiFalApiServiceModule rashiFalApiServiceModule = new RashiFalApiServiceModule();
        Retrofit retrofit = rashiFalApiServiceModule.retrofit(networkModule.okHttpClient(networkModule.interceptor(), networkModule.cache(context)));
        RashiFalApi rashiFalApi = rashiFalApiServiceModule.rashiFalService(retrofit);

        final SettingRepository settingRepository = new SettingRepository(context);
        final int rashiId = settingRepository.getSetting().getFavRashiId();
        if (rashiId > 0) {
            Call<Rashifal> rashifalByRashiId = rashiFalApi.getDailyRashiFal(rashiId);
            if (isInternetConnected(context)) {
                rashifalByRashiId.enqueue(new Callback<Rashifal>() {
                    @Override
                    public void onResponse(Call<Rashifal> call, Response<Rashifal> response) {
                        if (response.body() != null) {
                            Rashifal rashifal = response.body();
                            sendRashifalNotification(context, rashiId, rashifal.getRashifal());
                        }
                    }

                    @Override
                    public void onFailure(Call<Rashifal> call, Throwable t) {
                        sendRashifalNotification(context, -1, "");
                    }
                });
            }
        } else {
            sendRashifalNotification(context, -1, "");
        }
    }

    public static void setTodayCustomNotification(Context context) {
        setTodayCustomNotifications(context, false);
    }

    /**
     * Posts today's calendar notification under id 0, replacing the previous one. If the calendar
     * has no entry for today, nothing is posted.
     */
    public static void setTodayCustomNotifications(Context context, boolean update) {
        SettingRepository settingRepository = new SettingRepository(context);
        Setting setting = settingRepository.getSetting();

        CalendarFactory calendarFactory = new CalendarFactory(context);
        CalendarDto today = calendarFactory.getToday();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_daily_notification);
        if (today != null) {
            remoteViews.setTextViewText(R.id.imageGateBig, fixNepaliTimeFormat(today.getGate() + ""));
            // dayId indexes the short day names, so it must lie within that array.
            remoteViews.setTextViewText(R.id.title_notification_first_line,
                    DateRelatedConstants.shortNepaliDays[today.getDayId()] + context.getString(R.string.baar) + ", "
                            + today.getPakshya() + context.getString(R.string.pakshya) + ", "
                            + today.getTithi() + " " +
                            context.getString(R.string.tithi));

            // Day info that is missing or shorter than 5 characters hides the second line.
            if (today.getDayInfo() == null || today.getDayInfo().length() < 5) {
                remoteViews.setViewVisibility(R.id.title_notification_second_line, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.title_notification_second_line, View.VISIBLE);
            }

            String titleSecond = "";
            if (today.getDayInfo() != null) {
                // Only the first two comma-separated parts are kept, and they are joined with no
                // separator: "A,B,C" gives "AB".
                titleSecond = today.getDayInfo().split(",")[0];
                if (today.getDayInfo().split(",").length > 1) {
                    titleSecond += today.getDayInfo().split(",")[1];
                }
            }

            remoteViews.setTextViewText(R.id.title_notification_second_line, fixNepaliTimeFormat(titleSecond));

            // The small icon follows the day number through the date_NN drawables.
            int iconID = getIconInt(today.getGate(), context);

            long when = System.currentTimeMillis();
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(iconID)
                    .setWhen(when)
                    .setContent(remoteViews)
                    .build();
            notification.contentView = remoteViews;
            notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, DashBoardActivity.class), 0);

            // With sticky notifications on, FLAG_NO_CLEAR keeps clear-all from removing this
            // notification.
            if (setting.isStickyNotification()) {
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }
            mNotificationManager.notify(0, notification);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    public static void setVisibility(View view, boolean visible) {
        if (visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }
}

/*
 * A home-screen widget that redraws every instance of itself with today's calendar entry. Any
 * broadcast it receives leads to a full redraw. onUpdate fetches today's entry from
 * CalendarFactory and picks a red or plain layout from the holiday flag. It then fills in the
 * sunrise and sunset times, the month, the fortnight, tithi and weekday line, the day info, both
 * dates and a font-rendered bitmap of the day number. Tapping the widget opens DashBoardActivity.
 * When no entry is available, an empty plain layout without a tap action is pushed instead.
 * Removing a widget logs an analytics event.
 */
package com.ixnobex.gurkha.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.api.CalendarFactory;
import com.ixnobex.gurkha.api.DTOs.CalendarDto;
import com.ixnobex.gurkha.utils.DateRelatedConstants;
import com.ixnobex.gurkha.utils.RandomUtils;
import com.ixnobex.gurkha.utils.TPTextUtils;

/**
 * Implementation of App Widget functionality.
 */
public class TPWidget extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        Bundle bundle = new Bundle();
        // The event carries "widget_type" = "normal" so it can be told apart in the analytics
        // data.
        bundle.putString("widget_type", "normal");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("delete_widget", bundle);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget actions, such as an update broadcast reaching
        // onUpdate. The code below then redraws anyway, so an update broadcast redraws twice and
        // any other broadcast still triggers a redraw.
        super.onReceive(context, intent);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        // The ids come from this provider's component rather than from the intent, so every placed
        // instance of this widget is refreshed.
        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), TPWidget.class));

        // With no placed instances there is nothing to draw, so onUpdate is skipped.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            onUpdate(context, widgetManager, appWidgetIds);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds
                ) {
            Intent intent = new Intent(context, DashBoardActivity.class);
            // Request code 0 and the same target activity are used for every widget, so all
            // instances share one equivalent PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            // Today's entry is fetched again for each widget id inside the loop.
            CalendarDto todayCalenderobj = new CalendarFactory(context).getToday();

            RemoteViews remoteViews;

            if (todayCalenderobj != null) {
                // Only the holiday flag selects red here; unlike the day-detail dialog, the day id
                // plays no part in the colour.
                if (todayCalenderobj.getIsHoliday() == 1) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget1_red);
                } else {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget1);
                }
                // The tap action is attached only in this branch, so the fallback layout below
                // opens nothing when tapped.
                remoteViews.setOnClickPendingIntent(R.id.widgetlayout, pendingIntent);

                remoteViews.setTextViewText(R.id.tvTopLeftCorner, RandomUtils.fixNepaliTimeFormat(todayCalenderobj.getSunrise()));
                remoteViews.setTextViewText(R.id.tvTopRightCorner, RandomUtils.fixNepaliTimeFormat(todayCalenderobj.getSunset()));
                remoteViews.setTextViewText(R.id.textView1, todayCalenderobj.getMahina());
                // Without a fortnight value the line shows only the weekday name. getDayId()
                // indexes lngNepaliDays in both cases, so it must be a valid index into that
                // array.
                if (todayCalenderobj.getPakshya() != null)
                    remoteViews.setTextViewText(R.id.textView2, todayCalenderobj.getPakshya() + "पक्ष , " + todayCalenderobj.getTithi() + ", " + DateRelatedConstants.lngNepaliDays[todayCalenderobj.getDayId()]);
                else
                    remoteViews.setTextViewText(R.id.textView2, DateRelatedConstants.lngNepaliDays[todayCalenderobj.getDayId()]);

                remoteViews.setTextViewText(R.id.textView3, todayCalenderobj.getDayInfo());

                // The day number appears both as text and as the 60 dip tp_blue bitmap set below.
                remoteViews.setTextViewText(R.id.tvWidgetDate, todayCalenderobj.getGate() + "");

                // getMonthEnId() indexes engMonths directly, the same zero-based month index the
                // dialog feeds to Calendar.MONTH.
                remoteViews.setTextViewText(R.id.tvEngDate, todayCalenderobj.getDate() + " " +
                        DateRelatedConstants.engMonths[todayCalenderobj.getMonthEnId()] + " " + todayCalenderobj.getYearEn());

                remoteViews.setImageViewBitmap(R.id.ivWidgetDate, TPTextUtils.getFontBitmap(context, todayCalenderobj.getGate() + "", context.getResources().getColor(R.color.tp_blue), 60));
            } else {
                // The plain layout is pushed with no text and no tap action.
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget1);
            }

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}

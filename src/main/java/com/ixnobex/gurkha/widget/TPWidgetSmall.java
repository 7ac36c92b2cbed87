/*
 * A compact home-screen widget that redraws all of its instances with today's calendar entry
 * whenever it receives any broadcast. onUpdate fetches today's entry from CalendarFactory and
 * chooses the red or plain layout from the holiday flag. It fills a month-and-tithi line, a
 * fortnight, tithi and weekday line, the English date, the day number as text and the day number
 * as a 60 dip font bitmap. Unlike the larger widget, it shows no sunrise, sunset or day info. The
 * tap action opening DashBoardActivity is attached even when no entry is available.
 */
package com.ixnobex.gurkha.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity;
import com.ixnobex.gurkha.api.CalendarFactory;
import com.ixnobex.gurkha.api.DTOs.CalendarDto;
import com.ixnobex.gurkha.utils.DateRelatedConstants;
import com.ixnobex.gurkha.utils.TPTextUtils;


/**
 * Implementation of App Widget functionality.
 */
public class TPWidgetSmall extends AppWidgetProvider {


    @Override
    public void onReceive(Context context, Intent intent) {
        // super handles the standard widget actions first, and the redraw below then runs for
        // every broadcast, including the update that super already sent to onUpdate.
        super.onReceive(context, intent);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), TPWidgetSmall.class));

        // Instances are looked up by this provider's component, and nothing is drawn when none are
        // placed.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            onUpdate(context, widgetManager, appWidgetIds);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds
                ) {
            Intent intent = new Intent(context, DashBoardActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            // Today's entry is fetched once per widget id.
            CalendarDto todayCalenderobj = new CalendarFactory(context).getToday();

            RemoteViews remoteViews;

            if (todayCalenderobj != null) {
                if (todayCalenderobj.getIsHoliday() == 1) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget2_red);
                } else {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget2);
                }

                // A non-null tithi is appended with a trailing comma, so month "M" and tithi "T"
                // give "M T, ". A null tithi gives just "M ".
                String mahina = todayCalenderobj.getMahina()+" "+(todayCalenderobj.getTithi() != null ? todayCalenderobj.getTithi() + ", ": "");
                remoteViews.setTextViewText(R.id.textView1, mahina);
                // With no fortnight value only the weekday name is shown. getDayId() must be a
                // valid index into lngNepaliDays.
                if (todayCalenderobj.getPakshya() != null)
                    remoteViews.setTextViewText(R.id.textView2, todayCalenderobj.getPakshya() + "पक्ष , " + todayCalenderobj.getTithi() + ", " + DateRelatedConstants.lngNepaliDays[todayCalenderobj.getDayId()]);
                else
                    remoteViews.setTextViewText(R.id.textView2, DateRelatedConstants.lngNepaliDays[todayCalenderobj.getDayId()]);

                // The third line shows the entry's own English date.
                remoteViews.setTextViewText(R.id.textView3, todayCalenderobj.getDate() + " " +
                        DateRelatedConstants.engMonths[todayCalenderobj.getMonthEnId()] + " " + todayCalenderobj.getYearEn());
                remoteViews.setTextViewText(R.id.tvWidgetDate, todayCalenderobj.getGate() + "");
                remoteViews.setImageViewBitmap(R.id.ivWidgetDate, TPTextUtils.getFontBitmap(context, todayCalenderobj.getGate() + "", context.getResources().getColor(R.color.tp_blue), 60));

            } else {
                // The fallback layout gets no text, only the tap action set after the branch.
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget2);
            }
            // Set outside the branch, so both the filled and the empty layout open
            // DashBoardActivity when tapped.
            remoteViews.setOnClickPendingIntent(R.id.top, pendingIntent);


            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}

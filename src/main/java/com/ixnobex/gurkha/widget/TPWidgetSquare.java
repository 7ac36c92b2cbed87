/*
 * A square home-screen widget that redraws all of its instances with today's calendar entry
 * whenever it receives any broadcast. onUpdate fetches today's entry from CalendarFactory and
 * picks the red or plain layout from the holiday flag. It shows the month, the weekday name and
 * the English date, plus two day numbers: the Gregorian day as text and the day number from
 * getGate() as a smaller 35 dip bitmap. The tap action opening DashBoardActivity is attached
 * whether or not an entry was found.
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
public class TPWidgetSquare extends AppWidgetProvider {


    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast leads to a redraw after super's own dispatch, so an update broadcast
        // reaches onUpdate twice.
        super.onReceive(context, intent);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), TPWidgetSquare.class));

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
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget3_red);
                } else {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget3);
                }
                remoteViews.setTextViewText(R.id.textView1, todayCalenderobj.getMahina());
                // Only the weekday name is shown here, indexed by getDayId() into lngNepaliDays.
                remoteViews.setTextViewText(R.id.textView2, DateRelatedConstants.lngNepaliDays[todayCalenderobj.getDayId()]);

                remoteViews.setTextViewText(R.id.textView3, todayCalenderobj.getDate() + " " +
                        DateRelatedConstants.engMonths[todayCalenderobj.getMonthEnId()] + " " + todayCalenderobj.getYearEn());
                // This text holds the Gregorian day from getDate(), while the bitmap below renders
                // getGate().
                remoteViews.setTextViewText(R.id.tvWidgetDate, todayCalenderobj.getDate() + "");
                remoteViews.setImageViewBitmap(R.id.ivWidgetDate, TPTextUtils.getFontBitmap(context, todayCalenderobj.getGate() + "", context.getResources().getColor(R.color.tp_blue), 35));

            } else {
                // The fallback layout receives no text.
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget3);
            }
            // Attached after the branch, so the empty layout is tappable too.
            remoteViews.setOnClickPendingIntent(R.id.top, pendingIntent);


            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}

/*
 * Draws a one-line home-screen widget showing today's Nepali month, weekday and gate, and opens
 * DashBoardActivity when tapped. Both onReceive and onUpdate lead to updateAppWidget. That method
 * builds fresh RemoteViews for one widget id from CalendarFactory's today and pushes them to the
 * AppWidgetManager.
 */
package com.ixnobex.gurkha.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity
import com.ixnobex.gurkha.api.CalendarFactory
import com.ixnobex.gurkha.utils.DateRelatedConstants
import com.ixnobex.gurkha.utils.fixFormatting
import com.ixnobex.gurkha.utils.fixNepaliTimeFormat

/**
 * Implementation of App Widget functionality.
 */
class OneLinerWidget : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent?) {
        // Any broadcast this provider receives, not only update requests, redraws every placed
        // instance. The ids are looked up from the manager by component, so the intent's own
        // extras are not needed.
        super.onReceive(context, intent)
        val mgr = AppWidgetManager.getInstance(context.applicationContext)
        val appWidgetIds = mgr.getAppWidgetIds(ComponentName(context.applicationContext, OneLinerWidget::class.java))
        if (appWidgetIds != null && appWidgetIds.isNotEmpty())
            onUpdate(context, mgr, appWidgetIds)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }


    companion object {

        internal fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager,
                                     appWidgetId: Int) {


            val intent = Intent(context, DashBoardActivity::class.java)
            val pending = PendingIntent.getActivity(
                    context,
                    (System.currentTimeMillis() and 0xfffffff).toInt(),
                    intent,
                    0
            )

            val c = CalendarFactory(context).today
            val views = RemoteViews(context.packageName, R.layout.widget_one_liner)
            views.setOnClickPendingIntent(R.id.one_liner_widget_layout, pending)
            // monthNpId and dayId index the constant name arrays directly, so they must fall
            // inside those arrays' bounds; the texts go through the formatting helpers before
            // display.
            views.setTextViewText(R.id.month_widget_one_liner, fixFormatting(DateRelatedConstants.nepaliMonths[c.monthNpId]))
            views.setTextViewText(R.id.baar_widget_one_liner, fixFormatting(DateRelatedConstants.lngNepaliDays[c.dayId]))
            views.setTextViewText(R.id.gate_widget_one_liner, fixNepaliTimeFormat(c.gate.toString()))

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}

/*
 * Draws a home-screen widget with today's horoscope for the user's favourite rashi, and opens
 * DashBoardActivity with that rashi when tapped. updateAppWidget reads the favourite id from
 * settings, fills in the name and image, and shows the cached text when it is dated today.
 * Otherwise it starts a Retrofit request, and the callback caches the result, fills in the text
 * and pushes the views again. The synchronous path and the callback share the same RemoteViews
 * object. The synchronous push at the end always happens first, before any network reply.
 */
package com.ixnobex.gurkha.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.soltalio.zodiacbg.ZodiacImageFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrorex.gurkha.data.localapi.RashifalCache
import com.torrorex.gurkha.data.models.RashiType
import com.torrorex.gurkha.data.models.Rashifal
import com.torrorex.gurkha.data.repository.RashiInfoRepository
import com.torrorex.gurkha.data.repository.SettingRepository
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.activities.dashboard.DashBoardActivity
import com.ixnobex.gurkha.commons.di.NetworkModule
import com.ixnobex.gurkha.commons.di.RashiFalApiServiceModule
import com.ixnobex.gurkha.utils.NepaliDateUtil
import com.ixnobex.gurkha.utils.fixFormatting
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implementation of App Widget functionality.
 */
class WidgetAajaKoRashifal : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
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

            val setting = SettingRepository(context).getSetting()
            val favRashiId = setting.favRashiId
            val intent = Intent(context, DashBoardActivity::class.java)
            // These extras are carried to DashBoardActivity in the intent fired when the widget is
            // tapped.
            intent.putExtra("rashi_id", favRashiId)
            intent.putExtra("open_rashifal", true)
            val pending = PendingIntent.getActivity(
                    context,
                    (System.currentTimeMillis() and 0xfffffff).toInt(),
                    intent,
                    0
            )
            val views = RemoteViews(context.packageName, R.layout.widget_aaja_ko_rashifal)
            views.setOnClickPendingIntent(R.id.rashifal_widget_layout, pending)

            val networkModule = NetworkModule()
            val rashiFalApiServiceModule = RashiFalApiServiceModule()


            // The service is wired by hand from the DI modules on every update. The interceptor
            // and disk cache go into an OkHttp client, the client into Retrofit, and Retrofit into
            // the rashifal service.
            val rashiFalApi = rashiFalApiServiceModule.rashiFalService(
                    rashiFalApiServiceModule.retrofit(
                            networkModule.okHttpClient(
                                    networkModule.interceptor(), networkModule.cache(context)
                            )
                    )
            )

            // A favourite id of 0 or less means none is set, and the else branch shows the default
            // text instead.
            if (favRashiId > 0) {
                val favRashifal = RashifalCache(context).getDailyRashiFalFromCache(favRashiId)

                // Rashi ids start at 1 while rashiList starts at 0, so id 1 reads index 0.
                views.setTextViewText(R.id.daily_rashifal_widget_rashi_name, fixFormatting(RashiInfoRepository.rashiList[favRashiId - 1]))
                views.setImageViewResource(R.id.widget_aaja_ko_rashifal_rashi_image, ZodiacImageFactory(   context).getZodiacSign(favRashiId))

                // The cache is used only when its text is not the "invalid" marker and its date
                // compares equal to today, so a valid entry from yesterday falls through to a
                // refetch.
                if (favRashifal.rashifal != "invalid" && NepaliDateUtil.initWithNepaliDateString(
                                favRashifal.date
                        ).compare(NepaliDateUtil.initToday()) == 0
                ) {
                    views.setTextViewText(R.id.widget_aaja_ko_rashifal_detail, fixFormatting(favRashifal.rashifal))
                } else {

                    if (com.ixnobex.gurkha.utils.isInternetConnected(context)) {

                        // enqueue runs asynchronously, so this method returns before the reply
                        // arrives, and the final updateAppWidget first pushes the views without
                        // new text. On failure nothing more happens.
                        rashiFalApi.getDailyRashiFal(favRashiId).enqueue(object : Callback<Rashifal> {
                            override fun onFailure(call: Call<Rashifal>, t: Throwable) {
                            }

                            override fun onResponse(call: Call<Rashifal>, response: Response<Rashifal>) {
                                if (response.body() != null) {
                                    response.body().setType(RashiType.Daily)
                                    // The reply is tagged Daily before caching so it is stored as
                                    // a daily rashifal, and the widget is then pushed a second
                                    // time with the fetched text.
                                    RashifalCache(context).saveDailyRashifalToCache(response.body())
                                    views.setTextViewText(R.id.widget_aaja_ko_rashifal_detail, fixFormatting(response.body().rashifal))
                                    FirebaseAnalytics.getInstance(context).setUserProperty("RashiLover", fixFormatting(RashiInfoRepository.rashiList[favRashiId - 1]))

                                    // Instruct the widget manager to update the widget
                                    appWidgetManager.updateAppWidget(appWidgetId, views)
                                }
                            }
                        })
                    } else {
                        // When offline, a cached text from an earlier day is still shown, as long
                        // as it is not the "invalid" marker.
                        if (favRashifal.rashifal != "invalid") {
                            views.setTextViewText(R.id.widget_aaja_ko_rashifal_detail, fixFormatting(favRashifal.rashifal))
                        }//keep the rashifal view same.
                    }
                }
            } else {
                views.setTextViewText(R.id.widget_aaja_ko_rashifal_detail, fixFormatting(context.getString(R.string.rashifal_default_value)))
                // Without a favourite, the rashi name is cleared and the settings icon replaces
                // the zodiac image.
                views.setTextViewText(R.id.daily_rashifal_widget_rashi_name, "")
                views.setImageViewResource(R.id.widget_aaja_ko_rashifal_rashi_image, R.drawable.ic_settings)
            }


            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}

/*
 * Stores each Setting field in Android SharedPreferences under its own short numeric key.
 * getSetting reads all sixteen keys, using a default for any key never written, and builds a
 * Setting; saveSetting writes the same sixteen keys back and applies them. Both methods open the
 * private preferences file named by the app_name string resource, so a value saved by one is read
 * by the other.
 */
package com.torrorex.gurkha.data.repository

import android.content.Context
import com.torrorex.gurkha.R
import com.torrorex.gurkha.data.models.Setting

class SettingRepository(val context: Context) : SettingFactory {
    /**
     * Keys are plain numeric strings, and each must stay unique and unchanged. If a key is
     * renamed, getSetting returns the default and the value stored under the old key is never read
     * again.
     */
    private val IS_CALENDAR_UPDATE_AVAILABLE = "1"
    private val SPLASH_SCREEN_DELAY = "2"
    private val IS_FIRST_TIME_RUN = "3"
    private val CALENDAR_DATA_UPDATE_AVAILABLE = "4"
    private val STICKY_NOTIFICATION = "5"
    private val SHOULD_PUSH_DAILY_INFO_NOTIFICATION = "6"
    private val UPDATE_NOTIFICATION = "7"
    private val GREETINGS_NOTIFICATION = "8"
    private val NEW_APP_VERSION = "9"
    private val OBSOLETE_VERSION = "10"
    private val MUST_UPDATE = "11"
    private val FAV_RASHI_ID = "12"
    private val RASHI_NOTIFICATION = "13"
    private val BRAMHAMUHURTA_ALARM = "14"
    private val DIRECTLY_OPEN_RASHIFAL = "15"
    private val DAILY_RASHIFAL_NOTIFICATION_TIME = "201"

    override fun getSetting(): Setting {
        val sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
        // Values are passed by position, so their order must match Setting's constructor
        // parameters. Each read must use the type its key was stored with, because
        // SharedPreferences throws ClassCastException when asked for an int under a key that holds
        // a long. Defaults on a first run: splash delay 200, first-run true, and favourite and
        // directly-open rashi ids -1.
        return Setting(sharedPreferences.getBoolean(IS_CALENDAR_UPDATE_AVAILABLE, false),
                sharedPreferences.getInt(SPLASH_SCREEN_DELAY, 200),
                sharedPreferences.getBoolean(IS_FIRST_TIME_RUN, true),
                sharedPreferences.getBoolean(CALENDAR_DATA_UPDATE_AVAILABLE, false),
                sharedPreferences.getBoolean(STICKY_NOTIFICATION, false),
                sharedPreferences.getBoolean(SHOULD_PUSH_DAILY_INFO_NOTIFICATION, true),
                sharedPreferences.getBoolean(UPDATE_NOTIFICATION, true),
                sharedPreferences.getBoolean(GREETINGS_NOTIFICATION, true),
                sharedPreferences.getLong(NEW_APP_VERSION, 2017040117),
                sharedPreferences.getLong(OBSOLETE_VERSION, 0),
                sharedPreferences.getBoolean(MUST_UPDATE, false),
                sharedPreferences.getInt(FAV_RASHI_ID, -1),
                sharedPreferences.getBoolean(RASHI_NOTIFICATION, false),
                sharedPreferences.getBoolean(BRAMHAMUHURTA_ALARM, false),
                sharedPreferences.getInt(DIRECTLY_OPEN_RASHIFAL, -1),
                sharedPreferences.getInt(DAILY_RASHIFAL_NOTIFICATION_TIME, -1))
    }

    /**
     * Writes every field under the same key and type that getSetting reads, so a save followed by
     * a read returns equal values. apply updates the in-memory preferences at once and writes to
     * disk in the background without reporting any failure.
     */
    override fun saveSetting(setting: Setting) {
        val editor = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
        editor.putBoolean(IS_CALENDAR_UPDATE_AVAILABLE, setting.isCalendarUpdateAvailable)
        editor.putInt(SPLASH_SCREEN_DELAY, setting.splashScreenDelay)
        editor.putBoolean(IS_FIRST_TIME_RUN, setting.isFirstTimeRun)
        editor.putBoolean(CALENDAR_DATA_UPDATE_AVAILABLE, setting.isCalendarDataUpdateAvailable)
        editor.putBoolean(STICKY_NOTIFICATION, setting.isStickyNotification)
        editor.putBoolean(SHOULD_PUSH_DAILY_INFO_NOTIFICATION, setting.isShouldPushDailyInfoNotification)
        editor.putBoolean(UPDATE_NOTIFICATION, setting.isUpdateNotification)
        editor.putBoolean(GREETINGS_NOTIFICATION, setting.isGreetingsNotification)
        editor.putLong(NEW_APP_VERSION, setting.newAppVersion)
        editor.putLong(OBSOLETE_VERSION, setting.obsoleteVersion)
        editor.putBoolean(MUST_UPDATE, setting.isMustDownloadNewUpdate)
        editor.putInt(FAV_RASHI_ID, setting.favRashiId)
        editor.putBoolean(RASHI_NOTIFICATION, setting.rashifalNotificationEnabled)
        editor.putBoolean(BRAMHAMUHURTA_ALARM, setting.bramhamuhurtaAlarm)
        editor.putInt(DIRECTLY_OPEN_RASHIFAL, setting.directlyOpenRashiId)
        editor.putInt(DAILY_RASHIFAL_NOTIFICATION_TIME, setting.dailyRashifalNotificationTime)
        editor.apply()
    }

}

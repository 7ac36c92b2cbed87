/*
 * Holds app preferences as one mutable data class whose every property has a default, so a Setting
 * can be made without arguments.
 */
package com.torrorex.gurkha.data.models

/**
 * None of these properties is nullable, so the Rashi id and notification time fields default to -1
 * and the version fields to 0.
 */
data class Setting(
    var isCalendarUpdateAvailable: Boolean = true,
    var splashScreenDelay: Int = 200,
    var isFirstTimeRun: Boolean = true,
    var isCalendarDataUpdateAvailable: Boolean = false,
    var isStickyNotification: Boolean = true,
    var isShouldPushDailyInfoNotification: Boolean = true,
    var isUpdateNotification: Boolean = true,
    var isGreetingsNotification: Boolean = true,
    var newAppVersion: Long = 0L,
    var obsoleteVersion: Long = 0L,
    var isMustDownloadNewUpdate: Boolean = false,
    var favRashiId: Int = -1,
    var rashifalNotificationEnabled: Boolean = true,
    var bramhamuhurtaAlarm: Boolean = false,
    var directlyOpenRashiId: Int = -1,
    var dailyRashifalNotificationTime: Int = -1
)

/*
 * Declares loading and storing of the app's Setting as one whole object.
 */
package com.torrorex.gurkha.data.repository

import com.torrorex.gurkha.data.models.Setting

interface SettingFactory {
    fun getSetting(): Setting
    fun saveSetting(setting: Setting)
}

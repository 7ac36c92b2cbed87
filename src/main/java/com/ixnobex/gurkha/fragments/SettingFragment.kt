/*
 * Settings screen that binds five switches and a time label to the stored settings and turns
 * scheduled jobs on or off as the user toggles them. Each listener reloads the settings from
 * SettingRepository, changes one field, and saves before scheduling or clearing jobs, so the store
 * stays the source of truth. The daily and sticky notification toggles share one notification id
 * and one job: those are cancelled only when both are off. The rashifal time is stored as HHMM in
 * one Int, defaulting to 530. Enabling or disabling the rashifal option also restyles the time
 * label, making it clickable only while enabled.
 */
package com.ixnobex.gurkha.fragments

import android.app.TimePickerDialog
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.TimePicker
import com.torrorex.gurkha.data.repository.SettingRepository
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.schedules.jobs.AlarmJob
import com.ixnobex.gurkha.schedules.jobs.DailyDateNotificationJob
import com.ixnobex.gurkha.schedules.jobs.DailyRashifalFetchJob
import com.ixnobex.gurkha.schedules.jobs.DailyRashifalNotificationJob
import com.ixnobex.gurkha.utils.RandomUtils

/**
 * Switch and label references are filled in initLayout and stay null until the view is created.
 */
class SettingFragment : Fragment() {

    private var rashifalNotification: Switch? = null
    private var bramhamuhurtaAlarm: Switch? = null
    private var stickyDailyNotification: Switch? = null
    private var dailyNotification: Switch? = null
    private var appUpdateNotification: Switch? = null
    private var dailyRashifalNotificationTitle: TextView? = null
    private var dailyRashifalNotificationTime: TextView? = null

    override fun onPause() {
        super.onPause()
        // Restores the app name as the title, since onResume replaced it with the settings title.
        activity.title = activity.getString(R.string.app_name)
    }

    override fun onResume() {
        super.onResume()
        activity.title = getString(R.string.setting_title)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater!!.inflate(R.layout.fragment_setting, container, false)

        initLayout(view)

        return view
    }

    private fun initLayout(rootView: View) {
        // A var because the rashifal and sticky listeners reassign it with freshly loaded
        // settings; the daily listener later reads its isStickyNotification field.
        var setting = SettingRepository(rootView.context).getSetting()

        rashifalNotification = rootView.findViewById(R.id.rashifal_notification)
        rashifalNotification?.isChecked = setting.rashifalNotificationEnabled
        rashifalNotification?.setOnCheckedChangeListener { _, enable ->
            setting = SettingRepository(rootView.context).getSetting()
            setting.rashifalNotificationEnabled = enable
            SettingRepository(rootView.context).saveSetting(setting)

            if (enable) {
                enableRashifalTimer()

            } else {
                disableRashifalTimer()
            }
        }

        stickyDailyNotification = rootView.findViewById(R.id.stickyDailyInfoNotification)
        stickyDailyNotification?.isChecked = setting.isStickyNotification
        stickyDailyNotification?.setOnCheckedChangeListener { _, enable ->

            setting = SettingRepository(rootView.context).getSetting()
            setting.isStickyNotification = enable
            SettingRepository(rootView.context).saveSetting(setting)

            // Refreshes today's notification content first, whether the toggle turned on or off.
            RandomUtils.setTodayCustomNotification(rootView.context)

            if (enable) {
                DailyDateNotificationJob.schedule()
            } else {
                // Notification id 0 and the daily date job are shared with the morning
                // notification toggle, so both are dropped only if that toggle is also off.
                if (!setting.isShouldPushDailyInfoNotification) {
                    RandomUtils.cancelNotification(context, 0)
                    DailyDateNotificationJob.clear()
                }

            }
        }



        dailyNotification = rootView.findViewById(R.id.dailyMorningNotification)
        dailyNotification?.isChecked = setting.isShouldPushDailyInfoNotification
        dailyNotification?.setOnCheckedChangeListener { _, enable ->
            val dailySetting = SettingRepository(rootView.context).getSetting()

            dailySetting.isShouldPushDailyInfoNotification = enable

            SettingRepository(rootView.context).saveSetting(dailySetting)

            //To load today fresh notification
            RandomUtils.setTodayCustomNotification(rootView.context)

            if (enable) {
                DailyDateNotificationJob.schedule()
            } else {

                // Reads the captured outer setting, not dailySetting, to see whether the sticky
                // notification still needs the job.
                if (!setting.isStickyNotification) {
                    RandomUtils.cancelNotification(rootView.context, 0)
                    DailyDateNotificationJob.clear()
                }
            }
        }

        bramhamuhurtaAlarm = rootView.findViewById(R.id.bramhamuhurtaAlarm)
        bramhamuhurtaAlarm?.isChecked = setting.bramhamuhurtaAlarm
        bramhamuhurtaAlarm?.setOnCheckedChangeListener { _, enable ->
            val setting = SettingRepository(rootView.context).getSetting()

            setting.bramhamuhurtaAlarm = enable

            SettingRepository(rootView.context).saveSetting(setting)

            if (enable) {
                AlarmJob.schedule(rootView.context)
            } else {
                // AlarmJob.schedule needs a context but clear does not.
                AlarmJob.clear()
            }
        }

        appUpdateNotification = rootView.findViewById<Switch>(R.id.appsUpdateNotification)
        appUpdateNotification?.isChecked = setting.isUpdateNotification
        // Only stored; no job is scheduled or cleared here.
        appUpdateNotification?.setOnCheckedChangeListener { _, enable ->
            val setting = SettingRepository(rootView.context).getSetting()

            setting.isUpdateNotification = enable

            SettingRepository(rootView.context).saveSetting(setting)
        }

        dailyRashifalNotificationTitle = rootView.findViewById(R.id.rashifal_notification_time_title)
        dailyRashifalNotificationTime = rootView.findViewById(R.id.daily_rashifal_notification_time)

        // Runs on every view creation, so when enabled, both rashifal jobs are scheduled again
        // each time the screen opens.
        if (setting.rashifalNotificationEnabled) {
            enableRashifalTimer()
        } else {
            disableRashifalTimer()
        }
    }

    /**
     * Schedules both rashifal jobs, styles the time label as an active underlined link, stores the
     * time (filling in the 530 default), and attaches the picker.
     */
    private fun enableRashifalTimer(){
        val setting = SettingRepository(context).getSetting()

        DailyRashifalNotificationJob.schedule(this.context)
        DailyRashifalFetchJob.schedule(context)

        dailyRashifalNotificationTitle?.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        dailyRashifalNotificationTime?.setTextColor(ContextCompat.getColor(context, R.color.grey_hex_42))
        // OR-ing keeps existing paint flags and adds underline; the !! assumes the label was found
        // in the layout.
        dailyRashifalNotificationTime?.paintFlags = (dailyRashifalNotificationTime?.paintFlags!!) or Paint.UNDERLINE_TEXT_FLAG

        // -1 means no time has been chosen yet; fall back to 05:30 (HHMM)
        var notificationTime = when (setting.dailyRashifalNotificationTime) {
            -1 -> 530
            else -> setting.dailyRashifalNotificationTime
        }

        setting.rashifalNotificationEnabled = true
        // Saving here writes the default back, so a stored -1 becomes 530 after the first enable.
        setting.dailyRashifalNotificationTime = notificationTime

        // Save first option
        SettingRepository(this.context).saveSetting(setting)

        // HHMM decoding: 1745 gives hour 17 and minute 45; 530 gives 5 and 30.
        val hour = notificationTime / 100
        val minute = notificationTime % 100

        dailyRashifalNotificationTime!!.text = RandomUtils.formattedTime(hour, minute)

        // The picker opens at notificationTime, which the callback below updates, so a second
        // opening starts at the last chosen time.
        dailyRashifalNotificationTime!!.setOnClickListener {
            val pickerHour = notificationTime / 100
            val pickerMinute = notificationTime % 100

            val timePickerDialog = TimePickerDialog(
                context,
                object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(picker: TimePicker, hourOfDay: Int, minute: Int) {
                        dailyRashifalNotificationTime!!.text = RandomUtils.formattedTime(hourOfDay, minute)

                        // Encodes back to HHMM: 6:05 becomes 605, 23:59 becomes 2359.
                        notificationTime = hourOfDay * 100 + minute

                        val setting = SettingRepository(context).getSetting()
                        setting.dailyRashifalNotificationTime = notificationTime

                        // Entry value updated
                        SettingRepository(context).saveSetting(setting)

                        // Both jobs are cleared then scheduled again after the new time is saved.
                        DailyRashifalFetchJob.clear()
                        DailyRashifalNotificationJob.clear()

                        DailyRashifalFetchJob.schedule(context)
                        DailyRashifalNotificationJob.schedule(context)
                    }
                }, pickerHour, pickerMinute, true
            )

            timePickerDialog.show()
        }
    }

    /**
     * Shows the stored time (or 5:30 when unset) in grey, removes the click listener so the time
     * can't be changed, and clears both rashifal jobs; it does not save any setting.
     */
    private fun disableRashifalTimer(){
        val setting = SettingRepository(context).getSetting()

        // -1 means no time has been chosen yet; fall back to 05:30 (HHMM)
        var notificationTime = when(setting.dailyRashifalNotificationTime) {
            -1 -> 530
            else -> setting.dailyRashifalNotificationTime
        }

        val hour = notificationTime / 100
        val minute = notificationTime % 100

        dailyRashifalNotificationTitle?.setTextColor(ContextCompat.getColor(context, R.color.grey_hex_7f))
        dailyRashifalNotificationTime?.text = RandomUtils.formattedTime(hour, minute)
        dailyRashifalNotificationTime?.setTextColor(ContextCompat.getColor(context, R.color.grey_hex_7f))
        // Passing null removes the picker listener attached by enableRashifalTimer.
        dailyRashifalNotificationTime?.setOnClickListener(null)

        DailyRashifalFetchJob.clear()
        DailyRashifalNotificationJob.clear()
    }
}

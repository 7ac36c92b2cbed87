/*
 * Maps a job tag to a new instance of the matching job class for the android-job library, which
 * asks its creators for a job when a scheduled job with that tag runs.
 */
package com.ixnobex.gurkha.schedules

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator
import com.ixnobex.gurkha.schedules.jobs.AlarmJob
import com.ixnobex.gurkha.schedules.jobs.DailyDateNotificationJob
import com.ixnobex.gurkha.schedules.jobs.DailyRashifalFetchJob
import com.ixnobex.gurkha.schedules.jobs.DailyRashifalNotificationJob
import com.ixnobex.gurkha.schedules.jobs.TPBroadcastJob
import com.ixnobex.gurkha.schedules.jobs.WeeklyRashifalNotificationJob

class TPJobCreator : JobCreator {

    override fun create(tag: String): Job? {
        // Tags must match the strings used when the jobs were scheduled; any other tag yields
        // null, which the library treats as not handled by this creator.
        return when(tag){
            DailyRashifalNotificationJob.TAG -> DailyRashifalNotificationJob()
            DailyRashifalFetchJob.TAG -> DailyRashifalFetchJob()
            AlarmJob.TAG -> AlarmJob()
            TPBroadcastJob.TAG -> TPBroadcastJob()
            WeeklyRashifalNotificationJob.TAG -> WeeklyRashifalNotificationJob()
            DailyDateNotificationJob.TAG -> DailyDateNotificationJob()
            else -> null
        }
    }
}

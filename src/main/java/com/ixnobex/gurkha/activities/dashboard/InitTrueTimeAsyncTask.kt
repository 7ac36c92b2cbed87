package com.ixnobex.gurkha.activities.dashboard

import android.os.AsyncTask
import com.instacart.library.truetime.TrueTime
import java.io.IOException

/**
 * Initialises TrueTime off the main thread. A failure is dropped; updateNepaliTime starts a new
 * task while TrueTime is not initialised.
 */
class InitTrueTimeAsyncTask : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        try {
            TrueTime.build().initialize()
        } catch (e: IOException) {
        }
        return null
    }
}

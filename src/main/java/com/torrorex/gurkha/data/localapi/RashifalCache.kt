package com.torrorex.gurkha.data.localapi

import android.content.Context
import com.torrorex.gurkha.R
import com.torrorex.gurkha.data.models.RashiType
import com.torrorex.gurkha.data.models.Rashifal

class RashifalCache(private val context: Context) {

    /**
     * A class to store cached rashifal values to make actual data more readable.
     *
     * @param cachedRashiId is "rashiId/dailyOrWeekly" and act as a key for data stored
     * in shared preference.
     * @param rashifalRatingDate is "rashifal/rating/date" and act as value for data
     * stored in shared preference.
     */

    data class CachedRashiFal(
        val cachedRashiId: String = "-1/daily",
        val rashifalRatingDate: String
    ) {
        /**
         * The rating and date are the last two "/" fields, so a rashifal text may itself contain "/".
         */
        val rashiId get() = cachedRashiId.split("/")[0].toInt()
        val rashiFalType get() = if (cachedRashiId.split("/")[1] == "daily") RashiType.Daily else RashiType.Weekly
        val rashifal get() = rashifalRatingDate.substringBeforeLast("/").substringBeforeLast("/")
        /**
         * The stored rating must parse as a Float, so the default entry uses "0.0".
         */
        val rating get() = rashifalRatingDate.substringBeforeLast("/").substringAfterLast("/").toFloat()
        val date get() = rashifalRatingDate.substringAfterLast("/")
    }

    private fun fetchCachedRashifal(cachedRashiId: String): CachedRashiFal {
        // Daily and weekly entries share one preferences file named after the app, separated only
        // by their key suffix.
        val cachedValue = context
            .getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
            .getString(cachedRashiId, "invalid/0.0/2050-03-30")
        return CachedRashiFal(cachedRashiId, cachedValue)
    }

    private fun getCachedRashiFalIdFromNormalRashifal(rashiFal: Rashifal): String {
        // Any type other than Daily is stored under "/weekly", so a monthly or yearly rashifal
        // would overwrite the weekly entry.
        return "${rashiFal.rashiId}" + if (rashiFal.getType() == RashiType.Daily) {
            "/daily"
        } else {
            "/weekly"
        }
    }

    private fun getCachedRashifalFromRashifal(rashiFal: Rashifal): CachedRashiFal {
        return CachedRashiFal(
            getCachedRashiFalIdFromNormalRashifal(rashiFal),
            "${rashiFal.rashifal}/${rashiFal.rating}/${rashiFal.date}"
        )
    }

    /**
     * A function to get [Rashifal] from [CachedRashiFal].
     */
    private fun getRashiFalFromCachedRashifal(cached: CachedRashiFal): Rashifal {
        return Rashifal(
            date = cached.date,
            rashiId = cached.rashiId,
            rashifal = cached.rashifal,
            rating = cached.rating,
            type = cached.rashiFalType
        )
    }

    /**
     * A function to save cached rashifal to shared prefrence.
     */
    private fun saveRashiFalToCache(cachedRashiFal: CachedRashiFal) {
        with(
            context
                .getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
                .edit()
        ) {
            putString(cachedRashiFal.cachedRashiId, cachedRashiFal.rashifalRatingDate)
            // apply() writes asynchronously, so a read immediately after may still see the earlier
            // value.
            apply()
        }
    }

    /**
     * A function to get today rashifal cache through a rashiId.
     */
    fun getDailyRashiFalFromCache(rashiId: Int): Rashifal {
        return getRashiFalFromCachedRashifal(fetchCachedRashifal("$rashiId/daily"))
    }

    /**
     * A function to get weekly rashifal cache through a rashiId.
     */
    fun getWeeklyRashifalFromCache(rashiId: Int): Rashifal {
        return getRashiFalFromCachedRashifal(fetchCachedRashifal("$rashiId/weekly"))
    }

    /**
     * A function to save today rashifal to shared prefrence.
     */
    fun saveDailyRashifalToCache(rashiFal: Rashifal) {
        saveRashiFalToCache(getCachedRashifalFromRashifal(rashiFal))
    }

    /**
     * A function to save this week rashifal to shared prefrence.
     */
    fun saveWeeklyRashifalToCache(rashiFal: Rashifal) {
        // Uses the same path as the daily save; the key comes from the rashifal's own type, not
        // from this method.
        saveRashiFalToCache(getCachedRashifalFromRashifal(rashiFal))
    }
}

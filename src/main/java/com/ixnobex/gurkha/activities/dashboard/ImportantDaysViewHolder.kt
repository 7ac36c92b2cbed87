/*
 * Binds one important day into a list row: the month name and day, the day's info, a count of days
 * left, a legend colour and a remote image keyed by the date. Tapping the row looks up that date's
 * full calendar entry and shows it in an info dialog.
 */
package com.ixnobex.gurkha.activities.dashboard

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.torrorex.gurkha.data.common.OmniDataModel
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.api.CalendarFactory
import com.ixnobex.gurkha.fragments.deshfal.content.DeshfalVH
import com.ixnobex.gurkha.lib.OmniRVAdapter
import com.ixnobex.gurkha.utils.DateRelatedConstants
import com.ixnobex.gurkha.utils.NepaliDateUtil
import com.ixnobex.gurkha.utils.RandomUtils
import com.ixnobex.gurkha.utils.TPDialogs

class ImportantDaysViewHolder(itemView: View): OmniRVAdapter.OmniRVViewHolder(itemView), View.OnClickListener {

    private val date:TextView = itemView.findViewById(R.id.date_item_important_days)
    private val dayInfo:TextView = itemView.findViewById(R.id.day_info_item_important_days)
    private val importantDaysImage:ImageView = itemView.findViewById(R.id.important_days_image)
    private val daysRemainingText:TextView = itemView.findViewById(R.id.days_remaining_text)
    private val legend:ImageView = itemView.findViewById(R.id.legend_important_days)
    /**
     * Set by bindView and read by onClick; a click before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var day: ImportantDay
    override fun bindView(data: OmniDataModel, adapter: OmniRVAdapter, holder: OmniRVAdapter.OmniRVViewHolder, position: Int) {
        // Any other OmniDataModel passed here fails the cast with ClassCastException.
        day = data as ImportantDay
        // The month name comes from indexing nepaliMonths with the date's month value, followed by
        // the day number.
        date.text = RandomUtils.fixNepaliTimeFormat(DateRelatedConstants.nepaliMonths[day.date.nepaliMonth]+" "+day.date.nepaliDay.toString())
        dayInfo.text = RandomUtils.fixNepaliTimeFormat(day.calendar.getDayInfo())
        // Whole days from today's midnight: today gives 0 and tomorrow 1.
        val difference = (day.date.calendar.timeInMillis - NepaliDateUtil.initToday().calendar.timeInMillis) / 1000 / (24 * 60 * 60)
        // A date 3 days ahead gives 259200000 ms / 1000 / 86400 = 3; a date already past gives a
        // negative count and takes the else branch.
        val daysRemaining = difference.toInt()
        // Zero is today.
        if (daysRemaining == 0) {
            daysRemainingText.text = RandomUtils.fixNepaliTimeFormat("आज")
        } else {
            daysRemainingText.text = RandomUtils.fixNepaliTimeFormat(daysRemaining.toString() +" दिन बाँकी")
        }

        // Holiday wins over indigenous, and every branch sets a filter, so the colour from an
        // earlier bind of this row never stays.
        if (day.calendar.isHoliday==1){
            legend.setColorFilter(ContextCompat.getColor(itemView.context,R.color.red_holiday))
        }
        else{
            if (day.calendar.isIndegenous==1){
                legend.setColorFilter(ContextCompat.getColor(itemView.context,R.color.indegenous))
            }
            else{
                legend.setColorFilter(ContextCompat.getColor(itemView.context,R.color.transparent))
            }
        }
        // The image URL is built from the date string; the launcher icon shows until Picasso has
        // loaded it.
        Picasso.with(importantDaysImage.context).load("https://calendar-images.example/daysimage/"+day.date.nepaliDateString+".png").placeholder(R.drawable.ic_launcher_round).transform(CircleTransform()).into(importantDaysImage)

        DeshfalVH.lastPosition = position
    }

    companion object {
        var lastPosition = 1
    }

    init {
        itemView.setOnClickListener(this)
    }
    /**
     * Fetches a fresh calendar entry for the stored date's year, month and day rather than reusing
     * day.calendar.
     */
    override fun onClick(v: View) {
        TPDialogs(v.context).showInfoDialog(CalendarFactory(v.context).getOneDayDTO(day.date.nepaliYear,day.date.nepaliMonth,day.date.nepaliDay))
    }
}

/**
 * Inflates with attachToRoot false, so the parent only supplies layout parameters and the list
 * attaches the row itself.
 */
fun createImportantDaysListItemVH(parent: ViewGroup): ImportantDaysViewHolder =
    ImportantDaysViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_imporatnt_days_calendar, parent, false)
    )

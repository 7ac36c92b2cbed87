/*
 * Shows one month as a seven-column grid of day cells. When its view is created, the fragment
 * reads "year" and "month" from its arguments and loads that month's CalendarDto list through
 * CalendarFactory on an IO thread. It then hands the list to the adapter on the main thread. The
 * adapter pads the list with blank cells before the first day and after the last, so every row is
 * a full week, then colours each cell and marks today's cell. Tapping a cell whose yearNp is
 * nonzero opens an info dialog for that day.
 */
package com.ixnobex.gurkha.fragments.gridcalendar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.api.CalendarFactory
import com.ixnobex.gurkha.api.DTOs.CalendarDto
import com.ixnobex.gurkha.utils.OnSwipeTouchListener
import com.ixnobex.gurkha.utils.RandomUtils
import com.ixnobex.gurkha.utils.TPDialogs
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class GridCalendarView : Fragment() {

    private lateinit var gridCalendar: RecyclerView
    private lateinit var adapter: GridCalendarAdapter
    /**
     * Holds the month-load observer so onDestroy can dispose it; after disposal, anything added is
     * disposed at once.
     */
    private val disposables = CompositeDisposable()

    private fun initLayouts(rootView: View) {
        gridCalendar = rootView.findViewById(R.id.dash_board_grid_calendar_recycler_view)
        // Seven columns give one column per weekday position; both scroll directions return false,
        // so the grid itself never scrolls.
        gridCalendar.layoutManager =
                object : GridLayoutManager(activity, 7) {
                    override fun canScrollHorizontally(): Boolean {
                        return false
                    }

                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
        adapter = GridCalendarAdapter(rootView.context)
        gridCalendar.adapter = adapter
        gridCalendar.isNestedScrollingEnabled = false
        // The fragment's arguments are expected to hold "year" and "month" ints; a missing key
        // reads as 0.
        loadData(
                year = arguments.getInt("year"),
                month = arguments.getInt("month")
        )
    }

    private fun loadData(year: Int, month: Int) {
        val o = object : DisposableObserver<List<CalendarDto>>() {
            override fun onComplete() {

            }

            override fun onNext(oneMonthData: List<CalendarDto>) {
                try {
                    // The first entry's dayId is taken as the column of the month's first day; an
                    // empty list throws here, and the catch leaves the grid unchanged.
                    val startingDay = oneMonthData[0].dayId
                    adapter.setData(oneMonthData.toMutableList(), startingDay)
                } catch (e: Exception) {
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        }

        // just(1) only triggers the map, so getOneMonthData runs on an IO thread while onNext,
        // which touches the adapter, runs on the main thread.
        Observable.just(1)
                .map {
                    CalendarFactory(this@GridCalendarView.activity).getOneMonthData(year, month, true)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(o)

        disposables.add(o)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_grid_calendar_recycler_view, container, false)
        initLayouts(rootView)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending load from calling onNext on the adapter after the fragment is
        // destroyed.
        disposables.dispose()
    }

    inner class GridCalendarAdapter(var context: Context) :
            RecyclerView.Adapter<GridCalendarAdapter.GridCalendarViewHolder>() {
        var startingDay = 0
        var inflater: LayoutInflater = LayoutInflater.from(context)
        var data = mutableListOf<CalendarDto>()
        /**
         * Captured once when the adapter is built, so today's highlight compares against that
         * moment, not the time of each bind.
         */
        var c: Calendar = Calendar.getInstance()
        var isMoreThan1080p = RandomUtils.isMoreThan1080pDisplay(context)

        /**
         * Example: 33 entries give rest 5, so 2 blanks are added, making 35 cells, or five rows;
         * 35 entries add nothing.
         */
        private fun normalizeCalendarCells() {
            // completing the last 7 days
            val rest = data.size % 7
            val residue = if (rest == 0) 0 else 7 - rest
            for (i in 0 until residue) data.add(CalendarDto())
        }

        /**
         * Prepends one blank CalendarDto per step of data[0].dayId; for example, dayId 3 gives
         * three blanks, so day one lands in the fourth column. Throws if data is empty.
         */
        private fun setStartingDay() {
            val increaseDayId = mutableListOf<CalendarDto>()
            for (i in 0 until data[0].dayId) increaseDayId.add(CalendarDto())
            increaseDayId.addAll(data)
            data = increaseDayId
        }

        override fun getItemCount(): Int {
            return data.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: GridCalendarViewHolder, position: Int) {
            // Any exception while binding is swallowed, leaving the cell as it was.
            try {
                val oneDayDto: CalendarDto = data[position]
                // Text is set only for entries whose gate is nonzero.
                if (oneDayDto.gate != 0) {
                    holder.englishDate.text = "" + oneDayDto.date.toString()
                    holder.nepaliGate.text = RandomUtils.fixNepaliTimeFormat(oneDayDto.gate.toString())
                    // Keeps the text before the first space, then before the first hyphen; for
                    // example, "ab-cd ef" becomes "ab". Only tithi strings longer than one
                    // character are shown.
                    if (oneDayDto.tithi != null && oneDayDto.tithi!!.length > 1) {
                        // removing padak
                        holder.tithi.text = oneDayDto.tithi!!.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                    } else {
                        holder.tithi.text = ""
                    }
                }

                // Colour precedence: red for a holiday or dayId 6, otherwise ac_sahit for
                // isIndegenous, otherwise ac_today_blue; the today check below overrides all of
                // them with white.
                if (oneDayDto.isHoliday == 1 || oneDayDto.dayId == 6) {
                    holder.englishDate.setTextColor(Color.RED)
                    holder.nepaliGate.setTextColor(Color.RED)
                    holder.tithi.setTextColor(Color.RED)
                } else {
                    if (oneDayDto.isIndegenous == 1) {
                        holder.englishDate.setTextColor(ContextCompat.getColor(this@GridCalendarView.activity, R.color.ac_sahit))
                        holder.tithi.setTextColor(ContextCompat.getColor(this@GridCalendarView.activity, R.color.ac_sahit))
                        holder.nepaliGate.setTextColor(ContextCompat.getColor(this@GridCalendarView.activity, R.color.ac_sahit))
                    } else {
                        holder.englishDate.setTextColor(ContextCompat.getColor(this@GridCalendarView.activity, R.color.ac_today_blue))
                        holder.tithi.setTextColor(ContextCompat.getColor(this@GridCalendarView.activity, R.color.ac_today_blue))
                        holder.nepaliGate.setTextColor(ContextCompat.getColor(this@GridCalendarView.activity, R.color.ac_today_blue))
                    }
                }

                // Calendar.MONTH is zero-based, so a match needs monthEnId on the same numbering.
                if (c.get(Calendar.DAY_OF_MONTH) == oneDayDto.date && c.get(Calendar.MONTH) == oneDayDto.monthEnId &&
                        c.get(Calendar.YEAR) == oneDayDto.yearEn) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#888888"))
                    holder.background.setImageResource(R.drawable.ic_square_grid_item_today_bg18dp)
                    holder.background.setBackgroundResource(R.color.colorPrimaryDark)
                    holder.englishDate.setTextColor(Color.WHITE)
                    holder.nepaliGate.setTextColor(Color.WHITE)
                    holder.tithi.setTextColor(Color.WHITE)
                }
            } catch (e: Exception) {
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridCalendarViewHolder {
            val v = inflater.inflate(R.layout.item_grid_calendar_cell, parent, false)
            return GridCalendarViewHolder(v)
        }

        /**
         * setStartingDay must run before normalizeCalendarCells, because the trailing padding
         * depends on the total count after the leading blanks are added.
         */
        fun setData(data: MutableList<CalendarDto>, startingDay: Int) {
            this.data = data
            this.startingDay = startingDay
            setStartingDay()
            normalizeCalendarCells()
            notifyDataSetChanged()
        }

        inner class GridCalendarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var nepaliGate: TextView
            lateinit var englishDate: TextView
            lateinit var tithi: TextView
            lateinit var background: ImageView

            init {
                // Swipes are ignored; only a tap reaches onClickItem.
                itemView.setOnTouchListener(object : OnSwipeTouchListener(this@GridCalendarAdapter.context) {
                    override fun onSwipeRight() {}
                    override fun onSwipeLeft() {}
                    override fun onClick(v: View) {
                        onClickItem(v)
                    }
                })

                nepaliGate = itemView.findViewById(R.id.nepali_day_item_grid_calendar_cell)
                englishDate = itemView.findViewById(R.id.english_day_item_grid_calendar_cell)
                tithi = itemView.findViewById(R.id.tithi_item_grid_calendar_cell)
                background = itemView.findViewById(R.id.grid_cell_background)
                // Base sizes of 18, 10 and 9 sp are passed with the screen size to
                // RandomUtils.returnTextSize, which gives the size applied.
                nepaliGate.setTextSize(TypedValue.COMPLEX_UNIT_SP, RandomUtils.returnTextSize(18f,
                        RandomUtils.getScreenSize(this@GridCalendarView.activity))
                )
                englishDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, RandomUtils.returnTextSize(10f,
                        RandomUtils.getScreenSize(this@GridCalendarView.activity)))
                tithi.setTextSize(TypedValue.COMPLEX_UNIT_SP, RandomUtils.returnTextSize(9f,
                        RandomUtils.getScreenSize(this@GridCalendarView.activity)))
            }

            fun onClickItem(v: View) {
                // Entries whose yearNp is 0 do nothing on tap.
                if (data[adapterPosition].yearNp != 0) {
                    // The pressed colour is set on the cell while its dialog is open; dismissing the
                    // dialog puts the cell's own background back.
                    val cellBackground = v.background
                    v.background = ColorDrawable(Color.parseColor("#cccccc"))
                    val day = data[adapterPosition].gate
                    val month = data[adapterPosition].monthNpId
                    val year = data[adapterPosition].yearNp
                    // The day is looked up by Nepali year, monthNpId and gate, and the result is
                    // passed to the dialog.
                    val dto = CalendarFactory(v.context).getOneDayDTO(year, month, day)
                    val tpDialogs = TPDialogs(context)
                    tpDialogs.showInfoDialog(dto).setOnDismissListener { v.background = cellBackground }
                }
            }

        }
    }
}

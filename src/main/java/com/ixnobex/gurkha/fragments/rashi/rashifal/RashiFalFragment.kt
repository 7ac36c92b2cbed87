/*
 * Shows one rashi's daily, weekly, monthly or yearly rashifal through RashiFalViewModel. Arguments:
 * "index", the rashi id 1-12, and "type", 0 daily, 1 weekly, 2 monthly, 3 yearly (daily when
 * missing). Tapping the rashi picks another one; the setting icon makes it the favourite or the
 * one the drawer opens directly.
 */
package com.ixnobex.gurkha.fragments.rashi.rashifal

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.soltalio.zodiacbg.ZodiacImageFactory
import com.torrorex.gurkha.data.repository.RashiInfoRepository
import com.torrorex.gurkha.data.repository.SettingRepository
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.utils.NepaliDateUtil
import com.ixnobex.gurkha.widget.WidgetAajaKoRashifal

import java.util.Arrays

class RashiFalFragment : Fragment(), RashiFalContract.View {

    /**
     * Assigned in onCreateView before showRashi or any listener can run; the view model is given
     * this fragment as its View.
     */
    private lateinit var viewModel: RashiFalContract.ViewModel
    /**
     * 1-based: rashiList is read at rashiId - 1, so id 1 is the list's first name and id 12 its
     * last.
     */
    private var rashiId = 1
    /**
     * Both the selected tab position and the index into the view model's four-entry list, so the
     * tab order must match the order of those entries.
     */
    private var type = 0
    private var rashiName: TextView? = null
    private var rashiImage: ImageView? = null
    private var rashiFalDetail: TextView? = null
    private var progress: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_rashi_fal, container, false)
        // arguments!! throws when the fragment has no Bundle, so callers always set one.
        rashiId = arguments!!.getInt("index")
        type = arguments!!.getInt("type", 0)
        viewModel = RashiFalViewModel(this, view.context)

        rashiName = view.findViewById(R.id.rashi_fal_rashi_name)
        rashiImage = view.findViewById(R.id.rashi_fal_rashi_image)
        rashiFalDetail = view.findViewById(R.id.rashi_fal_detail)
        progress = view.findViewById(R.id.rashi_fal_progress)
        view.findViewById<View>(R.id.rashi_fal_rashi_selector).setOnClickListener { showRashiSelectorPopUp() }
        view.findViewById<View>(R.id.rashi_fal_setting).setOnClickListener { showSettingPopUp() }

        val tabs = view.findViewById<TabLayout>(R.id.rashi_fal_type_tabs)
        // Tabs are added in type order and only the current type's tab passes true, so the strip
        // opens on it; the listener is attached afterwards, so this first selection triggers no
        // load and showRashi below does the only initial load.
        arrayOf("दैनिक", "साप्ताहिक", "मासिक", "वार्षिक").forEachIndexed { i, period ->
            tabs.addTab(tabs.newTab().setText(period), i == type)
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                type = tab.position
                loadRashiFal()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        showRashi()
        return view
    }

    /**
     * Shows the rashi's name and picture and loads its text afresh.
     */
    private fun showRashi() {
        rashiName?.text = RashiInfoRepository.rashiList[rashiId - 1]
        rashiImage?.setImageResource(ZodiacImageFactory(requireContext()).getZodiacSign(rashiId))
        // Four blank entries, one per type, so indexing the list by any tab position 0-3 finds an
        // entry while the new rashi loads.
        viewModel.setRashiFal(Arrays.asList(" ", " ", " ", " "))
        loadRashiFal()
    }

    /**
     * Monthly and yearly text is read for today's Nepali month and year.
     */
    private fun loadRashiFal() {
        // Read on every load, so a tab switch after midnight uses the new date; nepaliMonth stays
        // 0-based as NepaliDateUtil keeps it.
        val today = NepaliDateUtil.initToday()
        when (type) {
            0 -> viewModel.loadDailyRashifal(rashiId)
            1 -> viewModel.loadWeeklyRashiFal(rashiId)
            2 -> viewModel.loadMonthlyRashiFal(rashiId, today.nepaliMonth, today.nepaliYear)
            else -> viewModel.loadYearlyRashiFal(rashiId, today.nepaliYear)
        }
    }

    override fun showProgress() {
        rashiFalDetail?.visibility = View.INVISIBLE
        progress?.visibility = View.VISIBLE
    }

    override fun animateTheRashiFalDataChange() {
        progress?.visibility = View.GONE
        // The !! throws if the view model holds no list; the text shown is the entry for the
        // current tab.
        rashiFalDetail?.text = viewModel.getRashiFal()!![type]
        rashiFalDetail?.visibility = View.VISIBLE
        rashiFalDetail?.startAnimation(AlphaAnimation(0.0f, 1.0f).apply { duration = 300 })
    }

    override fun showRashiSelectorPopUp() {
        AlertDialog.Builder(requireContext())
                .setItems(RashiInfoRepository.rashiList.toTypedArray()) { _, which ->
                    rashiId = which + 1
                    showRashi()
                }
                .show()
    }

    override fun showSettingPopUp() {
        val setting = SettingRepository(requireContext()).getSetting()
        // The dialog's listener writes each tick into this same array and OK reads it, so
        // cancelling leaves the saved setting untouched.
        val checked = booleanArrayOf(setting.favRashiId == rashiId, setting.directlyOpenRashiId == rashiId)
        AlertDialog.Builder(requireContext())
                .setTitle(RashiInfoRepository.rashiList[rashiId - 1])
                .setMultiChoiceItems(arrayOf("मनपर्ने राशि", "मेनुबाट सिधै खोल्ने"), checked) { _, which, isChecked ->
                    checked[which] = isChecked
                }
                .setPositiveButton("ठीक छ") { _, _ -> saveSetting(checked[0], checked[1]) }
                .setNegativeButton("रद्द गर्नुहोस्", null)
                .show()
    }

    /**
     * Unticking clears a choice only when it named this rashi. A changed favourite updates the
     * rashifal widget, as the rashi list's star does.
     */
    private fun saveSetting(favourite: Boolean, directlyOpen: Boolean) {
        val context = requireContext()
        // The setting is read again rather than reused from the dialog, then saved whole with only
        // the two ids changed.
        val setting = SettingRepository(context).getSetting()
        val prevFavId = setting.favRashiId
        if (favourite) setting.favRashiId = rashiId
        else if (prevFavId == rashiId) setting.favRashiId = -1
        if (directlyOpen) setting.directlyOpenRashiId = rashiId
        else if (setting.directlyOpenRashiId == rashiId) setting.directlyOpenRashiId = -1
        SettingRepository(context).saveSetting(setting)

        // Runs only when the favourite id really changed: ticking an already favourite rashi saves
        // but broadcasts nothing, and clearing it updates the widget without setting the analytics
        // property.
        if (setting.favRashiId != prevFavId) {
            if (favourite) {
                FirebaseAnalytics.getInstance(context).setUserProperty("RashiLover", RashiInfoRepository.rashiList[rashiId - 1])
            }
            val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, WidgetAajaKoRashifal::class.java))
            val updateIntent = Intent(context, WidgetAajaKoRashifal::class.java)
            // ACTION_APPWIDGET_UPDATE carrying every id of this provider makes each placed widget
            // receive an update for the new setting.
            updateIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            context.sendBroadcast(updateIntent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on resume and put back to the app name on pause, so the title only shows while this
        // fragment is in front.
        activity!!.title = activity!!.getString(R.string.title_rashifal)
    }

    override fun onPause() {
        super.onPause()
        activity!!.title = activity!!.getString(R.string.app_name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the view model's work together with the views it would update.
        viewModel.stopBackgroundProcesses()
    }
}

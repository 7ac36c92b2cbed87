/*
 * Hosts the app's dashboard screen: it shows today's Nepali and English date with sunrise and
 * sunset, the daily rashifal for one rashi, a deshfal text and up to four important days, and it
 * opens feature fragments from tiles, a navigation drawer and notification intents. A
 * DashBoardPresenter drives the data: the activity calls its lifecycle and load methods, and the
 * presenter pushes results back through the display methods of DashBoardContract.View. The
 * important-days RecyclerView and its adapter are created in initLayout and refilled by
 * displayImportantDays, so layout setup must come before any data arrives. Location updates are
 * saved through TorrorexLocationAPI and read back when sunrise and sunset are computed. Banner and
 * interstitial ads are set up first in onCreate, and the drawer shows Nepal time using TrueTime.
 */
package com.ixnobex.gurkha.activities.dashboard

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.design.internal.NavigationMenuView
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.CardView
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import ca.rmen.sunrisesunset.SunriseSunset

import com.akhgupta.easylocation.EasyLocationAppCompatActivity
import com.akhgupta.easylocation.EasyLocationRequestBuilder
import com.soltalio.zodiacbg.ZodiacImageFactory
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.location.LocationRequest
import com.instacart.library.truetime.TrueTime
import com.thefinestartist.finestwebview.FinestWebView
import com.torrorex.gurkha.data.models.Deshfal
import com.torrorex.gurkha.data.models.Rashifal
import com.torrorex.gurkha.data.repository.RashiInfoRepository
import com.torrorex.gurkha.data.repository.SettingRepository
import com.torrorex.gurkha.data.repository.TorrorexLocationAPI
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.api.DTOs.CalendarDto
import com.ixnobex.gurkha.commons.CommonRVAdapter
import com.ixnobex.gurkha.fragments.AboutUsFragment
import com.ixnobex.gurkha.fragments.BMIFragment
import com.ixnobex.gurkha.fragments.ListCalendarFragment
import com.ixnobex.gurkha.fragments.MantraFragment
import com.ixnobex.gurkha.fragments.MitiParibartanFragment
import com.ixnobex.gurkha.fragments.PanchangaViewHolderFragment
import com.ixnobex.gurkha.fragments.SapanaKoFalFragment
import com.ixnobex.gurkha.fragments.SettingFragment
import com.ixnobex.gurkha.fragments.ShahitFragment
import com.ixnobex.gurkha.fragments.VaastuFragment
import com.ixnobex.gurkha.fragments.deshfal.DeshfalViewPagerFragment
import com.ixnobex.gurkha.fragments.gridcalendar.GridCalendarViewHolderView
import com.ixnobex.gurkha.fragments.rashi.RashiFragment
import com.ixnobex.gurkha.fragments.rashi.rashifal.RashiFalFragment
import com.ixnobex.gurkha.lib.OmniRVAdapter
import com.ixnobex.gurkha.schedules.jobs.WeeklyRashifalNotificationJob
import com.ixnobex.gurkha.utils.DateRelatedConstants
import com.ixnobex.gurkha.utils.NepaliDateUtil
import com.ixnobex.gurkha.utils.RandomUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Acts as the contract's View and as the drawer's item listener, so the presenter and
 * NavigationView both call back into this one activity.
 */
@Suppress("DEPRECATION")
class DashBoardActivity : EasyLocationAppCompatActivity(),
    DashBoardContract.View, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Runs when the activity object is constructed, before onCreate inflates any layout, so vector
     * drawables referenced from resources can be loaded.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }


    /**
     * Created with this activity as its view; started in onCreate and stopped in onDestroy, so it
     * lives exactly as long as the activity.
     */
    private val presenter = DashBoardPresenter(this)
    /**
     * Shared between initLayout, which attaches it to the RecyclerView, and displayImportantDays,
     * which replaces its rows.
     */
    private val adapter = CommonRVAdapter()
    /**
     * Assigned in initLayout; displayImportantDays reads it, so it must not run before initLayout.
     */
    private lateinit var importantDaysList: RecyclerView
    lateinit var mAdView: AdView
    lateinit var bAdView: AdView
    /**
     * Assigned only in initAds, which onCreate calls first, so showInterstitialAd is valid after
     * onCreate.
     */
    private lateinit var interstitialAd: InterstitialAd

    // region View Methods
    override fun getViewContext(): Context = this

    @SuppressLint("SetTextI18n")
    override fun displayTodayTile(calendarDto: CalendarDto) {
        // Reads the stored location, the same one the location callbacks below save.
        val location = TorrorexLocationAPI(this@DashBoardActivity).getLocation()

        // Sunrise and Sunset
        val sunriseSunset = SunriseSunset.getSunriseSunset(
            Calendar.getInstance(), location.latitude,
            location.longitude
        )
        // Results are used only when exactly two calendars come back, index 0 as sunrise and index
        // 1 as sunset; otherwise both labels keep their previous text.
        if (sunriseSunset != null && sunriseSunset.size == 2) {
            // The minute is zero-padded, so a 06:05 sunrise becomes "6 : 05" before
            // RandomUtils.fixNepaliTimeFormat is applied.
            findViewById<TextView>(R.id.dash_board_sunrise).text = RandomUtils.fixNepaliTimeFormat(
                "${sunriseSunset[0].get(Calendar.HOUR_OF_DAY)}" +
                    " : " + "%02d".format(sunriseSunset[0].get(Calendar.MINUTE)))

            findViewById<TextView>(R.id.dash_board_sunset).text = RandomUtils.fixNepaliTimeFormat(
                "${sunriseSunset[1].get(Calendar.HOUR_OF_DAY)}" +
                    " : " + "%02d".format(sunriseSunset[1].get(Calendar.MINUTE)))
        }

        // Shows the English date as day, first three letters of the month and year, e.g. 14
        // "January" 2019 becomes "14 Jan 2019"; monthEn must be at least three characters long.
        findViewById<TextView>(R.id.dash_board_english_date).text = "${calendarDto.date} ${calendarDto.monthEn.substring(
            0, 3)} ${calendarDto.yearEn}"
        findViewById<TextView>(R.id.dash_board_mahina).text = calendarDto.mahina
        findViewById<TextView>(R.id.dash_board_pakshya).text = calendarDto.pakshya + getString(R.string.pakshya_text)
        findViewById<TextView>(R.id.dash_board_gate).text = RandomUtils.fixNepaliTimeFormat(calendarDto.gate.toString())
        findViewById<TextView>(R.id.year_np_dash_board).text = RandomUtils.fixNepaliTimeFormat(calendarDto.yearNp.toString())
        // dayId is used directly as an index into lngNepaliDays, so it must lie within that array.
        findViewById<TextView>(R.id.dash_board_baar).text = DateRelatedConstants.lngNepaliDays[calendarDto.dayId]
        findViewById<TextView>(R.id.dash_board_tithi).text = calendarDto.tithi
        findViewById<TextView>(R.id.dash_board_day_info).text = calendarDto.dayInfo
    }

    override fun displayDailyRashifal(rashifal: Rashifal) {
        // rashiId is one-based while rashiList is zero-based, so rashiId 1 reads index 0.
        findViewById<TextView>(R.id.dash_board_aajako_rashifal_rashi_name).text = RandomUtils.fixFormatting(
            RashiInfoRepository.rashiList[rashifal.rashiId
                - 1])
        findViewById<ImageView>(R.id.dash_board_aaja_ko_rashifal_rashi_image).setImageResource(
            ZodiacImageFactory(this@DashBoardActivity).getZodiacSign(rashifal.rashiId)
        )
        findViewById<TextView>(R.id.dash_board_aaja_ko_rashifal_detail).text = rashifal.rashifal
    }

    override fun displayDeshFal(deshFal: Deshfal) {
        findViewById<TextView>(R.id.mash_fal_dash_board).text = deshFal.deshFal
    }

    /**
     * Shows at most the first four days of the list, e.g. six days give four rows and two days
     * give two rows; an empty list clears the adapter.
     */
    override fun displayImportantDays(dayList: List<CalendarDto>) {
        val impDays = arrayListOf<ImportantDay>()
        val newList = when {
            // subList returns a view over dayList, not a copy.
            dayList.size >= 4 -> dayList.subList(0, 4)
            else -> dayList
        }
        // Each day is paired with its Nepali date, built from the English year, month id and day
        // number.
        newList.forEach { day ->
            val date = NepaliDateUtil.initWithEnglishDate(day.yearEn, day.monthEnId, day.date)
            impDays.add(ImportantDay(date, day))
        }
        // Every item is wrapped with createImportantDaysListItemVH as its view-holder factory, so
        // all rows share one layout.
        val newAdapterList = arrayListOf<OmniRVAdapter.OmniRVModel>().also { models ->
            for (i in impDays.indices) {
                models.add(
                    OmniRVAdapter.OmniRVModel(
                        dataModel = impDays[i],
                        viewHolderCreator = ::createImportantDaysListItemVH
                    ))
            }
        }
        adapter.replaceData(newAdapterList)
        // Turns off nested scrolling for the list.
        importantDaysList.isNestedScrollingEnabled = false
    }

    override fun initLayout() {

        findViewById<TextView>(R.id.openPanchanga).setOnClickListener {
            attachFragment(PanchangaViewHolderFragment())
        }

        findViewById<TextView>(R.id.openRashifal).setOnClickListener {
            // The type argument selects the rashifal period: 0 from the daily link and card, 1
            // weekly, 2 monthly, 3 yearly.
            openRequiredRashifalFragmentFromDashBoard(0)
        }

        findViewById<View>(R.id.rashifal_card_dashboard).setOnClickListener {
            openRequiredRashifalFragmentFromDashBoard(0)
        }

        findViewById<TextView>(R.id.openWeeklyRashifal).setOnClickListener {
            openRequiredRashifalFragmentFromDashBoard(1)
        }

        findViewById<TextView>(R.id.openMonthlyRashifal).setOnClickListener {
            openRequiredRashifalFragmentFromDashBoard(2)
        }

        findViewById<TextView>(R.id.openYearlyRashifal).setOnClickListener {
            openRequiredRashifalFragmentFromDashBoard(3)
        }

        findViewById<TextView>(R.id.openPatro).setOnClickListener {
            attachFragment(GridCalendarViewHolderView())
        }

        findViewById<TextView>(R.id.see_all_important_days_dashboard).setOnClickListener {
            attachFragment(ListCalendarFragment())
        }

        findViewById<TextView>(R.id.mash_fal_dash_board).setOnClickListener {
            attachFragment(DeshfalViewPagerFragment())
        }

        findViewById<CardView>(R.id.dash_board_vaastu_tile).setOnClickListener {
            attachFragment(VaastuFragment())
        }

        findViewById<CardView>(R.id.dash_board_mantra_tile).setOnClickListener {
            attachFragment(MantraFragment())
        }


        findViewById<CardView>(R.id.dash_board_shahit_card).setOnClickListener {
            attachFragment(ShahitFragment())
        }

        findViewById<CardView>(R.id.dash_board_sapana_ko_fal_card).setOnClickListener {
            attachFragment(SapanaKoFalFragment())
        }

        findViewById<CardView>(R.id.dash_board_date_converter_card).setOnClickListener {
            attachFragment(MitiParibartanFragment())
        }

        findViewById<CardView>(R.id.dash_board_bmi_card).setOnClickListener {
            attachFragment(BMIFragment())
        }

        findViewById<FrameLayout>(R.id.day_info_card).setOnClickListener {
            attachFragment(GridCalendarViewHolderView())
        }

        // Must be assigned before the presenter delivers important days, since
        // displayImportantDays reads this field.
        importantDaysList = findViewById(R.id.dash_board_important_days_list)

        val layoutManager = LinearLayoutManager(this)
        // The divider takes the layout manager's orientation, so separators follow the vertical
        // list.
        val dividerItemDecoration = DividerItemDecoration(
            importantDaysList.context ,
            layoutManager.orientation
        )
        importantDaysList.addItemDecoration(dividerItemDecoration)

        importantDaysList.layoutManager = layoutManager
        importantDaysList.adapter = adapter
    }

    override fun initLocation() {
        val dummyLocation = TorrorexLocationAPI(this).getDummyLocation()
        val actualLocation = TorrorexLocationAPI(this).getLocation()
        // A location request is built only when the stored location's latitude differs from the
        // dummyLocation latitude.
        if (dummyLocation.latitude != actualLocation.latitude) {
            val builder = EasyLocationRequestBuilder()
            val request = LocationRequest()
                .setPriority(LocationRequest.PRIORITY_NO_POWER)
                .setInterval(286400000)
                .setFastestInterval(24 * 60 * 60 * 1000)
            builder.setLocationRequest(request)
            builder.setFallBackToLastLocationTime(3000)
            requestSingleLocationFix(builder.build())
        }
    }

    override fun initToolBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        title = getString(R.string.app_name)
        // The toggle links the drawer to the toolbar's navigation icon; registering it as a drawer
        // listener lets the icon follow the drawer's movement.
        val toggle = ActionBarDrawerToggle(
            this, findViewById<DrawerLayout>(R.id.drawerLayout), findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(toggle)
        // Aligns the icon with the drawer's current open or closed state.
        toggle.syncState()
    }

    override fun initDrawer() {
        try {
            val view = findViewById<NavigationView>(R.id.nav_view)
            val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
            // A null tint list leaves menu icons in their own colours instead of one tint.
            view.itemIconTintList = null
            view.setNavigationItemSelectedListener(this)
            // Starts TrueTime setup early so Nepal time is ready when the drawer is first opened.
            InitTrueTimeAsyncTask().execute()
            drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {

                override fun onDrawerStateChanged(newState: Int) {

                }

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

                }

                override fun onDrawerClosed(drawerView: View) {
                }

                // Refreshes the Nepal time shown in the drawer every time it opens.
                override fun onDrawerOpened(drawerView: View) {
                    updateNepaliTime()
                }
            })
            disableNavigationViewScrollbars(view)
        } catch (e: IllegalStateException) {
            // On IllegalStateException the activity restarts itself with its own launch intent.
            startActivity(intent)
        }
    }
    // endregion View Methods

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val fragmentHolder = findViewById<View>(R.id.dash_board_main_fragment_holder)
        // Fades the fragment holder in from fully transparent to opaque over 500 ms and keeps the
        // final state.
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 500
        anim.interpolator = AccelerateInterpolator()
        anim.fillAfter = true
        fragmentHolder.startAnimation(anim)
        // Order matters: initAds assigns interstitialAd, initLayout sets up the list before the
        // presenter can fill it, and the toolbar and drawer exist before an intent may attach a
        // fragment.
        initAds()
        initLayout()
        initToolBar()
        initDrawer()
        // Passes the launch intent through the same handling used for later intents, so a
        // notification that starts the activity also opens its rashifal.
        onNewIntent(intent)
        presenter.onStart()
        initLocation()
    }

    override fun onResume() {
        super.onResume()
        // Reloads today's calendar and the favourite's daily rashifal on every resume.
        presenter.loadTodayCalendarDto()
        presenter.loadDailyRashifal()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onStop()
    }
    // endregion Lifecycle

    // region Helper Methods
    /**
     * Only used to attach fragment
     */
    private fun attachFragment(fragment: Fragment) {
        RandomUtils.attachFragmentToDashBoard(getViewContext(), fragment, false, true)
    }

    /**
     * Hides the vertical scrollbar of the navigation menu
     */
    private fun disableNavigationViewScrollbars(navigationView: NavigationView?) {
        if (navigationView != null) {
            // The menu view is taken as the NavigationView's first child; the nullable cast lets a
            // missing child skip the change.
            val navigationMenuView = navigationView.getChildAt(0) as NavigationMenuView?
            navigationMenuView?.isVerticalScrollBarEnabled = false
        }
    }

    /**
     * Formats the time as HH:mm in the given time zone, padded with spaces
     */
    private fun getFormattedTime(date: Date, timeZone: TimeZone): String {
        // Formats in the given zone, e.g. 10:00 UTC with GMT+05:45 gives "15:45", then pads it
        // with a space on each side so it sits between the surrounding strings.
        val nepaliFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        nepaliFormat.setTimeZone(timeZone)
        return " " + RandomUtils.fixNepaliTimeFormat(nepaliFormat.format(date)) + " "
    }

    private fun goToHomeFromFragments() {
        // The count is read once before the loop and one pop is requested per entry, e.g. three
        // entries give three pops, returning to the bare dashboard.
        val n = supportFragmentManager.backStackEntryCount
        for (i in 0 until n)
            supportFragmentManager.popBackStack()
    }

    private fun initAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        mAdView = findViewById(R.id.adView)
        bAdView = findViewById(R.id.Banner_Ad)
        // One request object is used for both banner views.
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        bAdView.loadAd(adRequest)
        // The view is shown only after an ad loads and hidden when loading fails, so no empty ad
        // space stays on screen.
        mAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                findViewById<AdView>(R.id.adView).visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                findViewById<AdView>(R.id.adView).visibility = View.GONE
            }

            override fun onAdOpened() {

            }

            override fun onAdLeftApplication() {

            }

            override fun onAdClosed() {

            }

        }

        bAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                findViewById<AdView>(R.id.Banner_Ad).visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                findViewById<AdView>(R.id.Banner_Ad).visibility = View.GONE
            }

            override fun onAdOpened() {

            }

            override fun onAdLeftApplication() {

            }

            override fun onAdClosed() {

            }

        }

        // The interstitial is loaded here but shown only through showInterstitialAd.
        interstitialAd     = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.intersteller_ad_unit_id)
        interstitialAd.loadAd(AdRequest.Builder().build())
    }

    private fun openRequiredRashifalFragmentFromDashBoard(type: Int) {
        // A favourite rashi id above zero opens that rashi's rashifal directly with the period
        // stored under "type"; zero or less opens the rashi list.
        val rashiId = SettingRepository(getViewContext()).getSetting().favRashiId
        val bundle = Bundle()
        bundle.putInt("type", type)
        if (rashiId > 0) {
            openSpecificRashifal(rashiId, bundle)
        } else {
            attachFragment(RashiFragment())
        }
    }

    private fun openRequiredRashifalFragmentFromNavDrawer() {
        // Uses directlyOpenRashiId instead of favRashiId and passes no "type" key, so the fragment
        // gets only an "index".
        val rashiId = SettingRepository(this).getSetting().directlyOpenRashiId
        if (rashiId > 0) {
            openSpecificRashifal(rashiId, Bundle())
        } else {
            attachFragment(RashiFragment())
        }
    }

    private fun openSpecificRashifal(rashiId: Int, args: Bundle) {
        val fragment = RashiFalFragment()
        // The caller's bundle itself gains the "index" entry.
        args.putInt("index", rashiId)
        fragment.arguments = args
        attachFragment(fragment)
    }
    // endregion Helper Methods

    // region Permission
    override fun onLocationPermissionGranted() {

    }

    override fun onLocationReceived(location: Location) {
        // Saves each received location so later sunrise and sunset use it.
        TorrorexLocationAPI(this@DashBoardActivity).saveLocation(location)
    }

    override fun onLocationPermissionDenied() {
        // Re-saves whatever location the API currently returns, so a stored value exists when
        // permission is refused.
        TorrorexLocationAPI(this@DashBoardActivity)
            .saveLocation(TorrorexLocationAPI(this@DashBoardActivity).getLocation())
    }

    override fun onLocationProviderEnabled() {

    }

    override fun onLocationProviderDisabled() {
        TorrorexLocationAPI(this@DashBoardActivity)
            .saveLocation(TorrorexLocationAPI(this@DashBoardActivity).getLocation())
    }
    // endregion Permission

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Defaults to -2 when the extra is missing; only values above zero or exactly -1 lead to a
        // fragment.
        val rashiId = intent.getIntExtra("rashi_id", -2)
        if (intent.getBooleanExtra("open_rashifal", false)) {
            // Notification 1 is cancelled whenever the intent asks to open a rashifal, even if no
            // fragment is then attached.
            RandomUtils.cancelNotification(this@DashBoardActivity, 1)
            if (rashiId > 0) {
                val rashiFalFragment = RashiFalFragment()
                val bundle = Bundle()
                bundle.putInt("index", rashiId)
                rashiFalFragment.arguments = bundle
                attachFragment(rashiFalFragment)
            } else if (rashiId == -1) {
                attachFragment(RashiFragment())
            }
        }
        // The weekly rashifal notification opens the favourite's weekly rashifal.
        if (intent.getBooleanExtra(WeeklyRashifalNotificationJob.KEY_NOTIFICATION_WEEKLY, false)) {
            openRequiredRashifalFragmentFromDashBoard(1)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // The item is handled 300 ms later on the current thread's looper while the drawer closes,
        // so the fragment switch happens after the closing animation starts.
        val handler = Handler();
        handler.postDelayed(Runnable {
            selectItemFromNavigationDrawer(item)
        }, 300)
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        // Returning true marks the tapped item as selected.
        return true
    }

    override fun selectItemFromNavigationDrawer(menuItem: MenuItem) {
        val id = menuItem.itemId

        when (id) {
            R.id.nav_dash_board -> {
                // The dashboard item clears the fragment back stack instead of adding a fragment.
                goToHomeFromFragments()
            }

            R.id.nav_patro -> {
                attachFragment(GridCalendarViewHolderView())
            }

            R.id.nav_rashifal -> {
                openRequiredRashifalFragmentFromNavDrawer()
            }

            R.id.nav_jhalko_webview -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://news-portal.example")))
            }

            R.id.nav_desh_fal -> {
                attachFragment(DeshfalViewPagerFragment())
            }

            R.id.nav_panchanga -> {
                attachFragment(PanchangaViewHolderFragment())
            }

            R.id.nav_shahit -> {
                attachFragment(ShahitFragment())
            }

            R.id.nav_miti_paribartan -> {
                attachFragment(MitiParibartanFragment())
            }

            R.id.nav_vaastu -> {
                attachFragment(VaastuFragment())
            }

            R.id.nav_mantra -> {
                attachFragment(MantraFragment())
            }

            R.id.nav_sapana_ko_fal -> {
                attachFragment(SapanaKoFalFragment())
            }

            R.id.nav_bmi -> {
                attachFragment(BMIFragment())
            }

            R.id.nav_webview -> {
                FinestWebView.Builder(this)
                    .webViewAllowFileAccess(true)
                    .webViewMediaPlaybackRequiresUserGesture(false)
                    .webViewDomStorageEnabled(true)
                    .webViewJavaScriptCanOpenWindowsAutomatically(true)
                    .webViewJavaScriptEnabled(true)
                    .show("https://developer.example")
            }

            R.id.nav_agreement -> {
                FinestWebView.Builder(this)
                    .webViewMediaPlaybackRequiresUserGesture(false)
                    .show(R.string.privacy_agreement_url)
            }

            R.id.nav_about_us -> {
                attachFragment(AboutUsFragment())
            }

            R.id.nav_setting -> {
                attachFragment(SettingFragment())
            }
        }
    }

    override fun updateNepaliTime() {
        try {
            // When TrueTime is not ready the label is cleared and setup is started again, so a
            // later drawer opening can show the time.
            if (!TrueTime.isInitialized()) {
                findViewById<TextView>(R.id.timeInNepal).text = ""
                InitTrueTimeAsyncTask().execute()
            } else {
                // Nepal time is formatted in the fixed GMT+05:45 offset and placed between the two
                // Nepali strings.
                val nepalTime = TrueTime.now()
                findViewById<TextView>(R.id.timeInNepal).text =
                    RandomUtils.fixNepaliTimeFormat(
                            getString(R.string.nepal_ma_nepali_string) +
                                    getFormattedTime(
                                        nepalTime,
                                        TimeZone.getTimeZone("GMT+05:45")
                                    ) +
                                    getString(R.string.bajyo_nepali_string))
            }
        } catch (e: Exception) {
        }
    }

    override fun showInterstitialAd() {
        // Shows the interstitial only when already loaded; otherwise the call does nothing.
        if(interstitialAd.isLoaded)
            interstitialAd.show()
    }


}

/*
 * Shows a single-page ViewPager whose page is a RashiListFragment, paired with a tab strip that is
 * inflated but hidden. The pager and tab fields are shared by two listeners: choosing a tab moves
 * the pager and restyles that tab's text, and a page change selects the matching tab, so each
 * keeps the other in step. Resuming sets the activity title and reports a screen view to the
 * analytics tracker, and pausing restores the app name as the title.
 */
package com.ixnobex.gurkha.fragments.rashi

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.gms.analytics.HitBuilders
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.fragments.BaseFragment
import com.ixnobex.gurkha.fragments.rashi.rashilist.RashiListFragment
import com.ixnobex.gurkha.utils.TPApplication

class RashiFragment : BaseFragment() {
    var pager: ViewPager? = null
    var tab: TabLayout? = null

    /**
     * Each getItem call builds a fresh page and passes its position as the "index" argument. With
     * a count of 1, only position 0 is ever requested.
     */
    private inner class ViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(pos: Int): Fragment {
            val rashiListFragment = RashiListFragment()
            val bundle = Bundle()
            bundle.putInt("index", pos)
            rashiListFragment.arguments = bundle
            return rashiListFragment
        }

        override fun getCount(): Int {
            return 1
        }
    }


    /**
     * Adds two custom text tabs tagged "0" and "1". The pager has one page, so selecting the
     * second tab asks for item 1, which ViewPager clamps to page 0.
     */
    private fun initializeTabs(tabLayout: TabLayout) {


        val tabOne = getLayoutInflater(arguments).inflate(R.layout.tab_text_layout, tabLayout, false) as TextView
        tabOne.text = getString(R.string.title_rashifal)
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabOne).setTag("0"))

        val tabTwo =
                getLayoutInflater(arguments).inflate(R.layout.tab_text_layout, tabLayout, false) as TextView
        tabTwo.text = getString(R.string.title_rashigyan)
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabTwo).setTag("1"))


        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // This applies the same highlight as onTabSelected because tab 0 is already selected
            // once it is added to the empty strip. The select call at the end of this method
            // therefore arrives here rather than in onTabSelected.
            override fun onTabReselected(tab: TabLayout.Tab) {
                pager?.currentItem = tab.position
                tab.customView!!.findViewById<TextView>(R.id.dummy_text_line)
                        .setBackgroundResource(R.drawable.circle_edge_rectangle_background)
                tab.customView!!.findViewById<TextView>(R.id.dummy_text_line).setTextColor(ContextCompat
                        .getColor(activity, R.color
                                .colorPrimaryDark
                        ))
            }

            override fun onTabSelected(tab: TabLayout.Tab) {

                pager?.currentItem = tab.position
                tab.customView!!.findViewById<TextView>(R.id.dummy_text_line)
                        .setBackgroundResource(R.drawable.circle_edge_rectangle_background)
                tab.customView!!.findViewById<TextView>(R.id.dummy_text_line).setTextColor(ContextCompat
                        .getColor(activity, R.color
                                .colorPrimaryDark
                        ))
            }


            // Reverts the tab to a transparent background and light text, undoing the highlight
            // set on selection.
            override fun onTabUnselected(tab: TabLayout.Tab) {

                tab.customView!!.findViewById<TextView>(R.id.dummy_text_line)
                        .setBackgroundResource(R.drawable.transparent_bg)
                tab.customView!!.findViewById<TextView>(R.id.dummy_text_line).setTextColor(ContextCompat
                        .getColor(activity, R.color
                                .colorWhiteLight
                        ))
            }
        })

        // This must run after the listener is attached. Tab 0 was selected silently when it was
        // added, so without this reselect it would stay unstyled.
        val tab = tabLayout.getTabAt(0)
        tab?.select()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater?.inflate(R.layout.fragment_rashi, container, false)
        tab = view?.findViewById(R.id.rashi_tab)
        // The tab strip stays hidden, yet onPageSelected still selects its tabs, so the tab state
        // follows the pager out of sight.
        tab?.visibility = View.GONE

        pager = view!!.findViewById(R.id.rashi_pager)
        pager?.adapter = childFragmentManager.let { ViewPagerAdapter(it) }
        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                tab?.getTabAt(position)?.select()
            }
        })


        return view
    }

    /**
     * Restores the app name as the title, since onResume replaced it with the rashifal title.
     */
    override fun onPause() {
        super.onPause()
        activity.title = activity.getString(R.string.app_name)
    }

    override fun onResume() {
        super.onResume()
        // Any exception from the tracker, including a failed cast of the application to
        // TPApplication, is swallowed, so the title below is still set.
        try {
            val t = (activity.application as TPApplication).tracker
            t.setScreenName(getString(R.string.title_rashifal))
            t.send(HitBuilders.ScreenViewBuilder().build())
        } catch (e: Exception) {
        }
        activity.title = activity.getString(R.string.title_rashifal)
    }

}

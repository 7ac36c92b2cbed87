/*
 * Shows the rashi entries in a two-column grid and wires a view, model and presenter together once
 * the activity exists. The adapter is created with the fragment, so onCreateView can attach it
 * before any data arrives. onActivityCreated builds the model and presenter and passes them the
 * fragment's arguments. The presenter then calls one of the two display methods, which replace the
 * adapter's data. onResume reports a screen view and sets the activity title.
 */
package com.ixnobex.gurkha.fragments.rashi.rashilist

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.analytics.HitBuilders
import com.torrorex.gurkha.data.models.RashiInfo
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.commons.CommonRVAdapter
import com.ixnobex.gurkha.lib.OmniRVAdapter
import com.ixnobex.gurkha.utils.TPApplication

class RashiListFragment : Fragment(), RashiListContract.View {

    val adapter = CommonRVAdapter()
    private var presenter: RashiListContract.Presenter? = null

    override fun displayRashiFalList(data: List<RashiInfo>) {
        // Each entry is paired with a view-holder factory. This pairing is the only difference
        // between the fal and gyan displays.
        val omniRVData = data.indices.map { OmniRVAdapter.OmniRVModel(data[it], ::createRashiFalInfoVH) }
        adapter.replaceData(omniRVData.toMutableList())
    }

    override fun displayRashiGyanList(data: List<RashiInfo>) {
        val omniRVData = data.indices.map { OmniRVAdapter.OmniRVModel(data[it], ::createRashiGyanInfoVH) }
        adapter.replaceData(omniRVData.toMutableList())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val view = this
        val model = RashiListModel(activity!!)
        val presenter = RashiListPresenter(view, model)
        this.presenter = presenter
        // The arguments must be non-null here. Their "index" entry tells the presenter which
        // display method to call.
        presenter.loadRashiList(arguments!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_rashi_list, container, false)
        with(rootView.findViewById<RecyclerView>(R.id.rashi_list)) {
            layoutManager = GridLayoutManager(rootView.context, 2);
            // The label is needed because inside with() a plain `adapter` would refer to the
            // RecyclerView's own property.
            adapter = this@RashiListFragment.adapter
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()

        (activity!!.application as TPApplication)
                .getTracker().apply {
                    setScreenName(getString(R.string.title_rashifal))
                    send(HitBuilders.ScreenViewBuilder().build())
                }
        activity!!.title = activity!!.getString(R.string.title_rashifal)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stopBackgroundProcesses()
    }

}

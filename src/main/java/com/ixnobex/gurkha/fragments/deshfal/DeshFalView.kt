/*
 * Shows a vertical list of Deshfal entries in a Fragment and forwards loading to a presenter.
 * onCreateView inflates the layout and attaches the shared adapter to the RecyclerView.
 * onActivityCreated, which Android runs after onCreateView, builds the presenter and asks it to
 * load using the fragment arguments. The presenter answers through displayMonthlyDeshFal, which
 * wraps each entry for the adapter. onStop tells the presenter to stop its background work.
 */
package com.ixnobex.gurkha.fragments.deshfal

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torrorex.gurkha.data.models.Deshfal
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.commons.CommonRVAdapter
import com.ixnobex.gurkha.fragments.deshfal.content.createDeshfalVH
import com.ixnobex.gurkha.lib.OmniRVAdapter

class DeshFalView : Fragment(), DeshfalContract.View {

    internal var adapter: CommonRVAdapter = CommonRVAdapter()
    internal var presenter: DeshfalContract.Presenter? = null

    private var deshFalRecyclerView: RecyclerView? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is built only after the view exists, so a callback to
        // displayMonthlyDeshFal finds the RecyclerView already set.
        presenter = DeshFalPresenter(this, DeshFalModel(context))
        presenter!!.loadDeshFal(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(R.layout.fragment_deshfal_child, container, false)
        deshFalRecyclerView = view?.findViewById(R.id.desh_fal_recycler_view)
        deshFalRecyclerView?.layoutManager = LinearLayoutManager(view?.context, LinearLayoutManager.VERTICAL, false)
        deshFalRecyclerView?.adapter = adapter
        return view
    }

    override fun displayMonthlyDeshFal(data: List<Deshfal>) {
        val deshfalList: MutableList<OmniRVAdapter.OmniRVModel> = mutableListOf()

        // Each entry is paired with the ::createDeshfalVH factory so the adapter can inflate a
        // DeshfalVH for it; three entries give three models that share one factory.
        for (i in data.indices) {
            deshfalList.add(
                OmniRVAdapter.OmniRVModel(
                    data[i], ::createDeshfalVH
                )
            )
        }

        adapter.replaceData(deshfalList)
        // The !! requires onCreateView to have run and set the RecyclerView.
        deshFalRecyclerView!!.adapter = adapter
    }

    override fun onStop() {
        super.onStop()
        // The !! requires onActivityCreated to have created the presenter that started the load.
        presenter!!.stopBackgroundProcesses()
    }
}

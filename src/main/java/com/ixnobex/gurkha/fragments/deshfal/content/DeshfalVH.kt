/*
 * Binds one Deshfal to a title and body for OmniRVAdapter, with the same tap toggle between two
 * and 100 lines tracked by the adapter's expandedIndex. Each bind also plays an entry animation.
 * Its direction is chosen by comparing the position with lastPosition, which all DeshfalVH
 * instances share through the companion. createDeshfalVH inflates the item layout and is the
 * factory the fragment hands to the adapter.
 */
package com.ixnobex.gurkha.fragments.deshfal.content

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.torrorex.gurkha.data.common.OmniDataModel
import com.torrorex.gurkha.data.models.Deshfal
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.lib.OmniRVAdapter

class DeshfalVH(itemView: View) : OmniRVAdapter.OmniRVViewHolder(itemView), View.OnClickListener {

    private val title: TextView
    private val deshfal: TextView

    init {
        itemView.setOnClickListener(this)
        title = itemView.findViewById(R.id.desh_fal_title)
        deshfal = itemView.findViewById(R.id.desh_fal)
    }

    @SuppressLint("SetTextI18n")
    override fun bindView(data: OmniDataModel, adapter: OmniRVAdapter,
                          holder: OmniRVAdapter.OmniRVViewHolder, position:  Int) {
        this.adapter = adapter
        val deshFalData: Deshfal = data as Deshfal
        // Each bind resets to collapsed, so recycled holders start at two lines.
        deshfal.maxLines = 2
        // The let block ends in an assignment and returns Unit, so the run branch runs only when
        // mahina is null. That branch shows the yearly heading and the full body.
        deshFalData.mahina?.let {
            title.text = deshFalData.mahina!!.replace("ः", "").replace(":", "")
        }?: run {
            title.text =
                    title.context.getString(R.string.yearly_text_nepali) + " " + title.context.getString(R.string.desh_fal_title)
            deshfal.maxLines = 100
        }
        deshfal.text = deshFalData.deshFal

        // With lastPosition 4, binding 5 plays up_from_bottom, while binding 3 or 4 plays
        // down_from_top.
        val animation = AnimationUtils
                .loadAnimation(
                        title.context,
                        (if (position > lastPosition) R.anim.up_from_bottom else R.anim.down_from_top)
                )

        holder.itemView.startAnimation(animation)
        // Because lastPosition is shared, this records the last bound position for the whole list.
        lastPosition = position
    }

    override fun onClick(v: View?) {
        // Expanding records this row and rebinds the row that was expanded before, so it collapses
        // back to two lines.
        if (deshfal.maxLines == 2) {
            deshfal.maxLines = 100
            if (adapter == null || adapter?.expandedIndex != adapterPosition) {
                val lastExpanded: Int = adapter!!.expandedIndex
                adapter?.expandedIndex = adapterPosition
                adapter?.notifyItemChanged(lastExpanded)
            }
        } else {
            // Collapsing sets the marker to -1 and rebinds the recorded row, which resets it
            // through bindView.
            val lastExpanded: Int = adapter!!.expandedIndex
            adapter?.expandedIndex = -1
            adapter?.notifyItemChanged(lastExpanded)
        }
    }

    companion object {
        /**
         * Starts at 0, so the first bind at position 0 uses down_from_top.
         */
        var lastPosition = 0
    }
}

fun createDeshfalVH(parent: ViewGroup): DeshfalVH {
    // attachToRoot is false because the RecyclerView adds the item view itself.
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_deshfal, parent, false)
    return DeshfalVH(view)
}

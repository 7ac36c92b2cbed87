/*
 * Binds a DeshFalDTO to a title and a body TextView for SwissKnifeRecyclerViewAdapter. Tapping a
 * row toggles the body between two lines and 100 lines. The expanded row is tracked in the
 * adapter's expandedIndex, so the row that was expanded before is rebound and collapses. bindView
 * stores the adapter and must run before onClick.
 */
package com.ixnobex.gurkha.fragments.deshfal.content

import android.view.View
import android.widget.TextView

import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.api.DTOs.DeshFalDTO
import com.ixnobex.gurkha.lib.SwissKnifeRecyclerViewAdapter

class DeshFalViewHolderCopy (itemView: View) : SwissKnifeRecyclerViewAdapter.SwissKnifeViewHolder(itemView), View.OnClickListener {

    private val title: TextView
    private val deshfal: TextView

    init {
        itemView.setOnClickListener(this)
        title = itemView.findViewById(R.id.desh_fal_title)
        deshfal = itemView.findViewById(R.id.desh_fal)
    }

    override fun bindView(data: SwissKnifeRecyclerViewAdapter.SwissKnifeModel, adapter: SwissKnifeRecyclerViewAdapter) {
        this.adapter = adapter
        val deshFalData: DeshFalDTO = data as DeshFalDTO
        // Every bind resets the body to two lines, so a recycled holder does not keep another
        // row's expanded state.
        deshfal.maxLines = 2
        if (deshFalData.deshfalMonth != null) {
            // The month label is shown with both colon characters removed, so "X:" becomes "X".
            title.text = deshFalData.deshfalMonth.replace("ः", "").replace(":", "")
        } else {
            // With no month the entry is yearly: the title joins two string resources with a
            // space, and the body starts expanded.
            title.text =
                title.context.getString(R.string.yearly_text_nepali) + " " + title.context.getString(R.string.desh_fal_title)
            deshfal.maxLines = 100
        }
        deshfal.text = deshFalData.deshfal
    }

    override fun onClick(v: View) {
        // Two lines marks the collapsed state, and any other value counts as expanded.
        if (deshfal.maxLines == 2) {
            deshfal.maxLines = 100
            // If expandedIndex is 3 and row 5 is tapped, expandedIndex becomes 5 and row 3 is
            // rebound, which collapses it through bindView.
            if (adapter.expandedIndex != adapterPosition) {
                val lastExpanded: Int = adapter.expandedIndex
                adapter.expandedIndex = adapterPosition
                adapter.notifyItemChanged(lastExpanded)
            }
        } else {
            // Clears the marker to -1 and rebinds the row that was recorded, which resets it to
            // two lines.
            val lastExpanded: Int = adapter.expandedIndex
            adapter.expandedIndex = -1
            adapter.notifyItemChanged(lastExpanded)
        }
    }
}

/*
 * Backs a RecyclerView with OmniRVModel entries, each pairing a data model with a function that
 * builds its own view holder. Because the view type equals the position, onCreateViewHolder finds
 * the builder for that row. onBindViewHolder then hands the model, adapter and position to the
 * holder's bindView. The add and replace methods change the list and then send the matching insert
 * notices; replace first reports the old items removed.
 */
package com.ixnobex.gurkha.lib

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.torrorex.gurkha.data.common.OmniDataModel

abstract class OmniRVAdapter : RecyclerView.Adapter<OmniRVAdapter.OmniRVViewHolder>() {
    private var mData: MutableList<OmniRVModel> = ArrayList()


    var expandedIndex: Int = -1

    // Every position gets its own view type so each model can build its own holder
    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder relies on this: it reads its viewType argument as an index into
        // mData, so a holder is only reused for the same position.
        return position
    }

    override fun onBindViewHolder(holder: OmniRVViewHolder, position: Int) {
        holder.bindView(mData[position].dataModel, this, holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): OmniRVViewHolder {
        val creator = mData[position].viewHolderCreator
        return creator.invoke(parent)
    }

    fun addDataItem(dto: OmniRVModel) {
        mData.add(dto)
        notifyItemInserted(mData.size - 1)
    }

    fun replaceData(dtoList: MutableList<OmniRVModel>) {
        // The adapter keeps the caller's list itself, so later edits to that list change what the
        // adapter shows.
        notifyItemRangeRemoved(0, mData.size)
        mData = dtoList
        notifyItemRangeInserted(0, mData.size)
    }

    fun addDataList(dtoList: MutableList<OmniRVModel>) {
        mData.addAll(dtoList)
        // The start is the old size: with 5 items and 3 added, the size becomes 8 and the inserted
        // range starts at 5 with a count of 3.
        notifyItemRangeInserted(mData.size - dtoList.size, dtoList.size)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onViewDetachedFromWindow(holder: OmniRVViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.itemView.clearAnimation()
    }

    class OmniRVModel(
        internal val dataModel: OmniDataModel,
        internal val viewHolderCreator: (vg: ViewGroup) -> OmniRVViewHolder
    )


    abstract class OmniRVViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var adapter: OmniRVAdapter? = null

        abstract fun bindView(
            data: OmniDataModel,
            adapter: OmniRVAdapter,
            holder: OmniRVViewHolder,
            position: Int
        )
    }
}

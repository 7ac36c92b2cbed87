/*
 * Provides a RecyclerView adapter in which each item carries its own model and its own prebuilt
 * view holder. onCreateViewHolder fetches that item's holder, and onBindViewHolder passes the
 * model and the adapter to the holder's bindView. Holders can therefore read and change the shared
 * expandedIndex.
 */
package com.ixnobex.gurkha.lib;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class SwissKnifeRecyclerViewAdapter extends RecyclerView.Adapter<SwissKnifeRecyclerViewAdapter.SwissKnifeViewHolder> {
    private List<SwissKnifeData> data;
    /**
     * -1 means no item is expanded; holders set and reset this value when their row is tapped.
     */
    private int expandedIndex = -1;

    public SwissKnifeRecyclerViewAdapter(){
    }

    /**
     * Replaces the list reference rather than copying it, reports the old items as removed and
     * every new item as inserted from position 0.
     */
    public void replaceData(@NonNull  List<SwissKnifeData> data) {
        // getItemCount is read before the swap, so the removal covers the old size, or 0 when no
        // list has been set yet.
        notifyItemRangeRemoved(0, getItemCount());
        this.data = data;
        notifyItemRangeInserted(0, this.data.size());
    }

    public void addDataItem(@NonNull  SwissKnifeData data) {
        // data starts out null, so replaceData must run before either add method.
        this.data.add(data);
        notifyItemInserted(this.data.size() - 1);
    }

    public void addDataList(@NonNull List<SwissKnifeData> data) {
        this.data.addAll(data);
        // The inserted range starts at the old size. With 3 items and 2 added, the size becomes 5
        // and the range starts at 5 - 2 = 3 with a count of 2.
        notifyItemRangeInserted(this.data.size() - data.size(), data.size());
    }

    /* **************************************************
     *   |----------------------------------------------|
     *   | Getters
     *   |----------------------------------------------|
     * **************************************************/

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    // Each position gets its own view type so that onCreateViewHolder can return that item's holder
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public int getExpandedIndex() {
        return expandedIndex;
    }

    /* **************************************************
     * |----------------------------------------------|
     * | Setters
     * |----------------------------------------------|
     * **************************************************/
    public void setExpandedIndex(int expandedIndex) {
        this.expandedIndex = expandedIndex;
    }

    @Override
    public void onBindViewHolder(SwissKnifeViewHolder holder, int position) {
        holder.bindView(data.get(position).getModel(), this);
    }

    @Override
    public SwissKnifeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns the holder stored with the item at that position rather than inflating a new one
        // from parent.
        return data.get(viewType).getViewHolder();
    }

    public interface SwissKnifeModel {

    }

    /**
     * Pairs an item's model with the holder instance that will display it.
     */
    public static class SwissKnifeData {
        private SwissKnifeModel dto;
        private SwissKnifeViewHolder viewHolder;

        public SwissKnifeData(SwissKnifeModel dto, SwissKnifeViewHolder viewHolder) {
            this.dto = dto;
            this.viewHolder = viewHolder;
        }

        SwissKnifeModel getModel() {
            return dto;
        }

        SwissKnifeViewHolder getViewHolder() {
            return viewHolder;
        }
    }

    public static abstract class SwissKnifeViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set by subclasses inside bindView, so their click handlers can reach the adapter's
         * expandedIndex and its notify calls.
         */
        private SwissKnifeRecyclerViewAdapter adapter;
        public SwissKnifeViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindView(SwissKnifeModel model, SwissKnifeRecyclerViewAdapter adapter);

        public SwissKnifeRecyclerViewAdapter getAdapter() {
            return adapter;
        }

        public void setAdapter(SwissKnifeRecyclerViewAdapter adapter) {
            this.adapter = adapter;
        }
    }

}

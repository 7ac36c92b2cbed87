/*
 * Holds the views of one calendar tile in a RecyclerView list so an adapter can fill them without
 * repeated lookups. The view fields are public and are written directly by whatever binds the
 * data. The holder registers itself as the click listener of the whole item, but its onClick has
 * no body, so tapping a tile does nothing here.
 */
package com.ixnobex.gurkha.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnobex.gurkha.R;

public class TileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView baar, sunrise, sunset, mahina, pakshya, gate, yearNP, weatherSummary, dayInfo, todayEnglishDate, tithi;
    public LinearLayout tile;

    public TileViewHolder(View itemView) {
        super(itemView);
        // Setting a listener also makes the item view clickable.
        itemView.setOnClickListener(this);

        baar = itemView.findViewById(R.id.baar_item_tile_calendar);
        sunrise = itemView.findViewById(R.id.sunrise_item_tile_calendar);
        sunset = itemView.findViewById(R.id.sunset_item_tile_calendar);
        todayEnglishDate = itemView.findViewById(R.id.today_english_date_item_tile_calendar);
        mahina = itemView.findViewById(R.id.mahina_item_tile_calendar);
        pakshya = itemView.findViewById(R.id.pakshya_item_tile_calendar);
        gate = itemView.findViewById(R.id.gate_item_tile_calendar);
        yearNP = itemView.findViewById(R.id.year_np_item_tile_calendar);
        tithi = itemView.findViewById(R.id.tithi_item_tile_calendar);
        dayInfo = itemView.findViewById(R.id.day_info_item_tile_calendar);
        // findViewById returns null for an id missing from the inflated layout, so each field
        // depends on the item layout containing that id.
        tile = itemView.findViewById(R.id.tile_calendar_item);
    }

    @Override
    public void onClick(View v) {

    }
}

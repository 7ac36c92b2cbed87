/*
 * Binds one deshfal entry into a row holding a title and a text. A tap expands or collapses the
 * text, and the adapter's expandedIndex tracks the single open row.
 */
package com.ixnobex.gurkha.fragments.deshfal.content;

import android.view.View;
import android.widget.TextView;

import com.ixnobex.gurkha.R;
import com.ixnobex.gurkha.api.DTOs.DeshFalDTO;
import com.ixnobex.gurkha.lib.SwissKnifeRecyclerViewAdapter;

public class DeshFalViewHolder extends SwissKnifeRecyclerViewAdapter.SwissKnifeViewHolder implements View.OnClickListener{

    private TextView title;
    private TextView deshfal;



    public DeshFalViewHolder(View itemView){
        super(itemView);
        itemView.setOnClickListener(this);
        title = itemView.findViewById(R.id.desh_fal_title);
        deshfal = itemView.findViewById(R.id.desh_fal);
    }

    @Override
    public void bindView(SwissKnifeRecyclerViewAdapter.SwissKnifeModel dto, SwissKnifeRecyclerViewAdapter adapter) {
        setAdapter(adapter);
        DeshFalDTO deshFalDTO = (DeshFalDTO) dto;
        deshfal.setMaxLines(2);
        // An entry with a month is collapsed to two lines, with "ः" and ":" stripped from its
        // title. No month means the yearly entry, which is shown fully under a fixed title.
        if (deshFalDTO.getDeshfalMonth() != null) {
            title.setText(deshFalDTO.getDeshfalMonth().replace("ः", "").replace(":", ""));
        } else {
            title.setText(title.getContext().getString(R.string.yearly_text_nepali) + " " + title.getContext().getString(R.string.desh_fal_title));
            deshfal.setMaxLines(100);
        }
        deshfal.setText(deshFalDTO.getDeshfal());
    }

    @Override
    public void onClick(View view) {

        if (deshfal.getMaxLines() == 2) {
            deshfal.setMaxLines(100);
            // Example: row 3 is open and row 5 is tapped. expandedIndex becomes 5 and row 3 is
            // rebound, which returns it to two lines if it is a monthly entry.
            if (getAdapter().getExpandedIndex() != getAdapterPosition()) {
                int lastOpenItemPosition = getAdapter().getExpandedIndex();
                getAdapter().setExpandedIndex(getAdapterPosition());
                getAdapter().notifyItemChanged(lastOpenItemPosition);
            }
        }else {
            // Collapsing sets expandedIndex to -1 and rebinds the row recorded there, so bindView
            // restores its line limit.
            int lastOpenItemPosition = getAdapter().getExpandedIndex();
            getAdapter().setExpandedIndex(-1);
            getAdapter().notifyItemChanged(lastOpenItemPosition);
        }
    }
}

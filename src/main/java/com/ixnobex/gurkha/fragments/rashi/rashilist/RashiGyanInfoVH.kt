/*
 * Binds one RashiInfo into a gyan card showing the constellation image, name, starting letters and
 * a line with the lucky stone and lucky colour. Each view is held as nullable and is set only when
 * the layout contains it. The enter animation direction comes from comparing the bound position
 * with a position stored in this holder alone. A tap opens RashiFalFragment with the id under
 * "index", the same way the fal card does.
 */
package com.ixnobex.gurkha.fragments.rashi.rashilist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.soltalio.zodiacbg.ZodiacImageFactory
import com.torrorex.gurkha.data.common.OmniDataModel
import com.torrorex.gurkha.data.models.RashiInfo
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.fragments.rashi.rashifal.RashiFalFragment
import com.ixnobex.gurkha.lib.OmniRVAdapter
import com.ixnobex.gurkha.utils.RandomUtils

class RashiGyanInfoVH(itemView: View) : OmniRVAdapter.OmniRVViewHolder(itemView), View.OnClickListener {

    var rashiImage: ImageView? = itemView.findViewById(R.id.rashi_image)
    var rashiName: TextView? = itemView.findViewById(R.id.rashi_name)
    var rashiStartingLetters: TextView? = itemView.findViewById(R.id.rashi_starting_letters)
    var rashiLuckyMaterials: TextView? = itemView.findViewById(R.id.rashi_lucky_materials)
    var rashiInfo: RashiInfo? = null
    /**
     * Unlike RashiFalInfoVH's companion value, this belongs to each holder and starts at 0, so it
     * compares only with the position this holder itself bound last.
     */
    var lastPosition: Int = 0

    init {
        itemView.setOnClickListener(this)
    }

    override fun bindView(data: OmniDataModel, adapter: OmniRVAdapter, holder: OmniRVAdapter.OmniRVViewHolder, position: Int) {
        val rashiInfo = data as RashiInfo
        this.rashiInfo = rashiInfo
        if (rashiImage != null) {
            rashiImage!!.setImageResource(ZodiacImageFactory(itemView.context).getZodiacSignWithConstellation(rashiInfo.id))
        }
        if (this.rashiName != null) {
            this.rashiName!!.text = rashiInfo.name
        }
        if (rashiLuckyMaterials != null) {
            // Joins the lucky stone and lucky colour name into a single line, each after its own
            // label.
            rashiLuckyMaterials!!.text = "शुभ पत्थर : ${rashiInfo.luckyStone}, शुभ रङ : ${rashiInfo.luckyColorName}"
        }
        if (rashiStartingLetters != null) {
            rashiStartingLetters!!.text = rashiInfo.startingLetters
        }
        // Example: a holder that last bound position 2 plays up_from_bottom when rebound at 5, and
        // down_from_top when rebound at 1 or at 2.
        val animation = AnimationUtils.loadAnimation(rashiImage?.context, if (position > lastPosition) R.anim.up_from_bottom else R.anim.down_from_top)
        holder.itemView.startAnimation(animation)
        lastPosition = position
    }

    override fun onClick(v: View?) {
        val rashiFalFragment = RashiFalFragment()
        Bundle().apply {
            // rashiInfo is null until the first bind, so a tap before then throws at the !!.
            putInt("index", rashiInfo?.id!!)
            rashiFalFragment.arguments = this
        }
        RandomUtils.attachFragmentToDashBoard(itemView.context, rashiFalFragment, false, false)
    }
}

/**
 * Inflates the gyan card layout without attaching it to the parent, because the RecyclerView
 * attaches item views itself.
 */
fun createRashiGyanInfoVH(parent: ViewGroup): RashiGyanInfoVH {
    val inflater = LayoutInflater.from(parent.context)
    return RashiGyanInfoVH(inflater.inflate(R.layout.item_rashi_gyan_info, parent, false))
}

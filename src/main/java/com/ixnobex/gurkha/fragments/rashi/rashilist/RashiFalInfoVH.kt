/*
 * Binds one RashiInfo into a list card that shows its zodiac image, name and starting letters,
 * with a favorite icon tinted by comparing the card's id against the saved setting's favRashiId.
 * Each bind plays an enter animation whose direction comes from comparing the bound position with
 * a position shared by every instance. Tapping the icon toggles the favorite in settings, sets an
 * analytics user property when a new favorite is chosen, rebinds the two affected rows and
 * broadcasts a widget update. Tapping anywhere else opens RashiFalFragment for this id. bindView
 * must run before any click, since onClick reads the lateinit rashiInfo.
 */
package com.ixnobex.gurkha.fragments.rashi.rashilist

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.soltalio.zodiacbg.ZodiacImageFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrorex.gurkha.data.common.OmniDataModel
import com.torrorex.gurkha.data.models.RashiInfo
import com.torrorex.gurkha.data.repository.RashiInfoRepository
import com.torrorex.gurkha.data.repository.SettingRepository
import com.ixnobex.gurkha.R
import com.ixnobex.gurkha.fragments.rashi.rashifal.RashiFalFragment
import com.ixnobex.gurkha.lib.OmniRVAdapter
import com.ixnobex.gurkha.utils.RandomUtils
import com.ixnobex.gurkha.widget.WidgetAajaKoRashifal

class RashiFalInfoVH(itemView: View) : OmniRVAdapter.OmniRVViewHolder(itemView), View.OnClickListener {

    val rashiName: TextView = itemView.findViewById(R.id.rashi_name)
    val rashiImage: ImageView = itemView.findViewById(R.id.rashi_image)
    val favIcon: ImageView = itemView.findViewById(R.id.fav_rashi_icon)
    val startingLetters: TextView = itemView.findViewById(R.id.rashi_starting_letters)
    /**
     * Assigned in bindView; a click before the first bind would throw because onClick reads it.
     */
    lateinit var rashiInfo: RashiInfo

    companion object {
        /**
         * Lives in the companion, so all holders of this type share it, and each bind compares
         * against the position last bound by any card.
         */
        var lastPosition = 1
    }

    init {
        itemView.setOnClickListener(this)
        favIcon.setOnClickListener(this)
    }

    override fun bindView(data: OmniDataModel, adapter: OmniRVAdapter, holder: OmniRVAdapter.OmniRVViewHolder, position: Int) {
        val rashiInfo = data as RashiInfo
        this.rashiInfo = rashiInfo
        this.adapter = adapter
        rashiImage.setImageResource(ZodiacImageFactory(itemView.context).getZodiacSign(rashiInfo.id))
        rashiName.text = rashiInfo.name
        // Settings are read on every bind, so a favorite saved in onClick shows up once
        // notifyItemChanged rebinds the row.
        val favRashiId = SettingRepository(itemView.context).getSetting().favRashiId
        if (favRashiId == rashiInfo.id) {
            favIcon.setColorFilter(ContextCompat.getColor(itemView.context, R.color.primaryLightColor))
        } else {
            favIcon.setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorgrey))
        }
        startingLetters.text = rashiInfo.startingLetters
        // Example: with lastPosition 3, binding position 4 plays up_from_bottom_for_big_cards and
        // binding 2 plays down_from_top_for_big_cards.
        val animation = AnimationUtils.loadAnimation(rashiName.getContext(), if (position > lastPosition) R.anim.up_from_bottom_for_big_cards else R.anim.down_from_top_for_big_cards)
        holder.itemView.startAnimation(animation)
        // Position 0 is never stored, so lastPosition starts at 1 and only ever holds positive
        // values; binding row 0 therefore always plays the down-from-top animation.
        if (position != 0) {
            lastPosition = position
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.fav_rashi_icon) {
            val settingRepository = SettingRepository(itemView.context)
            val setting = settingRepository.getSetting()
            val prevFavId = setting.favRashiId
            // Tapping a card that is not the current favorite makes it the favorite. Tapping the
            // current favorite clears it with -1 in the else branch.
            if (prevFavId != rashiInfo.id) {
                setting.favRashiId = rashiInfo.id
                // directlyOpenRashiId is reset to -1 in both branches.
                setting.directlyOpenRashiId = -1
                val firebaseAnalytics = FirebaseAnalytics.getInstance(v.context)
                // rashiList is indexed with id - 1, so ids are treated as 1-based: id 1 reads
                // element 0.
                firebaseAnalytics.setUserProperty("RashiLover", RashiInfoRepository.rashiList[rashiInfo.id - 1])
            } else {
                setting.favRashiId = -1
                setting.directlyOpenRashiId = -1
            }
            SettingRepository(itemView.context).saveSetting(setting)

            // Both the tapped row and the previous favorite's row are rebound so that their icon
            // tints swap. The previous row's position is taken as prevFavId - 1.
            adapter?.notifyItemChanged(adapterPosition)
            adapter?.notifyItemChanged(prevFavId - 1)

            // update widget
            val appWidgetManager = AppWidgetManager.getInstance(itemView.context)
            // Collects the ids of every placed instance of this widget provider, so the broadcast
            // asks all of them to redraw with the new favorite.
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(itemView.context, WidgetAajaKoRashifal::class.java))
            val updateIntent = Intent(itemView.context, WidgetAajaKoRashifal::class.java)
            updateIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            itemView.context.sendBroadcast(updateIntent)

        } else {
            // Any other tap on the card opens the rashifal screen, passing the rashi id under the
            // "index" key.
            val rashiFalFragment = RashiFalFragment()
            Bundle().apply {
                putInt("index", rashiInfo.id)
                rashiFalFragment.arguments = this
            }
            RandomUtils.attachFragmentToDashBoard(itemView.context, rashiFalFragment, false, false)
        }
    }
}

/**
 * Inflates without attaching, because the RecyclerView attaches item views itself.
 */
fun createRashiFalInfoVH(parent: ViewGroup): RashiFalInfoVH {
    val inflater = LayoutInflater.from(parent.context)
    return RashiFalInfoVH(inflater.inflate(R.layout.item_rashi_fal_info, parent, false))
}

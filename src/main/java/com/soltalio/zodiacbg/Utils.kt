/*
 * Switches a view between VISIBLE and GONE, so a hidden view also frees its layout space.
 */
package com.soltalio.zodiacbg

import android.view.View

class Utils {


    companion object {
        fun setVisibility(v: View, visible: Boolean) {
            if (visible) {
                v.visibility = View.VISIBLE
            } else {
                v.visibility = View.GONE
            }
        }
    }
}

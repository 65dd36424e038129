/*
 * Lists the supported SIM card operators, each with an integer code and a localized title.
 */
package com.brirotix.motorcycle.ui.screens.myWizer

import android.content.Context
import com.brirotix.motorcycle.R

enum class SimCardType(var value: Int){
    HAMRAH_AVVAL(0),
    IRANCELL(1),
    RIGHTEL(2);

    /**
     * Resolves the title from string resources on each call, so it follows the context's current
     * locale.
     */
    fun getTitle(context: Context): String {
        return when (this) {
            HAMRAH_AVVAL -> context.getString(R.string.hamrahAvval)
            IRANCELL -> context.getString(R.string.irancell)
            RIGHTEL -> context.getString(R.string.rightel)
        }
    }
}

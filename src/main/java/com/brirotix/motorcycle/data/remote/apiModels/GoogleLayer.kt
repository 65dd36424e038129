/*
 * Three map layers with integer codes and titles, where from looks up a layer by its code.
 */
package com.brirotix.motorcycle.data.remote.apiModels

enum class GoogleLayer(val value: Int,val title:String) {
    GoogleMap(1, "G Map"),
    GoogleEarth(2, "G Earth"),
    GoogleHybrid(3, "G Hybrid");

    companion object {
        private val map = entries.associateBy { it.value }
        /**
         * Unknown codes give null.
         */
        fun from(value: Int) = map[value]
    }
}

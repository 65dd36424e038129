/*
 * Numbers map-provider kinds so an Int can be turned back into its entry.
 */
package com.brirotix.motorcycle.data.remote.apiModels

enum class MapProviderType(val value:Int) {
    NONE(0),
    GOOGLE_MAP(1),
    GOOGLE_EARTH(2),
    GOOGLE_HYBRID(3),
    OPEN_STREET_MAP(4),
    BING_MAP(5),
    YAHOO_MAP(6);

    companion object {
        private val map = MapProviderType.entries.associateBy(MapProviderType::value)
        /**
         * Gives null for any Int with no entry, such as 7.
         */
        fun from(value: Int) = map[value]
    }
}

package com.brirotix.motorcycle.data.remote.apiModels

import kotlinx.serialization.Serializable

@Serializable
data class MapTemplate(
    val BaseURL: String,
    val TileTemplate: String,
    val SubDomains: List<String>,

    ): Comparable<MapTemplate> {
    // Fills the {s}, {z}, {x} and {y} placeholders; the sub-domain is picked by row.
    fun getTileUrl(zoomLvl: Int, col: Int, row: Int): String {
        // Needs a non-negative row; with no sub-domains {s} becomes empty; with three sub-domains,
        // row 7 picks index 1.
        val subDomain = if (SubDomains.isEmpty()) "" else SubDomains[row % SubDomains.size]

        // {s} is replaced only in BaseURL and z/x/y only in TileTemplate; the two are joined
        // directly.
        return (BaseURL.replace("{s}", subDomain) + TileTemplate.replace(
            "{z}",
            zoomLvl.toString()
        ).replace("{x}", col.toString()).replace("{y}", row.toString()))
    }

    override fun compareTo(other: MapTemplate): Int {
        var i = BaseURL.compareTo(other.BaseURL)
        if (i != 0) return i
        i = TileTemplate.compareTo(other.TileTemplate)
        if (i != 0) return i

        // Lists compare as ", "-joined text, so ["a","b"] equals ["a, b"].
        i = SubDomains.joinToString().compareTo(other.SubDomains.joinToString())
        return i
    }
}

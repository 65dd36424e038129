/*
 * Turns map tile coordinates into download URLs for OpenStreetMap and Google road tiles. The two
 * factory functions wrap osmdroid's OnlineTileSourceBase in anonymous subclasses whose
 * getTileURLString unpacks a tile index into zoom, x and y. getGoogleTileUrl builds the Google
 * address from plain integers instead of a packed index, and OSMTileStreamSource returns
 * OsmTileStreamProvider without using its context.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import android.content.Context
import android.util.Log
import com.brirotix.motorcycle.R
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.MapTileIndex
import ovh.plrapps.mapcompose.core.TileStreamProvider

fun OSMTileStreamSource(context: Context): TileStreamProvider {
    return OsmTileStreamProvider
}

fun osmTileSource(): OnlineTileSourceBase {
    return object : OnlineTileSourceBase(
        "OSM", 0, 19, 256, ".png",
        arrayOf(
            "https://a.tile.openstreetmap.org",
            "https://b.tile.openstreetmap.org",
            "https://c.tile.openstreetmap.org"
        )
    ) {
        /**
         * Every request goes to one fixed host: zoom 5, x 17, y 11 gives
         * tile.openstreetmap.org/5/17/11.png.
         */
        override fun getTileURLString(pMapTileIndex: Long): String {
            return "https://tile.openstreetmap.org/" + MapTileIndex.getZoom(pMapTileIndex) + "/" +
                    MapTileIndex.getX(pMapTileIndex) + "/" +
                    MapTileIndex.getY(pMapTileIndex) + ".png"
        }
    }
}

fun googleTileSource(context: Context): OnlineTileSourceBase {
    return object : OnlineTileSourceBase(
        "Google-Road", 0, 22, 256, "",
        arrayOf(
            "https://mts0.google.com",
            "https://mts1.google.com",
            "https://mts2.google.com",
            "https://mts3.google.com"
        )
    ) {
        override fun getTileURLString(pMapTileIndex: Long): String {
            // The key is read from resources on each tile request, and x modulo 4 picks host mt0
            // to mt3, so tile x 10 goes to mt2.
            val key = context.getString(R.string.google_maps_key)
            val x = MapTileIndex.getX(pMapTileIndex) % 4
            val tileX = MapTileIndex.getX(pMapTileIndex)
            val y = MapTileIndex.getY(pMapTileIndex)
            val zoom = MapTileIndex.getZoom(pMapTileIndex)
            return "https://mt$x.google.com/vt/lyrs=m&x=$tileX&y=$y&z=$zoom&key=$key"
        }
    }
}

fun getGoogleTileUrl(context: Context,x: Int, y: Int, z: Int): String {
    // If the lookup fails, the error is logged and the URL is still built with an empty key
    // parameter.
    val apiKey = try {
        context.getString(R.string.google_maps_key)
    } catch (e: Exception) {
        Log.e("TileProvider", "API Key not found in strings.xml (Maps_key)", e)
        ""
    }
    // Server number picked from the tile's x coordinate
    val server = (x % 4)
    // Here the host prefix is mts, so x 7 gives 7 % 4 = 3 and host mts3.
    return "https://mts$server.google.com/vt/lyrs=m&x=$x&y=$y&z=$z&key=$apiKey"
}

/*
 * Downloads OpenStreetMap PNG tiles over HTTP, returning the buffered response body, or null after
 * logging and closing the connection on any failure.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import android.util.Log
import java.io.BufferedInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import ovh.plrapps.mapcompose.core.TileStreamProvider

object OsmTileStreamProvider : TileStreamProvider {

    /**
     * Arguments come in as y, x, zoom, but the URL path needs zoom/x/y.
     */
    override suspend fun getTileStream(y: Int, x: Int, zoom: Int): InputStream? {
        // Declared before the try so the catch can release a connection opened before the error.
        var connection: HttpURLConnection? = null
        return try {
            val url = URL("https://tile.openstreetmap.org/$zoom/$x/$y.png")
            connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            BufferedInputStream(connection.inputStream)
        } catch (e: Exception) {
            Log.d("OSM", e.message.toString())
            // Wrapped so an error while closing cannot skip the disconnect below.
            runCatching { connection?.errorStream?.close() }
            connection?.disconnect()
            null
        }
    }
}

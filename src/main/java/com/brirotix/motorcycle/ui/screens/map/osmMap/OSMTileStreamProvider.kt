package com.brirotix.motorcycle.ui.screens.map.osmMap

import android.content.Context
import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.utils.io.jvm.javaio.toInputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ovh.plrapps.mapcompose.core.TileStreamProvider

// Provides Google map tiles
class OSMTileStreamProvider(
    private val context: Context,
    private val httpClient: HttpClient = HttpClient(CIO) { install(HttpTimeout) { requestTimeoutMillis = 10000L } }
) : TileStreamProvider {
    private val TAG = "GoogleTSP"
    // Closes the client even when it was passed in by the caller, so later fetches fail and return
    // null.
    fun closeClient() {
        httpClient.close()
    }

    override suspend fun getTileStream(row: Int, col: Int, zoomLvl: Int): InputStream? {
        Log.d(TAG, "Fetching tile: zoomLvl=$zoomLvl, row=$row, col=$col")
        // The map asks by tile index already: its column is the tile's x and its row the y.
        val x = col
        val y = row
        val urlString = getGoogleTileUrl(context, x, y, zoomLvl)
        // The API key is kept out of the logs
        val loggedUrl = urlString.replace(Regex("&key=[^&]+"), "&key=***")
        // Warns only when the key parameter ends the URL with no value, and the request is still
        // sent.
        if (urlString.contains("&key=") && urlString.endsWith("&key=")) {
            Log.w(TAG, "Attempting to fetch tile with potentially missing API key: $loggedUrl")
        }
        Log.d(TAG, "Fetching tile: z=$zoomLvl, x=$x, y=$y from URL: $loggedUrl")

        // Any failure, including the default client's 10 second request timeout, yields null
        // instead of throwing, so the caller sees a missing tile.
        return try {
            withContext(Dispatchers.IO) {
                val response: HttpResponse = httpClient.request {
                    url(urlString) // Ktor's request builder will parse this string
                    method = HttpMethod.Get
                }
                // Only a 200 response is streamed. Any other status, even another success code,
                // gives null.
                if (response.status == HttpStatusCode.OK) {
                    response.bodyAsChannel().toInputStream()
                } else {
                    Log.w(TAG, "Failed to fetch tile z=$zoomLvl, x=$x, y=$y. Status: ${response.status}. URL: $loggedUrl")
                    null
                }
            }
        } catch (e: Exception) { // Catching Ktor exceptions would be more specific if needed
            Log.e(TAG, "Error fetching tile z=$zoomLvl, x=$x, y=$y. URL: $loggedUrl", e)
            null
        }
    }

}

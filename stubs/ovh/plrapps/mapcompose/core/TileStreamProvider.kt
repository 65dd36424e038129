// Stand-in for MapCompose (ovh.plrapps:mapcompose), which no registry here serves: the called
// members only. A tile layer's source: the stream of the tile at row, col and zoom level.
package ovh.plrapps.mapcompose.core

import java.io.InputStream

fun interface TileStreamProvider {
    suspend fun getTileStream(row: Int, col: Int, zoomLvl: Int): InputStream?
}

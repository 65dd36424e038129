/*
 * Draws a pannable, zoomable tile map in Compose: Coil fetches 256-pixel tiles through a caching
 * OkHttp client, and one Canvas draws them with polygons, polylines, a location dot and icon
 * markers on top. OsmMapScreen holds the center, zoom and overlay lists as state and passes them
 * to OsmMap. Gestures go back up through a throttled shared flow into onMapTransform, which moves
 * the center and scales the zoom. Every position is placed with the same helpers: lon2tile and
 * lat2tile give fractional tile coordinates, and latLonToPixel turns their difference from the
 * center into canvas pixels.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresPermission
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import com.google.android.gms.location.LocationServices
import com.brirotix.motorcycle.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.cos
import kotlin.random.Random
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

/**
 * Chooses the tile URL builder and the projection used by getTileUrl, lat2tile, lon2tile and
 * mapZoomLevelMinMax; with OSM every helper takes its OSM branch.
 */
val usedMapRef = MapRef.OSM

val TAG = "OSM29"

/**
 * Wires the map to its state: the center and zoom start at initialLocation and zoom 15, the
 * overlays start empty, and the button column edits those lists and the zoom.
 */
@RequiresPermission(anyOf = [android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION])
@Composable
fun OsmMapScreen(
    modifier: Modifier,
    initialLocation: Location,
) {
    val context = LocalContext.current

    val coroutineScope = rememberCoroutineScope()

    // The center coordinates are read again inside onMapTransform, so a pan is converted to
    // degrees using the current center and zoom, not the initial ones.
    var lat by remember { mutableStateOf(initialLocation.latitude) }
    var lon by remember { mutableStateOf(initialLocation.longitude) }
    var zoom by remember { mutableStateOf(15f) }
    // Tile edge in pixels. The same value sizes drawn tiles, places overlays and converts pan
    // pixels to degrees, so all three must agree.
    val tileSize = 256

    var markers by remember { mutableStateOf(listOf<Marker>()) }
    var polylines by remember { mutableStateOf(listOf<Polyline>()) }
    var polygons by remember { mutableStateOf(listOf<Polygon>()) }
    var selectedMarker by remember { mutableStateOf<Marker?>(null) }

    // Stays null until RequestLocationPermission reports a location; OsmMap draws the blue dot
    // only when it is non-null.
    var currentLocation by remember { mutableStateOf<Location?>(null) }

    // Its value in 0..1 is passed as polylineScale and controls how much of each polyline is
    // drawn. The Add Polyline button replaces it with a fresh Animatable at 0 so the reveal
    // restarts.
    var zoomLevelAnimation by remember { mutableStateOf(Animatable(0f)) }

    // Built once per composition lifetime: a 100 MiB disk cache in the app cache directory named
    // tile_cache, shared by every tile request in OsmMap.
    val okHttpClient = remember {
        val cacheSize = 100 * 1024 * 1024L
        val cache = Cache(File(context.cacheDir, "tile_cache"), cacheSize)

        OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor { chain ->
                val request = chain.request()
                // The interceptor passes each request on unchanged and returns the response with
                // its Cache-Control header replaced by a public max-age.
                val response = chain.proceed(request)
                response.newBuilder()
                    .header("Cache-Control", "public, max-age=${24 * 60 * 60}") // Cache for 1 day
                    .build()
            }
            .build()
    }

    RequestLocationPermission(
        onLocation = {
            currentLocation = it
        },
    )

    Box(
        modifier = modifier
    ) {
        // onMapTransform receives the pixel pan together with the
        // gesture's scale factor. The zoom is multiplied by that factor and clamped to 2..20, so
        // zoom 15 with a factor of 1.1 becomes 16.5. Tile math uses only the integer part of the
        // zoom.
        OsmMap(
            lat = lat,
            lon = lon,
            zoom = zoom,
            tileSize = tileSize,
            markers = markers,
            polylines = polylines,
            polygons = polygons,
            location = currentLocation,
            polylineScale = zoomLevelAnimation.value,
            okHttpClient = okHttpClient,
            onMarkerClick = { clickedMarker ->
                selectedMarker = clickedMarker
            },
            onMapTransform = { pan, z ->
                val scale = 1f / z
                val latDelta = pan.y * scale / ((1 shl zoom.toInt()) * tileSize)
                val lonDelta = pan.x * scale / (cos(Math.toRadians(lat)) * (tileSize * (1 shl zoom.toInt())))
                lat += latDelta * 180 / PI
                lon -= lonDelta * 360 / PI
                zoom = (zoom * z).coerceIn(mapZoomLevelMinMax().first, mapZoomLevelMinMax().second)
            }
        )

        // While a marker is selected the Popup covers the whole Box; dismissing it clears the
        // selection and removes the Popup.
        selectedMarker?.let { popupMarker ->
            Popup(popupMarker.title) {
                selectedMarker = null
            }
        }

        Column(modifier = Modifier
            .align(Alignment.TopStart)
            .padding(16.dp)) {
            // The new marker is placed up to 0.005 degrees either side of the current center in
            // each axis, because Random.nextDouble() - 0.5 lies in -0.5..0.5 and is scaled by
            // 0.01. Its id is the list size at creation.
            Button(onClick = {
                val randomLat = lat + (Random.nextDouble() - 0.5) * 0.01
                val randomLon = lon + (Random.nextDouble() - 0.5) * 0.01
                val newMarker = Marker(
                    id = markers.size,
                    lat = randomLat,
                    lon = randomLon,
                    title = "Marker ${markers.size + 1}",
                    iconRes = R.drawable.marker_orange
                )
                markers = markers + newMarker
            }) {
                Text(text = "Add Random Marker")
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Removes the newest overlay; the isNotEmpty guard makes a press on an empty list do
            // nothing.
            Button(onClick = { if (markers.isNotEmpty()) markers = markers.dropLast(1) }) {
                Text(text = "Remove Marker")
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The polyline is a fixed three-point shape anchored at the current center, and adding
            // one restarts the reveal animation for all polylines, since polylineScale is shared.
            Button(onClick = {
                val newPolyline = Polyline(
                    id = polylines.size,
                    points = listOf(
                        Pair(lat, lon),
                        Pair(lat + 0.01, lon + 0.01),
                        Pair(lat - 0.01, lon + 0.01)
                    )
                )
                polylines = polylines + newPolyline
                coroutineScope.launch {
                    // Replacing the state object, not snapping the old one, recomposes OsmMap with
                    // the new Animatable at 0 before animateTo drives it to 1.
                    zoomLevelAnimation = Animatable(0f)
                    zoomLevelAnimation.animateTo(1f)
                }
            }) {
                Text(text = "Add Polyline")
            }
            Spacer(modifier = Modifier.height(8.dp))
            Button(onClick = { if (polylines.isNotEmpty()) polylines = polylines.dropLast(1) }) {
                Text(text = "Remove Polyline")
            }
            Spacer(modifier = Modifier.height(8.dp))
            // A square 0.02 degrees on a side around the current center, listed corner by corner
            // so the closed path traces its outline.
            Button(onClick = {
                val newPolygon = Polygon(
                    id = polygons.size,
                    points = listOf(
                        Pair(lat + 0.01, lon + 0.01),
                        Pair(lat - 0.01, lon + 0.01),
                        Pair(lat - 0.01, lon - 0.01),
                        Pair(lat + 0.01, lon - 0.01)
                    )
                )
                polygons = polygons + newPolygon
            }) {
                Text(text = "Add Polygon")
            }
            Spacer(modifier = Modifier.height(8.dp))
            Button(onClick = { if (polygons.isNotEmpty()) polygons = polygons.dropLast(1) }) {
                Text(text = "Remove Polygon")
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Steps the zoom by one and clamps to the same 2..20 range that gestures use. A
            // fractional zoom keeps its fraction: 15.5 becomes 16.5.
            Button(onClick = { zoom = (zoom + 1).coerceAtMost(20f) }) {
                Text(text = "Zoom In")
            }
            Spacer(modifier = Modifier.height(8.dp))
            Button(onClick = { zoom = (zoom - 1).coerceAtLeast(2f) }) {
                Text(text = "Zoom Out")
            }
        }
    }
}

/**
 * Turns the center and zoom into a grid of tile painters, draws tiles and overlays in one Canvas,
 * and sends gestures back as pan and zoom-factor pairs. It keeps no map state of its own beyond
 * the canvas size, so each pan redraws from the values its caller passes in.
 */
@Composable
fun OsmMap(
    lat: Double,
    lon: Double,
    zoom: Float,
    tileSize: Int,
    markers: List<Marker>,
    polylines: List<Polyline>,
    polygons: List<Polygon>,
    location: Location?,
    polylineScale: Float,
    okHttpClient: OkHttpClient,
    onMarkerClick: (Marker) -> Unit,
    onMapTransform: (pan: Offset, zoom: Float) -> Unit
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()

    // Holds the canvas width and height in pixels, set by onSizeChanged; it stays Offset.Zero
    // until the first layout.
    val circlePosition = remember { mutableStateOf(Offset.Zero) }

    // The fractional tile coordinate of the center at the integer zoom. For example, lon 0 at zoom
    // 1 gives xTile 1.0, and the fraction places the center inside its tile.
    val zoomInt = zoom.toInt()
    val xTile = lon2tile(lat, lon, zoomInt)
    val yTile = lat2tile(lat, lon, zoomInt)

    // Recomputed when the canvas size, the center tile coordinate or the zoom changes; before
    // layout the size is zero and no tiles are requested.
    val tiles = remember(circlePosition.value, xTile, yTile, zoom) {
        if (circlePosition.value == Offset.Zero) return@remember emptyList()

        // Canvas size in whole tiles, at least 1, plus 4 tiles of margin. A 1080-pixel width gives
        // 4 + 4 = 8, so dx runs -4..4 and covers 9 columns.
        val visibleTilesX = (circlePosition.value.x / tileSize).toInt().coerceAtLeast(1) + 4
        val visibleTilesY = (circlePosition.value.y / tileSize).toInt().coerceAtLeast(1) + 4

        // Highest valid tile index per axis at this zoom; at zoom 15 it is 32767.
        val maxTileIndex = (1 shl zoomInt) - 1

        val tiles = mutableListOf<Triple<Int, Int, Int>>()
        for (dx in -visibleTilesX / 2..visibleTilesX / 2) {
            for (dy in -visibleTilesY / 2..visibleTilesY / 2) {
                // Truncation picks the tile containing the offset point. Clamping keeps indices in
                // 0..maxTileIndex, so near the map edge several offsets collapse onto the same
                // tile.
                val tileX = (xTile + dx).toInt().coerceIn(0, maxTileIndex)
                val tileY = (yTile + dy).toInt().coerceIn(0, maxTileIndex)
                tiles.add(Triple(tileX, tileY, zoomInt))
            }
        }
        // Removes the duplicates produced by clamping at the edges so each tile is requested once.
        tiles.distinct()
    }

    // Builds one remembered Coil painter per visible tile and pairs it with the tile's x and y;
    // onDraw reads each painter's state instead of keeping bitmaps itself.
    val tileImages = tiles.map { (x, y, z) ->
        val tileUrl = getTileUrl(context, x, y, z)

        // Half the canvas size; inside this lambda it is used only to log where the tile will be
        // drawn.
        val offsetX = circlePosition.value.x / 2
        val offsetY = circlePosition.value.y / 2

        val request = ImageRequest.Builder(context)
            .data(tileUrl)
            .size(coil.size.Size.ORIGINAL)
            .setHeader("User-Agent", "MapViewer/1.0")
            .build()

        // Handing Coil the shared okHttpClient makes tile downloads go through its disk cache and
        // interceptor.
        val imageLoader = ImageLoader.Builder(context)
            .okHttpClient(okHttpClient)
            .build()

        val painter = rememberAsyncImagePainter(
            model = request,
            imageLoader = imageLoader,
            onLoading = {
                Log.d(TAG, "painter received: onLoading")
            },
            onSuccess = {
                Log.d(TAG, "painter received: onSuccess")
                val drawable = it.result.drawable
                val tileImage = if (drawable is BitmapDrawable) {
                    drawable.bitmap.asImageBitmap()
                } else {
                    Log.e(TAG, "Unexpected drawable type: ${drawable.javaClass}")
                    null
                }
                if (tileImage != null) {
                    Log.d(TAG, "tileImages.forEach: tileOffsetX: ${(x - xTile) * tileSize + offsetX}, tileOffsetY: ${(y - yTile) * tileSize + offsetY}, tileSize: $tileSize")
                }
            },
            onError = {
                Log.d(TAG, "painter received: o" + "painter received: onError ${it.result.throwable.message}")
            })
        Triple(x, y, painter)
    }

    // extraBufferCapacity of 1 lets one gesture event wait while the collector is busy. The flow
    // connects the pointer handler to the throttled collector below.
    val mapTransformFlow = remember { MutableSharedFlow<MapTransformEvent>(extraBufferCapacity = 1) }

    // Keyed on Unit, so collection starts once and runs for as long as OsmMap stays in
    // composition.
    LaunchedEffect(Unit) {
        mapTransformFlow
            .throttleFirst(16)
            .collect {
                // Only events that pass the 16 ms throttle reach the caller; events dropped in
                // between lose their pan and zoom factor.
                onMapTransform(it.pan, it.zoomChange)
            }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // pan is the pixel movement since the previous event and zoomGesture is a
                // multiplicative factor, 1 meaning no change. Rotation and centroid are not used.
                detectTransformGestures(
                    panZoomLock = false,
                    onGesture = { centroid, pan, zoomGesture, rotation ->
                        coroutineScope.launch {
                            // Pan and zoom go out together as one event, so the throttle
                            // window passes or drops them as a pair.
                            mapTransformFlow.emit(
                                MapTransformEvent(
                                    pan,
                                    zoomGesture
                                )
                            )
                        }
                    }
                )
            }
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged {
                    val width = it.width.toFloat()
                    val height = it.height.toFloat()
                    // Storing the size changes the key of the tiles computation, so the first
                    // layout triggers the first tile requests.
                    circlePosition.value = Offset(width, height)
                },
            onDraw = {
                val canvasSize = circlePosition.value

                val offsetX = canvasSize.x / 2
                val offsetY = canvasSize.y / 2

                tileImages.forEach { (x, y, painter) ->
                    val painterState = painter.state
                    // Only a successful load whose drawable is a BitmapDrawable produces an image.
                    // Loading, Error and Empty states draw nothing for that tile, so the canvas
                    // shows through.
                    var tileImage: ImageBitmap? = null
                    val painterStateName = when (painterState) {
                        is AsyncImagePainter.State.Loading -> "Loading"
                        is AsyncImagePainter.State.Success -> {
                            val drawable = painterState.result.drawable
                            if (drawable is BitmapDrawable) {
                                tileImage = drawable.bitmap.asImageBitmap()
                            } else {
                                Log.e(TAG, "Unexpected drawable type: ${drawable.javaClass}")
                            }
                            "Success"
                        }
                        is AsyncImagePainter.State.Error -> {
                            Log.e(TAG, "Failed to load tile $x/$y/$zoom: ${painterState.result.throwable.message}")
                            "Error"
                        }
                        is AsyncImagePainter.State.Empty -> {
                            Log.w(TAG, "Empty painter state for tile $x/$y/$zoom")
                            "Empty"
                        }
                    }
                    Log.d(TAG, "tileImages.forEach: x: $x, y: $y, zoom: $zoom, painterState: $painterStateName")

                    if (tileImage != null) {
                        // Each tile's top-left is its whole index minus the center's fractional
                        // index, scaled by tileSize and shifted by half the canvas. With xTile
                        // 100.3, tile 100 starts 76.8 px left of the center.
                        drawImage(
                            image = tileImage,
                            topLeft = Offset(((x - xTile) * tileSize + offsetX).toFloat(), ((y - yTile) * tileSize + offsetY).toFloat())
                        )
                    }
                }

                polygons.forEach { polygon ->
                    val path = Path()
                    // Each vertex is projected with the same center and zoom as the tiles, so
                    // shapes stay aligned with the map as it pans.
                    val pixelPoints = polygon.points.map { (pointLat, pointLon) ->
                        val (pixelX, pixelY) = latLonToPixel(
                            pointLat, pointLon, lat, lon, zoom, tileSize, circlePosition.value
                        )
                        Offset(pixelX.toFloat(), pixelY.toFloat())
                    }
                    pixelPoints.forEachIndexed { index, offset ->
                        if (index == 0) {
                            path.moveTo(offset.x, offset.y)
                        } else {
                            path.lineTo(offset.x, offset.y)
                        }
                    }
                    path.close()
                    drawPath(
                        path = path,
                        color = Color.Blue.copy(alpha = 0.3f),
                        style = Fill
                    )
                }

                polylines.forEach {
                    val pixelPoints = it.points.map { pair ->
                        val (pixelX, pixelY) = latLonToPixel(
                            pair.first, pair.second, lat, lon, zoom, tileSize, circlePosition.value
                        )
                        Offset(pixelX.toFloat(), pixelY.toFloat())
                    }
                    // Keeps the first ((n - 1) * scale + 1) points, truncated. For 3 points, scale
                    // 0 keeps 1 point, 0.5 keeps 2 and 1 keeps all 3, so the line grows segment by
                    // segment as the animation runs.
                    val scaledPoints = pixelPoints.take(((pixelPoints.size-1) * polylineScale + 1).toInt())

                    val path = Path()
                    scaledPoints.forEachIndexed { index, offset ->
                        if (index == 0) {
                            path.moveTo(offset.x, offset.y)
                        } else {
                            path.lineTo(offset.x, offset.y)
                        }
                    }
                    drawPath(
                        path = path,
                        color = Color.Red,
                        style = Stroke(width = 4f)
                    )
                }

                location?.let{
                    // The location dot is a filled circle with a 10-pixel radius, centered on the
                    // projected position.
                    val currentLocation = latLonToPixel(lat = it.latitude, lon = it.longitude, centerLat = lat, centerLon = lon, zoom, tileSize, circlePosition.value)
                    drawCircle(
                        color = Color.Blue,
                        radius = 10.toFloat(),
                        center = Offset(currentLocation.first.toFloat(), currentLocation.second.toFloat())
                    )
                }

                markers.forEach {
                    val (pixelX, pixelY) = latLonToPixel(
                        it.lat, it.lon, lat, lon, zoom, tileSize, circlePosition.value
                    )

                    // The icon is decoded from resources on every draw of every marker. A null
                    // result skips that marker.
                    val iconBitmap = loadBitmapFromResource(context, it.iconRes)
                    val iconImage = iconBitmap?.asImageBitmap()

                    if (iconImage != null) {
                        // The offset anchors the icon at its bottom-center, so the icon's tip sits
                        // on the coordinate.
                        drawImage(
                            image = iconImage,
                            topLeft = Offset(
                                pixelX.toFloat() - iconImage.width / 2,
                                pixelY.toFloat() - iconImage.height
                            )
                        )
                    }
                }
            }
        )

        // The overlay sits above the Canvas and holds one invisible tap target per marker, placed
        // with the same projection as the drawn icons.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(enabled = false) { }
        ) {
            markers.forEach {
                // Projected pixels are converted to dp below, because Modifier.offset takes dp
                // while latLonToPixel returns raw pixels.
                val (pixelX, pixelY) = latLonToPixel(
                    it.lat, it.lon, lat, lon, zoom, tileSize, circlePosition.value
                )
                // A 40 dp square offset by -20 dp and -40 dp from the marker's pixel coordinate,
                // converted to dp. A tap on it reports that marker.
                Box(
                    modifier = Modifier
                        .offset(x = with(density) { pixelX.toFloat().toDp() } - 20.dp, y = with(density) { pixelY.toFloat().toDp() } - 40.dp)
                        .size(40.dp)
                        .clickable { onMarkerClick(it) }
                )
            }
        }
    }
}

/**
 * A dimmed full-screen layer with a centered card showing the title. Tapping the dimmed area or
 * the Close button both call onDismiss.
 */
@Composable
fun Popup(title: String, onDismiss: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable {
                onDismiss()
            }
    ) {
        Card(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(16.dp),
            elevation = 8.dp
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    color = Color.Black,
                    fontSize = 20.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                Button(onClick = onDismiss) {
                    Text("Close")
                }
            }
        }
    }
}

/**
 * Reacts to the fine-location permission status: when it is granted, it reports the fused
 * provider's last known location. When it is denied without a rationale, it reports a fixed
 * fallback location instead. The effect runs again whenever the status changes.
 */
@OptIn(ExperimentalPermissionsApi::class)
@RequiresPermission(anyOf = [android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION])
@Composable
fun RequestLocationPermission(
    onLocation: (Location) -> Unit
){
    val context = LocalContext.current

    val locationPermissionsState = rememberPermissionState(android.Manifest.permission.ACCESS_FINE_LOCATION)

    LaunchedEffect(locationPermissionsState.status) {
        when (val status = locationPermissionsState.status) {
            PermissionStatus.Granted -> {
                // The callback fires asynchronously on task success, so currentLocation in the
                // caller updates after the first composition.
                LocationServices.getFusedLocationProviderClient(context).lastLocation.addOnSuccessListener {
                    onLocation(it)
                }
            }
            is PermissionStatus.Denied -> {
                if (status.shouldShowRationale) {
                    TODO("Show circle_question dialog if circle_question is necessary.")
                } else {
                    // A synthetic Location is built so callers get the same type whether or not
                    // the permission was granted.
                    onLocation(Location("dummyPvider").apply {
                        latitude = 35.0
                        longitude = -99.0
                    })
                }
            }
        }
    }
}

/**
 * Builds the tile path in zoom/x/y order and logs each URL it returns.
 */
fun getOSMTileUrl(x: Int, y: Int, z: Int): String{
    val url = "https://tile.openstreetmap.org/${z}/${x}/${y}.png"
    Log.d(TAG, "tileUrl: $url")
    return url
}

/**
 * Picks the tile URL builder from usedMapRef; x, y and z are whole tile indices from the tiles
 * list.
 */
fun getTileUrl(context: Context, x: Int, y: Int, z: Int): String = when (usedMapRef) {
    MapRef.OSM -> getOSMTileUrl(x, y, z)
    MapRef.Google -> getGoogleTileUrl(context, x, y, z) ?: ""
}

/**
 * The OSM branch keeps the fractional tile coordinate. The Google branch returns a whole tile
 * index converted to Double, so it carries no position within a tile.
 */
private fun lat2tile(lat: Double, lon: Double, zoom: Int) = when (usedMapRef) {
    MapRef.OSM -> lat2tileOSM(lat, zoom)
    MapRef.Google -> lat2tileGoogle(lat, lon, zoom).toDouble()
}

private fun lat2tileGoogle(lat: Double, lon: Double, zoom: Int): Int {
    val coord = GoogleDocTileCoordinate.fromLatLngToTileCoord(LatLng(lat, lon), zoom)
    return coord.y
}

/**
 * Web Mercator: y = (1 - ln(tan(lat) + sec(lat)) / π) / 2 * 2^zoom. At latitude 0 and zoom 1 this
 * gives 0.5 * 2 = 1.0, the boundary between the two rows; the value grows southward.
 */
private fun lat2tileOSM(lat: Double, zoom: Int): Double {
    val latRad = lat * PI / 180
    return ((1.0 - kotlin.math.ln(1.0 / kotlin.math.cos(latRad) + kotlin.math.tan(latRad)) / PI) / 2.0 * (1 shl zoom))
}

private fun lon2tile(lat: Double, lon: Double, zoom: Int) = when (usedMapRef) {
    MapRef.OSM -> lon2tileOSM(lon, zoom)
    MapRef.Google -> lon2tileGoogle(lat, lon, zoom).toDouble()
}

private fun lon2tileGoogle(lat: Double, lon: Double, zoom: Int): Int {
    val coord = GoogleDocTileCoordinate.fromLatLngToTileCoord(LatLng(lat, lon), zoom)
    return coord.x
}

/**
 * Linear in longitude: -180 maps to 0 and +180 to 2^zoom. At zoom 1, longitude 0 gives 180 / 360 *
 * 2 = 1.0.
 */
private fun lon2tileOSM(lon: Double, zoom: Int) = ((lon + 180.0) / 360.0 * (1 shl zoom))

// The per-source ranges are evaluated but the fixed range 2..20 is what gets used
private fun mapZoomLevelMinMax(): Pair<Float, Float> {
    when (usedMapRef) {
        MapRef.OSM -> Pair(0, 19)
        MapRef.Google -> Pair(0, 22)
    }
    return Pair(2f, 20f)
}


/**
 * Places a point relative to the canvas center. Its tile-coordinate difference from the center,
 * times tileSize, is added to half the canvas size. A point half a tile east of the center lands
 * 128 px right of the middle. Only the integer part of zoom is used.
 */
private fun latLonToPixel(lat: Double, lon: Double, centerLat: Double, centerLon: Double, zoom: Float, tileSize: Int, canvasSize: Offset): Pair<Double, Double> {
    val centerX = lon2tile(centerLat, centerLon, zoom.toInt())
    val centerY = lat2tile(centerLat, centerLon, zoom.toInt())

    val x = lon2tile(lat, lon, zoom.toInt())
    val y = lat2tile(lat, lon, zoom.toInt())

    val pixelX = (x * tileSize) - (centerX * tileSize) + canvasSize.x/2
    val pixelY = (y * tileSize) - (centerY * tileSize) + canvasSize.y/2

    return Pair(pixelX, pixelY)
}

/**
 * Returns null when decoding throws, after logging the message, so one bad icon does not stop the
 * rest of the frame from drawing.
 */
private fun loadBitmapFromResource(context: Context, @DrawableRes resId: Int): Bitmap? {
    return try {
        BitmapFactory.decodeResource(context.resources, resId)
    } catch (e: Exception) {
        Log.e(TAG, "Failed to load marker icon")
        Log.e(TAG, e.message.toString())
        null
    }
}

/**
 * Lets a value through only when at least windowDuration ms have passed since the last value that
 * got through; values in between are dropped, not delayed. With a 16 ms window, values at 1000,
 * 1010 and 1020 ms pass, drop and pass.
 */
fun <T> Flow<T>.throttleFirst(windowDuration: Long): Flow<T> = flow {
    // Kept inside the flow builder, so each collector gets its own timer; starting at 0 means the
    // first value always passes.
    var lastTime = 0L
    collect { value ->
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTime >= windowDuration) {
            lastTime = currentTime
            emit(value)
        }
    }
}

/*
 * Shows the route-report animation player over the map and connects its callbacks to shared
 * animation state. The player appears only while the map task is ROUTE_REPORT and the route has
 * markers. Its progress is the current marker index times animationIndexFactor. Play/pause,
 * seeking, detail taps and finish all read and write the state holders given to the constructor,
 * then hand off to playAnimation, pauseAnimation and the shared mapComponent. The companion object
 * holds the plain helpers these callbacks call.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.screens.map.MarkerInfo
import com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport.PlayState
import com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport.RouteAnimationPlayer
import androidx.compose.runtime.MutableFloatState
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow

/** Animation Content */
class MapScreenAnimationContent(
    private val animationIndexFactor: MutableFloatState,
    private val animationPlayState: MutableStateFlow<PlayState>,
    private val stopAnimation: MutableStateFlow<Boolean>,
    private val showAnimationDetails: MutableStateFlow<Boolean>,
    private val animationTimeInterval: MutableStateFlow<Long>,
    private val context: Context,
    private val routeRepMarkerList: MutableState<List<MarkerInfo>>,
    private val animationIndex: MutableState<Int>,
    private val snackbarHostState: SnackbarHostState,
    private val bottomSheetContent: MutableState<BottomSheetContentType?>,
    private val openBottomSheet: MutableState<Boolean>,
    private val animationMarker: MutableState<MarkerInfo?>,
    private val defaultDevice: MutableState<Device?>
) {
    /**
     * Declared as operator invoke, so a caller can call an instance directly as a composable, for
     * example content().
     */
    @Composable
    operator fun invoke() {
        // Nothing is composed for other map tasks or an empty route, so every callback below can
        // assume at least one marker.
        if (curMapTaskState.value == MapTaskState.ROUTE_REPORT && routeRepMarkerList.value.isNotEmpty()) {
            RouteAnimationPlayer(
                markerInfoList = routeRepMarkerList.value,
                progress = animationIndex.value * animationIndexFactor.floatValue,
                playState = animationPlayState,
                onBtnTimeIntervalClick = remember {
                    {
                        // This lambda is remembered without keys, so the same instance is reused
                        // on every recomposition.
                        showAnimationSpeedSheet(snackbarHostState, bottomSheetContent, openBottomSheet)
                    }
                },
                onDetailsItemClick = remember(animationPlayState, stopAnimation) {
                    { index ->
                        pauseAnimation(animationPlayState, stopAnimation, animationMarker)
                        // The index points into the same routeRepMarkerList that is passed as
                        // markerInfoList.
                        val selectedMarker = routeRepMarkerList.value[index]
                        // The flag is set on the shared list entry before that entry is handed to
                        // zoomMarker.
                        selectedMarker.showInfoWindow = true
                        mapComponent.value.zoomMarker(selectedMarker, true, true)
                    }
                },
                showDetails = showAnimationDetails,
                onBtnDetailsClick = remember(showAnimationDetails) {{ setFlowValue(showAnimationDetails, it) }},
                onBtnPlayPauseClick =
                    remember(animationPlayState, stopAnimation, animationTimeInterval) {{ newState: PlayState ->
                        onPlayStateChanged(
                            animationIndex,
                            routeRepMarkerList,
                            animationPlayState,
                            stopAnimation,
                            animationTimeInterval,
                            defaultDevice,
                            animationMarker,
                            newState
                        )
                    }},
                onManualProgressPositionChange = { value ->
                    animationIndex.value = (value / animationIndexFactor.floatValue).roundToInt().coerceIn(0, routeRepMarkerList.value.size)
                    if (animationPlayState.value == PlayState.PLAY) {
                        // While playing, a seek restarts playback from the new index.
                        playAnimation(animationPlayState, stopAnimation, animationTimeInterval, defaultDevice, routeRepMarkerList, animationIndex, animationMarker)
                    } else {
                        // While paused, the old animation marker is cleared and a static marker is
                        // placed at the seek position.
                        mapComponent.value.removeAnimationMarker()
                        // The index can equal size, which means the route has finished. In that
                        // case no marker is added, since that index is out of range.
                        if (animationIndex.value < routeRepMarkerList.value.size) {
                            val selectedMarker = routeRepMarkerList.value[animationIndex.value]
                            // This local marker has the same name as the animationMarker field and
                            // hides it; the field is not changed here.
                            val animationMarker = MarkerInfo(selectedMarker.gpsPointInfo, true, R.drawable.marker_orange)
                            mapComponent.value.addAnimationMarker(animationMarker)
                        }
                    }
                },
                onFinish =  remember(animationPlayState, stopAnimation, context) {{
                    // Reaching the end leaves the player paused with the index at the end, so the
                    // next play restarts from 0 (see onPlayStateChanged).
                    animationPlayState.value = PlayState.PAUSE
                    defaultDevice.value?.let {
                        // The snackbar is shown only when a default device exists. Its name is
                        // converted with toFarsiDigits before it is appended.
                        CustomSnackBar.show(
                            snackbarHostState,
                            mapScreenScope,
                            "${context.getString(R.string.routeAnimationFinished)} (${it.name.toFarsiDigits()})",
                            SnackBarIcon.INFO_GREEN
                        )
                    }
                    stopAnimation.value = true
                    // The running route job is cancelled after stopAnimation is set; a null job is
                    // skipped.
                    animateRouteRepJob.value?.cancel()
                }}
            )
        }
    }

    /**
     * These helpers take every state holder as a parameter and never read instance fields.
     */
    companion object {
        private fun setFlowValue(flow: MutableStateFlow<Boolean>, value: Boolean) {
            flow.value = value
        }

        /**
         * The body is an if-expression, so the function returns the result of whichever branch
         * runs. Example: with 40 markers and the index at 40, PLAY resets the index to 0 and then
         * plays.
         */
        private fun onPlayStateChanged(
            currentIndex: MutableState<Int>,
            markerList: MutableState<List<MarkerInfo>>,
            playState: MutableStateFlow<PlayState>,
            stopAnimation: MutableStateFlow<Boolean>,
            animationTimeInterval: MutableStateFlow<Long>,
            defaultDevice: MutableState<Device?>,
            animationMarker: MutableState<MarkerInfo?>,
            newState: PlayState
        ) = if(newState == PlayState.PLAY){
            /** restart animation if finished */
            if(currentIndex.value == markerList.value.size)
                currentIndex.value = 0
            playAnimation(playState, stopAnimation, animationTimeInterval, defaultDevice, markerList, currentIndex, animationMarker)
        }else{
            // Any state other than PLAY pauses playback.
            pauseAnimation(playState,stopAnimation, animationMarker)
        }

        private fun showAnimationSpeedSheet(
            snackbarHostState: SnackbarHostState,
            bottomSheetContent: MutableState<BottomSheetContentType?>,
            openBottomSheet: MutableState<Boolean>
        ) {
            // The sheet type is fixed to ANIMATION_SPEED; everything else is passed through
            // unchanged.
            showBottomSheet(
                snackbarHostState,
                bottomSheetContent,
                openBottomSheet,
                BottomSheetContentType.ANIMATION_SPEED
            )
        }


    }
}

/*
 * Draws the playback controls for a route report: a handle that opens or closes a list of marker
 * details, a speed button, a draggable progress bar and a play/pause button. Play state and the
 * details flag arrive as StateFlows collected as Compose state, so a new value recomposes the
 * controls, while progress is a plain Float from the caller. Each user action is only reported
 * upward through a callback, so nothing on screen changes until the caller updates the flows or
 * the progress value. When progress reaches 1 during playback, onFinish is called.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.UiConfig
import com.brirotix.motorcycle.ui.components.CustomLinearProgressBar
import com.brirotix.motorcycle.ui.screens.map.MarkerInfo
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceLow
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.spaceSize
import kotlinx.coroutines.flow.StateFlow

@Composable
fun RouteAnimationPlayer(
    markerInfoList: List<MarkerInfo>,
    progress: Float,
    playState: StateFlow<PlayState>,
    onBtnTimeIntervalClick: () -> Unit,
    onDetailsItemClick: (Int) -> Unit,
    showDetails: StateFlow<Boolean>,
    onBtnDetailsClick: (Boolean) -> Unit,
    onBtnPlayPauseClick : (PlayState) -> Unit,
    onManualProgressPositionChange: (Float) -> Unit,
    onFinish: () -> Unit
) {
    val currentPlayState = playState.collectAsState()
    // onFinish runs in the composition body rather than in an effect, so it fires again on each
    // recomposition that still sees progress exactly 1f with PLAY, until the caller changes one of
    // them; a value such as 0.999f never triggers it.
    if (progress == 1f && currentPlayState.value == PlayState.PLAY) {
        onFinish()
    }

    val showDetailsState = showDetails.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // try to create a kind of handle for "details" online
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = MaterialTheme.spaceSize.xs),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The handle sends the opposite of the current details flag, so a click on a closed
            // panel requests true and a click on an open one requests false; the ripple is turned
            // off for this icon.
            Icon(
                painter = painterResource(id = R.drawable.arrow_up),
                contentDescription = "",
                modifier = Modifier
                    .size(MaterialTheme.iconSize._md)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null, // Disable ripple effect
                        onClick = {
                            if (showDetailsState.value) onBtnDetailsClick(false)
                            else onBtnDetailsClick(true)
                        },
                    )
                    .graphicsLayer {
                        // A scaleY of -1 mirrors the up arrow so it points down while the details
                        // panel is open. It reads showDetailsState so the layer is redrawn when
                        // the value changes.
                        scaleY = if (showDetailsState.value) -1f else 1f
                    },
                tint = MaterialTheme.colorScheme.onSurfaceLow
            )
        }

        // Choosing an item first reports its index through onDetailsItemClick and only then
        // requests the panel to close, so the caller handles the selection before the close
        // request.
        if (showDetailsState.value == true) {
            RouteReportPointDetails(
                markerInfoList = markerInfoList,
                onItemClick = {
                    onDetailsItemClick(it)
                    onBtnDetailsClick(false)
                }
            )

            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.outlineLow,
                thickness = 1.dp
            )
        }


        // The control row has a fixed height of 56dp, so the speed icon, the progress bar and the
        // play button share one line and are centred vertically.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = MaterialTheme.spaceSize.md),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // speed changes
            Icon(
                painter = painterResource(
                    id = if (UiConfig.DARK_MODE.value) {
                        // The drawable depends on UiConfig.DARK_MODE at the time of composition; a
                        // click only calls onBtnTimeIntervalClick, and any speed value is held
                        // outside this function.
                        R.drawable.speed_meter_darkmode
                    } else {
                        R.drawable.speed_meter_lightmode
                    }
                ),
                contentDescription = "",
                modifier = Modifier
                    .size(MaterialTheme.iconSize._lg)
                    .padding(MaterialTheme.spaceSize._2xs)
                    .clickable(onClick = { onBtnTimeIntervalClick() })
            )

            Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.md))

            // progress and play button
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // weight(1f) gives the progress bar all the width left over after the spacer and
                // the play icon.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A drag reports the new position through onManualProgressPositionChange, but
                    // the bar keeps drawing the progress argument, so it moves only once the
                    // caller passes the new value back in.
                    CustomLinearProgressBar(
                        progress = progress, // can be animated to change
                        height = 4.dp,
                        manualChangeable = true,
                        onManualChange = onManualProgressPositionChange
                    )
                }

                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.md))

                // The icon shows pause while the state is PLAY and play otherwise, and a click
                // requests the opposite state; any state other than PLAY leads to a request for
                // PLAY.
                Icon(
                    painter = painterResource(
                        if (currentPlayState.value == PlayState.PLAY) R.drawable.pause
                        else R.drawable.play
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .size(MaterialTheme.iconSize._lg)
                        .padding(MaterialTheme.spaceSize._2xs)
                        .clickable (onClick = {
                            if (currentPlayState.value == PlayState.PLAY) {
                                onBtnPlayPauseClick(PlayState.PAUSE)
                            } else {
                                onBtnPlayPauseClick(PlayState.PLAY)
                            }
                        }),
                    tint = MaterialTheme.colorScheme.primary_
                )
            }
        }
    }
}

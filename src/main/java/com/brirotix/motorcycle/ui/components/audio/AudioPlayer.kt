/*
 * Plays the audio at a Uri through a MediaPlayer that survives recomposition, while the caller
 * owns the playing flag and the 0..1 progress fraction. A DisposableEffect keyed on the Uri
 * creates the player and releases it. A LaunchedEffect keyed on isPlaying polls the position into
 * onProgressChange. The play button and seeks in AudioDisplay act on the player first and then
 * report back through the callbacks, so the caller must feed the new isPlaying and progress values
 * back in.
 */
package com.brirotix.motorcycle.ui.components.audio

import android.media.MediaPlayer
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.overlayBlack
import com.brirotix.motorcycle.ui.theme.sizes
import com.brirotix.motorcycle.ui.theme.spaceSize
import kotlinx.coroutines.delay

@Composable
fun AudioPlayer(
    uri: Uri?,
    onClose: () -> Unit,
    audioData: List<Float>,
    isPlaying: Boolean,
    progress: Float,
    onProgressChange: (Float) -> Unit,
    onPlayPause: (Boolean) -> Unit
) {
    val context = LocalContext.current
    // Kept in remembered state so the effects and click lambdas share one instance; null means
    // there is no Uri or creation failed.
    val player = remember { mutableStateOf<MediaPlayer?>(null) }

    DisposableEffect(uri) {
        player.value?.release()
        // With a null Uri the player stays null, so play, pause and seek do nothing.
        player.value = uri?.let { MediaPlayer.create(context, it) }
        // When playback ends, progress is pinned at 1 and the caller is told to stop, which
        // changes the LaunchedEffect key and ends polling.
        player.value?.setOnCompletionListener {
            onProgressChange(1f)
            onPlayPause(false)
        }
        onDispose {
            player.value?.release()
            player.value = null
        }
    }

    // Poll the playback position every 100 ms while playing
    LaunchedEffect(isPlaying) {
        // The loop reads the isPlaying captured at launch, so it stops only when the effect
        // restarts or the player becomes null.
        while (isPlaying && player.value != null) {
            val position = player.value!!.currentPosition.toFloat()
            val total = player.value!!.duration.toFloat()
            // Skips a non-positive duration to avoid dividing by it; 1500 ms of 6000 ms reports
            // 0.25.
            if (total > 0f) onProgressChange(position / total)
            delay(100)
        }
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colorScheme.overlayBlack
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(MaterialTheme.sizes.recordButtonSize),
            contentAlignment = Alignment.Center
        ) {
            IconButton(
                onClick = {
                    if (isPlaying) player.value?.pause() else player.value?.start()
                    onPlayPause(!isPlaying)
                },
                modifier = Modifier
                    .width(MaterialTheme.spaceSize.xlg)
                    .border(
                        BorderStroke(2.dp, MaterialTheme.colorScheme.outlineHigh),
                        RoundedCornerShape(MaterialTheme.spaceSize._2xlg)
                    )
                    .align(Alignment.CenterStart)
            ) {
                Icon(
                    imageVector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                    contentDescription = if (isPlaying) "Pause" else "Play",
                    tint = MaterialTheme.colorScheme.onSurfaceMedium
                )
            }

            Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.md))

            AudioDisplay(
                audioData = audioData,
                progress = progress,
                onSeek = { fraction ->
                    player.value?.let {
                        // The fraction is scaled to milliseconds, so 0.5 of an 8000 ms clip seeks
                        // to 4000, and progress updates at once without waiting for a poll.
                        it.seekTo((fraction * it.duration).toInt())
                        onProgressChange(fraction)
                    }
                }
            )

            Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.md))

            // Closing is left to the caller; the player is released only when the Uri changes or
            // this composable leaves composition.
            IconButton(
                onClick = onClose,
                modifier = Modifier
                    .width(MaterialTheme.spaceSize.lg)
                    .align(Alignment.CenterEnd),
            ) {
            }
        }
    }
}

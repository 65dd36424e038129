/*
 * Plays one video from a URI on a loop without on-screen controls, showing a flat background
 * colour until the player first reports it is ready. A single remembered ExoPlayer is built and
 * prepared on first composition. Its listener sets a remembered flag, which swaps the placeholder
 * Box for a PlayerView bound to that same player. The player is released when the composable
 * leaves composition.
 */
package com.brirotix.motorcycle.ui.components

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.brirotix.motorcycle.ui.theme.background_

@Composable
fun VideoPlayer(
    context: Context,
    videoUri: Uri,
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colorScheme.background_
) {
    val isVideoReady = remember { mutableStateOf(false) }
    // remember has no keys, so later changes to videoUri or context do not rebuild the player, and
    // the first URI keeps playing.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(videoUri))
            prepare()
            playWhenReady = true
            repeatMode = Player.REPEAT_MODE_ALL
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (Player.STATE_READY == playbackState) {
                        // The flag is never reset, so buffering again after the first ready state
                        // keeps the PlayerView on screen.
                        isVideoReady.value = true
                    }
                }
            })
        }
    }

    // The Unit key means this effect is set up once and release runs only when VideoPlayer leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }

    Box(
        modifier = modifier
    ) {
        // A plain background stands in until the player has buffered enough to play
        if (!isVideoReady.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(backgroundColor)
            )
        } else {
            AndroidView(
                factory = { context ->
                    val playerView = PlayerView(context)
                    playerView.player = exoPlayer
                    playerView.useController = false
                    playerView
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

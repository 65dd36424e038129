/*
 * Lets the user pick an audio file through the system content picker once audio-read permission is
 * held, then shows the chosen item with a player. The button calls requestAudioPermission, which
 * opens the picker at once or asks for permission first; a grant also opens the picker. The picker
 * result stores the URI and starts a coroutine that fills the audio data. All state lives in
 * remembered holders inside AudioPickerScreen, and the private helpers write into those holders,
 * so Compose recomposes when a value changes.
 */
package com.brirotix.motorcycle.ui.components.audio

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Owns every piece of screen state and passes the holders to the helpers below, rather than
 * letting the helpers keep state of their own.
 */
@Composable
fun AudioPickerScreen() {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // A null value hides the whole player section. The picker sets a value and the close action
    // clears it.
    val selectedAudioUri = remember { mutableStateOf<Uri?>(null) }
    val mediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    // Playback state belongs to the selected file: a new selection, or none, starts it afresh.
    val isPlaying = remember(selectedAudioUri.value) { mutableStateOf(false) }
    // Cleared only by a successful pick. Cancelling the picker or denying permission replaces it
    // with a message.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val audioData = remember { mutableStateOf<List<Float>>(emptyList()) }
    // Keyed on the URI like isPlaying, so picking a new file recomposes with progress back at 0f.
    val playbackProgress = remember(selectedAudioUri.value) { mutableFloatStateOf(0f) }

    // Launchers are registered during composition. This one is declared first because the
    // permission callback below launches it.
    val audioPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onAudioPickerResult(
            coroutineScope,
            selectedAudioUri,
            context,
            audioData,
            errorMessage,
            result
        )
    }

    // A granted request goes straight on to the picker, so the user does not have to press the
    // button again.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onStoragePermissionResult(audioPickerLauncher, errorMessage, isGranted)
    }

    // Dispose MediaPlayer when Composable is removed
    DisposableEffect(Unit) {
        // With the key Unit, the effect runs once per entry into the composition, and its cleanup
        // runs only when the screen leaves.
        onDisposeMediaPlayer(mediaPlayer, this)
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Button(
            onClick = {
                requestAudioPermission(context, audioPickerLauncher, permissionLauncher)
            },
        ) {
        }

        errorMessage.value?.let { error ->
            Text(
                text = error,
                modifier = Modifier.padding(top = 16.dp),
                color = MaterialTheme.colorScheme.error
            )
        }

        // The player section is drawn only while a URI is selected.
        selectedAudioUri.value?.let { uri ->
            Spacer(modifier = Modifier.height(16.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.width(16.dp))
                Text("Selected Audio: $uri")

                // AudioPlayer reports changes through these callbacks, and each one writes back
                // into a holder owned by this screen.
                AudioPlayer(
                    uri = uri,
                    onClose = { clearSelectedAudio(selectedAudioUri) },
                    audioData = audioData.value,
                    isPlaying = isPlaying.value,
                    progress = playbackProgress.floatValue,
                    onProgressChange = { updatePlaybackProgress(playbackProgress, it) },
                    onPlayPause = {
                        setPlaying(
                            isPlaying     ,
                            it
                        )
                    }
                )
            }
        }
    }
}

private fun onAudioPickerResult(
    coroutineScope: CoroutineScope,
    selectedAudioUri: MutableState<Uri?>,
    context: Context,
    audioData: MutableState<List<Float>>,
    errorMessage: MutableState<String?>,
    result: ActivityResult
) {
    // Any other result, such as the user backing out of the picker or no URI returned, leaves the
    // previous selection untouched and only sets the message.
    val uri = result.data?.data
    // Both checks are needed, because RESULT_OK can still come back without a data URI.
    if (result.resultCode == Activity.RESULT_OK && uri != null) {
        errorMessage.value = null
        selectedAudioUri.value = uri
        // Process the audio file
        coroutineScope.launch {
            // The coroutine runs in the composition's scope, so it is cancelled if the screen
            // leaves before extraction finishes.
            audioData.value = extractAudioData(context, uri)
        }
    } else {
        errorMessage.value = "No audio file selected."
    }
}

private fun onStoragePermissionResult(
    audioPickerIntent: ActivityResultLauncher<Intent>,
    errorMessage: MutableState<String?>,
    isGranted: Boolean
) {
    // Only a grant opens the picker. A denial only sets the message and leaves any current
    // selection in place.
    if (isGranted) {
        launchAudioPicker(audioPickerIntent)
    } else {
        errorMessage.value = "Storage permission denied."
    }
}

private fun onDisposeMediaPlayer(
    mediaPlayer: MutableState<MediaPlayer?>,
    disposableEffectScope: DisposableEffectScope
): DisposableEffectResult = disposableEffectScope.onDispose {
    // The player is released before its holder is set to null, so nothing can reach a released
    // instance afterwards.
    mediaPlayer.value?.release()
    mediaPlayer.value = null
}

// Helper Functions for Lambdas
private fun updatePlaybackProgress(state: MutableFloatState, progress: Float) {
    // Writes through floatValue, so the float is stored without boxing.
    state.floatValue = progress
}

private fun setPlaying(state: MutableState<Boolean>, playing: Boolean) {
    state.value = playing
}

private fun clearSelectedAudio(selectedAudioUri: MutableState<Uri?>) {
    // Hides the player section. The next selection then starts with fresh isPlaying and progress
    // holders, because those are keyed on the URI.
    selectedAudioUri.value = null
}

// Helper function to launch the audio picker
private fun launchAudioPicker(audioPickerIntent: ActivityResultLauncher<Intent>) {
    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
        type = "audio/*"}
    audioPickerIntent.launch(intent)
}

// Helper function to request storage permission based on version
private fun requestAudioPermission(
    context: Context,
    audioPickerIntent: ActivityResultLauncher<Intent>,
    permissionLauncher: ActivityResultLauncher<String>
) {
    // TIRAMISU is API 33. For example, on API 34 this asks for READ_MEDIA_AUDIO, while on API 30
    // it falls back to READ_EXTERNAL_STORAGE.
    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_AUDIO
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }

    // If the permission is already held, the system dialog is skipped and the picker opens
    // directly.
    if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
        launchAudioPicker(audioPickerIntent)
    } else {
        // The user's answer arrives in onStoragePermissionResult.
        permissionLauncher.launch(permission)
    }
}

/*
 * Parses the sound file address held in state as a URI, logs it, then stores the audio samples
 * extracted from that file in the audio data state.
 */
package com.brirotix.motorcycle.ui.screens.alarm

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import com.brirotix.motorcycle.ui.components.audio.extractAudioData

internal suspend fun loadAudioData(
    TAG: String,
    context: Context,
    soundFileAddress: MutableState<String>,
    audioData: MutableState<List<Float>>,
) {
    val thisSoundFileAddressURI = Uri.parse(soundFileAddress.value)
    Log.d(TAG, "thisSoundFileAddressURI: $thisSoundFileAddressURI")

    val uri = Uri.parse(soundFileAddress.value)
    val data = extractAudioData(context, uri)
    // Assigning the state value lets composables reading audioData recompose.
    audioData.value = data
}

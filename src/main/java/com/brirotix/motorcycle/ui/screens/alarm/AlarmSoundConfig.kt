/*
 * Lets the user choose the alarm sound and volume for one alarm of one device, and save the
 * choice. AlarmSoundConfig holds every piece of screen state as remembered holders and passes them
 * down, so alarmSoundConfigContent and the result callbacks write into the same values. The data
 * flows in order: the view model's device list yields the device, the device yields the matching
 * alarm record, and that record seeds the type, volume and address. Choosing a user file first
 * asks for the audio read permission. If granted, it opens the picker, copies the file into
 * internal storage and stores its URI string, and that change reloads the waveform.
 */
package com.brirotix.motorcycle.ui.screens.alarm

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.StorageManager
import com.brirotix.motorcycle.data.db.entities.AlarmSoundFileType
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.DualButton
import com.brirotix.motorcycle.ui.components.audio.AudioPlayer
import com.brirotix.motorcycle.ui.components.HeaderProfile
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.components.audio.DEVICE_ALARM_FOLDER
import com.brirotix.motorcycle.ui.components.audio.extractAudioData
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.util.AlarmUtils
import com.brirotix.motorcycle.util.VoiceType
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tag for the Log.d calls in onAudioResult.
 */
private const val TAG = "AlarmSoundConfig"

/**
 * Screen entry point. The deviceId, alarmId and alarmUniqueId arguments select the record being
 * edited. The two launchers are built here so they are registered once per composition.
 */
@Composable
fun AlarmSoundConfig(navController: NavHostController,
                     deviceId: Long,
                     alarmId: Int,
                     alarmUniqueId: Long,
                     databaseViewModel: DatabaseViewModel) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Re-emits whenever the view model's list changes, which restarts the lookup effect below.
    val deviceList by databaseViewModel.deviceList.collectAsState()
    // Null until a device with deviceId appears in the list.
    val thisDevice = remember { mutableStateOf<Device?>(null) }
    val thisDeviceAlarmRec = remember { mutableStateOf<DeviceAlarmRec?>(null) }
    // Default values shown until the alarm record is found. If it is never found, they stay, and
    // they are what gets saved.
    val volumeLevel = remember { mutableStateOf(VoiceType.ALARM) }
    val soundFileType = remember { mutableStateOf(AlarmSoundFileType.DEFAULT) }
    // An empty string means no user file. Every clear path writes "" here.
    val soundFileAddress = remember { mutableStateOf("") }
    val isPlaying = remember { mutableStateOf(false) }
    // Waveform samples for the player. It is replaced only when a load returns data.
    val audioData = remember { mutableStateOf<List<Float>>(emptyList()) }
    val playbackProgress = remember { mutableFloatStateOf(0f) }

    // The constant Unit key means the effect restarts only when deviceList changes. If no id
    // matches, thisDevice becomes null and the next effect does nothing.
    LaunchedEffect(Unit, deviceList) {
        thisDevice.value = deviceList.find { it.id == deviceId }
    }

    LaunchedEffect(Unit, thisDevice.value) {
        thisDevice.value?.let { device ->
            thisDeviceAlarmRec.value = device.allAlarms.find { it.alarmId == alarmId && it.uniqueId == alarmUniqueId }
            thisDeviceAlarmRec.value?.let {
                // The stored ints must map to enum entries, because the `!!` throws when from
                // returns null.
                volumeLevel.value = VoiceType.from(it.soundVolumeLevel)!!
                soundFileType.value = AlarmSoundFileType.from(it.soundFileType)!!
                // A null stored address becomes "", which the address effect treats as no file.
                soundFileAddress.value = it.soundFileAddress ?: ""
            }
        }
    }

    // The key is the address string. Picking a new file, or clearing it to blank, reloads or
    // empties the waveform here and resets playback, since the player is built anew.
    LaunchedEffect(soundFileAddress.value) {
        // Resets the player state before any load, so a stale position never applies to a new
        // file.
        isPlaying.value = false
        playbackProgress.floatValue = 0f
        if (soundFileAddress.value.isNotBlank()) {
            // Loaded in the effect's scope, so it is cancelled when the address changes
            launch {
                val data = withContext(Dispatchers.IO) {
                    // Parses the URI string that onAudioResult stored after copying the file.
                    extractAudioData(context, Uri.parse(soundFileAddress.value))
                }
                // A null result leaves the previous waveform in place rather than clearing it.
                data?.let { audioData.value = it }
            }
        } else {
            audioData.value = emptyList()
        }
    }

    // Receives the picker's result and hands it to onAudioResult together with the shared state.
    val audioPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            onAudioResult(context, snackbarHostState, coroutineScope, soundFileAddress, thisDeviceAlarmRec, result)
        }
    )

    // Declared after the picker launcher because a granted permission launches that picker.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            onPermissionResult(audioPickerLauncher, snackbarHostState, coroutineScope, context, isGranted)
        }
    )

    // The snackbarHostState is passed here, so snackbars raised by either result callback appear
    // on this layout.
    LayoutHolder(
        topContent = {
            HeaderProfile(
                navController = navController,
                title = "",
                showArrow = true
            )
        },
        centerContent = {
            alarmSoundConfigContent(
                context,
                audioPickerLauncher,
                permissionLauncher,
                navController,
                coroutineScope,
                databaseViewModel,
                thisDevice,
                soundFileType,
                soundFileAddress,
                audioData,
                isPlaying,
                playbackProgress,
                volumeLevel,
                thisDeviceAlarmRec
            )
        },
        snackbarHostState = snackbarHostState
    )
}

/**
 * Turns the picker result into the stored sound address. The address is set to a URI string for
 * the internal copy, or "" when there is nothing usable.
 */
private fun onAudioResult(
    context: Context,
    snackbarHostState: SnackbarHostState,
    scope: kotlinx.coroutines.CoroutineScope,
    soundFileAddress: MutableState<String>,
    rec: MutableState<DeviceAlarmRec?>,
    result: ActivityResult
) {
    // Any code other than RESULT_OK, such as a cancelled picker, only shows a snackbar and leaves
    // the address as it was.
    if (result.resultCode == Activity.RESULT_OK) {
        val uri = result.data?.data
        // RESULT_OK without a data URI clears the address.
        soundFileAddress.value = if (uri == null) {
            ""
        } else {
            Log.d(TAG, "selected uri: $uri")
            Log.d(TAG, "selected path: ${uri.path}")
            // The target name is the alarm's uniqueId under DEVICE_ALARM_FOLDER. For example,
            // uniqueId 42 gives "<folder>/42", so picking again for the same alarm reuses that
            // name.
            val newFileName = "$DEVICE_ALARM_FOLDER/${rec.value?.uniqueId?.toString()}"
            Log.d(TAG, "newFileName: $newFileName")
            // If the copy yields null, the address becomes "". Otherwise its toURI string is
            // stored, which the waveform effect and AudioPlayer parse back into a Uri.
            StorageManager.copyFileToInternalStorage(
                context = context,
                uri = uri,
                newFileName
            )?.toURI()?.toString() ?: ""
        }
        Log.d(TAG, "thisSoundFileAddress: ${soundFileAddress.value}")
    }else {
        CustomSnackBar.show(
            snackbarHostState,
            scope,
            context.getString(R.string.no_audio_selected),
            SnackBarIcon.INFO_RED
        )
    }
}

/**
 * Continues the USER_SELECT path. A grant opens the picker; a refusal only shows a snackbar.
 */
private fun onPermissionResult(audioPickerLauncher: ActivityResultLauncher<Intent>,
                               snackbarHostState: SnackbarHostState,
                               scope: kotlinx.coroutines.CoroutineScope,
                               context: Context,
                               isGranted: Boolean
) {
    if (isGranted) {
        launchAudioPicker(audioPickerLauncher)
    }else {
        CustomSnackBar.show(
            snackbarHostState,
            scope,
            context.getString(R.string.storage_permission_denied),
            SnackBarIcon.INFO_RED
        )
    }
}

private fun launchAudioPicker(audioPickerLauncher: ActivityResultLauncher<Intent>) {
    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
        type = "audio/*"
    }
    audioPickerLauncher.launch(intent)
}

/**
 * Stateless body of the screen. It reads and writes only the holders passed in, so the effects in
 * AlarmSoundConfig react to its changes.
 */
@Composable
private fun alarmSoundConfigContent(
    context: Context,
    audioPickerLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    navController: NavHostController,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    model: DatabaseViewModel,
    thisDevice: MutableState<Device?>,
    soundFileType: MutableState<AlarmSoundFileType>,
    soundFileAddress: MutableState<String>,
    audioData: MutableState<List<Float>>,
    isPlaying: MutableState<Boolean>,
    playbackProgress: MutableFloatState,
    volumeLevel: MutableState<VoiceType>,
    thisDeviceAlarmRec: MutableState<DeviceAlarmRec?>
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(MaterialTheme.spaceSize.md),
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.md)
    ) {
        // The sound: the app's default, or a file the user picks (after the storage permission).
        AlarmSoundFileType.entries.forEach { type ->
            CustomRadioButton(
                selected = soundFileType.value == type,
                name = AlarmUtils.getSoundFileTypeString(context, type)
            ) {
                // The type is set before the permission answer arrives. After a refusal or a
                // cancelled pick, the type stays USER_SELECT with a blank address, so no player is
                // shown.
                soundFileType.value = type
                if (type == AlarmSoundFileType.USER_SELECT) {
                    // From API 33, audio access needs READ_MEDIA_AUDIO. Older versions use
                    // READ_EXTERNAL_STORAGE.
                    permissionLauncher.launch(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO
                        else Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                } else {
                    // Clearing the address makes the address effect empty the waveform and reset
                    // playback.
                    soundFileAddress.value = ""
                }
            }
        }
        // The player needs both conditions: the user-file type alone is not enough until a pick
        // has produced an address.
        if (soundFileType.value == AlarmSoundFileType.USER_SELECT && soundFileAddress.value.isNotBlank()) {
            // Its onClose returns to the default sound, which also clears the waveform through the
            // address effect.
            AudioPlayer(
                uri = Uri.parse(soundFileAddress.value),
                onClose = {
                    soundFileAddress.value = ""
                    soundFileType.value = AlarmSoundFileType.DEFAULT
                },
                audioData = audioData.value,
                isPlaying = isPlaying.value,
                progress = playbackProgress.floatValue,
                onProgressChange = { playbackProgress.floatValue = it },
                onPlayPause = { isPlaying.value = it }
            )
        }
        // The volume the sound plays at.
        VoiceType.entries.forEach { type ->
            CustomRadioButton(selected = volumeLevel.value == type, name = type.name.lowercase()) {
                volumeLevel.value = type
            }
        }
        // One action only pops the back stack. The other saves first and then pops.
        DualButton(true, { navController.popBackStack() }) {
            coroutineScope.launch {
                // The pop comes after this call returns in the same coroutine, so the screen stays
                // until the update call completes.
                updateAlarmSoundSettings(thisDeviceAlarmRec, model, soundFileType, soundFileAddress, volumeLevel)
                navController.popBackStack()
            }
        }
    }
}

/**
 * A radio button with a label. Tapping the row, the button or the text all call the same
 * onRadioButtonClicked.
 */
@Composable
fun CustomRadioButton(
    selected: Boolean,
    name: String,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onRadioButtonClicked: () -> Unit
) {
    // Because of the size modifiers, the row wraps its content and tap detection covers only the
    // button and text area.
    Row(
        modifier = Modifier
            .wrapContentSize()
            .padding(0.dp)
            .pointerInput(onRadioButtonClicked) {
                detectTapGestures(
                    onTap = {
                        onRadioButtonClicked()
                    }
                )
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._2xs)
    ) {
        // Uses the caller's interactionSource, or by default one remembered per call site.
        RadioButton(
            selected = selected,
            onClick = { onRadioButtonClicked() },
            modifier = Modifier.size(MaterialTheme.iconSize._md),
            colors = RadioButtonDefaults.colors(
                selectedColor = MaterialTheme.colorScheme.primary_,
                unselectedColor = MaterialTheme.colorScheme.onSurface
            ),
            interactionSource = interactionSource
        )

        Text(
            text = name,
            modifier = Modifier
                .clickable {
                    // Lets a tap on the label select the option as well.
                    onRadioButtonClicked()
                },
            color = MaterialTheme.colorScheme.onSurfaceMedium,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.regular14
        )
    }

}

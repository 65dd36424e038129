/*
 * Builds the alarms screen for one device and keeps a waiting dialog in step with commands sent to
 * that device that still await an answer. AlarmScreen finds the device in the database view
 * model's device list. It then looks through the stored commands for one sent within the last
 * MAX_ALLOWED_ELAPSED_TIME_SEC seconds. If one is found, it sets the global waiting flag with a
 * countdown and the type of the last command in that command's chain. The countdown and command
 * type live in saveable states that are passed to the bottom sheet and centre content, while
 * onCommandResult refreshes the countdown or ends the wait. elapsedTimeSec turns a send time into
 * the seconds left in that window.
 */
package com.brirotix.motorcycle.ui.screens.alarm

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.MainActivity
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.alarms.Alarm
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.UiConfig
import com.brirotix.motorcycle.ui.components.CustomModalBottomSheet
import com.brirotix.motorcycle.ui.components.HeaderProfile
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlinx.datetime.format
import kotlinx.datetime.format.DateTimeComponents

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlarmScreen(navController: NavHostController, deviceId:Long, apiViewModel: ApiViewModel,
                databaseViewModel: DatabaseViewModel, smsViewModel: SmsViewModel) {
    val TAG = "AlarmScreen"
    val context= LocalContext.current
    // The screen must be hosted by MainActivity; with any other context this cast throws a
    // ClassCastException.
    val activity = context as MainActivity
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // Collected as state, so each new device list recomposes the screen and restarts the device
    // lookup effect below.
    val deviceList by databaseViewModel.deviceList.collectAsState()

    // Saveable, so an open sheet survives activity recreation; any value other than NONE makes the
    // sheet visible.
    val sheetContent = rememberSaveable { mutableStateOf(ButtomSheetContent.NONE) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // These holders use plain remember, so they start empty again after recreation; thisDevice is
    // refilled from deviceList by the effect below, and selectedAlarm and currentAlarm are only
    // handed on to the sheet and centre content here.
    val thisDevice = remember { mutableStateOf<Device?>(null) }
    val currentAlarm = remember { mutableStateOf<Alarm?>(null) }
    val selectedAlarm = remember { mutableStateOf<DeviceAlarmRec?>(null) }
    // Starts at NONE and is derived again from selectedAlarm by the effect further down.
    val selectedDeviceAlarmActionMode = remember { mutableStateOf<DeviceAlarmActionMode?>(DeviceAlarmActionMode.NONE) }
    // Saveable, so the flag reset below happens on the first composition of this screen and not
    // again after a rotation.
    val firstInit = rememberSaveable { mutableStateOf(true) }
    // Holds the seconds left in the wait window, or null when nothing is awaited; like the command
    // type below, it is saveable so the dialog's values survive recreation.
    val displayLoadingInfoCountDownTimer = rememberSaveable { mutableStateOf<Int?>(null) }
    val displayLoadingInfoCmdType = rememberSaveable { mutableStateOf<COMMON_COMMAND?>(null) }

    // Setting firstInit to false restarts this effect with a false key, and that second run does
    // nothing.
    LaunchedEffect(firstInit.value) {
        if(firstInit.value) {
            // Reset flag
            UiConfig.DISPLAY_WAITING_DIALOG.value = false
            firstInit.value = false
        }
    }

    // Handle change in devices if possible
    LaunchedEffect(Unit, deviceList) {
        // find returns null when no device has this id, which leaves thisDevice null.
        thisDevice.value = deviceList.find { d -> d.id == deviceId }
    }

    // Reruns whenever thisDevice changes, but queries commands by deviceId, so it also runs once
    // while thisDevice is still null.
    LaunchedEffect(Unit, thisDevice.value) {
        val allDevicerecords = databaseViewModel.selectAllDeviceCommands(deviceId)
        if(allDevicerecords.isNotEmpty()) {
            // find a command that is still waiting for its answer
            val waitForAlarm = allDevicerecords.find {
                    // elapsedTimeSec returns seconds remaining, so a record matches once at least
                    // one whole second has passed since sending (for example 89 or less) and until
                    // the window runs out (1 or more). An expired record does not match.
                    it.isSending && elapsedTimeSec(it.sendDateTimeMs) in 1 until MAX_ALLOWED_ELAPSED_TIME_SEC
            }
            // Only the first matching record is used, even if several are in the window.
            waitForAlarm?.let {
                // Starts as the type of the matched command; the loop below replaces it with the
                // type of the last command in its chain.
                var cmdType: COMMON_COMMAND? = COMMON_COMMAND.from(it.commandId)
                //This is time remaining
                val elapsedTime = elapsedTimeSec(it.sendDateTimeMs)
                // The filter above never matches a null sendDateTimeMs, because
                // elapsedTimeSec(null) returns MAX_ALLOWED_ELAPSED_TIME_SEC, which is outside the
                // matched range, so this !! cannot fail here.
                val sendStr = Instant.fromEpochMilliseconds(it.sendDateTimeMs!!).format(DateTimeComponents.Formats.ISO_DATE_TIME_OFFSET)
                Log.d(TAG, "waitForAlarm.sendDateTimeMs:" + sendStr)
                // Follow the chain of next commands to get the type of the last one
                var currentCmd: CommandRec? = it
                // For a chain A, B, C the loop steps to B and then C and ends with cmdType from C,
                // while the countdown still comes from A's send time.
                while(null != currentCmd!!.nextCmdUniqueId) {
                    currentCmd = allDevicerecords.find { a -> a.uniqueId == currentCmd!!.nextCmdUniqueId }
                    cmdType = COMMON_COMMAND.from(currentCmd!!.commandId)
                }

                // Display dialog
                updateWaitingUIParam(displayLoadingInfoCountDownTimer, displayLoadingInfoCmdType, true, cmdType, elapsedTime)
            }
        }
    }

    // Keyed on the selected record, so the mode follows every new selection, including a cleared
    // one.
    LaunchedEffect(selectedAlarm.value) {
        selectedAlarm.value?.let {
            // properly set actionMode; an unknown stored value leaves no mode selected
            selectedDeviceAlarmActionMode.value = DeviceAlarmActionMode.from(it.actionMode)
        } ?:run  {
            // default is NONE
            selectedDeviceAlarmActionMode.value = DeviceAlarmActionMode.NONE
        }
    }

    // Dismissing resets sheetContent to NONE, which hides the sheet; the sheet gets the same state
    // holders as the centre content, so both work on one shared selection and waiting state.
    CustomModalBottomSheet(
        visible = sheetContent.value != ButtomSheetContent.NONE,
        sheetState = sheetState,
        scope = scope,
        onDismiss = {
            sheetContent.value = ButtomSheetContent.NONE  // hide the sheet
        },
        sheetContent = {
            AlarmBottomSheetContent(context,
                sheetContent, displayLoadingInfoCountDownTimer, displayLoadingInfoCmdType, activity,
                databaseViewModel, apiViewModel, smsViewModel, deviceId, scope, selectedAlarm,
                currentAlarm, thisDevice, selectedDeviceAlarmActionMode).Content(this)
        }
    )

    LayoutHolder(
        topContent = {
            val title = stringResource(id = R.string.alarms)
            // The settings icon leads to the alarm sounds of this device.
            Box(contentAlignment = Alignment.CenterEnd) {
                // Both children are aligned to the centre end of one Box, so the settings button
                // sits over the end of the header.
                HeaderProfile(navController = navController, title = title, showArrow = true)
                // Passes this deviceId as the route argument of the alarm sound screen.
                IconButton(onClick = { navController.navigate(Screen.AlarmSoundScreen.withArgs(deviceId)) }) {
                    Icon(Icons.Default.Settings, contentDescription = stringResource(R.string.alarmSoundSettings))
                }
            }
        },
        centerContent = {
            AlarmScreenContent(context, displayLoadingInfoCountDownTimer,
                displayLoadingInfoCmdType, navController,
                thisDevice, sheetContent, selectedAlarm, currentAlarm)()
        },
        snackbarHostState = snackbarHostState
    )
}

/**
 * Sets what the waiting dialog shows: the command awaited and its countdown, or nothing.
 */
fun updateWaitingUIParam(
    displayLoadingInfoCountDownTimer: MutableState<Int?>,
    displayLoadingInfoCmdType: MutableState<COMMON_COMMAND?>,
    display: Boolean,
    cmdType: COMMON_COMMAND?,
    countDown: Int?
) {
    displayLoadingInfoCountDownTimer.value = countDown
    displayLoadingInfoCmdType.value = cmdType
    // Passing display false with null values clears the dialog; this global flag is also cleared
    // on first entry and by onCommandResult.
    UiConfig.DISPLAY_WAITING_DIALOG.value = display
}

/**
 * PENDING refreshes the countdown from the database in a coroutine on scope, and every other
 * status clears the countdown and hides the waiting dialog straight away.
 */
fun onCommandResult(
    databaseViewModel: DatabaseViewModel,
    deviceId: Long,
    displayLoadingInfoCountDownTimer: MutableState<Int?>,
    scope: CoroutineScope,
    status: SendCommonCommandStatus,
    message: String
) {
    when (status) {
        SendCommonCommandStatus.PENDING -> {
            // PENDING leaves the dialog flag as it is and only updates the countdown.
            scope.launch {
                // Reads the device's commands again instead of relying on the countdown already
                // shown.
                val allDevicerecords = databaseViewModel.selectAllDeviceCommands(deviceId)
                val pendingCmd = allDevicerecords.find {
                    it.isSending && elapsedTimeSec(it.sendDateTimeMs) in 1 until MAX_ALLOWED_ELAPSED_TIME_SEC
                }
                if (pendingCmd != null) {
                    displayLoadingInfoCountDownTimer.value = elapsedTimeSec(pendingCmd.sendDateTimeMs)
                } else {
                    // With no record in the window, for example one sent less than a second ago,
                    // which still reports 90, the countdown restarts at the full 90 seconds.
                    displayLoadingInfoCountDownTimer.value = MAX_ALLOWED_ELAPSED_TIME_SEC
                }
            }
        }
        // A final answer ends the wait.
        else -> {
            displayLoadingInfoCountDownTimer.value = null
            UiConfig.DISPLAY_WAITING_DIALOG.value = false
        }
    }
}

/**
 * Length of the answer window in seconds; elapsedTimeSec counts down from it, and the pending
 * checks match remaining values from 1 to 89.
 */
const val MAX_ALLOWED_ELAPSED_TIME_SEC = 90

/**
 * Despite its name, returns seconds remaining: 90 minus the whole seconds since the start, or the
 * full 90 for a null start.
 */
fun elapsedTimeSec(startDateTimeInMillis: Long?):Int {
    startDateTimeInMillis?.let {
        val now = System.currentTimeMillis()
        // The formatted strings are only used in the debug logs below.
        val startStr = Instant.fromEpochMilliseconds(startDateTimeInMillis).format(DateTimeComponents.Formats.ISO_DATE_TIME_OFFSET)
        val nowStr = Instant.fromEpochMilliseconds(now).format(DateTimeComponents.Formats.ISO_DATE_TIME_OFFSET)
        // Integer division truncates toward zero: a start 30,500 ms ago gives 90 - 30 = 60, a
        // start 120 s ago gives -30, and a start 2,500 ms in the future gives 90 - (-2) = 92.
        val result = MAX_ALLOWED_ELAPSED_TIME_SEC - (((now - startDateTimeInMillis) / 1000L).toInt())
        Log.d("elapsedTimeSec", "startDateTimeInMillis: ${startStr}")
        Log.d("elapsedTimeSec", "nowStr: ${nowStr}")
        Log.d("elapsedTimeSec", "result: ${result}")
        return result
    } ?: run {
        // A null start counts as a full window, which the checks for 1 until 90 never match.
        return MAX_ALLOWED_ELAPSED_TIME_SEC
    }

}

/*
 * Shows a device's alarms that can play sound, with an on/off switch and a link to per-alarm sound
 * settings for each one, and saves the switches when the user confirms. The device comes from the
 * view model's device list. Its alarm records are loaded into a local list of entries built with
 * copy(). The switches write into those entries, and the device's own records change only when
 * Save runs. Save then writes each entry to the database, records change-log entries with one per
 * field id, inserts them, and posts them. The screen is popped without waiting for that work.
 */
package com.brirotix.motorcycle.ui.screens.alarm

import android.util.Log

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.changelog.changeLogNewValueAlarms
import com.brirotix.motorcycle.business.changelog.postChangeLog
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.curGregorianDtSimpleFormat
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.AlarmSoundFileType
import com.brirotix.motorcycle.data.db.entities.ChangeLogRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.DisposableGuideBox
import com.brirotix.motorcycle.ui.components.DualButton
import com.brirotix.motorcycle.ui.components.HeaderProfile
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.util.AlarmUtils
import com.brirotix.motorcycle.util.VoiceType
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

import kotlinx.coroutines.launch

@Composable
fun AlarmSoundScreen(
    navController: NavHostController,
    deviceId: Long,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel
) {
    // Used for the alarm titles and sound labels, and passed to postChangeLog after Save.
    val context = LocalContext.current
    // The save runs on after Save pops this screen, so it takes the view model's scope.
    val coroutineScope = databaseViewModel.viewModelScope
    // Only handed to LayoutHolder; nothing on this screen shows a snackbar.
    val snackbarHostState = remember { SnackbarHostState() }

    // Reading through collectAsState reruns the lookup effect below whenever the view model emits
    // a new list.
    val deviceList by databaseViewModel.deviceList.collectAsState()

    // Stays null until a device with deviceId is found, and the whole centre content is hidden
    // while it is null.
    val thisDevice = remember { mutableStateOf<Device?>(null) }
    // Holds the editable alarm entries. Null entries are skipped both when rendering and on Save.
    val allAlarms = remember { mutableStateListOf<DeviceAlarmRec?>() }

    // Load device by id
    LaunchedEffect(Unit, deviceList) {
        // If no device has this id, thisDevice becomes null again and the list is not refilled.
        thisDevice.value = deviceList.firstOrNull { it.id == deviceId }
    }

    // Initialize alarms list from device
    LaunchedEffect(Unit, thisDevice.value) {
        // Keyed on the device object, so each new Device emitted for this id refills the list and
        // drops switches not yet saved.
        thisDevice.value?.let { device ->
            allAlarms.clear()
            device.allAlarms.forEach { alarmInfo ->
                allAlarms.add(alarmInfo.copy())
            }
        }
    }

    LayoutHolder(
        topContent = {
            HeaderProfile(
                navController = navController,
                title = "",
                showArrow = true
            )
        },
        centerContent = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background_)
                    .imePadding()
                    .padding(MaterialTheme.spaceSize.md)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.md)
            ) {
                // Only the device found by the effect above is rendered. The guide box, alarm rows
                // and buttons all depend on it.
                thisDevice.value?.let { device ->
                    DisposableGuideBox(stringResource(R.string.sound_settings_guidance))
                    Spacer(Modifier.height(MaterialTheme.spaceSize.md))

                    // Only alarms that can play sound and have a record on the device are listed
                    val sortedAlarms = device.supportedAlarms()
                        .filter { alarm ->
                            alarm.canPlaySound && device.allAlarms.any { it.alarmId == alarm.type.value }
                        }
                        .sortedBy { it.orderInDeviceType }

                    // Rows follow orderInDeviceType. Each row edits the entry in allAlarms with
                    // the same alarm id, not the device's own record.
                    sortedAlarms.forEach { alarmInfo ->
                        val alarmRec = allAlarms.firstOrNull { it?.alarmId == alarmInfo.type.value } ?: return@forEach
                        // Alarm ids that DeviceAlarmType cannot map are not shown.
                        val type = DeviceAlarmType.from(alarmRec.alarmId) ?: return@forEach

                        // Initialised from the copy, and again whenever the list is refilled with
                        // new copies.
                        val playSoundEn = remember(alarmRec) { mutableStateOf(alarmRec.playSoundEn) }
                        // Keeps the entry's flag equal to the switch state after each change and
                        // after each refill.
                        LaunchedEffect(playSoundEn.value) {
                            alarmRec.playSoundEn = playSoundEn.value
                        }

                        val title = AlarmUtils.getDeviceAlarmReadableTitle(context, type)
                        // A null or empty sound file address shows the default sound label; any
                        // other address shows the user-selected label.
                        val soundType = if (alarmRec.soundFileAddress.isNullOrEmpty()) {
                            AlarmUtils.getSoundFileTypeString(context, AlarmSoundFileType.DEFAULT)
                        } else {
                            AlarmUtils.getSoundFileTypeString(context, AlarmSoundFileType.USER_SELECT)
                        }
                        // The `!!` throws if soundVolumeLevel maps to no VoiceType. The enum name,
                        // lowercased, is shown as the volume.
                        val voiceType = VoiceType.from(alarmRec.soundVolumeLevel)!!
                        val volumeString = voiceType.name.lowercase()
                        // Gives a subtitle such as "<sound label> | <volume name>".
                        val subtitle = "$soundType | $volumeString"

                        // The switch writes to both the entry and the state. The logs print the
                        // device's own record, which keeps its old flag until Save. Configuration
                        // navigates with the entry's device id, alarm id and unique id.
                        AlarmSoundStatus(
                            title = title,
                            desc = subtitle,
                            checked = playSoundEn.value,
                            onEnabledChange = { newValue ->
                                alarmRec.playSoundEn = newValue
                                playSoundEn.value = newValue
                                Log.d("AlarmSoundScreen", "newValue: $newValue, alarmInfo.playSoundEn: ${alarmRec.playSoundEn}")
                                val ref = thisDevice.value!!.allAlarms.firstOrNull { it.alarmId == alarmInfo.type.value }
                                Log.d("AlarmSoundScreen", "---REF.playSoundEn: ${ref?.playSoundEn}")
                            },
                            onOpenConfiguration = { navController.navigate(Screen.AlarmSoundConfig.withArgs(alarmRec.deviceId, alarmRec.alarmId, alarmRec.uniqueId)) }
                        )
                    }

                    Spacer(modifier = Modifier.weight(1f))

                    // The first action leaves without saving. The second runs the save below and
                    // then leaves.
                    DualButton(
                        true,
                        { navController.popBackStack() },
                        {
                            // Collects one change-log record for each entry whose alarm can play
                            // sound, before duplicates are removed.
                            val changeLogList = mutableListOf<ChangeLogRec>()
                            // Every non-null entry is written to the database, even when no
                            // change-log record is made for it.
                            allAlarms.forEach { alarm ->
                                if (alarm == null) return@forEach

                                // region ------- Change-log value for this alarm
                                val oldStatus = changeLogNewValueAlarms(null, null, alarm.playSoundEn)
                                // endregion ------- Change-log value for this alarm

                                // region ------- Update changes in memory
                                val registeredAlarm = thisDevice.value?.supportedAlarms()?.find { it.type.value == alarm.alarmId }
                                // Is null when the device does not support the alarm or the alarm
                                // cannot play sound. In that case there is no in-memory update and
                                // no change-log record.
                                val changeableField =
                                    if (registeredAlarm?.canPlaySound == true) {
                                        // Copies the edited flag into the device's own record with
                                        // the same alarm id, so code reading thisDevice sees the
                                        // saved value.
                                        thisDevice.value!!.allAlarms.find { it.alarmId == registeredAlarm.type.value }?.playSoundEn = alarm.playSoundEn
                                        registeredAlarm.convertToChangeLogField()
                                    } else
                                        null
                                // endregion ------- Update changes in memory

                                // region ------- Save changes to DB
                                if (changeableField != null && thisDevice.value != null) {
                                    // Each record carries the device id, its imei, the alarm's
                                    // change-log field value, the current time from
                                    // curGregorianDtSimpleFormat, and the value built from the
                                    // entry's playSoundEn.
                                    changeLogList.add(
                                        ChangeLogRec(
                                            0L,
                                            thisDevice.value!!.id,
                                            thisDevice.value!!.imei,
                                            changeableField.value,
                                            curGregorianDtSimpleFormat(),
                                            oldStatus
                                        )
                                    )
                                }

                                // Runs in the view model's scope, one coroutine per entry. Nothing
                                // waits for these updates before the change-log work starts or the
                                // screen pops.
                                coroutineScope.launch {
                                    databaseViewModel.updateDeviceAlarmByUniqueId(
                                        uniqueId = alarm.uniqueId,
                                        activeStatus = alarm.activeStatus,
                                        actionMode = alarm.actionMode,
                                        playSoundEn = alarm.playSoundEn
                                    )
                                }
                                // endregion ------- Save changes to DB
                            }

                            // If changes are found, an attempt is made to transfer them to the server.
                            if (changeLogList.isNotEmpty()) {
                                // Delete duplicates
                                val uniqueChangeLogList = mutableListOf<ChangeLogRec>()
                                // Set.add returns false for an id already seen, so only the first
                                // record of each field id is kept. For example, field ids 5, 5, 7
                                // give two records: the first 5, then 7.
                                val existingFieldId = mutableSetOf<Int>()
                                changeLogList.forEach { item ->
                                    val fieldId = item.fieldId
                                    if (existingFieldId.add(fieldId)) {
                                        uniqueChangeLogList.add(item)
                                    }
                                }
                                // Inserts the kept records one at a time, in list order, and only
                                // then calls postChangeLog.
                                coroutineScope.launch {
                                    for (item in uniqueChangeLogList) {
                                        databaseViewModel.insertChangeLog(item)
                                    }
                                    // Receives the same view-model scope and context as the rest
                                    // of the save.
                                    postChangeLog(databaseViewModel, apiViewModel, coroutineScope, context)
                                }
                            }

                            // Pops right away, while the launched database and change-log
                            // coroutines may still be running.
                            navController.popBackStack()
                        }
                    )
                }
            }
        },
        snackbarHostState = snackbarHostState
    )
}

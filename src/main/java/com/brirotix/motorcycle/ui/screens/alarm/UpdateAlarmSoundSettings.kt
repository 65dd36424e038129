/*
 * Saves the alarm sound choices held in Compose state to the database for the loaded alarm record,
 * passing the file type and volume level as integers.
 */
package com.brirotix.motorcycle.ui.screens.alarm

import androidx.compose.runtime.MutableState
import com.brirotix.motorcycle.data.db.entities.AlarmSoundFileType
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.util.VoiceType
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

internal suspend fun updateAlarmSoundSettings(
    thisDeviceAlarmRec: MutableState<DeviceAlarmRec?>,
    databaseViewModel: DatabaseViewModel,
    alarmSoundFileType: MutableState<AlarmSoundFileType>,
    alarmSoundFileAddress: MutableState<String>,
    alarmVolumeLevel: MutableState<VoiceType>
) {
    // Nothing to save until the alarm record has been loaded
    val uniqueID = thisDeviceAlarmRec.value?.uniqueId ?: return
    // Type and volume go to the database as the Int held in their value fields.
    val type: Int = alarmSoundFileType.value.value
    val address: String = alarmSoundFileAddress.value
    val volume: Int = alarmVolumeLevel.value.value
    // The row is matched by the record's unique id; the record held in state is not changed here.
    databaseViewModel.updateDeviceAlarmSoundSettingByUniqueId(
        uniqueID,
        type,
        address,
        volume
    )
}

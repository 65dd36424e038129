/*
 * Copies one tracker record from the server into a local DeviceRec, creating a fresh record when
 * none is passed in, and then updates or inserts it through DatabaseViewModel. A tracker with no
 * imei, password or SIM number, or whose type resolves to UNKNOWN, is skipped, and nothing is
 * written for it. Server flags are stored as 0/1 with null kept as null, and the last point time
 * only moves forward. The device row is stored before the alarms and permissions are synced,
 * because those steps are keyed by the row's id.
 */
package com.brirotix.motorcycle.ui.dataSynchronization

import android.content.Context
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.compareDateTime
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.devices.DeviceType
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.data.remote.apiModels.TrackerInfo
import com.brirotix.motorcycle.data.remote.apiModels.VehicleType
import com.brirotix.motorcycle.ui.screens.addSosNumbers.getSosNumbersString
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

suspend fun updateDeviceFromServerToLocal(
    context: Context,
    serverTracker: TrackerInfo,
    localDeviceRecInput: DeviceRec?,
    databaseViewModel: DatabaseViewModel,
    isNewDevice: Boolean,
) {
    // The early return leaves the database untouched, and past this check the three fields are
    // known to be non-null for the constructor and assignments below.
    if (serverTracker.imei == null || serverTracker.password == null || serverTracker.simcardNo == null)
        return

    // An explicit deviceType wins, and suggestedDeviceType is read only when deviceType is null;
    // an unrecognised value from either one becomes UNKNOWN.
    var serverDeviceType = if (serverTracker.deviceType == null) {
        val dt = DeviceType.from(serverTracker.suggestedDeviceType)
        dt ?: DeviceType.UNKNOWN
    } else {
        val dt = DeviceType.from(serverTracker.deviceType)
        dt ?: DeviceType.UNKNOWN
    }
    if (serverDeviceType == DeviceType.UNKNOWN) return

    // F100 is always stored as F100R, so a local record never holds F100.
    if (serverDeviceType == DeviceType.F100)
        serverDeviceType = DeviceType.F100R

    // A record that is passed in is changed in place, so the caller's object carries the server
    // values afterwards.
    val localDeviceRec = if (localDeviceRecInput != null) {
        localDeviceRecInput
    } else {
        DeviceRec(
            deviceType = serverDeviceType.value,
            imei = serverTracker.imei,
            password = serverTracker.password,
            simcardNo = serverTracker.simcardNo,
        )
    }

    // seed device info
    localDeviceRec.deviceType = serverDeviceType.value
    localDeviceRec.imei = serverTracker.imei
    localDeviceRec.password = serverTracker.password
    localDeviceRec.simcardNo = serverTracker.simcardNo

    // gprs info
    localDeviceRec.creditDay = serverTracker.creditDay
    localDeviceRec.guaranteeDay = serverTracker.guaranteeDay

    // device info
    // Name (vehicle name)
    var name = serverTracker.vehicleName ?: serverTracker.imei
    // Masking applies only when isMine is explicitly false and the name, with whitespace removed
    // and digits converted to English, equals the IMEI case-insensitively; for example, a shared
    // tracker named "1234 5678" with IMEI "12345678" is masked, while a null isMine never masks.
    if (serverTracker.isMine == false && name.replace(
            "\\s".toRegex(),
            ""
        ).toEnglishDigits().equals(
            serverTracker.imei.replace("\\s".toRegex(), "").toEnglishDigits(),
            ignoreCase = true
        )
    ) {
        name = "***************"
    }

    localDeviceRec.name = name
    // A missing vehicle type defaults to Savari.
    localDeviceRec.vehicleType = serverTracker.vehicleType ?: VehicleType.Savari.value
    localDeviceRec.installDT = serverTracker.installDT
    localDeviceRec.permissions = serverTracker.permissions
    localDeviceRec.smsMode = serverTracker.smsMode

    // relay status
    localDeviceRec.relayCutOffStatus = if (serverTracker.relayStatus == null) {
        null
    } else {
        if (serverTracker.relayStatus == false) 0 else 1
    }
    localDeviceRec.voiceMonitorStatus = if (serverTracker.workingStatus == null) {
        null
    } else {
        if (serverTracker.workingStatus == false) 0 else 1
    }
    localDeviceRec.sensorLevel = serverTracker.sensorLevel
    localDeviceRec.preventShutdownStatus = if (serverTracker.preventShutdownStatus == null) {
        null
    } else {
        if (serverTracker.preventShutdownStatus == false) 0 else 1
    }
    localDeviceRec.powerSavingMode = serverTracker.m8PowerSaving

    // time zone
    localDeviceRec.timeZoneMinutes = serverTracker.timezoneMinutes

    // daily mileage report info
    localDeviceRec.totalMileage = serverTracker.totalMileage
    localDeviceRec.totalTurnOnTime = serverTracker.totalTurnOnTime
    localDeviceRec.averageSpeed = serverTracker.averageSpeed
    // A null or empty server time never clears the local one. A server time replaces an empty
    // local time outright, and otherwise only when compareDateTime returns a value greater than
    // zero.
    if (!serverTracker.lastPointDT.isNullOrEmpty()) {
        // update last point time, when it is newer
        if (localDeviceRec.lastPointDT.isNullOrEmpty()) {
            localDeviceRec.lastPointDT = serverTracker.lastPointDT
        } else if (
            compareDateTime(
                serverTracker.lastPointDT,
                localDeviceRec.lastPointDT!!
            ) > 0
        ) {
            localDeviceRec.lastPointDT = serverTracker.lastPointDT
        }
    }

    // SOS
    localDeviceRec.sosNumbers = getSosNumbersString(serverTracker.sosNumbers)

    // Others
    localDeviceRec.isMine = (serverTracker.isMine == null || serverTracker.isMine == true)

    // isNewDevice, not whether a local record was passed in, decides between update and insert.
    if (!isNewDevice) {
        // Update database device info
        databaseViewModel.updateDeviceRec(localDeviceRec, false)
    } else {
        // Insert device into db and keep its new id
        val newDeviceId = databaseViewModel.insertDeviceRec(localDeviceRec, false)
        // The two sync calls below need this id from the insert.
        localDeviceRec.id = newDeviceId
    }
    // Insert notifications retrieved from server into db
    val notifRecList = serverTracker.allAlarms
    updateNotificationsFromServerToLocal(context, notifRecList, localDeviceRec.id, databaseViewModel)

    // Insert permissions retrieved from server into db
    val permissionRecList = serverTracker.permissionList
    updatePermissionsFromServerToLocal(permissionRecList, localDeviceRec.id, databaseViewModel)
}

package com.brirotix.motorcycle.data.remote.apiModels

import kotlinx.serialization.Serializable

/**
 * Property names are the JSON keys verbatim. No field has a default, so every key must be present,
 * and non-null fields such as AllAlarms reject null.
 */
@Serializable
data class TrackerInfo(
    val IMEI: String?,
    val Password: String?,
    val SimcardNo: String?,
    val CreditDay: Int,
    val GuaranteeDay: Int,
    val VehicleName: String?,
    val VehicleType: Int?,
    val InstallDT: String?,
    val DeviceType: Int?,
    val SuggestedDeviceType: Int,
    val Permissions: Long,
    val SMSMode: Boolean,
    val AllAlarms: List<TrackerAlarmRec>,
    val RelayStatus: Boolean?,
    val WorkingStatus: Boolean?,
    val SensorLevel: Int?,
    val PreventShutdownStatus: Boolean?,
    val M8PowerSaving: Int?,
    val TimezoneMinutes: Int,
    val TotalMileage: Int,
    val TotalTurnOnTime: Int,
    val AverageSpeed: Int,
    val LastPointDT: String?,
    val SOSNumbers: List<String>?,
    val PermissionList: List<PermissionInfo>?,
    var IsMine: Boolean?
)

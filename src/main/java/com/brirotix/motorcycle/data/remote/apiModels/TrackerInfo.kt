/*
 * Holds one tracker's device, SIM, vehicle, alarm, permission and usage data as read from the
 * remote API, as a plain data class with no behavior of its own.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

@Serializable
data class TrackerInfo(
    @SerializedName("IMEI") val imei: String?,
    @SerializedName("Password") val password: String?,
    @SerializedName("SimcardNo") val simcardNo: String?,
    @SerializedName("CreditDay") val creditDay: Int,
    @SerializedName("GuaranteeDay") val guaranteeDay: Int,
    @SerializedName("VehicleName") val vehicleName: String?,
    @SerializedName("VehicleType") val vehicleType: Int?,
    @SerializedName("InstallDT") val installDT: String?,
    @SerializedName("DeviceType") val deviceType: Int?,
    @SerializedName("SuggestedDeviceType") val suggestedDeviceType: Int,
    @SerializedName("Permissions") val permissions: Long,
    @SerializedName("SMSMode") val smsMode: Boolean,
    @SerializedName("AllAlarms") val allAlarms: List<TrackerAlarmRec>,
    @SerializedName("RelayStatus") val relayStatus: Boolean?,
    @SerializedName("WorkingStatus") val workingStatus: Boolean?,
    @SerializedName("SensorLevel") val sensorLevel: Int?,
    @SerializedName("PreventShutdownStatus") val preventShutdownStatus: Boolean?,
    @SerializedName("M8PowerSaving") val m8PowerSaving: Int?,
    @SerializedName("TimezoneMinutes") val timezoneMinutes: Int,
    @SerializedName("TotalMileage") val totalMileage: Int,
    @SerializedName("TotalTurnOnTime") val totalTurnOnTime: Int,
    @SerializedName("AverageSpeed") val averageSpeed: Int,
    @SerializedName("LastPointDT") val lastPointDT: String?,
    @SerializedName("SOSNumbers") val sosNumbers: List<String>?,
    @SerializedName("PermissionList") val permissionList: List<PermissionInfo>?,
    @SerializedName("IsMine") var isMine: Boolean?
)

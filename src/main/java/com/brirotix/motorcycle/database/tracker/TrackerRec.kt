/*
 * Holds one tracker record as a Kotlin data class, so equality, hashCode, toString and copy come
 * from every constructor property.
 */
package com.brirotix.motorcycle.database.tracker

/**
 * Only rowId has a default (0), so every other property must be passed in. The var properties,
 * such as relayStatus and the GPS fields, can change in place, which also changes equals and
 * hashCode.
 */
data class TrackerRec(
    val rowId: Long = 0,
    val vehicleId: String,
    val imei: String,
    val deviceType: Int,
    val password: String,
    val simcardNo: String,
    val name: String,
    val isMine: Boolean,
    val installDT: String?,
    val creditDay: Int,
    val timeZoneMinutes: Int,
    val guaranteeDay: Int?,
    var smsMode: Boolean,
    val sosNumbers: String?,
    val permissions: Long,
    var relayStatus: Boolean?,
    var workingStatus: Boolean?,
    var preventShutdownStatus: Boolean?,
    var m8PowerSaving: Int?,
    var sensorLevel: Int?,
    val totalMileage: Long?,
    val totalTurnOnTime: Long?,
    val averageSpeed: Double?,
    var lastPointDT: String?,
    var doorCalibrationStatus: Int,
    var batteryPercent: Int?,
    val liveStatus: Int,
    val liveStartTime: Long?,
    val liveEndTime: Long?,
    var gpsLat: Double?,
    var gpsLon: Double?,
    var gpsSpeed: Double?,
    var gpsDT: String?,
    var accStatus: Int?,

    )

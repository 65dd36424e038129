/*
 * Defines the Room table that stores one row per tracked device, holding its identity and
 * credentials, ownership and permission bits, lock and command statuses, live-session timing,
 * accumulated metrics and the latest GPS fix. Only imei, deviceType, password and simcardNo must
 * be given when constructing in code, since every other field has a default.
 */
package com.brirotix.motorcycle.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because id defaults to 0 and is marked autoGenerate, inserting a new instance lets Room assign
 * the key. Fields with nullable Kotlin types become nullable columns, and the rest are stored as
 * NOT NULL.
 */
@Entity(tableName = "devices")
data class DeviceRec(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var imei: String,
    var deviceType: Int,
    var password: String,
    var simcardNo: String,
    var name: String = "",
    var vehicleType: Int? = null,
    var installDT: String? = null,
    var creditDay: Int = 0,
    var timeZoneMinutes: Int = 0,
    var guaranteeDay: Int? = null,
    var isActive: Boolean = false,
    var smsMode: Boolean = false,
    var sosNumbers: String? = null,

    // --- Ownership and permission fields ---
    var isMine: Boolean = true,
    var permissions: Long = 0L,

    // --- Lock fields ---
    var relayCutOffStatus: Int? = null,
    var voiceMonitorStatus: Int? = null,
    var sosModeStatus: Int = 0,
    var doorCalibTriggerStatus: Int = 0,
    var preventShutdownStatus: Int? = null,
    var blindGpsZoneStatus: Int? = null,
    var powerSavingMode: Int? = null,
    var lastSentCommandTime: Long = 0,

    // --- Sensor fields ---
    var sensorLevel: Int? = null,

    // --- Live status fields ---
    var liveStatus: Int = 0,
    var liveStartTime: Long? = null,
    var liveEndTime: Long? = null,

    var isArmReply: Int = 0,

    // --- Metrics ---
    var totalMileage: Int? = null,
    var totalTurnOnTime: Int? = null,
    var averageSpeed: Int? = null,
    var batteryPercent: Int? = null,
    var lastPointDT: String? = null,

    // --- GPS status ---
    var gpsLat: Double? = null,
    var gpsLon: Double? = null,
    var gpsSpeed: Int? = null,
    var gpsDT: String? = null,
    var accStatus: Int? = null
)

/*
 * Holds one tracker alarm setting that Gson maps to capitalized JSON keys; activity and playSound
 * are nullable and may be absent.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

@Serializable
data class TrackerAlarmRec(
    @SerializedName("AlarmID") var alarmID: Byte,
    @SerializedName("Activity") var activity: Byte?,
    @SerializedName("ActionMode") var actionMode: Int,
    @SerializedName("PlaySound") var playSound: Boolean?
)

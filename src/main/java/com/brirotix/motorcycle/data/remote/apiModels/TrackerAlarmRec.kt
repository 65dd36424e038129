package com.brirotix.motorcycle.data.remote.apiModels

import kotlinx.serialization.Serializable

/**
 * Property names are serialized as written; Activity and PlaySound accept null.
 */
@Serializable
data class TrackerAlarmRec(
    var AlarmID: Byte,
    var Activity: Byte?,
    var ActionMode: Int,
    var PlaySound: Boolean?
)

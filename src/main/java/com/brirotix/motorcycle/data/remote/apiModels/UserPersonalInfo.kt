package com.brirotix.motorcycle.data.remote.apiModels

import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys, capitals included, so renaming one changes the wire
 * format. Every field accepts null.
 */
@Serializable
data class UserPersonalInfo(
    val FirstName  : String?,
    val LastName :String?,
    val Sex : Byte?,
    val Birthday : String?,
    val DefaultTrackerIMEI : String?,
    val ViewMileage : Boolean?
)

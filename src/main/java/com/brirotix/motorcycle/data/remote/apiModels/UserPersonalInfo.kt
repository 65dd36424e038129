/*
 * Holds a user's profile fields as JSON data under capitalized keys; every property is nullable,
 * so a key absent from the payload leaves that property null.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

@Serializable
data class UserPersonalInfo(
    @SerializedName("FirstName") val firstName  : String?,
    @SerializedName("LastName") val lastName :String?,
    @SerializedName("Sex") val sex : Byte?,
    @SerializedName("Birthday") val birthday : String?,
    @SerializedName("DefaultTrackerIMEI") val defaultTrackerIMEI : String?,
    @SerializedName("ViewMileage") val viewMileage : Boolean?
)

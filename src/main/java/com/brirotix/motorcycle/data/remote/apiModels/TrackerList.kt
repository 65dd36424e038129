/*
 * Carries a status code, two separately keyed TrackerInfo lists (Trackers and OtherTrackers), and
 * a UserPersonalInfo, all read by Gson under capitalized keys.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

@Serializable
data class TrackerList(
    @SerializedName("AnswerStatus") val answerStatus: Int,
    @SerializedName("Trackers") val trackers: List<TrackerInfo>,
    @SerializedName("OtherTrackers") val otherTrackers: List<TrackerInfo>,
    @SerializedName("PersonalInfo") val personalInfo: UserPersonalInfo
)

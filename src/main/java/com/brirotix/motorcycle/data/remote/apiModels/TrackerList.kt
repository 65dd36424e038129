package com.brirotix.motorcycle.data.remote.apiModels

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is missing.
 */
@Serializable
data class TrackerList(
    val AnswerStatus: Int,
    val Trackers: List<TrackerInfo>,
    val OtherTrackers: List<TrackerInfo>,
    val PersonalInfo: UserPersonalInfo
)

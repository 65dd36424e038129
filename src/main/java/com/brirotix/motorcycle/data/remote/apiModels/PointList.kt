/*
 * Gson-decoded track reply with status, mileage and points.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

/**
 * Data-class equality compares points by array reference, not content.
 */
data class PointList(@SerializedName("AnswerStatus") val answerStatus: Int, @SerializedName("MileageKM") val mileageKM: Float?, @SerializedName("Points") val points: Array<PointInfo>?)

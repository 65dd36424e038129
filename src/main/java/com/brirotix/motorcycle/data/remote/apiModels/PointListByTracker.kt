/*
 * Gson-decoded reply holding a status and points, each carrying its tracker IMEI.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class PointListByTracker(@SerializedName("AnswerStatus") val answerStatus: Int, @SerializedName("Points") val points: Array<PointInfoByTracker>)

package com.brirotix.motorcycle.data.remote.apiModels

/**
 * Points is a non-null Array, compared by reference in the generated equals and hashCode.
 */
data class PointListByTracker(val AnswerStatus: Int, val Points: Array<PointInfoByTracker>)

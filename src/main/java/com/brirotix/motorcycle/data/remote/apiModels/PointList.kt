package com.brirotix.motorcycle.data.remote.apiModels

/**
 * Points is an Array, so generated equals and hashCode compare it by reference; it and MileageKM
 * may be null.
 */
data class PointList(val AnswerStatus: Int, val MileageKM: Float?, val Points: Array<PointInfo>?)

package com.brirotix.motorcycle.data.remote.apiModels

import kotlinx.serialization.Serializable

/**
 * Names are the JSON keys; both map templates must be present.
 */
@Serializable
data class MapInfo(val AnswerStatus : Int,
                   var GoogleMapIsAvailable : Boolean ,
                   val UserLayerID : Int,
                   val ShowTraffic : Boolean,
                   var OSMMapTemplate: MapTemplate,
                   val GoogleMapTemplate: MapTemplate)

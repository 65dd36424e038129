/*
 * Holds a map settings reply: status, user layer ID, traffic and Google-availability flags, and
 * OSM and Google map templates.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

/**
 * OSMMapTemplate has no SerializedName, so Gson reads it from a JSON key of that exact name.
 */
@Serializable
data class MapInfo(@SerializedName("AnswerStatus") val answerStatus : Int,
                   @SerializedName("GoogleMapIsAvailable") var googleMapIsAvailable : Boolean ,
                   @SerializedName("UserLayerID") val userLayerID : Int,
                   @SerializedName("ShowTraffic") val showTraffic : Boolean,
                   var OSMMapTemplate: MapTemplate,
                   @SerializedName("GoogleMapTemplate") val googleMapTemplate: MapTemplate)

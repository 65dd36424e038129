/*
 * Request body that saves map settings: a layer ID and a traffic flag.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class SaveMapInfoParams(@SerializedName("LayerID") val layerID: Int, @SerializedName("ShowTraffic") val showTraffic: Boolean)

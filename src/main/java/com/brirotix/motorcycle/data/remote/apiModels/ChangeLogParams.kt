package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

/**
 * The change logs posted together, with the phone's date and time of sending.
 */
data class ChangeLogParams(
    @SerializedName("DT") val dt: String,
    @SerializedName("ChangeLogs") val changeLogs: List<ChangeLog>
)

/*
 * Carries one changed field value for a device, keyed by IMEI and field id.
 */
package com.brirotix.motorcycle.model.apiModels

data class ChangeLog(
    val IMEI: String,
    val FieldID: Int,
    val ChangeDT: String,
    val NewValue: String
)

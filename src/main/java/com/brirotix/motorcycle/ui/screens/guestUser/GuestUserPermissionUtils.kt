/*
 * Reads a guest's permission bit field against PermissionMask flags, turns the granted flags into
 * a display string, and packs a boolean list into such a field. getGuestPermissionString tests
 * each flag through hasPermission, so both depend on the mask values.
 */
package com.brirotix.motorcycle.ui.screens.guestUser

import android.content.Context
import com.brirotix.motorcycle.R

/**
 * True only when every bit of the mask is set, e.g. permission 5 (binary 101): 5 and 1 = 1 matches
 * MAP, 5 and 2 = 0 fails SEND_COMMANDS.
 */
fun hasPermission(permission: Long, permissionMask: PermissionMask): Boolean {
    return (permission and permissionMask.value) == permissionMask.value
}

fun getGuestPermissionString(permission: Long, context: Context): String {
    val permissionMap = if (hasPermission(permission, PermissionMask.MAP)) {
        context.getString(R.string.permissionMap)
    } else ""
    val permissionSender = if (hasPermission(permission, PermissionMask.SEND_COMMANDS)) {
        context.getString(R.string.permissionSender)
    } else ""
    val permissionReceiver = if (hasPermission(permission, PermissionMask.RCV_ALARMS)) {
        context.getString(R.string.permissionReceiver)
    } else ""


    // If all three flags are set, the single permissionAll string is used; otherwise granted names
    // are joined with the three-character separator, and permission 0 gives an empty string.
    var result = if (permissionMap.isEmpty() || permissionSender.isEmpty() || permissionReceiver.isEmpty())
    {
        var res = ""
        if (permissionMap.isNotEmpty())
            res = permissionMap
        if (permissionSender.isNotEmpty())
            res += " و $permissionSender"
        if (permissionReceiver.isNotEmpty())
            res += " و $permissionReceiver"
        res
    }
    else
        context.getString(R.string.permissionAll)

    // Without MAP the text starts with the separator, e.g. permission 6 gives " و Sender و
    // Receiver"; dropping its three characters leaves "Sender و Receiver".
    if (result.startsWith(" و "))
        result = result.substring(3)
    return result
}

/**
 * List index becomes bit index, so [true, false, true] gives 1 or 4 = 5; an empty list gives 0,
 * and more than 64 entries give null because a Long holds only 64 bits.
 */
fun createLongFromBooleanList(inputBits: List<Boolean>): Long? {
    if (inputBits.size > 64) {
        return null
    }
    var result = 0L
    inputBits.forEachIndexed { index, bit ->
        if (bit) {
            result = result or (1L shl index)
        }
    }
    return result
}

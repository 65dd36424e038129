/*
 * Checks SMS and notification permissions together and mirrors the combined answer into a Compose
 * state.
 */
package com.brirotix.motorcycle.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.brirotix.motorcycle.business.commonHelper.areAllSmsPermissionsGranted
import com.brirotix.motorcycle.business.commonHelper.areNotificationPermissionGranted

/**
 * Computes whether all required permissions (SMS + notifications) are granted now.
 */
fun arePermissionsGranted(context: Context): Boolean {
    // && short-circuits, so the notification check is skipped whenever the SMS check returns
    // false.
    return areAllSmsPermissionsGranted(context) && areNotificationPermissionGranted(context)
}

/**
 * Collect permission state into [allPermissionsGranted].
 */
suspend fun observePermissions(
    context: Context,
    allPermissionsGranted: MutableState<Boolean>
) {
    // snapshotFlow emits the first result at once, skips equal consecutive values, and rechecks
    // only when snapshot state read inside the block changes. collect never ends on its own, so
    // this suspends until the caller's coroutine is cancelled.
    snapshotFlow { arePermissionsGranted(context) }.collect { granted ->
        allPermissionsGranted.value = granted
    }
}

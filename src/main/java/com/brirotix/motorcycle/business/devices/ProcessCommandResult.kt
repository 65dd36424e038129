/*
 * Applies a completed command's effect. The device row is updated first, and only when that update
 * returns a device is a change-log entry created for it. The change-log step therefore always
 * receives the updated device.
 */
package com.brirotix.motorcycle.business.devices

import android.content.Context
import com.brirotix.motorcycle.business.changelog.createChangeLogByCommonCommand
import com.brirotix.motorcycle.business.commandHandler.updateDeviceInDbByCommonCommand
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope

suspend fun processCommandResult(commandRec:CommandRec, scope: CoroutineScope, databaseViewModel: DatabaseViewModel,
                                 apiViewModel: ApiViewModel, context: Context)
{
    val device = updateDeviceInDbByCommonCommand(commandRec, scope, databaseViewModel, apiViewModel)
    // A null device skips the change log entirely.
    device?.let{
        createChangeLogByCommonCommand(commandRec, device, scope, databaseViewModel, apiViewModel, context)
    }
}

/*
 * Shows a two-button confirmation dialog for stopping the SOS alarm. Confirming reports
 * STOP_SOS_ALARM to the caller with no argument, and cancelling forwards to onCancelClick.
 */
package com.brirotix.motorcycle.ui.commandContents

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.ui.components.DialogDualBtnConfirmation

@Composable
fun StopSosCmdDialogContent(
    title: String,
    onCancelClick: () -> Unit,
    onConfirmClick: (COMMON_COMMAND, String?) -> Unit
) {
    val context = LocalContext.current
    // The filled button confirms and the outlined one cancels. The confirm lambda passes null as
    // the String argument.
    DialogDualBtnConfirmation(
        caption = title,
        description = context.getString(R.string.stopSosDescription),
        filledBtnText = context.getString(R.string.confirm),
        btn1Click = { onConfirmClick(COMMON_COMMAND.STOP_SOS_ALARM, null) },
        outlinedBtnText = context.getString(R.string.cancel),
        btn2Click = onCancelClick
    )
}

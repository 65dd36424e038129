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
    // Confirming sends STOP_SOS_ALARM with a null argument. Cancel only calls onCancelClick and
    // sends no command.
    DialogDualBtnConfirmation(
        title = title,
        message = context.getString(R.string.stopSosDescription),
        confirmText = context.getString(R.string.confirm),
        confirmButtonClick = { onConfirmClick(COMMON_COMMAND.STOP_SOS_ALARM, null) },
        dismissText = context.getString(R.string.cancel),
        dismissButtonClick = onCancelClick
    )
}

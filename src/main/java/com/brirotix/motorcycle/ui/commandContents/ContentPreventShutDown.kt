package com.brirotix.motorcycle.ui.commandContents

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.ui.components.DialogDualBtnConfirmation
import com.brirotix.motorcycle.ui.components.DialogDualButton

/**
 * Shows a choice dialog first and a confirmation dialog second. Only activation goes through the
 * confirmation step; deactivation sends PREVENT_SHUTDOWN_OFF straight away. Both commands pass
 * null as the argument.
 */
@Composable
fun PreventShutDownCmdDialogContent(
    title: String,
    onCancelClick: () -> Unit,
    onConfirmClick: (COMMON_COMMAND, String?) -> Unit
) {
    val context = LocalContext.current
    // rememberSaveable keeps which step is showing across configuration changes, so a rotation
    // does not jump back to the choice dialog.
    val dualBtnDialogVisibility = rememberSaveable { mutableStateOf(true) }
    val confirmationDialogVisibility = rememberSaveable { mutableStateOf(false) }

    if (dualBtnDialogVisibility.value) {
        DialogDualButton (
            context,
            title = title,
            btnTitle1 = context.getString(R.string.activeCommand),
            btnIcon1 = R.drawable.circle_active,
            btnClick1 = {
                dualBtnDialogVisibility.value = false
                confirmationDialogVisibility.value = true
            },
            btnTitle2 = context.getString(R.string.inactiveCommand),
            btnIcon2 = R.drawable.circle_diactive,
            btnClick2 = {
                onConfirmClick(COMMON_COMMAND.PREVENT_SHUTDOWN_OFF, null)
            })
    }

    // Reached only after the activate button hides the choice dialog, so the two dialogs are never
    // shown together. Cancel calls onCancelClick without resetting either flag.
    if (confirmationDialogVisibility.value) {
        DialogDualBtnConfirmation(
            title = title,
            confirmedTitle = context.getString(R.string.preventShutDownDescription),
            btnOkText = context.getString(R.string.confirm),
            btnOkClick = {
                onConfirmClick(COMMON_COMMAND.PREVENT_SHUTDOWN_ON, null)
            },
            btnDismissText = context.getString(R.string.cancel),
            btnDismissClick = {
                onCancelClick()
            }
        )
    }
}

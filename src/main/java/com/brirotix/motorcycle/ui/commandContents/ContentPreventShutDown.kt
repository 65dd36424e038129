/*
 * Shows a two-step dialog for the prevent-shutdown command and reports the chosen command to the
 * caller through onConfirmClick. Two saved flags decide which dialog is visible. The flow starts
 * on a choice dialog. Turning the feature off is reported at once, while turning it on first swaps
 * to a confirmation dialog whose confirm button reports PREVENT_SHUTDOWN_ON.
 */
package com.brirotix.motorcycle.ui.commandContents

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.ui.components.DialogDualBtnConfirmation
import com.brirotix.motorcycle.ui.components.DialogDualButton

@Composable
fun PreventShutDownCmdDialogContent(
    title: String,
    onCancelClick: () -> Unit,
    onConfirmClick: (COMMON_COMMAND, String?) -> Unit
) {
    val context = LocalContext.current
    // rememberSaveable keeps the current step across configuration changes, so a rotated screen
    // stays on the confirmation dialog instead of returning to the choice.
    val dualBtnDialogVisibility = rememberSaveable { mutableStateOf(true) }
    val confirmationDialogVisibility = rememberSaveable { mutableStateOf(false) }

    if (dualBtnDialogVisibility.value) {
        // Only the first button leads on to the confirmation step; the second button sends
        // PREVENT_SHUTDOWN_OFF with no extra check.
        DialogDualButton (
            context,
            title = title,
            firstButtonText = context.getString(R.string.activeCommand),
            firstButtonIcon = R.drawable.circle_active,
            onFirstButtonClick = {
                dualBtnDialogVisibility.value = false
                confirmationDialogVisibility.value = true
            },
            secondButtonText = context.getString(R.string.inactiveCommand),
            secondButtonIcon = R.drawable.circle_diactive,
            onSecondButtonClick = {
                onConfirmClick(COMMON_COMMAND.PREVENT_SHUTDOWN_OFF, null)
            })
    }

    // Cancel here calls onCancelClick rather than reopening the choice dialog, and neither flag is
    // reset in this function.
    if (confirmationDialogVisibility.value) {
        DialogDualBtnConfirmation(
            caption = title,
            description = context.getString(R.string.preventShutDownDescription),
            filledBtnText = context.getString(R.string.confirm),
            btn1Click = {
                onConfirmClick(COMMON_COMMAND.PREVENT_SHUTDOWN_ON, null)
            },
            outlinedBtnText = context.getString(R.string.cancel),
            btn2Click = {
                onCancelClick()
            }
        )
    }
}

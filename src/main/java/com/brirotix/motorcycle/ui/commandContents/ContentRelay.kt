/*
 * Shows a two-step dialog for the relay command and reports RELAY_RESUME or RELAY_CUTOFF to the
 * caller. The choice dialog carries a subtitle naming the main user number. Resume is reported
 * straight from the first button. Cut-off hides the choice dialog and shows a confirmation dialog,
 * and only its confirm button reports RELAY_CUTOFF. Two rememberSaveable flags track the current
 * step, and nothing here clears them after a command is reported.
 */
package com.brirotix.motorcycle.ui.commandContents

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.ui.components.DialogDualBtnConfirmation
import com.brirotix.motorcycle.ui.components.DialogDualButton

@Composable
fun RelayCmdDialogContent(
    title: String,
    onCancelClick: () -> Unit,
    device: Device,
    onConfirmClick: (COMMON_COMMAND, String?) -> Unit
) {
    val context = LocalContext.current
    val dualBtnDialogVisibility = rememberSaveable { mutableStateOf(true) }
    // Saved so that the step survives configuration changes; the flow starts with the choice
    // dialog visible and the confirmation hidden.
    val confirmationDialogVisibility = rememberSaveable { mutableStateOf(false) }

    // The subtitle has the form "<onlySosNumberIsPossible> (<mainUserNumber> <number>)". The
    // number comes from GlobalObjects.MAIN_USER_NO passed through toFarsiDigits, and the text is
    // rebuilt from the current value on each recomposition.
    var mainUserNoSection: String = context.getString(R.string.onlySosNumberIsPossible) +
            " (" + context.getString(
        R.string.mainUserNumber
    ) + " " + GlobalObjects.MAIN_USER_NO.toFarsiDigits() + ")"


    if (dualBtnDialogVisibility.value) {
        // Here the roles are the reverse of the shutdown dialog: the first button sends its
        // command at once, and the second button moves on to confirmation.
        DialogDualButton(
            context,
            title = title,
            subtitle = mainUserNoSection,
            firstButtonText = context.getString(R.string.relayResumeCommand),
            firstButtonIcon = R.drawable.circle_active,
            onFirstButtonClick = {
                onConfirmClick(COMMON_COMMAND.RELAY_RESUME, null)
            },
            secondButtonText = context.getString(R.string.relayCutoffStatusAndCommand),
            secondButtonIcon = R.drawable.circle_diactive,
            onSecondButtonClick = {
                dualBtnDialogVisibility.value = false
                confirmationDialogVisibility.value = true
            }
        )
    }

    // This step uses its own caption and description strings rather than the title passed in.
    // Cancel calls onCancelClick and does not bring back the choice dialog.
    if (confirmationDialogVisibility.value) {
        val confirmTitle = context.getString(R.string.sureToCuttOffRelay)
        val confirmedTitle = context.getString(R.string.cuttOffOnEmergency)
        DialogDualBtnConfirmation(
            caption = confirmTitle,
            description = confirmedTitle,
            filledBtnText = context.getString(R.string.confirm),
            btn1Click = {
                onConfirmClick(COMMON_COMMAND.RELAY_CUTOFF, null)
            },
            outlinedBtnText = context.getString(R.string.cancel),
            btn2Click = {
                onCancelClick()
            }
        )
    }
}

/*
 * Builds the voice-monitor command dialog and picks its layout from the device's type. Both
 * layouts show the same message: a localized note followed by the main user number from
 * GlobalObjects. Depending on the type, the user either confirms a single SET_MODE_VOICE_MONITOR
 * command or chooses between SET_MODE_VOICE_MONITOR and SET_MODE_TRACKING. Every choice reaches
 * the caller through onConfirmClick with a null argument.
 */
package com.brirotix.motorcycle.ui.commandContents

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.business.devices.DeviceType
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.ui.components.DialogDualBtnConfirmation
import com.brirotix.motorcycle.ui.components.DialogDualButton

@Composable
fun VoiceMonitorCmdDialogContent(device: Device, title: String, onCancelClick: () -> Unit, onConfirmClick: (COMMON_COMMAND, String?) -> Unit) {
    val context = LocalContext.current

    val onlySosNumberIsPossibleString = context.getString(R.string.onlySosNumberIsPossible)
    val mainUserNumberString = context.getString(R.string.mainUserNumber)
    // The number goes through toFarsiDigits before it is put in parentheses after the main-user
    // label, so the message reads as note, then "(label number)".
    val deviceUserNoString = GlobalObjects.MAIN_USER_NO.toFarsiDigits()
    val message = "$onlySosNumberIsPossibleString ($mainUserNumberString $deviceUserNoString)"

    when (device.deviceType) {
        DeviceType.F100, DeviceType.F100R -> {
            VoiceMonitorActivationContent(context, title, message, device, onCancelClick, onConfirmClick)
        }

        DeviceType.F150, DeviceType.F150A100, DeviceType.FaF150, DeviceType.FaF150A100, DeviceType.M8, DeviceType.T100 -> {
            VoiceMonitorDirectCallContent(context, title, message, device, onCancelClick, onConfirmClick)
        }

        // These types fall into an empty branch, so no dialog is composed for them.
        DeviceType.B60, DeviceType.FaB60, DeviceType.UNKNOWN -> {

        }
    }
}

/**
 * Single-choice layout: confirming sends SET_MODE_VOICE_MONITOR, and cancelling forwards to
 * onCancelClick.
 */
@Composable
private fun VoiceMonitorDirectCallContent(
    context: Context,
    title: String,
    message: String,
    device: Device,
    onCancelClick: () -> Unit,
    onConfirmClick: (COMMON_COMMAND, String?) -> Unit
) {
    DialogDualBtnConfirmation(
        caption = title,
        description = message,
        filledBtnText = context.getString(R.string.confirm),
        btn1Click = { onConfirmClick(COMMON_COMMAND.SET_MODE_VOICE_MONITOR, null) },
        outlinedBtnText = context.getString(R.string.cancel),
        btn2Click = onCancelClick
    )

}

/**
 * Two-choice layout: both buttons call onConfirmClick. The active icon goes with turning voice
 * monitoring on, and the inactive icon goes with switching to tracking mode.
 */
@Composable
private fun VoiceMonitorActivationContent(
    context: Context,
    title: String,
    message: String,
    device: Device,
    onCancelClick: () -> Unit,
    onConfirmClick: (COMMON_COMMAND, String?) -> Unit
) {
    val icon1: Int = R.drawable.circle_active
    val icon2: Int = R.drawable.circle_diactive

    val activeString = context.getString(R.string.active)
    val inActiveString = context.getString(R.string.inactive)

    // The arguments are positional: label, icon and click for the first button, then the same
    // three for the second.
    DialogDualButton(
        context, title, message, activeString, icon1,
        { onConfirmClick(COMMON_COMMAND.SET_MODE_VOICE_MONITOR, null) },
        inActiveString, icon2,
        { onConfirmClick(COMMON_COMMAND.SET_MODE_TRACKING, null) }
    )
}

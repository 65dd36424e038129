/*
 * Asks the user to confirm flipping the door trigger polarity, showing a description and a
 * question under the title. Confirming sends SET_DOOR_TRIGGER with the new polarity as the string
 * form of a DoorTrigger value. Cancelling only calls onCancelClick.
 */
package com.brirotix.motorcycle.ui.commandContents

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.business.devices.DoorTrigger
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.ui.components.DialogDualBtnConfirmation

@Composable
fun DoorTriggerCmdDialogContent(
    device: Device,
    title: String,
    onCancelClick: () -> Unit,
    onConfirmClick: (COMMON_COMMAND, String?) -> Unit,
) {
    val context = LocalContext.current
    // The polarity is read from device when the button is clicked. Any stored status other than
    // NEGATIVE, including one matching neither value, sends NEGATIVE.
    DialogDualBtnConfirmation(
        caption = title,
        description = context.getString(R.string.doorTriggerDescription),
        note = context.getString(R.string.doorTriggerQuestion),
        filledBtnText = context.getString(R.string.confirm),
        btn1Click = {
            // Send the opposite of the device's current door trigger polarity
            onConfirmClick(
                COMMON_COMMAND.SET_DOOR_TRIGGER,
                if (device.doorCalibTriggerStatus == DoorTrigger.NEGATIVE.value)
                    DoorTrigger.POSITIVE.value.toString()
                else
                    DoorTrigger.NEGATIVE.value.toString()
            )
        },
        outlinedBtnText = context.getString(R.string.cancel),
        btn2Click = { onCancelClick() })

}

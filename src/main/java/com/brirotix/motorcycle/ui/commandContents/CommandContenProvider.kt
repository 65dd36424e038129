/*
 * Chooses the dialog body for a device command by switching on the command's type and handing the
 * command title and both callbacks to a type-specific composable. The device is passed only to
 * branches whose dialog reads it. The cancel and confirm callbacks pass through unchanged, so the
 * chosen content decides which COMMON_COMMAND and optional string argument reach onConfirmClick.
 */
package com.brirotix.motorcycle.ui.commandContents

import androidx.compose.runtime.Composable
import com.brirotix.motorcycle.business.commands.Command
import com.brirotix.motorcycle.business.commands.DeviceCommandType
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND

@Composable
fun CommandContentProvider(
    command: Command,
    device: Device,
    onCancelClick: () -> Unit,
    onConfirmClick: (COMMON_COMMAND, String?) -> Unit
) {
    when (command.type) {
        DeviceCommandType.DOOR -> {
            DoorDialogContent(command.title, onCancelClick, onConfirmClick)
        }

        DeviceCommandType.WORKING_MODE -> {
            WorkingModeDialogContent(device, command.title, onCancelClick, onConfirmClick)
        }

        DeviceCommandType.DOOR_TRIGGER -> {
            DoorTriggerCmdDialogContent(device, command.title, onCancelClick, onConfirmClick)
        }

        DeviceCommandType.SENSOR_LEVEL -> {
            SensorLevelCmdDialogContent(device, command.title, onCancelClick, onConfirmClick)
        }

        DeviceCommandType.RELAY -> {
            // RelayCmdDialogContent takes the device third, after onCancelClick, unlike the other
            // device-aware contents, so keep this argument order if either signature changes.
            RelayCmdDialogContent(command.title, onCancelClick, device, onConfirmClick)
        }

        DeviceCommandType.PREVENT_SHUTDOWN -> {
            PreventShutDownCmdDialogContent(command.title, onCancelClick, onConfirmClick)
        }

        DeviceCommandType.BATTERY_PERCENT -> {
            BatteryPercentDialogContent(command.title, onCancelClick, onConfirmClick)
        }

        DeviceCommandType.POWER_SAVING -> {
            PoweSavingCmdDialogContent(device, command.title, onCancelClick, onConfirmClick)
        }

        DeviceCommandType.STOP_SOS_ALARM -> {
            StopSosCmdDialogContent(command.title, onCancelClick, onConfirmClick)
        }

        DeviceCommandType.MODE_VOICE_MONITOR -> {
            VoiceMonitorCmdDialogContent(device, command.title, onCancelClick, onConfirmClick)
        }
    }
}

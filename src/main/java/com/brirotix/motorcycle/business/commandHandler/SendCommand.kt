/*
 * Sends a command to the device with the given IMEI by SMS and reports the outcome through
 * onResult. It resolves the device, then looks up the linked vehicle's name, trying the tracker
 * record first and the camera record second, so messages can carry that name. It then checks send
 * permission and clears stale pending command records, refusing to send while a fresh one remains.
 * Finally it builds the command records and hands the first one to sendCommandBySms.
 */
package com.brirotix.motorcycle.business.commandHandler

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.Device
import com.brirotix.motorcycle.database.camera.CameraRepository
import com.brirotix.motorcycle.database.command.CommandRepository
import com.brirotix.motorcycle.database.tracker.TrackerRepository
import com.brirotix.motorcycle.database.vehicle.VehicleRepository
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.CommandResultStatus
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.PermissionMask
import kotlinx.coroutines.CoroutineScope

suspend fun sendCommand(
    commandId: CommonCommand,
    imei: String,
    commandData: String?,
    deviceAlarmActionMode: AlarmActionMode,
    timeOut: Long?,

    context: Context,
    scope: CoroutineScope,
    onResult: (CommandResultStatus, String) -> Unit
) {
    Device.getDeviceByImei(imei)?.let { device ->

        var vehicleName:String? = null
        // The camera lookup runs only when there is no tracker for this IMEI or the tracker has no
        // vehicleId.
        TrackerRepository()
            .findTrackerByImei(imei)?.vehicleId?.let {vid ->
                vehicleName = VehicleRepository().findVehicleById(vid)?.name
            }
            ?: CameraRepository()
                .findCameraByImei(imei)?.vehicleId?.let {vid ->
                vehicleName = VehicleRepository().findVehicleById(vid)?.name
            }

        // A vehicle named Blue gives the suffix "(Blue)". With no vehicle found, no name is added
        // to the messages.
        val deviceInfo= vehicleName?.let {"(${it})"} ?: ""


        if (!device.checkAccessPermission(PermissionMask.SEND_COMMANDS)) {
            onResult(
                CommandResultStatus.FAIL,
                context.getString(R.string.noAccessToSendForGuestUsers)+ deviceInfo)

            return
        }

        //Check pending commands
        val commandRepository = CommandRepository()
        var hasPendingCommand = false
        // A record with no send time counts as sent at 0, so it is always past the timeout and
        // gets cleared through clearCommandRecAndNext.
        commandRepository.selectAllDeviceCommands(imei).filter {it.isSending}.forEach {commandRec ->
            //remove if pending for 90 Sec
            if (System.currentTimeMillis()-(commandRec.sendDateTimeMs?:0)>=SEND_COMMAND_TIMEOUT) {
                clearCommandRecAndNext(commandRec,scope)
            } else {
                //There is a pending command
                hasPendingCommand = true
            }
        }
        // Any record still within the timeout blocks this send, so a new command is not sent while
        // an earlier one is still awaiting a reply.
        if (hasPendingCommand) {
            onResult(CommandResultStatus.FAIL, context.getString(R.string.waitForDeviceResponse)+ deviceInfo)
            return
        }

        // A null result and an empty list both report invalidCommand.
        device.generateCommandRecs(
            commandId,
            deviceAlarmActionMode,
            commandData
        )?.run {
                    if (isNotEmpty()) {
                        // Only the first generated record is passed to sendCommandBySms here.
                        val currentCommandRec = get(0)
                        // The wrapper turns a null or blank message into an empty one without the
                        // vehicle suffix, and appends the suffix otherwise.
                        sendCommandBySms(
                            currentCommandRec,
                            device,
                            timeOut,
                            context,
                            scope,
                            onResult = { res:CommandResultStatus, msg:String? ->
                                onResult(res, if (msg.isNullOrBlank()) "" else msg+ deviceInfo )
                            }
                        )

                    } else
                        onResult(
                            CommandResultStatus.FAIL,
                            context.getString(R.string.invalidCommand)+ deviceInfo
                        )
            } ?:
                onResult(
                    CommandResultStatus.FAIL,
                    context.getString(R.string.invalidCommand)+ deviceInfo
                )
       } ?:
            onResult(CommandResultStatus.FAIL, context.getString(R.string.invalidImei))
}

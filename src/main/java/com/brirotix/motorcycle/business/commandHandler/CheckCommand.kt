/*
 * Polls the server for the answer to a command that has already been sent, and sends the command
 * by SMS instead when the answer is an error, is missing or comes too late.
 * checkCommandPeriodically measures the time since the record's sendDateTimeMs against a 20 s
 * budget and passes what remains to checkCommandRespHandler. For each response it gets, the
 * handler starts a timeout job on the shared scope; if that job fires, it cancels the handler
 * coroutine and falls back to SMS. A Pending answer polls again after 1 s with a recomputed
 * remainder. A Success answer cancels both coroutines, deletes the record, updates the device, and
 * then either sends the chained next command or reports success through onResult.
 */
package com.brirotix.motorcycle.business.commandHandler

import android.content.Context
import android.util.Log
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.CommandAnswer
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.util.getCommonCommandSuccessfulMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Pause between polls after a Pending answer, in milliseconds.
 */
private const val CHECK_COMMAND_INTERVAL = 1000L
/**
 * Total budget in milliseconds, counted from the record's sendDateTimeMs, for getting a final
 * answer before falling back to SMS.
 */
private const val CHECK_COMMAND_TIMEOUT = 20000L

fun checkCommandPeriodically(
    commandNumber: Long, commandRec: CommandRec, device: Device,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    scope: CoroutineScope,
    context: Context,
    smsViewModel: SmsViewModel,
    onResult: (status: SendCommonCommandStatus, message: String?) -> Unit
) {
    // A record with no send time can't be measured against the budget, so it goes straight to SMS.
    val sendDateTimeMs = commandRec.sendDateTimeMs
    if (sendDateTimeMs != null) {
        val elapsedMs = System.currentTimeMillis() - sendDateTimeMs!!
        // Only the remainder of the budget is handed on: if the command was sent 5000 ms ago, the
        // handler gets 20000 - 5000 = 15000 ms. At 20000 ms or more the poll is skipped and SMS is
        // used.
        if (elapsedMs < CHECK_COMMAND_TIMEOUT)
            apiViewModel.checkCommand(
                context, commandNumber
            ) { networkResult ->
                checkCommandRespHandler(
                    networkResult,
                    commandNumber,
                    commandRec,
                    device,
                    CHECK_COMMAND_TIMEOUT - elapsedMs,
                    databaseViewModel,
                    apiViewModel,
                    scope,
                    context,
                    smsViewModel,
                    onResult
                )
            }
        else
            sendCommandBySms(
                commandRec,
                device,
                context,
                smsViewModel,
                scope,
                databaseViewModel,
                apiViewModel,
                onResult
            )
    } else
        sendCommandBySms(
            commandRec,
            device,
            context,
            smsViewModel,
            scope,
            databaseViewModel,
            apiViewModel,
            onResult
        )
}


/**
 * Runs one poll result inside its own coroutine, racing it against a timeout job so that exactly
 * one of them goes on to the next step.
 */
private fun checkCommandRespHandler(
    result: NetworkResult<CommandAnswer>,
    commandNumber: Long,
    commandRec: CommandRec,
    device: Device,
    timeOut: Long,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    scope: CoroutineScope,
    context: Context,
    smsViewModel: SmsViewModel,
    onResult: (status: SendCommonCommandStatus, message: String?) -> Unit
) {
    // The launched coroutine's scope is passed to the timeout job below, which lets the timeout
    // cancel this handler if it fires first.
    scope.launch {
        // Started before the result is inspected, so that even a Loading result, which does
        // nothing, still ends in an SMS fallback after timeOut.
        val checkCommandTimeoutScope: Job? = checkCommandTimeout(
            commandRec,
            device,
            scope,
            context,
            timeOut,
            smsViewModel,
            databaseViewModel,
            apiViewModel,
            onResult,
            this
        )
        when (result) {
            is NetworkResult.Success -> {
                // A successful call with no body gives no answer status, so it is treated like a
                // failure.
                val data = result.data
                if (data == null) {
                    // cancel() only marks this coroutine as cancelled; the non-suspending calls
                    // that follow still run, and the timeout job is stopped so SMS is sent once.
                    cancel()
                    checkCommandTimeoutScope?.cancel()
                    sendCommandBySms(
                        commandRec,
                        device,
                        context,
                        smsViewModel,
                        scope,
                        databaseViewModel,
                        apiViewModel,
                        onResult
                    )
                    return@launch
                }

                when (data.answerStatus) {
                    ErrorCodes.Success.value -> { // Success
                        // The handler and the timeout are both stopped first, so the timeout can't
                        // send an SMS for a command that already succeeded.
                        cancel()
                        checkCommandTimeoutScope?.cancel()
                        val respJsonStr = data.response
                        val gpsImei = data.IMEI
                        val gpsLatitude = data.lat
                        val gpsLongitude = data.lon
                        val gpsSpeed = data.speed
                        val gpsDateTime = data.GPSDateTime
                        val batteryPercent = data.batteryPercent

                        // The follow-up work runs in a fresh coroutine on the outer scope because
                        // this handler's own job was just cancelled, and any suspension inside it
                        // would end it.
                        scope.launch {
                            // The finished command's record is removed before any chained command
                            // is looked up.
                            databaseViewModel.deleteCommandByUniqueId(commandRec.uniqueId)

                            updateDeviceInDbByCommonCommand(
                                commandRec,
                                scope,
                                databaseViewModel,
                                apiViewModel
                            )
                            // May give null for an unknown commandId; the message branch below
                            // checks for this.
                            val command = COMMON_COMMAND.from(commandRec.commandId)
                            // A chained command is sent instead of showing this command's success
                            // message.
                            if (commandRec.nextCmdUniqueId != null) {
                                commandRec.nextCmdUniqueId?.also {
                                    val nextCommandRec = databaseViewModel.selectCommandRecByUniqueId(
                                        it
                                    )
                                    // If the chained record no longer exists in the database, the
                                    // chain ends here as a success with an empty message.
                                    if (nextCommandRec == null) {
                                        onResult(SendCommonCommandStatus.SUCCESS, "")
                                        Log.d(
                                            "checkCommand->",
                                            "command:" + command + " result: SUCCESS , message: "
                                        )
                                    } else {
                                        // The chained record is marked as sending and given the
                                        // current time, which is the time checkCommandPeriodically
                                        // later measures its budget from.
                                        nextCommandRec.apply {
                                            isSending = true
                                            sendDateTimeMs = System.currentTimeMillis()
                                        }
                                        databaseViewModel.updateCommandByUniqueId(nextCommandRec)
                                        sendCommandNormally(
                                            nextCommandRec,
                                            device,
                                            databaseViewModel,
                                            apiViewModel,
                                            scope,
                                            context,
                                            smsViewModel,
                                            onResult
                                        )
                                    }
                                }
                            } else {
                                // The message stays empty unless the record asks for a done alert
                                // and the command is known.
                                var msg = ""
                                if (commandRec.showDoneAlert && command != null) {
                                    msg =
                                        if (command == COMMON_COMMAND.GET_BATTERY_PERCENT)
                                            getBateryPercentMsg(batteryPercent?.toString(), context)
                                        else
                                            getCommonCommandSuccessfulMessage(context, command)

                                    // The vehicle-name suffix is added only to a non-empty
                                    // message, so an empty result isn't turned into a bare suffix.
                                    if (msg.isNotEmpty())
                                        msg += " (" + context.getString(R.string.vehicle) + " " + device.name.toFarsiDigits() + ")"

                                    // A battery answer is also stored on the device and saved, not
                                    // just shown.
                                    if (command == COMMON_COMMAND.GET_BATTERY_PERCENT) {
                                        device.batteryPercent = batteryPercent
                                        databaseViewModel.updateDevice(device)
                                    }
                                }

                                onResult(SendCommonCommandStatus.SUCCESS, msg)
                                Log.d(
                                    "checkCommand->",
                                    "command:" + command + " result: SUCCESS , message: " + msg
                                )
                            }
                        }
                    }
                    // Delays before cancelling, so the timeout job stays armed for this second. If
                    // the timeout fires now, it cancels this coroutine during the delay and sends
                    // the SMS itself.
                    ErrorCodes.Pending.value -> { //Pending
                        delay(CHECK_COMMAND_INTERVAL)
                        cancel()
                        checkCommandTimeoutScope?.cancel()
                        // Elapsed time is worked out again after the delay. For example, a command
                        // sent 19500 ms ago polls once more with 500 ms left, while one sent 20000
                        // ms ago goes to SMS.
                        val sendDateTimeMs = commandRec.sendDateTimeMs
                        if (sendDateTimeMs != null) {
                            val elapsedMs = System.currentTimeMillis() - sendDateTimeMs!!
                            if (elapsedMs < CHECK_COMMAND_TIMEOUT) {
                                // Each new poll result comes back into this handler, which starts
                                // a new timeout job sized to the new remainder.
                                apiViewModel.checkCommand(
                                    context, commandNumber
                                ) { networkResult ->
                                    checkCommandRespHandler(
                                        networkResult,
                                        commandNumber,
                                        commandRec,
                                        device,
                                        CHECK_COMMAND_TIMEOUT - elapsedMs,
                                        databaseViewModel,
                                        apiViewModel,
                                        scope,
                                        context,
                                        smsViewModel,
                                        onResult
                                    )
                                }

                                // Returns early so that the SMS fallback below only runs when the
                                // budget is used up or there is no send time.
                                return@launch
                            }
                        }
                        sendCommandBySms(
                            commandRec,
                            device,
                            context,
                            smsViewModel,
                            scope,
                            databaseViewModel,
                            apiViewModel,
                            onResult
                        )
                    }
                    else -> {
                        // Any answer status other than Success or Pending is final, so polling
                        // stops and SMS is used.
                        cancel()
                        checkCommandTimeoutScope?.cancel()
                        sendCommandBySms(
                            commandRec,
                            device,
                            context,
                            smsViewModel,
                            scope,
                            databaseViewModel,
                            apiViewModel,
                            onResult
                        )
                    }
                }
            }

            is NetworkResult.Error -> {
                // A failed request ends polling at once instead of waiting out the remaining
                // budget.
                cancel()
                checkCommandTimeoutScope?.cancel()
                sendCommandBySms(
                    commandRec,
                    device,
                    context,
                    smsViewModel,
                    scope,
                    databaseViewModel,
                    apiViewModel,
                    onResult
                )
            }

            is NetworkResult.InternetConnectionError -> {
                // Without a connection, further polls would fail as well, so SMS is used right
                // away.
                cancel()
                checkCommandTimeoutScope?.cancel()
                sendCommandBySms(
                    commandRec,
                    device,
                    context,
                    smsViewModel,
                    scope,
                    databaseViewModel,
                    apiViewModel,
                    onResult
                )
            }

            is NetworkResult.Loading -> {}
        }
    }
}

// Falls back to SMS if no final answer arrives within timeOut
private fun checkCommandTimeout(
    commandRec: CommandRec,
    device: Device,
    scope: CoroutineScope,
    context: Context,
    timeOut: Long,
    smsViewModel: SmsViewModel,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    onResult: (status: SendCommonCommandStatus, message: String?) -> Unit,
    checkCommandRespScope: CoroutineScope?
): Job = scope.launch {
    // Runs only if the handler didn't cancel this job before timeOut ran out.
    delay(timeOut)
    // The logged timeout is the full constant, not the remaining timeOut this job actually waited.
    Log.d(
        "checkCommandTimeout->", "checkCommand timeout occurred!: (Timeout:" + CHECK_COMMAND_TIMEOUT + " ms), command: " +
                COMMON_COMMAND.from(commandRec.commandId)
    )
    // Stops the handler coroutine, which may be in its Pending delay, so it can't poll again or
    // send a second SMS.
    checkCommandRespScope?.cancel()
    sendCommandBySms(
        commandRec,
        device,
        context,
        smsViewModel,
        scope,
        databaseViewModel,
        apiViewModel,
        onResult
    )
}

/**
 * Builds the battery message as a label, the value in Farsi digits, and a closing word; a null
 * input uses the unknown text as the value.
 */
fun getBateryPercentMsg(inputBatteryPercent: String?, context: Context): String {
    var batteryPercent = inputBatteryPercent
    if (batteryPercent == null) {
        batteryPercent = context.getString(R.string.unKnown)
    }
    return context.getString(R.string.batteryPercent) + " " + batteryPercent!!.toFarsiDigits() + " " + context.getString(
        R.string.percentIs
    )
}

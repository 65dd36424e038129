/*
 * Sends a stored command to a device as an SMS and waits for the device's reply, reporting each
 * outcome through the onResult callback. sendCommandBySms checks the record, builds the packet
 * through the device, and rejects records with no send time or an expired deadline before sending
 * and handing off to smsRcvParser. The parser runs in the given scope and collects incoming SMS
 * filtered by the device SIM number, letting the device turn each body into a status. A separate
 * timeout job fails the command if no final status arrives in the remaining time. On success a
 * chained next command is stamped and sent through the same path, while failure and voice-monitor
 * readiness delete the record and its whole chain through clearCommandRecAndNext.
 */
package com.brirotix.motorcycle.business.commandHandler

import android.content.Context
import android.util.Log

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.Device
import com.brirotix.motorcycle.database.command.CommandRec
import com.brirotix.motorcycle.database.command.CommandRepository
import com.brirotix.motorcycle.model.CommandResultStatus
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.service.sms.SmsData
import com.brirotix.motorcycle.service.sms.SmsEventManager
import com.brirotix.motorcycle.service.sms.SmsSender

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Timeout in milliseconds (90 s), used when the caller passes a null timeout and always for
 * chained next commands.
 */
const val SEND_COMMAND_TIMEOUT =  90000L

/**
 * The deadline is measured from commandRec.sendDateTimeMs, not from this call. Example: with a
 * null timeOut and a record sent 95000 ms ago, elapsed 95000 >= 90000, so the command fails with
 * noResponse and no SMS is sent.
 */
fun sendCommandBySms(commandRec : CommandRec, device: Device, timeOut:Long?, context: Context, scope: CoroutineScope, onResult: (CommandResultStatus, String?) -> Unit) {
    // Check if command is valid
    val command = CommonCommand.from(commandRec.commandId)
    // The deletion is launched in scope, so it may still be running when onResult reports FAIL.
    if (command == null) {
        clearCommandRecAndNext(commandRec, scope)
        val messageStr = context.getString(R.string.invalidCommand)
        onResult(CommandResultStatus.FAIL, messageStr)
        Log.d("sendCommandBySms->", "command:null result: FAIL, message: $messageStr")
        return
    }

    //create smsPacket
    val smsPacket = device.smsPacketCreator(command,commandRec.commandData, commandRec.deviceAlarmActionMode)
    // An empty packet is reported as an invalid command and nothing is sent.
    if (smsPacket.isEmpty()) {
        clearCommandRecAndNext(commandRec, scope)
        val messageStr = context.getString(R.string.invalidCommand)
        onResult(CommandResultStatus.FAIL, messageStr)
        Log.d("sendCommandBySms->", "command:${command.name} result: FAIL, message: $messageStr")
        return
    }

    // Fail the command if its timeout has already expired
    val timeOutMs = timeOut ?: SEND_COMMAND_TIMEOUT
    val sendDateTimeMs = commandRec.sendDateTimeMs
    // With no send timestamp no deadline can be computed, so the record is rejected as invalid
    // rather than as timed out.
    if (sendDateTimeMs == null) {
        clearCommandRecAndNext(commandRec, scope)
        val messageStr = context.getString(R.string.invalidCommand)
        onResult(CommandResultStatus.FAIL, messageStr)
        Log.d("sendCommandBySms->", "command:${command.name} result: FAIL, message: $messageStr")
        return
    }
    val elapsed =  (System.currentTimeMillis() - sendDateTimeMs)

    if (elapsed >= timeOutMs) {
        clearCommandRecAndNext(commandRec, scope)
        val messageStr = context.getString(R.string.noResponse)
        onResult(CommandResultStatus.FAIL, messageStr)
        Log.d("sendCommandBySms->", "command:${command.name} result: FAIL, message: $messageStr")
        return
    }

    SmsSender.send(smsPacket, device.getSimcardNumber())
    // The full timeout budget is passed on, and the parser subtracts the elapsed time itself.
    smsRcvParser(device, commandRec, timeOutMs, context, scope, onResult )
}

private fun smsRcvParser(device: Device, commandRec: CommandRec, timeOut: Long, context: Context, scope: CoroutineScope, onResult: (CommandResultStatus, String?) -> Unit) {

    // The launched coroutine (this) is what the timeout job and the final-status branches cancel
    // to stop collecting SMS.
    scope.launch {
        // Check if command is valid
        val command = CommonCommand.from(commandRec.commandId)
        if (command == null) {
            clearCommandRecAndNext(commandRec, scope)
            this.cancel()
            val messageStr = context.getString(R.string.invalidCommand)
            onResult(CommandResultStatus.FAIL, messageStr)
            return@launch
        }

        //Cancel parser if timeout expired
        val elapsed =  (System.currentTimeMillis() - (commandRec.sendDateTimeMs?:0))
        val tOut = timeOut - elapsed
        if (tOut <= 0) {
            clearCommandRecAndNext(commandRec, scope)
            val messageStr = context.getString(R.string.noResponse)
            onResult(CommandResultStatus.FAIL, messageStr)
            Log.d("sendCommandBySms->", "command:${CommonCommand.from(commandRec.commandId)} result: FAIL, message: $messageStr")
            return@launch
        }

        //Start timeout job
        val smsRcvTimeoutJob = startSmsRcvJobTimeout(commandRec, tOut, scope, context, onResult, this)

        // collect does not return on its own, so collection ends only when this coroutine is
        // cancelled.
        SmsEventManager.smsReceivedFlow.collect{ event: SmsData ->
                // Only handle messages coming from this device's SIM card
                if (event.simNumber != device.getSimcardNumber()) {
                    return@collect
                }

                // The device parses the raw body against the command, data and alarm mode and
                // calls back with a status and an optional message.
                device.smsResponseParser(command,commandRec.commandData, commandRec.deviceAlarmActionMode, event.body, context) { result, messageStr ->
                        when (result) {
                            CommandResultStatus.SUCCESS -> {
                                // Deletion and chaining run in a new coroutine on the outer scope,
                                // because this coroutine is cancelled just below and would
                                // otherwise stop that work.
                                scope.launch {
                                    val commandRepository = CommandRepository()
                                    commandRepository.deleteCommand(commandRec.rowId)

                                    if (commandRec.nextCmdRowId == null){
                                        onResult(CommandResultStatus.SUCCESS, messageStr?:"")
                                        Log.d("smsRcvParser->", "command:${command.name} result: ${result.name}, message: $messageStr")
                                        return@launch
                                    }

                                    // Send the next chained command
                                    val nextCommandRec = commandRepository.selectCommandById(commandRec.nextCmdRowId!!)
                                    if (nextCommandRec == null) {
                                        // A next id that points to no record is still reported as
                                        // SUCCESS, with an empty message.
                                        onResult(CommandResultStatus.SUCCESS, "")
                                        Log.d("smsRcvParser->", "command:${command.name} result: ${result.name}, message: error: nextCommandRec is null!")
                                    } else {
                                        nextCommandRec.isSending = true
                                        nextCommandRec.sendDateTimeMs = System.currentTimeMillis()
                                        commandRepository.updateCommand(nextCommandRec)
                                        sendCommandBySms(nextCommandRec, device, SEND_COMMAND_TIMEOUT, context, scope, onResult)
                                    }

                                }
                                // The timeout job is cancelled first so it cannot report FAIL,
                                // then collection stops.
                                smsRcvTimeoutJob.cancel()
                                this.cancel()
                            }

                            CommandResultStatus.VOICE_MONITOR_READY -> {
                                clearCommandRecAndNext(commandRec, scope)
                                onResult(CommandResultStatus.VOICE_MONITOR_READY, "")
                                Log.d("smsRcvParser->", "command:${command.name} result: ${result.name}, message: $messageStr")

                                smsRcvTimeoutJob.cancel()
                                this.cancel()
                            }
                            // PENDING is intermediate: the timeout job and collection keep
                            // running, so onResult may fire several times for one command.
                            CommandResultStatus.PENDING -> {
                                onResult(CommandResultStatus.PENDING, messageStr?:"")
                                Log.d("smsRcvParser->", "command:${command.name} result: ${result.name}, message: ${messageStr?:""}")
                            }
                            CommandResultStatus.FAIL -> {
                                clearCommandRecAndNext(commandRec, scope)
                                // A local copy shadows the callback message, so a null or empty
                                // device message is replaced by the generic response-error text.
                                var messageStr = messageStr
                                if (messageStr == null || messageStr.isEmpty()) {
                                    messageStr = context.getString(R.string.deviceSmsResponseError)
                                }
                                onResult(CommandResultStatus.FAIL, messageStr)
                                Log.d("smsRcvParser->", "command:${command.name} result: ${result.name}, message: $messageStr")


                                smsRcvTimeoutJob.cancel()
                                this.cancel()
                            }

                            else -> {
                                //do nothing
                            }

                        }

                    }
                }
        }


}

/**
 * Launched in the outer scope, not as a child of the parser, so it outlives the parser's
 * cancellation; the result branches therefore cancel it explicitly. When it fires it deletes the
 * chain, reports FAIL with noResponse, and then stops the parser.
 */
private fun startSmsRcvJobTimeout(commandRec: CommandRec, timeOut: Long, scope: CoroutineScope, context: Context, onResult: (CommandResultStatus, String?) -> Unit, smsRcvParserScope: CoroutineScope): Job {
    return scope.launch {
        delay(timeOut)
        val command = CommonCommand.from(commandRec.commandId)
        Log.d("startSmsRcvJobTimeout->", "smsRcvParser timeout occurred!: (Timeout:${timeOut} ms), command: ${command?.name}" )

        clearCommandRecAndNext(commandRec, scope)

        val messageStr = context.getString(R.string.noResponse)
        onResult(CommandResultStatus.FAIL,  messageStr)
        Log.d("startSmsRcvJobTimeout->", "command:${command?.name ?: "null"} result: ${CommandResultStatus.FAIL.name}, message: $messageStr")


        // Cancelling the parser coroutine ends its collect.
        smsRcvParserScope.cancel()
    }
}

/**
 * Each record is deleted, then its nextCmdRowId link is followed recursively, with each step in a
 * new coroutine in scope. Example: for A→B→C, A is deleted and B loaded, then B is deleted and C
 * loaded, and the walk stops after C because its next id is null.
 */
fun clearCommandRecAndNext(commandRec: CommandRec, scope: CoroutineScope){
    scope.launch {
        val commandRepository = CommandRepository()
        commandRepository.deleteCommand(commandRec.rowId)

        if (commandRec.nextCmdRowId == null)
        return@launch

        // Clear the chained next command as well
        val nextCommandRec = commandRepository.selectCommandById(commandRec.nextCmdRowId!!)
        // A link to a missing record ends the walk without error.
        if (nextCommandRec == null) {
            return@launch
        }else{
            clearCommandRecAndNext(nextCommandRec,scope )
        }
    }
}

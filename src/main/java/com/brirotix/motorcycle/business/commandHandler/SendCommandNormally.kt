/*
 * Sends a device command through the server API and picks the result path. sendCommandNormally
 * builds the parameter string, checks connectivity and reports PENDING or NO_INTERNET_CONNECTION
 * through onResult. It then calls apiViewModel.createCommand and passes the returned NetworkResult
 * to createCommandRespHandler. The handler branches on that result: a positive id starts periodic
 * checking; known error codes end in FAIL or NO_CREDIT_DAYS and remove the stored command; most
 * other outcomes fall back to sendCommandBySms. The same onResult callback, scope and view models
 * are threaded through every branch, so callers may receive several statuses for one command.
 */
package com.brirotix.motorcycle.business.commandHandler

import android.content.Context
import android.util.Log
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.remote.CheckConnection
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Maps a createCommand result to the next step, inside a coroutine launched in scope. Success with
 * a positive id means the server created the command, and that id is polled. A null id, a
 * transport Error or an unlisted error code falls back to SMS.
 */
fun createCommandRespHandler(
    networkResult: NetworkResult<Long>,
    commandRec: CommandRec,
    device: Device,
    databaseViewModel: DatabaseViewModel,
    context: Context,
    scope: CoroutineScope,
    smsViewModel: SmsViewModel,
    apiViewModel: ApiViewModel,
    onResult: (SendCommonCommandStatus, String?) -> Unit
) {
    scope.launch {
        when (networkResult) {
            is NetworkResult.Success -> {
                // Inside launch the receiver is the new coroutine's own scope, so this cancels
                // that launched job, not the caller's scope.
                cancel()
                val createCommandResp = networkResult.data
                // A Success without data is handled like a failure, so the command is retried by
                // SMS.
                if (createCommandResp == null)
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
                else if (createCommandResp > 0L)
                //command created
                    checkCommandPeriodically(
                        createCommandResp,
                        commandRec,
                        device,
                        databaseViewModel,
                        apiViewModel,
                        scope,
                        context,
                        smsViewModel,
                        onResult
                    )
                else {
                    //error creating command
                    if (createCommandResp == ErrorCodes.NoPermission.value.toLong()) {
                        // A guest user without permission gets FAIL, and the record and its
                        // chained command are cleared so nothing else is attempted.
                        val message = context.getString(R.string.noAccessToSendForGuestUsers)
                        onResult.invoke(SendCommonCommandStatus.FAIL, message)
                        Log.d(
                            "createCommandRespJob->",
                            "commandId:${COMMON_COMMAND.from(commandRec.commandId)} " +
                                    "result: ${SendCommonCommandStatus.FAIL}, message: $message"
                        )
                        clearCommandRecAndNext(commandRec, scope, databaseViewModel)
                    } else if (createCommandResp == ErrorCodes.IMEINotExist.value.toLong()) {
                        val message = context.getString(R.string.invalidImei)
                        onResult.invoke(SendCommonCommandStatus.FAIL, message)
                        Log.d(
                            "createCommandRespJob->",
                            "commandId:${COMMON_COMMAND.from(commandRec.commandId)} " +
                                    "result: ${SendCommonCommandStatus.FAIL}, message: $message"
                        )
                        clearCommandRecAndNext(commandRec, scope, databaseViewModel)
                    } else if (createCommandResp == ErrorCodes.HasNotCredit.value.toLong()) {
                        // Unlike the other error codes, no-credit deletes the record and its
                        // chained next command directly by uniqueId instead of calling
                        // clearCommandRecAndNext.
                        val message = context.getString(R.string.HasNotCreditForInternetMode)
                        onResult.invoke(SendCommonCommandStatus.NO_CREDIT_DAYS, message)
                        Log.d(
                            "createCommandRespJob->",
                            "commandId:${COMMON_COMMAND.from(commandRec.commandId)} " +
                                    "result: ${SendCommonCommandStatus.NO_CREDIT_DAYS}, message: $message"
                        )
                        databaseViewModel.deleteCommandByUniqueId(commandRec.uniqueId)
                        commandRec.nextCmdUniqueId?.let {
                            databaseViewModel.deleteCommandByUniqueId(it)
                        }
                    } else {
                        // Any other non-positive value, including 0 or an unlisted negative code,
                        // is treated as a recoverable failure and sent by SMS.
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
                cancel()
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
                cancel()
                // showSendAlert decides between telling the user the network is missing and
                // quietly retrying by SMS.
                if (commandRec.showSendAlert) {
                    val message = context.getString(R.string.netIsNotAvailable)
                    onResult.invoke(SendCommonCommandStatus.NO_INTERNET_CONNECTION, message)
                    Log.d(
                        "createCommandRespJob->",
                        "commandId:${COMMON_COMMAND.from(commandRec.commandId)} " +
                                "result: ${SendCommonCommandStatus.NO_INTERNET_CONNECTION}, message: $message"
                    )
                    clearCommandRecAndNext(commandRec, scope, databaseViewModel)
                } else {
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

            is NetworkResult.Loading -> {}
        }
    }
}

/**
 * Entry point for sending a command over the internet. It reports an initial status, then hands
 * the API reply to createCommandRespHandler. It returns early only when there is no network and
 * showSendAlert is set.
 */
fun sendCommandNormally(
    commandRec: CommandRec,
    device: Device,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    scope: CoroutineScope,
    context: Context,
    smsViewModel: SmsViewModel,
    onResult: (SendCommonCommandStatus, String?) -> Unit
) {
    // The command data and the alarm action mode are joined with a comma. For example, commandData
    // "1,2" with mode value 3 gives "1,2,3", and commandData "5," with no mode gives "5,", which
    // becomes "5" below.
    var params: String? = commandRec.commandData ?: ""

    //get the alarm action mode
    var message = ""
    commandRec.deviceAlarmActionMode?.let {
        params = "$params,${it.value}"
    }

    // empty parameters are sent as null, a trailing comma is removed
    params = if (!params.isNullOrEmpty()) {
        // Only one trailing comma is dropped. A null commandData with no mode stays "" and becomes
        // null, so the API receives no parameters.
        if (params.endsWith(",")) params.dropLast(1) else params
    } else null

    //check internet
    if (CheckConnection.isNetworkAvailable(context)) {
        // Without showSendAlert the message stays empty, but PENDING is still reported.
        if (commandRec.showSendAlert) {
            message = context.getString(R.string.commandSentNormally)
        }
        onResult.invoke(SendCommonCommandStatus.PENDING, message)
        Log.d(
            "sendCommandNormally->",
            "commandId:${COMMON_COMMAND.from(commandRec.commandId)} " +
                    "result: ${SendCommonCommandStatus.PENDING}, message: $message"
        )
    } else {
        // When offline without showSendAlert, no status is reported and execution continues to
        // createCommand. An InternetConnectionError from it then leads to the SMS fallback in the
        // handler.
        if (commandRec.showSendAlert) {
            val msg = context.getString(R.string.netIsNotAvailable)
            onResult.invoke(SendCommonCommandStatus.NO_INTERNET_CONNECTION, msg)
            Log.d(
                "sendCommandNormally->",
                "commandId:${COMMON_COMMAND.from(commandRec.commandId)} " +
                        "result: ${SendCommonCommandStatus.NO_INTERNET_CONNECTION}, message: $msg"
            )
            clearCommandRecAndNext(commandRec, scope, databaseViewModel)
            return
        }
    }

    // The reply from createCommand is handed unchanged to createCommandRespHandler, which runs its
    // decision in scope.
    apiViewModel.createCommand(
        context,
        device.imei,
        commandRec.commandId,
        params,
        1
    ) {
        createCommandRespHandler(
            it,
            commandRec,
            device,
            databaseViewModel,
            context,
            scope,
            smsViewModel,
            apiViewModel,
            onResult
        )
    }
}

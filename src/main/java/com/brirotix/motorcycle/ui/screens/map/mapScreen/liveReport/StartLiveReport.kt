/*
 * Starts a device's live report by asking the server whether the command numbered commandNumber
 * was carried out, and reports SUCCESS directly only when the answer says so. A server error or
 * any other answer falls back to sending a FIX_LIVE command by SMS. That path reports PENDING
 * first and then SUCCESS or FAIL from the SMS result. A lost internet connection reports FAIL
 * without trying SMS, and every outcome reaches the caller through the same onResponse callback.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport

import android.content.Context
import android.util.Log

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.CommandAnswer
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * On the SMS path onResponse is called twice, first with PENDING and then with the final result,
 * so callers must accept repeated calls.
 */
fun checkCommandToStartLive(
    commandNumber: Long,
    device: Device,
    apiViewModel: ApiViewModel,
    smsViewModel: SmsViewModel,
    databaseViewModel: DatabaseViewModel,
    scope: CoroutineScope,
    context: Context,
    onResponse: (LiveReportResponseResult, String) -> Unit
) {
    Log.d(
        "checkCommandToStartLive",
        "deviceName:" + device.name + ",liveStartTime:" + device.liveStartTime + ",liveEndTime:" + device.liveEndTime
    )
    // The answer arrives later through the lambda, so this function returns before onResponse is
    // called.
    apiViewModel.checkCommand(
        context,
        commandNumber
    ) { networkResult ->
        when (networkResult) {
            // server could not confirm the command, fall back to SMS
            is NetworkResult.Error -> {
                startLiveReportBySms(
                    device, smsViewModel, databaseViewModel, apiViewModel, scope
                    , context, onResponse)
            }
            is NetworkResult.InternetConnectionError -> {
                // Unlike a server error, a missing connection ends the attempt here with no SMS
                // fallback.
                onResponse(LiveReportResponseResult.FAIL,
                    context.getString(R.string.netIsNotAvailable))
            }

            is NetworkResult.Loading -> {//not implemented
            }

            is NetworkResult.Success -> {
                val data: CommandAnswer? = networkResult.data
                // A null body or any answerStatus other than ErrorCodes.Success counts as
                // unconfirmed and goes to SMS instead.
                if (data != null && data.answerStatus == ErrorCodes.Success.value) {
                    val message =
                        context.getString(R.string.liveReportStarted) + " (" + device.name.toFarsiDigits() + ")"
                    onResponse(
                        LiveReportResponseResult.SUCCESS, message
                    )
                } else startLiveReportBySms(
                    device, smsViewModel, databaseViewModel, apiViewModel, scope
                    , context, onResponse)
            }
        }
    }
}

fun startLiveReportBySms(
    device: Device,
    smsViewModel: SmsViewModel,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    scope: CoroutineScope,
    context: Context,
    onResponse: (LiveReportResponseResult, String) -> Unit
) {
    Log.d(
        "startLiveReportBySms->",
        "deviceName:" + device.name + ",liveStartTime:" + device.liveStartTime + ",liveEndTime:" + device.liveEndTime
    )

    // PENDING is sent before the SMS is attempted, so the caller can show progress while the send
    // is still running.
    onResponse(LiveReportResponseResult.PENDING, context.getString(R.string.liveRepConfigSentBySms))

    // The second callback argument is ignored; only the status decides the outcome.
    device.sendLiveCommandBySms(
        COMMON_COMMAND.FIX_LIVE, smsViewModel, databaseViewModel, apiViewModel,
        scope, context
    ) { sendCommandStatus, _ ->
        when (sendCommandStatus) {
            SendCommonCommandStatus.SUCCESS -> {
                val message =
                    context.getString(R.string.liveReportStarted) + " (" + device.name.toFarsiDigits() + ")"
                onResponse(
                    LiveReportResponseResult.SUCCESS, message
                )
            }

            // Statuses other than SUCCESS and FAIL trigger no callback, so the caller's last state
            // stays PENDING.
            SendCommonCommandStatus.FAIL -> {
                val message =
                    context.getString(R.string.liveReportBySmsFailed) + " (" + device.name.toFarsiDigits() + ")"
                onResponse(
                    LiveReportResponseResult.FAIL, message
                )
            }

            else -> {
            }
        }
    }
}

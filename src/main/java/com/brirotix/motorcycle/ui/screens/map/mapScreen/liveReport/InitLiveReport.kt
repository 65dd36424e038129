/*
 * Starts a live report for a device through the API and reports progress to the caller through one
 * onResponse callback. initLiveReport sends the device imei and interval minutes, and each result
 * it receives goes to handleInitLiveReportResult. That handler maps errors and null data to FAIL,
 * a negative code to FAIL with its error message, and a non-negative code to PENDING followed by a
 * delayed checkCommandToStartLive. The same callback, scope and view models are handed on to that
 * check.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private fun handleInitLiveReportResult(
    onResponse: (LiveReportResponseResult, String) -> Unit,
    context: Context,
    scope: CoroutineScope,
    device: Device,
    apiViewModel: ApiViewModel,
    smsViewModel: SmsViewModel,
    databaseViewModel: DatabaseViewModel,
    it: NetworkResult<Long>
) {
    when (it) {
        is NetworkResult.Error ->
            onResponse(LiveReportResponseResult.FAIL, context.getString(R.string.serverError))

        is NetworkResult.Loading -> Unit
        is NetworkResult.Success -> {
            val code = it.data
            if (code == null) {
                onResponse(LiveReportResponseResult.FAIL, context.getString(R.string.serverError))
                return
            }
            // Zero counts as success. For example, code 42 gives PENDING and a check with 42 ten
            // seconds later, while code -3 gives FAIL with the message for -3.
            if (code >= 0) {
                onResponse(LiveReportResponseResult.PENDING, context.getString(R.string.liveReportPreparation))
                // The wait runs in the caller's scope, so cancelling that scope during the delay
                // means the check never runs.
                scope.launch {
                    // Give the device time to receive the command before the first check
                    delay(10000L)
                    checkCommandToStartLive(code, device, apiViewModel, smsViewModel, databaseViewModel, scope, context, onResponse)
                }
            } else {   // Error Code
                onResponse(LiveReportResponseResult.FAIL, getErrorCodeMessage(context,code.toInt()))

            }
        }
        is NetworkResult.InternetConnectionError ->
            onResponse(LiveReportResponseResult.FAIL, context.getString(R.string.netIsNotAvailable))
    }
}

fun initLiveReport(
    device: Device,
    timeIntervalMinutes: Int,
    apiViewModel: ApiViewModel,
    scope: CoroutineScope,
    context: Context,
    smsViewModel: SmsViewModel,
    databaseViewModel: DatabaseViewModel,
    onResponse: (LiveReportResponseResult, String) -> Unit
) {
    apiViewModel.initLiveReport(
        context,
        imei = device.imei,
        interval = timeIntervalMinutes
    ) {
        handleInitLiveReportResult(
            onResponse, context, scope, device, apiViewModel, smsViewModel, databaseViewModel, it
        )
    }
}

/*
 * Stops live reporting for devices and clears their live state. allDevicesLiveStatusHandler loads
 * every stored device, resets PENDING ones directly, and passes expired LIVE ones to stopLive.
 * stopLive runs on the activity's mainScope: it waits, optionally asks the server to cancel, sends
 * a FIX_NORMAL command by SMS, clears the live fields, saves the device in the caller's scope,
 * then calls onFinish.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport

import android.content.Context
import android.util.Log

import com.brirotix.motorcycle.MainActivity
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.LiveStatus
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun allDevicesLiveStatusHandler(
    databaseViewModel: DatabaseViewModel,
    scope: CoroutineScope,
    context: Context,
    apiViewModel: ApiViewModel,
    smsViewModel: SmsViewModel
) {
    Log.d("LiveStatusHandler->", "allDevicesLiveStatusHandler executed")
    scope.launch {
        val devices = databaseViewModel.getAllDevices()
        for (device in devices) {
            // Pending devices are only reset and saved locally; no command is sent for them.
            if (device.liveStatus == LiveStatus.PENDING) {
                device.liveStatus = LiveStatus.NO_LIVE
                device.liveStartTime = null
                device.liveEndTime = null
                scope.launch {
                    databaseViewModel.updateDevice(device)
                }
            } else if (device.liveStatus == LiveStatus.LIVE) {
                // A missing end time becomes 0, so a LIVE device without one always counts as
                // expired, since the current time is greater than 0.
                val liveEndTime = device.liveEndTime ?: 0L
                if (System.currentTimeMillis() > liveEndTime) {
                    // No delay and no server call here, so only the SMS command and the local
                    // reset happen.
                    stopLive(
                        device = device,
                        delaySecond = 0,
                        scope = scope,
                        context = context,
                        apiViewModel = apiViewModel,
                        databaseViewModel = databaseViewModel,
                        smsViewModel = smsViewModel,
                        callApi = false,
                        onFinish = {}
                    )
                }
            }
        }
    }
}

/**
 * The returned Job belongs to mainScope, so cancelling it during the delay skips the command, the
 * reset and onFinish.
 */
fun stopLive(
    device: Device,
    delaySecond: Int,
    scope: CoroutineScope,
    context: Context,
    apiViewModel: ApiViewModel,
    databaseViewModel: DatabaseViewModel,
    smsViewModel: SmsViewModel,
    callApi: Boolean,
    onFinish: () -> Unit
): Job {
    Log.d(
        "stopLive()->",
        "deviceName:" + device.name
                + ",liveStartTime:" + device.liveStartTime
                + ",liveEndTime:" + device.liveEndTime
    )
    // The cast throws ClassCastException unless context is the MainActivity.
    val parent = (context as MainActivity)
    return parent.mainScope.launch {
        // delaySecond is in seconds, so 5 waits 5000 ms.
        delay(delaySecond.toLong() * 1000)
        // The server is contacted only when callApi is true; the live fields below are cleared
        // whatever the outcome.
        if (callApi) {
            apiViewModel.cancelLiveReport(
                context = context,
                device.imei,
                { networkResult: NetworkResult<Long> ->
                    when (networkResult) {
                        is NetworkResult.Success -> {
                            val finishDateTimeMillis: Long? = networkResult.data
                        }

                        is NetworkResult.Error -> {}
                        is NetworkResult.Loading -> {}
                        is NetworkResult.InternetConnectionError -> {}
                    }.javaClass
                }
            )
        }
        // onResult ignores the send status, so the local reset runs even if the SMS fails.
        device.sendLiveCommandBySms(
            commonCommand = COMMON_COMMAND.FIX_NORMAL,
            smsViewModel = smsViewModel,
            databaseViewModel = databaseViewModel,
            apiViewModel = apiViewModel,
            scope = parent.mainScope,
            context = parent.mainContext,
            onResult = { sendCommonCommandStatus: SendCommonCommandStatus, errorMessage: String -> }
        )
        device.liveStatus = LiveStatus.NO_LIVE
        device.liveStartTime = null
        device.liveEndTime = null
        // The save is launched in the caller's scope, so onFinish can run before it completes.
        scope.launch {
            databaseViewModel.updateDevice(device)
        }
        onFinish()
    }
}

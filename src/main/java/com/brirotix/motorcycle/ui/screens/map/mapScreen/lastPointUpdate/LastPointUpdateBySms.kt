/*
 * Offers a last-position poll by SMS for devices that cannot be polled online, then shows each
 * device's result in a snackbar. checkAndHandlePollBySms picks the devices and the prompt text.
 * With no network it takes every device. Otherwise it takes only the devices that
 * findNonPermittedDevicesForOnlinePoll passes to its callback. lastPointSmsHandler shows a prompt
 * that stays open, and its button starts one coroutine per device on the shared scope. Each
 * coroutine calls sendAndUpdateLastPointBySms, which sends POLL over SMS and maps the returned
 * status to an error or success snackbar.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.lastPointUpdate

import android.content.Context
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.business.commandHandler.sendCommonCommand
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.remote.CheckConnection
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.screens.map.mapScreen.findNonPermittedDevicesForOnlinePoll
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun checkAndHandlePollBySms(
    deviceList: List<Device>,
    context: Context,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    smsViewModel: SmsViewModel,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    onSuccessfulResult: () -> Unit
) {
    // Offline, every device in deviceList is offered the SMS poll. The message switches to the
    // plural text when there is more than one device, so two devices get prefer_pollBySms_plural.
    if (!CheckConnection.isNetworkAvailable(context)) {
        val title: String = context.getString(R.string.noInternet)
        val message: String =
            if (deviceList.size > 1) context.getString(R.string.prefer_pollBySms_plural) else
                context.getString(R.string.prefer_pollBySms)

        lastPointSmsHandler(
            deviceList,
            title,
            message,
            snackbarHostState,
            scope,
            context,
            smsViewModel,
            databaseViewModel,
            apiViewModel,
            onSuccessfulResult
        )
        // Returning here means the online-permission check below runs only when the network is
        // available.
        return
    }

    findNonPermittedDevicesForOnlinePoll(
        context,
        deviceList
    ) { nominatedDevices, message ->
        if (nominatedDevices.isEmpty())
            // When the callback supplies no devices, no prompt is shown and no SMS is offered.
            return@findNonPermittedDevicesForOnlinePoll

        // The title's plural form depends on the nominated count, while the body text comes
        // straight from the callback's message.
        val title: String =
            if (nominatedDevices.size == 1) context.getString(R.string.onlineReportImpossible)
            else context.getString(R.string.onlineReportImpossible_plural)

        lastPointSmsHandler(
            nominatedDevices,
            title,
            message,
            snackbarHostState,
            scope,
            context,
            smsViewModel,
            databaseViewModel,
            apiViewModel,
            onSuccessfulResult
        )
    }
}

fun lastPointSmsHandler(
    deviceList: List<Device>,
    titleMsg: String,
    bodyMsg: String,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    smsViewModel: SmsViewModel,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    onSuccessfulResult: () -> Unit
) {
    // Dismissing the visible snackbar first lets this prompt appear at once rather than wait in
    // the host's queue behind it.
    snackbarHostState.currentSnackbarData?.dismiss()

    CustomSnackBar.show(
        snackbarHostState = snackbarHostState,
        coroutineScope = scope,
        title = titleMsg,
        icon = SnackBarIcon.INFO_ORANGE,
        body = bodyMsg,
        duration = SnackbarDuration.Indefinite,
        buttonText = context.getString(R.string.sending_sms),
        buttonClickEvent = {
            deviceList.forEach {
                // Each device gets its own coroutine on the shared scope, so a send for one device
                // does not wait for another device's send.
                scope.launch {
                    sendAndUpdateLastPointBySms(
                        it,
                        scope,
                        context,
                        smsViewModel,
                        databaseViewModel,
                        apiViewModel,
                        snackbarHostState,
                        onSuccessfulResult
                    )
                    delay(100)
                }
            }
        }
    )
}

fun sendAndUpdateLastPointBySms(
    device: Device,
    scope: CoroutineScope,
    context: Context,
    smsViewModel: SmsViewModel,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    snackbarHostState: SnackbarHostState,
    onSuccessfulResult: () -> Unit
) {
    // Sends POLL as SMS_ONLY for device.id. The outcome comes back through the callback as a
    // status plus a title, and that title is used for the failure text.
    sendCommonCommand(
        COMMON_COMMAND.POLL,
        CommandSendType.SMS_ONLY,
        null,
        null,
        device.id,
        false,
        databaseViewModel,
        apiViewModel,
        scope,
        context,
        smsViewModel
    ) { status, messageTitle ->
        when (status) {
            // These statuses show nothing here and do not call onSuccessfulResult.
            SendCommonCommandStatus.PENDING,
            SendCommonCommandStatus.NO_CREDIT_DAYS,
            SendCommonCommandStatus.VOICE_MONITOR_READY,
            SendCommonCommandStatus.NO_INTERNET_CONNECTION,
            SendCommonCommandStatus.USER_LOGOUT -> {}

            SendCommonCommandStatus.FAIL -> {
                // The failure title is the returned messageTitle followed by the device name,
                // passed through toFarsiDigits, in parentheses.
                CustomSnackBar.show(
                    snackbarHostState = snackbarHostState,
                    coroutineScope = scope,
                    title = "$messageTitle(${device.name.toFarsiDigits()})",
                    icon = SnackBarIcon.ERROR
                )
            }

            // On success the snackbar title is the smsPoll_successful text followed by the device
            // name in parentheses.
            SendCommonCommandStatus.SUCCESS -> {
                val message =
                    "${context.getString(R.string.smsPoll_successful)}(${device.name.toFarsiDigits()})"

                CustomSnackBar.show(
                    snackbarHostState = snackbarHostState,
                    coroutineScope = scope,
                    title = message,
                    icon = SnackBarIcon.INFO_GREEN
                )

                // This runs once for each device whose poll succeeds, so a multi-device prompt can
                // call it several times.
                onSuccessfulResult()
            }
        }
    }
}

/*
 * Shows a read-only information panel for one device, found by id in the database device list. It
 * lists the name, type, IMEI, SIM numbers, credit and guarantee, plus a battery charge row for M8
 * devices. The device is copied into local state inside a LaunchedEffect, and nothing is drawn
 * until that lookup finds it. For M8 devices the first composition clears the cached battery value
 * and sends a GET_BATTERY_PERCENT command. If there is no internet it resends over SMS only, and a
 * 90-second timer ends the loading state. Every shown value passes through toFarsiDigits.
 */
package com.brirotix.motorcycle.ui.screens.myWizer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.business.commandHandler.sendCommonCommand
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.business.devices.DeviceType
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.ui.components.RectanglesLoadingIndicator
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Draws one label–value pair at opposite ends of a full-width row. Both sides use weight(1f, fill
 * = false), so they share the width without stretching. When loading is true, the value is
 * replaced by a loading indicator.
 */
@Composable
private fun InfoRow(label: String, value: String, loading: Boolean = false) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Label (خیلی کم رنگ‌تر)
        Box(
            modifier = Modifier.weight(1f, fill = false),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = label.toFarsiDigits(),
                color = MaterialTheme.colorScheme.onSurfaceMedium,
                style = MaterialTheme.typography.regular14,
            )
        }


        // مقدار
        if (loading) {
            // The indicator has no weight modifier, so it keeps its own size at the row's end.
            RectanglesLoadingIndicator()
        } else {
            Box(
                modifier = Modifier.weight(1f, fill = false),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = value.toFarsiDigits(),
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.medium14,
                    textAlign = TextAlign.Left,
                )

            }

        }

    }
}

@Composable
fun MyWizer_Info(

    deviceId: Long,

    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    smsViewModel : SmsViewModel,
    scope: CoroutineScope
) {
    // Each new emission of the list recomposes this screen and restarts the lookup effect below.
    val deviceList by databaseViewModel.deviceList.collectAsState()

    // Uses plain remember, not rememberSaveable, so after a configuration change the lookup runs
    // again from null.
    val selectedDevice = remember { mutableStateOf<Device?>(null) }

    val context = LocalContext.current


    // Keyed on deviceId and deviceList so the lookup runs again when the id changes or the
    // database list emits.
    LaunchedEffect(deviceId, deviceList) {
        selectedDevice.value = deviceList.firstOrNull { device -> device.id == deviceId }
    }


    // On the first composition this always returns, because the effect runs only after
    // composition. It also keeps returning if no device in the list has this id.
    selectedDevice.value ?: return


    // The non-null assertion holds because the early return above already rejected null in this
    // composition.
    val device = selectedDevice.value!!

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.sm),
        horizontalAlignment = Alignment.Start
    ) {




        // The real IMEI appears only when isMine is true. Otherwise a fixed mask string is shown.
        val IMEI_remained =
            if (device.isMine) device.imei.toFarsiDigits() else "***************"
        // For owned devices this row shows the global MAIN_USER_NO value, not a field of the
        // device.
        val simcardNumber_remained =
            if (device.isMine) GlobalObjects.MAIN_USER_NO.toFarsiDigits() else "***********"
        val days = device.guaranteeDay
        // A null, zero or negative guarantee shows "expired". For example, 12 days shows the Farsi
        // digits for 12 followed by the "day" string.
        val remainedGuaranty = if (days != null && days > 0) {
            "${days.toString().toFarsiDigits()} ${stringResource(id = R.string.day)}"
        } else {
            stringResource(R.string.expired)
        }

        // A creditDay of 0 or less reads as expired, and 100000 or more as permanent. For example,
        // 45 shows the Farsi digits for 45 followed by the "day" string.
        val remainedCredit = if (device.creditDay <= 0) {
            stringResource(R.string.expired)
        } else if (device.creditDay >= 100000) {
            stringResource(R.string.permanent)
        } else {
            "${device.creditDay.toString().toFarsiDigits()} ${stringResource(id = R.string.day)}"
        }





        // -------- Row --------

        InfoRow(stringResource(R.string.vehicle_name), device.name)
        InfoRow(stringResource(R.string.deviceType), device.deviceType.toString().toFarsiDigits())
        InfoRow(stringResource(R.string.imeiNumber), IMEI_remained)
        InfoRow(
            stringResource(R.string.vehicleSimCardNumber), device.simcardNo.toFarsiDigits()

        )
        InfoRow(
            stringResource(R.string.userSimCardNumber), simcardNumber_remained
        )
        InfoRow(stringResource(R.string.remainedCredit), remainedCredit)
        InfoRow(stringResource(R.string.remainedGuaranty), remainedGuaranty)


        // Only M8 devices get the battery row and the battery request.
        if (device.deviceType == DeviceType.M8){

            // Both flags survive recreation, so the battery command is sent once per saved screen
            // state rather than on every recomposition.
            val firsToCall = rememberSaveable { mutableStateOf(true) }
            val showNoResponse = rememberSaveable { mutableStateOf(false) }

            if (firsToCall.value) {
                // The flag is cleared before sending, so a recomposition during the send does not
                // enter this block again.
                firsToCall.value = false
                device.batteryPercent = null


                // Stop showing the loading indicator if no answer arrives within 90 seconds
                scope.launch {
                    // 90000 ms is 90 seconds. After that, showNoResponse turns off the loading
                    // indicator even if no battery value has arrived.
                    delay(90000)
                    showNoResponse.value = true
                }

                // The callback reacts only to NO_INTERNET_CONNECTION. In that case it resends the
                // same command with SMS_ONLY and ignores the second result.
                sendCommonCommand(
                    command = COMMON_COMMAND.GET_BATTERY_PERCENT,
                    commandSendType = CommandSendType.NORMAL,
                    deviceAlarmActionMode = null,
                    alarmActionData = null,
                    device.id,
                    bypassSafetyMode = false,
                    databaseViewModel = databaseViewModel,
                    apiViewModel = apiViewModel,
                    scope =  scope,
                    context = context,
                    smsViewModel = smsViewModel,
                ) { commandSendStatus, smsCommand ->

                    when (commandSendStatus) {
                        SendCommonCommandStatus.NO_INTERNET_CONNECTION -> {
                            // The retry reads the id from selectedDevice state rather than from
                            // the captured device.
                            sendCommonCommand(
                                command = COMMON_COMMAND.GET_BATTERY_PERCENT,
                                commandSendType = CommandSendType.SMS_ONLY,
                                deviceAlarmActionMode = null,
                                alarmActionData = null,
                                selectedDevice.value!!.id,
                                bypassSafetyMode = false,
                                databaseViewModel = databaseViewModel,
                                apiViewModel = apiViewModel,
                                scope =  scope,
                                context = context,
                                smsViewModel = smsViewModel,
                            ) { res, msg -> }
                        }
                        // Logout and every other status do nothing here; only the 90-second timer
                        // ends the loading state.
                        SendCommonCommandStatus.USER_LOGOUT -> {}
                        else -> {}
                    }

                }


            }


            // A null or negative percentage shows "_". Otherwise the value is truncated: 87.6
            // becomes 87 and is shown in Farsi digits before the "percent" string. The row shows
            // the loading indicator while the value is null and the timer has not fired.
            InfoRow(
                stringResource(R.string.batteryCharge), "${
                    device.batteryPercent?.toInt()?.let {
                        if (it >= 0 ) it.toString().toFarsiDigits() else "_"
                    }?:"_"} ${stringResource(R.string.percent)}",
                loading = device.batteryPercent == null && !showNoResponse.value
            )


            }

        // Adds a small gap after the last row.
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.xs))


    }
}

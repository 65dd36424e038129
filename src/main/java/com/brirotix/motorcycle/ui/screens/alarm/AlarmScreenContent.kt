/*
 * Builds the alarm settings screen for one device: a scrollable list with one switch row per alarm
 * that can be toggled, and a waiting dialog on top. The class keeps MutableState objects shared
 * with its caller. Reading thisDevice and the two loading fields during composition decides what
 * is drawn. A row tap does not change the alarm itself; it records the chosen alarm and opens a
 * bottom sheet. The companion functions hold these state writes, and the remembered lambdas only
 * forward to them.
 */
package com.brirotix.motorcycle.ui.screens.alarm

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.business.alarms.Alarm
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActiveStatus
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import com.brirotix.motorcycle.ui.components.WaitingDialog
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.util.AlarmUtils
import com.brirotix.motorcycle.util.getWaitingMessage

/**
 * Holds each constructor value by reference, so changes made elsewhere to these states recompose
 * the screen on its next read.
 */
class AlarmScreenContent(
    private val context: Context,
    private val displayLoadingInfoCountDownTimer: MutableState<Int?>,
    private val displayLoadingInfoCmdType: MutableState<COMMON_COMMAND?>,
    private val navController: NavHostController,
    private val thisDevice: MutableState<Device?>,
    private val openBottomSheet: MutableState<ButtomSheetContent>,
    private val selectedAlarm: MutableState<DeviceAlarmRec?>,
    private val selectedSupportedAlarm: MutableState<Alarm?>
) {

    @Composable
    operator fun invoke() {
        // The background is applied before the padding, so it also fills the padded border, and
        // imePadding comes before verticalScroll, so the keyboard shrinks the scrolling area.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = MaterialTheme.colorScheme.background_)
                .imePadding()
                .padding(MaterialTheme.spaceSize.md)
                .verticalScroll(rememberScrollState())
                ,
            verticalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.xs),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // While the device is null, the column stays empty, but the dialog below is still
            // composed.
            thisDevice.value?.let { dev ->
                // Only alarms that can be toggled and that the device reports, in device order
                val activeAlarmList = dev.supportedAlarms()
                    .filter { !it.alwaysIsOn }
                    .filter {
                        // An alarm and its device record are matched by alarmId against the alarm
                        // type's value, the same key used in the lookup below.
                        dev.allAlarms.any { alm -> alm.alarmId == it.type.value }
                    }
                    .sortedBy { it.orderInDeviceType }

                for (element in activeAlarmList) {
                    // After the filter this lookup should find a record, and continue skips the
                    // row rather than failing if it does not.
                    val temp = dev.allAlarms
                        .firstOrNull { it.alarmId == element.type.value } ?: continue

                    // Ids that DeviceAlarmType cannot map are skipped, so they get no row.
                    val alarm = DeviceAlarmType.from(temp.alarmId) ?: continue
                    val title = AlarmUtils.getDeviceAlarmReadableTitle(context, alarm)
                    val icon = AlarmUtils.getDeviceAlarmIcon(alarm)
                    // The action mode is shown only when the alarm has more than one receive type.
                    // For example, one receive type gives an empty subtitle, while two receive
                    // types and a known actionMode give its readable text. An unknown mode also
                    // gives an empty subtitle.
                    val subTitle = if (element.receiveType.size > 1)
                        DeviceAlarmActionMode.from(temp.actionMode)?.let {
                            AlarmUtils.getDeviceAlarmActionModeReadableText(context, it)
                        } ?: "" else ""
                    // The switch is on only when activeStatus equals the ACTIVE value; any other
                    // value shows it as off.
                    val isActive = temp.activeStatus == DeviceAlarmActiveStatus.ACTIVE.value

                    AlarmStatus(
                        alarmName = title,
                        iconRes = icon,
                        alarmReceiveType = subTitle,
                        checked = isActive,
                        onCheckedChange = remember(temp, element, openBottomSheet){
                            {
                                selectAlarmForActivation(
                                    temp,
                                    element,
                                    selectedAlarm,
                                    selectedSupportedAlarm,
                                    openBottomSheet
                                )
                            }
                        }
                    )
                }
            }
        }

        // The message is worked out again on every composition from the current command type,
        // which may be null.
        val waiting = getWaitingMessage(context, displayLoadingInfoCmdType.value)

        // Gets the countdown value and two callbacks: the first only resets the waiting state, and
        // the second also leaves this screen.
        WaitingDialog(
            context,
            waiting,
            displayLoadingInfoCountDownTimer.value,
            remember(displayLoadingInfoCountDownTimer, displayLoadingInfoCmdType){
                { clearWaitingUi(displayLoadingInfoCountDownTimer, displayLoadingInfoCmdType) }
            },
            remember(displayLoadingInfoCountDownTimer, displayLoadingInfoCmdType, navController){
                { clearWaitingAndPopBack(navController, displayLoadingInfoCountDownTimer, displayLoadingInfoCmdType) }
            },
        )

    }

    companion object {
        /**
         * Passes false and two nulls to updateWaitingUIParam for the countdown and command-type
         * states.
         */
        fun clearWaitingUi(
            displayLoadingInfoCountDownTimer: MutableState<Int?>,
            displayLoadingInfoCmdType: MutableState<COMMON_COMMAND?>
        ) = updateWaitingUIParam(displayLoadingInfoCountDownTimer,
            displayLoadingInfoCmdType, false, null, null)

        fun clearWaitingAndPopBack(
            navController: NavHostController,
            displayLoadingInfoCountDownTimer: MutableState<Int?>,
            displayLoadingInfoCmdType: MutableState<COMMON_COMMAND?>
        )
        {
            // The shared waiting state is reset before the pop, so it does not carry over after
            // this screen leaves the back stack.
            clearWaitingUi(displayLoadingInfoCountDownTimer, displayLoadingInfoCmdType)
            navController.popBackStack()
        }

        /**
         * Sets the two selection states first and then switches the sheet to ALARM_ACTIVATION_BOX;
         * the alarm's status is not changed here.
         */
        fun selectAlarmForActivation(
            alarmRec: DeviceAlarmRec,
            supported: Alarm,
            selectedAlarm: MutableState<DeviceAlarmRec?>,
            selectedSupportedAlarm: MutableState<Alarm?>,
            openBottomSheet: MutableState<ButtomSheetContent>
        )
        {
            selectedAlarm.value = alarmRec
            selectedSupportedAlarm.value = supported
            openBottomSheet.value = ButtomSheetContent.ALARM_ACTIVATION_BOX
        }
    }
}

/*
 * Renders the alarm bottom sheet for one device and turns its button presses into enable or
 * disable commands for the selected alarm. Content switches on openBottomSheet. The activation box
 * offers enable and disable; enabling either sends the command at once or moves the sheet to the
 * config box when there is an action mode to pick or a numeric value to enter. The config box
 * sends the enable command with the chosen mode and value, or cancels and clears the selection.
 * All state lives in caller-owned MutableState objects, and each send path first closes the sheet,
 * then marks the waiting UI and passes the result to onCommandResult.
 */
package com.brirotix.motorcycle.ui.screens.alarm

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.brirotix.motorcycle.MainActivity
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.alarms.Alarm
import com.brirotix.motorcycle.business.alarms.AlarmParameterType
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.business.commandHandler.sendUnifiedCommand
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import com.brirotix.motorcycle.ui.components.DialogDualButton
import com.brirotix.motorcycle.util.AlarmUtils
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps no state of its own: every field is a collaborator or a MutableState owned by the caller.
 * Writes made here, such as closing the sheet, picking an action mode or clearing the selection,
 * reach every composable that reads the same state. selectedSupportedAlarm and thisDevice must be
 * non-null whenever a callback runs, and selectedAlarm whenever the config box is drawn, because
 * they are read with !!.
 */
class AlarmBottomSheetContent(
    private val context: Context,
    private val openBottomSheet: MutableState<ButtomSheetContent>,
    private val displayLoadingInfoCountDownTimer: MutableState<Int?>,
    private val displayLoadingInfoCmdType: MutableState<COMMON_COMMAND?>,
    private val mainActivity: MainActivity,
    private val databaseViewModel: DatabaseViewModel,
    private val apiViewModel: ApiViewModel,
    private val smsViewModel: SmsViewModel,
    private val deviceId: Long,
    private val scope: CoroutineScope,
    private val selectedAlarm: MutableState<DeviceAlarmRec?>,
    private val selectedSupportedAlarm: MutableState<Alarm?>,
    private val thisDevice: MutableState<Device?>,
    private val selectedDeviceAlarmActionMode: MutableState<DeviceAlarmActionMode?>
) {
    @Composable
    fun Content(sheetBoxScope: ColumnScope) {
        // Reading openBottomSheet.value here subscribes this composition to it, so each assignment
        // made in the callbacks below redraws the sheet as the next box.
        when (openBottomSheet.value) {
            ButtomSheetContent.ALARM_ACTIVATION_BOX -> {
                // With no selected alarm the dialog gets an empty title. An alarmId with no
                // matching DeviceAlarmType throws through the !!.
                val alarmTitle = if (selectedAlarm.value == null) {
                    ""
                } else {
                    AlarmUtils.getDeviceAlarmReadableTitle(
                        context,
                        DeviceAlarmType.from(selectedAlarm.value!!.alarmId)!!
                    )
                }
                val confirmAlarmEnabledTxt = stringResource(R.string.alarmEnable)
                val confirmAlarmEnabledIcon = R.drawable.circle_active
                // The keys are the collaborators only. The lambda still sees the current alarm and
                // device because it reads selectedSupportedAlarm.value and thisDevice.value when
                // the button is pressed, not when it is remembered.
                val confirmAlarmEnabledCallback: () -> Unit = remember(
                    openBottomSheet,
                    displayLoadingInfoCountDownTimer,
                    displayLoadingInfoCmdType,
                    mainActivity,
                    databaseViewModel,
                    apiViewModel,
                    smsViewModel,
                    deviceId,
                    scope
                ) {
                    {
                        // NONE and CallOnly are never offered as choices. For example, a
                        // receiveType of NONE, CallOnly and one other mode leaves a single option,
                        // so nothing needs choosing.
                        val actionModeOptions = selectedSupportedAlarm.value!!.receiveType.filter { actionMode ->
                            actionMode != DeviceAlarmActionMode.NONE && actionMode != DeviceAlarmActionMode.CallOnly
                        }
                        val showActionModeOptions = actionModeOptions.size > 1
                        // This test and the filter above are repeated in the config box so that
                        // both paths agree on whether there is anything to configure.
                        val isNumericAlarmParam =
                            selectedSupportedAlarm.value!!.valueType == AlarmParameterType.isNumber
                        // Nothing to configure, so the command is sent at once instead of opening the config box
                        if (!showActionModeOptions && !isNumericAlarmParam) {
                            // The sheet is closed before the send starts, so the dialog is gone
                            // while the loading display shows the command.
                            openBottomSheet.value = ButtomSheetContent.NONE
                            updateWaitingUIParam(
                                displayLoadingInfoCountDownTimer,
                                displayLoadingInfoCmdType,
                                true,
                                selectedSupportedAlarm.value!!.convertToCommonCommand(true),
                                null
                            )
                            // With at most one option left, actionModeOptions[0] is that option,
                            // and enabling is sent with it and no value.
                            mainActivity.sendUnifiedCommand(
                                selectedSupportedAlarm.value!!.convertToCommonCommand(true),
                                CommandSendType.NORMAL,
                                actionModeOptions[0],
                                null,
                                thisDevice.value!!,
                                databaseViewModel,
                                apiViewModel,
                                smsViewModel,
                                onResult = { result: SendCommonCommandStatus, message: String ->
                                    onCommandResult(
                                        databaseViewModel,
                                        deviceId,
                                        displayLoadingInfoCountDownTimer,
                                        scope,
                                        result,
                                        message
                                    )
                                }
                            )
                        } else {
                            // Only the sheet state changes here. The config box then reads the
                            // same selectedSupportedAlarm and selectedDeviceAlarmActionMode on its
                            // next composition.
                            openBottomSheet.value = ButtomSheetContent.ALARM_CONFIG_BOX
                        }
                    }
                }
                val confirmAlarmDisabledTxt = stringResource(R.string.alarmDisable)
                val confirmAlarmDisabledIcon = R.drawable.circle_diactive
                val confirmAlarmDisabledCallback: () -> Unit =
                    remember(
                        openBottomSheet,
                        displayLoadingInfoCountDownTimer,
                        displayLoadingInfoCmdType,
                        mainActivity,
                        databaseViewModel,
                        apiViewModel,
                        smsViewModel,
                        deviceId,
                        scope
                    ) {
                        {
                            // Disabling never asks for input: the command is built with false and
                            // sent with neither an action mode nor a value.
                            openBottomSheet.value = ButtomSheetContent.NONE
                            updateWaitingUIParam(
                                displayLoadingInfoCountDownTimer,
                                displayLoadingInfoCmdType,
                                true,
                                selectedSupportedAlarm.value!!.convertToCommonCommand(false),
                                null
                            )
                            mainActivity.sendUnifiedCommand(
                                selectedSupportedAlarm.value!!.convertToCommonCommand(false),
                                CommandSendType.NORMAL,
                                null,
                                null,
                                thisDevice.value!!,
                                databaseViewModel,
                                apiViewModel,
                                smsViewModel,
                                onResult = { result: SendCommonCommandStatus, message: String ->
                                    onCommandResult(
                                        databaseViewModel,
                                        deviceId,
                                        displayLoadingInfoCountDownTimer,
                                        scope,
                                        result,
                                        message
                                    )
                                }
                            )
                        }
                    }
                // The first button enables the alarm and the second disables it. Both callbacks
                // close or switch the sheet themselves.
                DialogDualButton(
                    context,
                    alarmTitle,
                    firstButtonText = confirmAlarmEnabledTxt,
                    firstButtonIcon = confirmAlarmEnabledIcon,
                    onFirstButtonClick = confirmAlarmEnabledCallback,
                    secondButtonText = confirmAlarmDisabledTxt,
                    secondButtonIcon = confirmAlarmDisabledIcon,
                    onSecondButtonClick = confirmAlarmDisabledCallback
                )
            }

            // The options are filtered the same way as in the enable callback, so the modes
            // offered here are the ones that made the config box open.
            ButtomSheetContent.ALARM_CONFIG_BOX -> {
                val currentActionModeOptions = selectedSupportedAlarm.value!!.receiveType.filter { actionMode ->
                    actionMode != DeviceAlarmActionMode.NONE && actionMode != DeviceAlarmActionMode.CallOnly
                }
                val showActionModeOptions = currentActionModeOptions.size > 1
                val isNumericAlarmParam =
                    selectedSupportedAlarm.value!!.valueType == AlarmParameterType.isNumber
                // The value field counts as shown only when the alarm is numeric and there is also
                // more than one mode to pick.
                val showValueField = isNumericAlarmParam && showActionModeOptions
                var currentActionModeOptionDesc =
                    AlarmUtils.getDeviceAlarmReadableParameterTitle(
                        LocalContext.current,
                        selectedSupportedAlarm.value!!
                    )
                var enteredValueUnit =
                    AlarmUtils.getDeviceAlarmReceiveTypeTitle(
                        LocalContext.current,
                        selectedSupportedAlarm.value!!
                    )
                // Since showValueField is never true for a non-numeric alarm, this branch runs
                // exactly when the alarm is non-numeric. The description then takes the
                // receive-type title. For example, a non-numeric alarm with three modes shows the
                // receive-type title, while a numeric alarm with one mode keeps the parameter
                // title.
                if (!showValueField && !isNumericAlarmParam) {
                    currentActionModeOptionDesc = enteredValueUnit
                }
                val hasMoreInformation =
                    AlarmUtils.getDeviceAlarmParamUnitDesc(
                        context,
                        DeviceAlarmType.from(selectedAlarm.value!!.alarmId)!!
                    )
                val moreInformationTxt =
                    AlarmUtils.getDeviceAlarmParamUnitMoreInfo(
                        context,
                        selectedSupportedAlarm.value!!
                    )
                // This clearing must come after the copy above: the receive-type title is still
                // used as the description, but a non-numeric alarm shows no unit.
                if (!isNumericAlarmParam) {
                    enteredValueUnit = ""
                }
                // The value can be null when no mode has been chosen yet. AlarmConfig then
                // receives NONE, while onSaveCb sends the raw null.
                val selectedActionModeOptionIndex = selectedDeviceAlarmActionMode.value
                // Only numeric alarms are checked against the alarm's own isValid. Every value is
                // accepted for the others. The key makes the check follow a switch between numeric
                // and non-numeric alarms.
                val changeAlarmValueCallback: (Float) -> Boolean = remember(isNumericAlarmParam) {
                    { value: Float ->
                        if (isNumericAlarmParam && selectedSupportedAlarm.value != null) {
                            selectedSupportedAlarm.value!!.isValid(value)
                        } else {
                            true
                        }
                    }
                }
                // The chosen mode goes straight into the shared state, which is where onSaveCb
                // reads it when saving.
                val onActionModeChange: (DeviceAlarmActionMode) -> Unit = remember {
                    { newOptionVal: DeviceAlarmActionMode ->
                        selectedDeviceAlarmActionMode.value = newOptionVal
                    }
                }
                // isNumericAlarmParam is a key because the lambda captures its value, unlike the
                // states it reads through .value.
                val onSaveCb: (Int?) -> Unit = remember(
                    openBottomSheet,
                    displayLoadingInfoCountDownTimer,
                    displayLoadingInfoCmdType,
                    isNumericAlarmParam,
                    mainActivity,
                    databaseViewModel,
                    apiViewModel,
                    smsViewModel,
                    deviceId,
                    scope
                ) {
                    { enteredValue: Int? ->
                        openBottomSheet.value = ButtomSheetContent.NONE
                        val command = selectedSupportedAlarm.value!!.convertToCommonCommand(true)
                        var finalValue: String? = null
                        updateWaitingUIParam(
                            displayLoadingInfoCountDownTimer,
                            displayLoadingInfoCmdType,
                            true,
                            command,
                            null
                        )
                        // A value is sent only for a numeric alarm with an entry. For example, an
                        // entry of 30 is turned into a Float and formatted by finalValueWrapper,
                        // while a non-numeric alarm or a null entry sends a null value.
                        if (isNumericAlarmParam && enteredValue != null) {
                            finalValue = selectedSupportedAlarm.value!!.finalValueWrapper(enteredValue.toFloat())
                        }
                        // The action mode is read at save time, so it is whichever mode
                        // onActionModeChange stored last, or null if none was picked.
                        mainActivity.sendUnifiedCommand(
                            selectedSupportedAlarm.value!!.convertToCommonCommand(true),
                            CommandSendType.NORMAL,
                            selectedDeviceAlarmActionMode.value,
                            finalValue,
                            thisDevice.value!!,
                            databaseViewModel,
                            apiViewModel,
                            smsViewModel,
                            onResult = { result: SendCommonCommandStatus, message: String ->
                                onCommandResult(
                                    databaseViewModel,
                                    deviceId,
                                    displayLoadingInfoCountDownTimer,
                                    scope,
                                    result,
                                    message
                                )
                            }
                        )
                    }
                }
                // Cancelling sends nothing. It clears both selections, closes the sheet and calls
                // updateWaitingUIParam with false and no command, so the next opening starts from
                // a fresh selection.
                val closeDialogCb: () -> Unit = remember(
                    openBottomSheet,
                    displayLoadingInfoCountDownTimer,
                    displayLoadingInfoCmdType
                ) {
                    {
                        selectedAlarm.value = null
                        selectedSupportedAlarm.value = null
                        openBottomSheet.value = ButtomSheetContent.NONE
                        updateWaitingUIParam(
                            displayLoadingInfoCountDownTimer,
                            displayLoadingInfoCmdType,
                            false,
                            null,
                            null
                        )
                    }
                }

                // The arguments are the display values computed above plus the four callbacks. A
                // missing action mode is passed as NONE so the selector always gets a value.
                AlarmConfig(
                    currentActionModeOptionDesc,
                    isNumericAlarmParam,
                    hasMoreInformation,
                    changeAlarmValueCallback,
                    moreInformationTxt,
                    enteredValueUnit,
                    currentActionModeOptions,
                    selectedActionModeOptionIndex ?: DeviceAlarmActionMode.NONE,
                    onActionModeChange,
                    onSaveCb,
                    closeDialogCb
                )
            }

            // No box is shown, so the sheet renders no content until a callback or the caller sets
            // another value.
            ButtomSheetContent.NONE -> {}
        }
    }
}

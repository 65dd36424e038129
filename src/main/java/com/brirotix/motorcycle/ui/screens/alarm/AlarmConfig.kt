/*
 * Builds an alarm setup panel with a title, an optional numeric input, a radio group of alarm
 * action modes when there are two or more, and cancel and activate buttons. The chosen mode is not
 * held here: taps report it through onSelectedDeviceAlarmsActionModeChanged, and the caller must
 * pass it back as selectedDeviceAlarms before the radio buttons and the checks see it. Edits,
 * focus changes, panel taps and mode picks set a trigger flag. An effect keyed on that flag then
 * recomputes whether the activate button is enabled and clears the flag. The input is stored in
 * Farsi digits and turned back to English digits before it is checked or parsed for onConfirm.
 */
package com.brirotix.motorcycle.ui.screens.alarm

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.ui.components.CustomButtonFilled
import com.brirotix.motorcycle.ui.components.CustomButtonOutlined
import com.brirotix.motorcycle.ui.components.TextFieldSimple
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.util.AlarmUtils

/**
 * inputParamValidation gets the typed number as a Float, and a false result shows
 * inputParamValidationErrorMessage. onConfirm gets the entered number as an Int, or null when
 * hasInputParam is false. With the defaults (a single SMS mode and no input), the button starts
 * enabled and SMS is reported once as the selection.
 */
@Composable
fun AlarmConfig(
    title: String,
    hasInputParam: Boolean = false,
    placeholder: String = "",
    inputParamValidation: (Float) -> Boolean = { floatValue -> true },
    inputParamValidationErrorMessage: String = "",
    description: String = "",
    deviceAlarms: List<DeviceAlarmActionMode> = listOf(DeviceAlarmActionMode.SMS),
    selectedDeviceAlarms: DeviceAlarmActionMode = DeviceAlarmActionMode.NONE,
    onSelectedDeviceAlarmsActionModeChanged: (DeviceAlarmActionMode) -> Unit = { mode -> },
    onConfirm: (Int?) -> Unit = {},
    onCancel: () -> Unit = {}
) {
    val context = LocalContext.current
    val manager = LocalFocusManager.current
    // True only for two or more modes. With exactly one mode the group is hidden and that mode is
    // reported by the effect below.
    val showAlarmModes = deviceAlarms.isNotEmpty() && deviceAlarms.size > 1
    val activateButton = rememberSaveable {
        // Computed once. It is enabled up front only when no input is needed and a mode is already
        // selected or there is no choice to make. Every later change goes through the validation
        // effect.
        mutableStateOf(!hasInputParam && deviceAlarms.size > 0 && (!showAlarmModes || selectedDeviceAlarms != DeviceAlarmActionMode.NONE))
    }
    // The single mode is reported as the selection, so the caller sends it and not NONE.
    LaunchedEffect(deviceAlarms) {
        // Keyed on the list, so it runs on first composition and again whenever a different list
        // is passed.
        if (deviceAlarms.size == 1) onSelectedDeviceAlarmsActionModeChanged(deviceAlarms[0])
    }
    // Holds the field text in Farsi digits and survives configuration changes. It starts empty, so
    // with an input the button stays disabled until a check passes.
    val intParamValue = rememberSaveable { mutableStateOf("") }
    // Starts out holding the validation message, so that text is passed to the field as its error
    // from the first composition until a focus loss, a panel tap or a failed check replaces it.
    val errorMsg = rememberSaveable { mutableStateOf(inputParamValidationErrorMessage) }
    // Trigger for the effect below. Setting it to true changes the effect key and starts one
    // check, and the effect sets it back to false so the next true starts another. Several sets
    // before the effect runs give only one check. It uses plain remember, so it is not restored
    // after recreation.
    val validateActivateButton = remember { mutableStateOf(false) }
    // A plain local that is not held in state, so each recomposition starts it at false again.
    // Cancel sets it to true, and the check below then treats the input as invalid.
    var wasCancel = false

    // Does nothing when the key changes to false, which happens when the effect resets the flag
    // itself.
    LaunchedEffect(validateActivateButton.value) {
        if (validateActivateButton.value) {
            // Worked example: with the field showing the Farsi form of 12, toEnglishDigits gives
            // "12", so inputParamValidation gets 12.0. A blank field or a set wasCancel yields
            // false without touching errorMsg.
            val hasInputParamValid = if (hasInputParam) {
                if (intParamValue.value.isNotBlank() && !wasCancel) {
                    val res = inputParamValidation(intParamValue.value.toEnglishDigits().toFloat())
                    // Only a failed check writes the message. A passing one leaves any current
                    // error text in place.
                    if (!res) errorMsg.value = inputParamValidationErrorMessage
                    res
                } else {
                    false
                }
            } else {
                true
            }
            // An alarm mode only needs to be picked when there are modes to pick from
            val hasSelectedDeviceAlarmMode = !(showAlarmModes && selectedDeviceAlarms == DeviceAlarmActionMode.NONE)
            // Example: valid input with two modes and NONE selected still leaves the button
            // disabled.
            activateButton.value = hasInputParamValid && hasSelectedDeviceAlarmMode
            // Resetting is what lets the next request change the key again.
            validateActivateButton.value = false
        }
    }

    // The gesture block is set up once with key Unit. It reads the state holders through .value,
    // so each tap sees the current text.
    Column(
        modifier = Modifier
            .wrapContentSize(Alignment.Center)
            .clip(shape = RoundedCornerShape(topStart = MaterialTheme.spaceSize._lg, topEnd = MaterialTheme.spaceSize._lg))
            .background(color = Color.Transparent)
            .padding(MaterialTheme.spaceSize._md)
            .pointerInput(Unit) {
                // A tap on the panel clears focus. With an input shown, a blank field gets the
                // required message and a filled one requests a check.
                detectTapGestures {
                    manager.clearFocus()
                    if (hasInputParam) {
                        if (intParamValue.value.isBlank()) {
                            // This branch does not set the trigger, so the button keeps its last
                            // enabled state.
                            errorMsg.value = context.getString(R.string.requiredToFill)
                        } else {
                            validateActivateButton.value = true
                        }
                    }
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is always shown, above any input or mode group.
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceHigh,
            style = MaterialTheme.typography.regular14
        )
        if (hasInputParam) {
            TextFieldSimple(
                valueTxt = intParamValue.value,
                onValueChange = {
                    if (it.isNullOrEmpty() || "^\\d+\$".toRegex().matches(it)) {
                        // New text is kept only when it is empty or fully matches the digit
                        // pattern; otherwise the old value stays. A check is requested in either
                        // case. Because Farsi digits are stored, every later read must convert
                        // back with toEnglishDigits.
                        intParamValue.value = it.toFarsiDigits()
                    }
                    validateActivateButton.value = true
                },
                labelTxt = placeholder,
                placeHolderTxt = placeholder,
                keyboardType = KeyboardType.Decimal,
                errorTxt = errorMsg.value,
                onFocusChange = { hasFocus ->
                    if (!hasFocus) {
                        // Losing focus shows the required message on a blank field and clears the
                        // error otherwise. A check is requested both when focus is gained and when
                        // it is lost.
                        errorMsg.value = if (intParamValue.value.isBlank()) context.getString(R.string.requiredToFill) else ""
                    }
                    validateActivateButton.value = true
                }
            )
            // Spacing after the input. The button row adds its own top padding only when neither
            // section is shown.
            Spacer(modifier = Modifier.size(MaterialTheme.spaceSize._md))
        }
        if (showAlarmModes) {
            Column(
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .background(color = Color.Transparent),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The description appears only inside the mode group, so with fewer than two modes
                // it is never shown.
                Text(
                    text = description,
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.regular14
                )
                Spacer(modifier = Modifier.size(MaterialTheme.spaceSize._md))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(0.dp),
                    horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._xs),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each mode offers three tap targets: the row, the radio button and the label.
                    // Each does the same three steps in order: clear focus, request a check,
                    // report the mode.
                    deviceAlarms.forEach { da ->
                        Row(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(0.dp)
                                .pointerInput(Unit) {
                                    detectTapGestures {
                                        manager.clearFocus()
                                        validateActivateButton.value = true
                                        onSelectedDeviceAlarmsActionModeChanged(da)
                                    }
                                },
                            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._2xs),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Selection compares the value fields of the two modes, so only the
                            // caller's selectedDeviceAlarms decides which button is on.
                            RadioButton(
                                selected = selectedDeviceAlarms.value == da.value,
                                onClick = {
                                    manager.clearFocus()
                                    validateActivateButton.value = true
                                    onSelectedDeviceAlarmsActionModeChanged(da)
                                },
                                modifier = Modifier.size(MaterialTheme.iconSize._md),
                                colors = RadioButtonDefaults.colors(
                                    selectedColor = MaterialTheme.colorScheme.primary_,
                                    unselectedColor = MaterialTheme.colorScheme.onSurface
                                ),
                                interactionSource = remember { MutableInteractionSource() }
                            )
                            // The label text for each mode comes from AlarmUtils, using the
                            // context read at the top.
                            Text(
                                modifier = Modifier.clickable {
                                    manager.clearFocus()
                                    validateActivateButton.value = true
                                    onSelectedDeviceAlarmsActionModeChanged(da)
                                },
                                text = AlarmUtils.getDeviceAlarmActionModeReadableText(context, da),
                                color = MaterialTheme.colorScheme.onSurfaceMedium,
                                style = MaterialTheme.typography.regular14,
                                textAlign = TextAlign.Start
                            )
                        }
                    }

                }
            }
            Spacer(modifier = Modifier.size(MaterialTheme.spaceSize._md))
        }
        // Top padding is added only when neither the input nor the mode group is shown, since each
        // of those ends with its own spacer. Each button takes half the row through weight 0.5.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp)
                .then(if (!hasInputParam && !showAlarmModes) Modifier.padding(top = MaterialTheme.spaceSize._md) else Modifier.padding(0.dp)),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._xs),
            verticalAlignment = Alignment.Top
        ) {
            // Cancel marks wasCancel before calling onCancel. Dismissal is left to onCancel.
            CustomButtonOutlined(
                modifier = Modifier.weight(0.5f, true),
                text = stringResource(R.string.cancel),
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(
                    MaterialTheme.spaceSize._md,
                    MaterialTheme.spaceSize._xs,
                    MaterialTheme.spaceSize._md,
                    MaterialTheme.spaceSize._xs
                ),
                onClick = {
                    wasCancel = true
                    onCancel()
                }
            )
            // Parses the stored digits as an Int only when an input is shown. Otherwise null is
            // passed to onConfirm. A value too large for an Int confirms nothing.
            CustomButtonFilled(
                modifier = Modifier.weight(0.5f, true),
                text = stringResource(R.string.activation),
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(
                    MaterialTheme.spaceSize._md,
                    MaterialTheme.spaceSize._xs,
                    MaterialTheme.spaceSize._md,
                    MaterialTheme.spaceSize._xs
                ),
                enabled = activateButton.value,
                onClick = {
                    val param = if (hasInputParam) (intParamValue.value.toEnglishDigits().toIntOrNull() ?: return@CustomButtonFilled) else null
                    wasCancel = false
                    onConfirm(param)
                }
            )
        }
    }
}

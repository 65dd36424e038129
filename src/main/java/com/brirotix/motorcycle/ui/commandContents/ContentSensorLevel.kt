/*
 * Builds a Jetpack Compose dialog body where the user picks a vibration sensor sensitivity for a
 * device and sends it as a command. The public composable resolves the localized button labels. It
 * also wraps the caller's confirm callback, so that a chosen SensorLevel becomes
 * COMMON_COMMAND.ACTIVE_BY_VIBRATION plus the level's value as a string. The private composable
 * holds the selection state, starting from device.sensorLevel, and draws the title, two radio
 * options and the cancel and confirm buttons. Choosing an option only changes local state; nothing
 * reaches the caller until a button is pressed.
 */
package com.brirotix.motorcycle.ui.commandContents

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.SensorLevel
import com.brirotix.motorcycle.ui.components.CustomButtonFilled
import com.brirotix.motorcycle.ui.components.CustomButtonOutlined
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * Adapts the generic command callback to the SensorLevel callback used by SensorLevelContent, and
 * reads the button labels from string resources through the current context.
 */
@Composable
fun SensorLevelCmdDialogContent(
    device: Device,
    title: String,
    onCancelClick: () -> Unit,
    onConfirmClick: (COMMON_COMMAND, String) -> Unit,
) {
    val context = LocalContext.current
    val confirmButton = context.getString(R.string.confirm)
    // Keyed on onConfirmClick, so the lambda is rebuilt only when the caller passes a new
    // callback. The payload is sensorLevel.value turned into text with toString(), always paired
    // with the ACTIVE_BY_VIBRATION command.
    val onConfirmSensitivityLevel = remember(onConfirmClick) {
        { sensorLevel: SensorLevel ->
            onConfirmClick(COMMON_COMMAND.ACTIVE_BY_VIBRATION, sensorLevel.value.toString())
        }
    }
    val cancelButton = context.getString(R.string.cancel)
    // Wraps the cancel callback in a remembered lambda keyed on onCancelClick, so its identity
    // stays stable across recompositions until the caller supplies a different callback.
    val onCancelBtnClick = remember(onCancelClick) {
        { onCancelClick() }
    }
    SensorLevelContent(
        device = device,
        title = title,
        confirmButton = confirmButton,
        onConfirmClick = onConfirmSensitivityLevel,
        cancelButton = cancelButton,
        onCancelClick = onCancelBtnClick
    )
}

/**
 * Renders the selection UI and reports the selected level only when confirm is pressed. The
 * default empty callbacks make either button a no-op if a callback is not passed.
 */
@Composable
private fun SensorLevelContent(
    device: Device,
    title: String,
    confirmButton: String,
    onConfirmClick: (SensorLevel) -> Unit = {},
    cancelButton: String,
    onCancelClick: () -> Unit = {},
) {
    // remember has no key, so the state is seeded from device.sensorLevel only on first
    // composition. Passing a different device later does not reset the selection while this
    // composable stays in composition.
    val sensorLevel = remember { mutableStateOf(device.sensorLevel) }
    // Needed only to resolve the option labels through SensorLevel.getTitle.
    val context = LocalContext.current
    // Only the top corners are rounded, with nothing clipped at the bottom.
    Column(
        modifier = Modifier
            .wrapContentSize()
            .clip(RoundedCornerShape(topStart = MaterialTheme.spaceSize._lg, topEnd = MaterialTheme.spaceSize._lg))
            .background(Color.Transparent)
            .padding(MaterialTheme.spaceSize._md),
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurfaceHigh,
                style = MaterialTheme.typography.regular14
            )
        }

        // Small fixed gap between the title and the option row.
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._xs))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = MaterialTheme.spaceSize._md),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // The clickable sits on the whole row, so tapping the label selects HIGH just as
            // tapping the radio button does. Both handlers write the same value.
            Row(
                modifier = Modifier
                    .clickable { sensorLevel.value = SensorLevel.HIGH },
                horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._2xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(
                    modifier = Modifier
                        .size(MaterialTheme.iconSize._md),
                    selected = sensorLevel.value == SensorLevel.HIGH,
                    onClick = { sensorLevel.value = SensorLevel.HIGH },
                    colors = RadioButtonDefaults.colors(
                        selectedColor = MaterialTheme.colorScheme.primary_,
                        unselectedColor = MaterialTheme.colorScheme.outlineHigh
                    )
                )
                Text(
                    modifier = Modifier,
                    text = SensorLevel.HIGH.getTitle(context),
                    textAlign = TextAlign.Start,
                    color = MaterialTheme.colorScheme.onSurfaceMedium,
                    style = MaterialTheme.typography.regular14
                )
            }

            // Fixed horizontal gap keeps the two options apart; without it, the HIGH label would
            // sit against the LOW radio button.
            Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._lg))

            Row(
                modifier = Modifier
                    .clickable { sensorLevel.value = SensorLevel.LOW },
                horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._2xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Because MEDIUM also marks this button, a device starting at MEDIUM shows LOW
                // selected. If confirm is pressed without tapping anything, MEDIUM's value is
                // still sent, not LOW's. Tapping here stores LOW explicitly.
                RadioButton(
                    modifier = Modifier
                        .size(MaterialTheme.iconSize._md),
                    // A medium level is shown as the low option
                    selected = sensorLevel.value == SensorLevel.LOW || sensorLevel.value == SensorLevel.MEDIUM,
                    onClick = { sensorLevel.value = SensorLevel.LOW },
                    colors = RadioButtonDefaults.colors(
                        selectedColor = MaterialTheme.colorScheme.primary_,
                        unselectedColor = MaterialTheme.colorScheme.outlineHigh
                    )
                )
                Text(
                    modifier = Modifier,
                    text = SensorLevel.LOW.getTitle(context),
                    textAlign = TextAlign.Start,
                    color = MaterialTheme.colorScheme.onSurfaceMedium,
                    style = MaterialTheme.typography.regular14
                )
            }
        }

        // The two buttons each take weight 0.5, so they split the width left after the spacedBy
        // gap equally. heightIn keeps the row at least 44.dp tall.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp)
                .padding(top = MaterialTheme.spaceSize._md, start = 0.dp, end = 0.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._md),
            verticalAlignment = Alignment.Top,
        ) {
            CustomButtonOutlined(
                modifier = Modifier
                    .weight(0.5f),
                text = cancelButton,
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(
                    horizontal = MaterialTheme.spaceSize._md,
                    vertical = MaterialTheme.spaceSize._xs
                ),
                onClick = onCancelClick
            )
            // sensorLevel.value is read when the button is clicked, not at composition, so the
            // latest selection is passed. With no taps, that is the device's initial level.
            CustomButtonFilled(
                modifier = Modifier
                    .weight(0.5f),
                text = confirmButton,
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(
                    horizontal = MaterialTheme.spaceSize._md,
                    vertical = MaterialTheme.spaceSize._xs
                ),
                onClick = { onConfirmClick(sensorLevel.value)},
            )
        }
    }
}

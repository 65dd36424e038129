/*
 * Shows a dialog body where the user picks a power-saving mode for a device and then confirms or
 * cancels. PoweSavingCmdDialogContent loads the button labels from resources and turns the
 * confirmed PowerSaving value into a COMMON_COMMAND, always with a null second argument.
 * PowerSavingContent keeps the pending choice in remembered state, starting from the device's
 * current m8powerSavingMode. It lists every PowerSaving entry through PowerSavingOption and
 * reports the choice only when the confirm button is pressed. Tapping an option changes the local
 * state alone, so nothing goes to the caller until confirm.
 */
package com.brirotix.motorcycle.ui.commandContents

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.PowerSaving
import com.brirotix.motorcycle.ui.components.CustomButtonFilled
import com.brirotix.motorcycle.ui.components.CustomButtonOutlined
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceLow
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun PoweSavingCmdDialogContent(
    device: Device,
    title: String,
    onCancelClick: () -> Unit,
    onConfirmClick: (COMMON_COMMAND, String?) -> Unit
) {
    // The context is read from composition so that callers pass only the title, while the confirm
    // and cancel labels come from string resources.
    val context = LocalContext.current

    PowerSavingContent(
        device = device,
        title = title,
        confirmText = context.getString(R.string.confirm),
        onSelect = { powerSaving ->
            when (powerSaving) {
                // Choosing NORMAL sends the stop command rather than a separate normal command,
                // and every branch passes null because none of these commands carries extra data.
                PowerSaving.NORMAL -> onConfirmClick(COMMON_COMMAND.STOP_POWER_SAVING_M8, null)
                PowerSaving.OPTIMIZED -> onConfirmClick(COMMON_COMMAND.START_POWER_SAVING_M8, null)
                PowerSaving.SEMI_OPTIMIZED -> onConfirmClick(
                    COMMON_COMMAND.SEMI_POWER_SAVING_M8,
                    null
                )
            }
        },
        cancelText = context.getString(R.string.cancel),
        onCancel = { onCancelClick() }
    )
}

/**
 * Gives both callbacks empty defaults, so the dialog still renders when it is called without
 * handlers, but then its buttons do nothing.
 */
@Composable
private fun PowerSavingContent(
    device: Device,
    title: String,
    confirmText: String,
    onSelect: (PowerSaving) -> Unit = {},
    cancelText: String,
    onCancel: () -> Unit = {}
) {
    // remember has no key, so the device's mode is read only on first composition. If a different
    // device or a new mode arrives later while this stays composed, the shown selection is not
    // reset to it.
    val selectedSaving = remember { mutableStateOf(device.m8powerSavingMode) }
    val context = LocalContext.current

    // The rounded top corners clip a transparent background, so the visible surface comes from
    // whatever container hosts this content.
    Column(
        modifier = Modifier
            .wrapContentSize(align = Alignment.Center)
            .clip(
                shape = RoundedCornerShape(
                    topStart = MaterialTheme.spaceSize._lg,
                    topEnd = MaterialTheme.spaceSize._lg
                )
            )
            .background(color = Color.Transparent)
            .padding(MaterialTheme.spaceSize._md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth(),
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceHigh,
            style = MaterialTheme.typography.regular14
        )
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = MaterialTheme.spaceSize._md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Options appear sorted by uiOrder rather than by enum declaration order. Reordering
            // therefore means changing uiOrder, and two equal values keep their declaration order
            // because the sort is stable.
            PowerSaving.entries.sortedBy { it.uiOrder }.forEach { saving ->
                PowerSavingOption(
                    saving = saving,
                    isSelected = selectedSaving.value == saving,
                    onClick = { selectedSaving.value = saving },
                    context = context
                )
                // A spacer follows every option, including the last one, so the list ends with
                // this gap plus the column's vertical padding.
                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp)
                .padding(top = MaterialTheme.spaceSize._md),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._md),
            verticalAlignment = Alignment.Top
        ) {
            CustomButtonOutlined(
                modifier = Modifier.weight(0.5f),
                text = cancelText,
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(
                    start = MaterialTheme.spaceSize._md,
                    top = MaterialTheme.spaceSize._xs,
                    end = MaterialTheme.spaceSize._md,
                    bottom = MaterialTheme.spaceSize._xs
                ),
                onClick = {
                    onCancel()
                }
            )
            CustomButtonFilled(
                modifier = Modifier.weight(0.5f),
                text = confirmText,
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(
                    start = MaterialTheme.spaceSize._md,
                    top = MaterialTheme.spaceSize._xs,
                    end = MaterialTheme.spaceSize._md,
                    bottom = MaterialTheme.spaceSize._xs
                ),
                onClick = {
                    onSelect(selectedSaving.value)
                }
            )
        }
    }
}

/**
 * Draws one option as a radio row with the title, followed by the description text underneath.
 */
@Composable
private fun PowerSavingOption(
    saving: PowerSaving,
    isSelected: Boolean,
    onClick: () -> Unit,
    context: Context
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.clickable(onClick = onClick),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._2xs),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = isSelected,
                onClick = onClick,
                modifier = Modifier.size(MaterialTheme.iconSize._md),
                colors = RadioButtonDefaults.colors(
                    selectedColor = MaterialTheme.colorScheme.primary_,
                    unselectedColor = MaterialTheme.colorScheme.outlineHigh
                )
            )
            Text(
                text = saving.getTitle(context = context),
                color = MaterialTheme.colorScheme.onSurfaceMedium,
                style = MaterialTheme.typography.regular14
            )
        }
        // The description sits outside the clickable Row, so tapping the explanatory text does not
        // select the option.
        Text(
            text = saving.getDescription(context = context),
            color = MaterialTheme.colorScheme.onSurfaceLow,
            style = MaterialTheme.typography.regular12
        )
    }
}

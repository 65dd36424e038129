/*
 * Lets the user pick between an internet working mode and an SMS working mode for a device, then
 * confirm or cancel the choice. WorkingModeDialogContent reads the button labels and turns the
 * chosen mode into a COMMON_COMMAND. WorkingModeContent keeps the pending choice in local Compose
 * state, starting from the device's current smsMode, and draws two radio options above a Cancel
 * and a Confirm button. The choice only leaves this file when Confirm is pressed; Cancel passes
 * nothing back, so the pending choice is dropped.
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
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

/**
 * Public entry point. It hides the Boolean mode from callers: onConfirmClick gets a command, and
 * its second argument is always null here, so no extra payload goes with either mode.
 */
@Composable
fun WorkingModeDialogContent(
    device: Device,
    caption: String,
    onCancelClick: () -> Unit,
    onConfirmClick: (COMMON_COMMAND, String?) -> Unit,
) {
    // The labels are read from the Context and passed down as plain strings, so WorkingModeContent
    // takes them as arguments instead of looking them up itself.
    val context = LocalContext.current
    val confirmLabel: String = context.getString(R.string.confirm)
    val cancelLabel: String = context.getString(R.string.cancel)
    // The arguments are positional and follow WorkingModeContent's order exactly, with onConfirm
    // before cancelLabel. The lambda maps true to ENABLE_SMS_MODE and false to ENABLE_GPRS_MODE.
    // Reordering the parameters would silently mismatch them.
    WorkingModeContent(
        device,
        caption,
        confirmLabel,
        { smsMode -> if (smsMode) onConfirmClick(COMMON_COMMAND.ENABLE_SMS_MODE, null)
                    else onConfirmClick(COMMON_COMMAND.ENABLE_GPRS_MODE, null) },
        cancelLabel,
        onCancelClick
    )
}

/**
 * Both callbacks default to no-ops, so a caller that leaves them out gets buttons that do nothing.
 */
@Composable
private fun WorkingModeContent(
    device: Device,
    caption: String,
    confirmLabel: String,
    onConfirm: (smsEnabled: Boolean) -> Unit = {},
    cancelLabel: String,
    onCancel: () -> Unit = {}
) {

    // remember has no key, so device.smsMode only seeds the value on first composition. If
    // device.smsMode is true, the SMS option starts selected. If a different device later reaches
    // this same composable instance, the selection is not reset from it.
    var smsMode by remember { mutableStateOf(device.smsMode) }

    // Only the top two corners are rounded, with the lg radius. The background is transparent, so
    // whatever surface hosts this content shows through.
    Column(
        modifier = Modifier
            .wrapContentSize(Alignment.Center)
            .clip(shape = RoundedCornerShape(topStart = MaterialTheme.spaceSize.lg,
                topEnd = MaterialTheme.spaceSize.lg))
            .background(Color.Transparent)
            .padding(MaterialTheme.spaceSize.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Text(
                text = caption,
                style = MaterialTheme.typography.regular14,
                color = MaterialTheme.colorScheme.onSurfaceHigh
            )
        }
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.xs))

        // Mode options
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = MaterialTheme.spaceSize.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Internet mode option (SMS mode off)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Both the Row and the RadioButton inside it set smsMode to false. Tapping either
                // the label or the circle selects the internet option.
                Row(
                    modifier = Modifier.clickable(
                        onClick = { smsMode = false }
                    ),
                    horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._2xs),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Both radio buttons read the same Boolean, one negated. Exactly one option is
                    // shown as selected at any time, and they can never both be on or both be off.
                    RadioButton(
                        selected = !smsMode,
                        onClick = { smsMode = false },
                        modifier = Modifier.size(MaterialTheme.iconSize._md),
                        colors = RadioButtonDefaults.colors(
                            selectedColor = MaterialTheme.colorScheme.primary_,
                            unselectedColor = MaterialTheme.colorScheme.outlineHigh
                        )

                    )
                    Text(
                        text = stringResource(R.string.on),
                        style = MaterialTheme.typography.regular14,
                        color = MaterialTheme.colorScheme.onSurfaceMedium,
                        textAlign = TextAlign.Start
                    )
                }
                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.xs))
                // The description sits outside the clickable Row, so tapping it does not change
                // the selection.
                Text(
                    text = stringResource(R.string.internetModeDescription),
                    style = MaterialTheme.typography.regular12,
                    color = MaterialTheme.colorScheme.onSurfaceLow,
                    textAlign = TextAlign.Start
                )
            }
            Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.md))

            // SMS mode option
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Mirror of the internet option: tapping the label or the circle sets smsMode to
                // true.
                Row(
                    modifier = Modifier.clickable(
                        onClick = { smsMode = true }
                    ),
                    horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._2xs),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // selected is smsMode itself, the complement of the internet button above.
                    RadioButton(
                        selected = smsMode,
                        onClick = { smsMode = true },
                        modifier = Modifier.size(MaterialTheme.iconSize._md),
                        colors = RadioButtonDefaults.colors(
                            selectedColor = MaterialTheme.colorScheme.primary_,
                            unselectedColor = MaterialTheme.colorScheme.outlineHigh
                        )
                    )
                    Text(
                        text = stringResource(R.string.off),
                        style = MaterialTheme.typography.regular14,
                        color = MaterialTheme.colorScheme.onSurfaceMedium,
                        textAlign = TextAlign.Start
                    )
                }
                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.xs))
                // Like the internet description, this text is not clickable.
                Text(
                    text = stringResource(R.string.smsModeDescription),
                    style = MaterialTheme.typography.regular12,
                    color = MaterialTheme.colorScheme.onSurfaceLow,
                    textAlign = TextAlign.Start
                )
            }
        }

        // Buttons Row: Cancel + Confirm
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp)
                .padding(top = MaterialTheme.spaceSize.md),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.md),
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons use weight 0.5f, so they split the width left after the md spacing into
            // equal halves. Cancel forwards straight to onCancel and never reads smsMode.
            CustomButtonOutlined(
                modifier = Modifier.weight(0.5f),
                text = cancelLabel,
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(
                    MaterialTheme.spaceSize.md,
                    MaterialTheme.spaceSize.xs,
                    MaterialTheme.spaceSize.md,
                    MaterialTheme.spaceSize.xs
                ),
                onClick = onCancel
            )

            // smsMode is read when the button is clicked, not when the lambda is built, so it
            // sends the latest choice. Example: the device starts with smsMode false, the user
            // taps the SMS row, then Confirm. onConfirm(true) runs and WorkingModeDialogContent
            // emits ENABLE_SMS_MODE. Confirm also fires when the choice is unchanged, sending the
            // command for the current mode again.
            CustomButtonFilled(
                modifier = Modifier.weight(0.5f),
                text = confirmLabel,
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(
                    MaterialTheme.spaceSize.md,
                    MaterialTheme.spaceSize.xs,
                    MaterialTheme.spaceSize.md,
                    MaterialTheme.spaceSize.xs
                ),
                onClick = { onConfirm(smsMode) }
            )
        }
    }
}

/*
 * Shows a panel that asks the user to pick a SIM operator, then opens that operator's charge page
 * and reports confirmation. MyWizer_SimCharge resolves the strings and builds the selection
 * handler. SimChargeContent keeps the chosen operator in remembered state and draws one radio
 * option per listed operator through RadioBtnContent. Pressing confirm passes the current choice
 * to the handler, which requests the link and then calls onConfirm. Pressing cancel goes straight
 * to onCancel.
 */
package com.brirotix.motorcycle.ui.screens.myWizer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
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
import com.brirotix.motorcycle.util.GeneralUtils

@Composable
fun MyWizer_SimCharge(
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    val context = LocalContext.current
    val title = stringResource(R.string.plsSelectSimcard)
    val confirmText = context.getString(R.string.confirm)
    // The link is requested before onConfirm runs, so the launch is already under way when the
    // caller reacts, for example by closing this panel. Every enum case has a branch, so adding a
    // SimCardType value makes this when fail to compile until that value is handled.
    val onSelect: (SimCardType) -> Unit = { selectedSim ->
        // Opens the selected operator's charge page
        when (selectedSim) {
            SimCardType.HAMRAH_AVVAL -> GeneralUtils.openLinkInAppOrBrowser(context, "https://shop.mci.ir/charge")
            SimCardType.IRANCELL -> GeneralUtils.openLinkInAppOrBrowser(context, "https://shop.irancell.ir/fa/charge")
            SimCardType.RIGHTEL -> GeneralUtils.openLinkInAppOrBrowser(context, "https://www.rightel.ir/charge")
        }
        onConfirm()
    }
    val cancelText = context.getString(R.string.cancel)
    // onCancel is wrapped in a new lambda here and passed on unchanged, so cancelling neither
    // opens a link nor calls onConfirm.
    SimChargeContent(
        title = title,
        confirmText = confirmText,
        onSelect = onSelect,
        cancelText = cancelText,
        onCancel = { onCancel() }
    )
}

/**
 * Draws one selectable option as a radio button with its label. Selection state lives in the
 * caller, which passes isSelected and updates it in onClick.
 */
@Composable
private fun RadioBtnContent(
    title: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Consumes taps on the row itself
    val modifier = Modifier.pointerInput(Unit) {
        detectTapGestures(
            onTap = {},
        )
    }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._2xs)
    ) {
        val colors = RadioButtonDefaults.colors(
            selectedColor = MaterialTheme.colorScheme.primary_,
            unselectedColor = MaterialTheme.colorScheme.outlineHigh
        )
        // Remembering the source keeps the same interaction object across recompositions, so the
        // ripple and press state are not reset on every redraw.
        val interactionSource = remember { MutableInteractionSource() }
        // Sizing the button to the theme's medium icon size overrides its default size and keeps
        // it in line with the label text.
        RadioButton(
            selected = isSelected,
            onClick = onClick,
            modifier = Modifier.size(MaterialTheme.iconSize._md),
            colors = colors,
            interactionSource = interactionSource
        )
        // The label gets the same onClick, so tapping either the text or the circle selects this
        // option.
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceMedium,
            style = MaterialTheme.typography.regular14,
            modifier = Modifier.clickable(onClick = { onClick() }),
            textAlign = TextAlign.Start
        )
        // The options sit side by side in the caller's Row, so this trailing gap is what separates
        // one option from the next.
        Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._md))
    }
}

/**
 * Holds the current choice and lays out the title, the operator options and the cancel and confirm
 * buttons from top to bottom.
 */
@Composable
private fun SimChargeContent(
    title: String,
    confirmText: String,
    onSelect: (SimCardType) -> Unit = {},
    cancelText: String,
    onCancel: () -> Unit = {}
) {
    // The choice starts at HAMRAH_AVVAL, so pressing confirm without tapping any option selects
    // that operator. Plain remember keeps the choice only while this composable stays in the
    // composition.
    var selected by remember { mutableStateOf(SimCardType.HAMRAH_AVVAL) }
    val context = LocalContext.current

    Column(
        modifier = Modifier.padding(horizontal = MaterialTheme.spaceSize._md, vertical = MaterialTheme.spaceSize._md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceHigh,
            style = MaterialTheme.typography.regular14
        )
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = MaterialTheme.spaceSize._md),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Options appear in enum declaration order. The selected option follows state, so
            // tapping one option clears the others on the next recomposition.
            for (sim in SimCardType.entries) {
                // Skip RIGHTEL in the UI
                if (sim == SimCardType.RIGHTEL) continue
                RadioBtnContent(
                    title = sim.getTitle(context),
                    isSelected = selected == sim,
                    onClick = { selected = sim }
                )
            }
        }
        // The minimum height keeps the button row at least 44dp tall even if the button content is
        // shorter.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp)
                .padding(top = MaterialTheme.spaceSize._md),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._md),
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons use weight 1/2 inside a Row whose remaining space is split by weight,
            // so they share the width equally after the spacing between them.
            CustomButtonOutlined(
                modifier = Modifier.weight(1f / 2f),
                contentPadding = PaddingValues(
                    horizontal = MaterialTheme.spaceSize._md,
                    vertical = MaterialTheme.spaceSize._xs
                ),
                textStyle = MaterialTheme.typography.medium14,
                text = cancelText,
                onClick = onCancel
            )
            // The current state value is read when the button is clicked, not when the lambda is
            // built, so the latest choice is always the one sent to onSelect.
            CustomButtonFilled(
                modifier = Modifier.weight(1f / 2f),
                contentPadding = PaddingValues(
                    horizontal = MaterialTheme.spaceSize._md,
                    vertical = MaterialTheme.spaceSize._xs
                ),
                text = confirmText,
                textStyle = MaterialTheme.typography.medium14,
                onClick = { onSelect(selected) }
            )
        }
    }
}

/*
 * Renders the bottom-sheet list of device types to pick from, showing only those whose
 * isAvailbleInConfiguration is true. The current choice lives in a local state seeded from type,
 * and each visible row shows it with a primary-coloured border and a filled circle checkbox. A tap
 * on either the row or its checkbox writes the item into that state and then reports it through
 * onSelectionChanged, so the caller hears of every tap, including repeat taps on the item already
 * chosen. The column scrolls vertically when the rows are taller than the sheet.
 */
package com.brirotix.motorcycle.ui.screens.deviceSelect

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.DeviceType
import com.brirotix.motorcycle.ui.components.CustomCheckbox_Circle
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun DeviceSelect_btmSheetContent(
    type: DeviceType?,
    selectionList: Array<DeviceType>,
    onSelectionChanged: (DeviceType) -> Unit,
) {
    // Seeded once from type, with no key, so a later different type argument does not reset it; a
    // null type leaves every row unhighlighted.
    val selectedItemState = remember { mutableStateOf(type) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background_)
            .padding(MaterialTheme.spaceSize.md)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Unavailable items produce no row and no spacer, so they take no space at all.
        selectionList.forEachIndexed { _, item ->
            if (item.isAvailbleInConfiguration) {
                // Only the selected row gets a visible outline; the others get a transparent
                // border, so all rows keep the same size.
                val selectedBorder =
                    if (selectedItemState.value == item) MaterialTheme.colorScheme.primary_
                    else Color.Transparent

                val rowModifier = Modifier
                    .fillMaxWidth()
                    .border(BorderStroke(1.dp, selectedBorder), RoundedCornerShape(MaterialTheme.spaceSize.xs))
                    .padding(MaterialTheme.spaceSize.md)
                    .clickable(
                        interactionSource = remember {
                            // With indication set to null, a tap draws no ripple, and the border
                            // and checkbox are the only feedback.
                            MutableInteractionSource()
                        },
                        indication = null
                    ) {
                        // The local state is updated before the callback, so the highlight moves
                        // even if the caller never passes a new type.
                        selectedItemState.value = item
                        onSelectionChanged(item)
                    }
                Row(
                    modifier = rowModifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Given the same handler as the row, so a tap on the circle has the same
                    // effect as a tap on the row.
                    CustomCheckbox_Circle(
                        (selectedItemState.value == item),
                        {
                            selectedItemState.value = item
                            onSelectionChanged(item)
                        }
                    )

                    Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.xs))

                    Text(
                        text = item.nameToShow.toFarsiDigits(),
                        style = MaterialTheme.typography.regular14,
                        color = MaterialTheme.colorScheme.onSurfaceHigh,
                    )
                }

                Spacer(modifier = Modifier.height(height = MaterialTheme.spaceSize._2xs))
            }
        }
    }
}

/*
 * Shows a title and one radio option for every AnimationSpeedFactor entry, pre-selecting the entry
 * whose interval equals the incoming animationSpeed. The selection lives in local remembered
 * state, so animationSpeed is read only to pick the starting option. Each click updates that state
 * and then hands the chosen entry's interval, not its factor, to onSpeedChange. Rows swallow their
 * own taps, so only the radio buttons change the choice.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun BtmSheetContent_AnimationSpeed(
    animationSpeed: Long,
    onSpeedChange: (Long) -> Unit
) {
    // An interval that matches no entry, e.g. 300, shows ONE as selected while the caller's value
    // stays 300 until the user clicks something.
    val initialOption = AnimationSpeedFactor.fromTimeInterval(animationSpeed)
    // remember has no key, so the first selection survives recomposition and a later change to
    // animationSpeed from outside does not move the radio; only clicks do.
    val selectedOption = remember { mutableStateOf(initialOption) }

    Column(
        modifier = Modifier.padding(MaterialTheme.spaceSize.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.speedFactorTitle),
            color = MaterialTheme.colorScheme.onSurfaceHigh,
            style = MaterialTheme.typography.medium14
        )
        Spacer(Modifier.height(MaterialTheme.spaceSize.sm))

        Column(
            verticalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.sm),
            horizontalAlignment = Alignment.Start
        ) {
            // entries follows declaration order, so options run from 1x up to 16x.
            AnimationSpeedFactor.entries.forEach { option ->
                Row(
                    // Consumes taps on the row itself; only the radio button changes the selection
                    modifier = Modifier.pointerInput(Unit) {
                        detectTapGestures(onTap = { })
                    },
                    horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.sm),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // State is set before the callback so the radio reflects the click even if the
                    // caller ignores it; clicking the already selected option calls onSpeedChange
                    // again with the same interval.
                    RadioButton(
                        selected = selectedOption.value == option,
                        onClick = {
                            selectedOption.value = option
                            onSpeedChange(option.timeIntervel)
                        },
                        modifier = Modifier.size(MaterialTheme.iconSize._md),
                        colors = RadioButtonDefaults.colors(
                            selectedColor = MaterialTheme.colorScheme.primary_,
                            unselectedColor = MaterialTheme.colorScheme.outlineHigh
                        )
                    )

                    Text(
                        text = option.label.toFarsiDigits(),
                        color = MaterialTheme.colorScheme.onSurfaceMedium,
                        style = MaterialTheme.typography.regular14,
                        textAlign = TextAlign.Start
                    )
                }
            }
        }
    }
}

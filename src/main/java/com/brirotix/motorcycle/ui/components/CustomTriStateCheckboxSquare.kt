/*
 * Draws a tri-state checkbox inside a rounded square whose border and fill follow the state. The
 * square is outlined on the background colour when Off and filled with primary when On or
 * Indeterminate, and its border is hidden only when On. A click works out the next state and hands
 * it to setState. The composable holds no state of its own, so the caller must pass the new value
 * back in as checked before anything changes on screen.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TriStateCheckbox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onPrimary_
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun CustomTriStateCheckboxSquare(
    checked: ToggleableState,
    setState: ((ToggleableState) -> Unit)? = {},
) {
    Box(
        modifier = Modifier
            .border(
                width = 1.dp,
                color = if (checked == ToggleableState.On) Color.Transparent
                else MaterialTheme.colorScheme.outlineHigh,
                shape = RoundedCornerShape(MaterialTheme.spaceSize.xs)
            )
            .clip(RoundedCornerShape(MaterialTheme.spaceSize.xs))
            .background(
                color = if (checked == ToggleableState.Off) MaterialTheme.colorScheme.background_
                else MaterialTheme.colorScheme.primary_
            )
            .padding(MaterialTheme.spaceSize._2xs),
    ) {
        TriStateCheckbox(
            state = checked,
            onClick = setState?.let { handler ->
                {
                    // Off and Indeterminate go to On, On goes to Off
                    val next = when (checked) {
                        ToggleableState.On -> ToggleableState.Off
                        ToggleableState.Off -> ToggleableState.On
                        ToggleableState.Indeterminate -> ToggleableState.On
                    }
                    // For example, if checked is Indeterminate, the handler receives On; the box
                    // stays Indeterminate until the caller supplies On as checked.
                    handler(next)
                }
            },
            modifier = Modifier
                .size(MaterialTheme.iconSize._sm)
                .clip(RoundedCornerShape(MaterialTheme.spaceSize.xs)),
            colors = CheckboxDefaults.colors(
                checkedColor = MaterialTheme.colorScheme.primary_,
                uncheckedColor = Color.Transparent,
                checkmarkColor = MaterialTheme.colorScheme.onPrimary_
            )
        )
    } // Box
}

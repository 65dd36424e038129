/*
 * Draws a circular, radio-style toggle: an IconToggleButton filling a box of the theme's medium
 * icon size, which shows one of two drawables. The component keeps no state of its own. The caller
 * passes `checked` and receives the requested new value through `onCheckedChange`, so the icon
 * only switches when the caller updates `checked`.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_

@Composable
fun CustomCheckbox_Circle(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The outer Box fixes the size, and the button's fillMaxSize takes up exactly that bound.
    Box(
        modifier = Modifier.size(MaterialTheme.iconSize._md),
        contentAlignment = Alignment.TopStart
    ) {
        IconToggleButton(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.fillMaxSize()
        ) {
            // وقتی انتخاب شد یک آیکون نمایش داده می‌شود
            if (checked) {
                // The checked and unchecked branches switch the drawable and the tint together:
                // primary when selected, outlineHigh when not.
                Icon(

                    painter = painterResource(id = R.drawable.radiobtn_check),
                    contentDescription = "Selected",
                    modifier = Modifier.size(MaterialTheme.iconSize._md),
                    tint = MaterialTheme.colorScheme.primary_
                )
            } else {
                Icon(
                    painter = painterResource(id = R.drawable.radiobtn_uncheck),
                    contentDescription = "Unselected",
                    modifier = Modifier.size(MaterialTheme.iconSize._md),
                    tint = MaterialTheme.colorScheme.outlineHigh
                )
            }
        }
    }
}

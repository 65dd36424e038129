/*
 * Draws a square map-overlay button that shows only an icon, with its colours set by whether the
 * button is checked. Colours come from the theme and isChecked. Sizing, padding, the icon, the
 * ring animation flag and the click handler are passed through to CustomButton with the text left
 * empty. By default the button is 44 by 44 dp with extra-small padding.
 */
package com.brirotix.motorcycle.ui.components

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * hasRingAnimation is forwarded as isGif, and smallIconSize as iconSize. context and modifier are
 * passed on unchanged and may be null. The text colour follows the same checked rule as the
 * border, but an unchecked button uses onSurfaceHigh.
 */
@Composable
fun CustomButtonOnMap(
    context: Context? = null,
    modifier: Modifier? = null,
    height: Dp = 44.dp,
    widthFraction: Float? = null,
    width: Dp? = 44.dp,
    contentPadding: PaddingValues = PaddingValues(
        vertical = MaterialTheme.spaceSize._xs,
        horizontal = MaterialTheme.spaceSize._xs
    ),
    isChecked: Boolean = false,
    icon: Int? = null,
    hasRingAnimation: Boolean = false,
    smallIconSize: Dp = MaterialTheme.iconSize._md,
    cancelFillIcon: Boolean = true,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Nothing is drawn when cancelFillIcon is false
    if (cancelFillIcon) {
        // A checked button uses primary_ and an unchecked one uses outlineHigh. This value is used
        // as the disabled border in both states, but as the enabled border only when checked.
        val borderColor = if (isChecked) MaterialTheme.colorScheme.primary_ else MaterialTheme.colorScheme.outlineHigh
        // Enabled and disabled containers both get background_, so disabling the button does not
        // change its fill. Every other slot keeps the Material3 default.
        val containerColor = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.background_,
            disabledContainerColor = MaterialTheme.colorScheme.background_,
        )

        // The checked state picks the border colour, enabled or disabled; an enabled unchecked
        // border stays onSurfaceHigh.
        CustomButton(
            context = context,
            modifier = modifier,
            height = height,
            widthFraction = widthFraction,
            width = width,
            text = "",
            contentPadding = contentPadding,
            disabledBorderColor = borderColor,
            colors = containerColor,
            icon = icon,
            isGif = hasRingAnimation,
            iconSize = smallIconSize,
            textColor = if (isChecked) MaterialTheme.colorScheme.primary_ else MaterialTheme.colorScheme.onSurfaceHigh,
            borderColor = if (isChecked) borderColor else MaterialTheme.colorScheme.onSurfaceHigh,
            enabled = enabled,
            onClick = onClick,
        )
    }
}

/*
 * Builds a filled button: the Filled variant's colours for the enabled and disabled states come
 * from CustomButtonUtils, and they are passed to CustomButton with every size, text, padding and
 * click argument.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * By default the width fraction is 1 and no fixed width is set; padding is md on the sides and xs
 * at top and bottom, from the theme spacing, and corners use xs.
 */
@Composable
fun CustomButtonFilled(
    modifier: Modifier? = null,
    height: Dp = 40.dp,
    widthFraction: Float? = 1f,
    width: Dp? = null,
    text: String,
    textStyle: TextStyle = MaterialTheme.typography.medium14,
    contentPadding: PaddingValues = PaddingValues(
        MaterialTheme.spaceSize.md,
        MaterialTheme.spaceSize.xs,
        MaterialTheme.spaceSize.md,
        MaterialTheme.spaceSize.xs,
    ),
    cornerRadius: Dp = MaterialTheme.spaceSize.xs,
    borderWidth: Dp = 1.dp,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    val buttonVariant = ButtonType.Filled
    // Border and text colours are each fetched twice, with false for disabled and true for
    // enabled, and both are passed on alongside enabled.
    val borderDisabled = CustomButtonUtils.getBorder(buttonVariant, false)
    val borderEnabled = CustomButtonUtils.getBorder(buttonVariant, true)

    val textColorEnabled = CustomButtonUtils.getTextColor(buttonVariant, true)
    val textColorDisabled = CustomButtonUtils.getTextColor(buttonVariant, false)

    // getButtonColor takes only the variant, so the same colours serve both states; only border
    // and text get separate disabled values.
    val buttonContentColor = CustomButtonUtils.getButtonColor(buttonVariant)

    // modifier is passed on even when null, and widthFraction and width are forwarded unchanged.
    CustomButton(
        modifier = modifier,
        height = height,
        widthFraction = widthFraction,
        width = width,
        text = text,
        textStyle = textStyle,
        contentPadding = contentPadding,
        cornerRadius = cornerRadius,
        borderWidth = borderWidth,
        borderColor = borderEnabled,
        disabledBorderColor = borderDisabled,
        colors = buttonContentColor,
        disabledTextColor = textColorDisabled,
        textColor = textColorEnabled,
        enabled = enabled,
        onClick = onClick,
    )
}

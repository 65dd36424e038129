/*
 * Draws an outlined-style button on top of CustomButton. With the type fixed to Outlined,
 * CustomButtonUtils supplies the disabled border colour, the disabled text colour and the
 * container colours. The caller sets the enabled border, text and icon colours, which default to
 * primary_. By default the button fills the full width (widthFraction 1.0f) at 40 dp high with a 1
 * dp border and small rounded corners.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.theme.disableText
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * imagePainterId and imagePainterSize become the icon and its size, and borderSize becomes
 * borderWidth. The icon takes textColor when enabled, but disableText when disabled rather than
 * the looked-up disabled text colour.
 */
@Composable
fun CustomButtonOutlined(
    modifier: Modifier? = null,
    height: Dp = 40.dp,
    widthFraction: Float? = 1.0f,
    width: Dp? = null,
    text: String,
    textStyle: TextStyle = MaterialTheme.typography.medium14,
    contentPadding: PaddingValues = PaddingValues(
        start = MaterialTheme.spaceSize._md,
        top = MaterialTheme.spaceSize._xs,
        end = MaterialTheme.spaceSize._md,
        bottom = MaterialTheme.spaceSize._xs
    ),
    cornerRadius: Dp = MaterialTheme.spaceSize._xs,
    borderSize: Dp = 1.dp,
    enabled: Boolean = true,
    imagePainterId: Int? = null,
    imagePainterSize: Dp = MaterialTheme.iconSize._xs,
    textColor: Color = MaterialTheme.colorScheme.primary_,
    borderColor: Color = MaterialTheme.colorScheme.primary_,
    onClick: () -> Unit = {},
    ) {
    // All three lookups below are keyed on this type, so changing it changes the disabled border,
    // the disabled text and the container colours together.
    val buttonType: ButtonType = ButtonType.Outlined
    // The border lookup gives the disabled border colour; the normal one is borderColor.
    val disableBackground = CustomButtonUtils.getBorder(buttonType = buttonType, enabled = false)
    // Because enabled = false is passed, this yields only the disabled text colour. The enabled
    // text colour comes from the textColor parameter.
    val disableContentColor = CustomButtonUtils.getTextColor(buttonType = buttonType, enabled = false)
    // The lookup takes only the type, so the enabled state here does not affect the container
    // colours.
    val buttonColor = CustomButtonUtils.getButtonColor(buttonType = buttonType)

    // The icon is tinted with textColor so it matches the label while enabled.
    CustomButton(
        modifier = modifier,
        height = height,
        widthFraction = widthFraction,
        width = width,
        text = text,
        textStyle = textStyle,
        contentPadding = contentPadding,
        cornerRadius = cornerRadius,
        borderWidth = borderSize,
        borderColor = borderColor,
        disabledBorderColor = disableBackground,
        colors = buttonColor,
        disabledTextColor = disableContentColor,
        icon = imagePainterId,
        iconSize = imagePainterSize,
        textColor = textColor,
        iconColor = textColor,
        iconDisableColor = MaterialTheme.colorScheme.disableText,
        enabled = enabled,
        onClick = onClick
    )
}

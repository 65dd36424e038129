/*
 * Renders an outlined remove button with a transparent background by handing every argument to
 * CustomButton, along with the remove drawable and fixed theme colors. Callers control the size,
 * label, padding, icon tint and click action. Among the colors chosen here, border and text stay
 * identical in the enabled and disabled states, so only the icon tint reflects enabled.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.theme.disableText
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * The padding default depends on text, which works only because text is declared earlier and so is
 * already bound. An empty label yields _xs horizontally, giving an icon-only button, while any
 * label such as "Remove" yields _md.
 */
@Composable
fun CustomButton_remove(
    modifier: Modifier? = null,
    height: Dp = 40.dp,
    width: Float? = null,
    space: Dp? = 40.dp,
    text: String = "",
    textStyle: TextStyle = MaterialTheme.typography.medium14,
    contentPadding: PaddingValues =
        PaddingValues(
            vertical = MaterialTheme.spaceSize._xs,
            horizontal = if (text == "") MaterialTheme.spaceSize._xs else MaterialTheme.spaceSize._md
        ),
    enabled: Boolean = true,
    iconSize: Dp = MaterialTheme.iconSize._sm,
    iconColor: Color = MaterialTheme.colorScheme.primary_,
    iconDisableColor: Color = MaterialTheme.colorScheme.disableText,
    onClick: () -> Unit = {},
) {
    // Arguments are named, so listing height before widthFraction has no effect. The float width
    // maps to widthFraction, and the Dp space maps to CustomButton's width.
    CustomButton(
        modifier = modifier,
        height = height,
        widthFraction = width,
        width = space,
        text = text,
        textStyle = textStyle,
        contentPadding = contentPadding,
        disabledBorderColor = MaterialTheme.colorScheme.outlineLow,
        borderColor = MaterialTheme.colorScheme.outlineLow,
        textColor = MaterialTheme.colorScheme.onSurfaceHigh,
        disabledTextColor = MaterialTheme.colorScheme.onSurfaceHigh,
        icon = R.drawable.remove,
        iconSize = iconSize,
        iconColor = iconColor,
        iconDisableColor = iconDisableColor,
        enabled = enabled,
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
        )
    )
}

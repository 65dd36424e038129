/*
 * Builds a neutral outlined button whose icon the caller chooses, passing every setting straight
 * to CustomButton and keeping no state. Border and text take the theme's outlineLow and
 * onSurfaceHigh values. The caller supplies the icon id, its size and colours, and the
 * ButtonColors used for the container. By default the container is transparent whether the button
 * is enabled or disabled. Each recomposition rebuilds the CustomButton call from the current
 * parameters.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.ui.theme.disableText
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * Both text and iconId are optional here. With the default text "", the default padding is
 * spaceSize._xs horizontally, while text such as "Filter" switches it to spaceSize._md. iconId is
 * forwarded unchanged as icon, including when it is null. The modifier and aspectRatio are
 * combined as in CustomButton_add: a null modifier becomes a plain Modifier, and a given ratio is
 * appended after the caller's chain. widthFraction is null, so height and width alone size the
 * button.
 */
@Composable
fun CustomButton_choosableIcon(
    modifier: Modifier? = null,
    dimensionHeight: Dp = 40.dp,
    aspectRatio: Float? = null,
    dimensionWidth: Dp? = 40.dp,
    text: String = "",
    textStyle: TextStyle = MaterialTheme.typography.medium14,
    // Icon-only buttons get the small horizontal padding
    paddingValues: PaddingValues = PaddingValues(
        vertical = MaterialTheme.spaceSize._xs,
        horizontal = if (text == "") MaterialTheme.spaceSize._xs
        else MaterialTheme.spaceSize._md
    ),
    buttonColors: ButtonColors =
        ButtonDefaults.buttonColors(containerColor = Color.Transparent, disabledContainerColor = Color.Transparent),
    enabled: Boolean = true,
    iconId: Int? = null,
    iconSize: Dp = MaterialTheme.iconSize._sm,
    enableContentColor: Color = MaterialTheme.colorScheme.primary_,
    disableContentColor: Color = MaterialTheme.colorScheme.disableText,
    onclick: () -> Unit = {}
) {
        // The same OutlineLow and OnSurfaceHigh values go to both the main and alternative slots,
        // so only enableContentColor and disableContentColor differ by state. They are passed on
        // as CustomButton's icon colours.
        CustomButton(
            modifier = (modifier ?: Modifier).then(aspectRatio?.let { Modifier.aspectRatio(it) } ?: Modifier),
            height = dimensionHeight,
            widthFraction = null,
            width = dimensionWidth,
            text = text,
            textStyle = textStyle,
            contentPadding = paddingValues,
            borderColor = MaterialTheme.colorScheme.outlineLow,
            disabledBorderColor = MaterialTheme.colorScheme.outlineLow,
            textColor = MaterialTheme.colorScheme.onSurfaceHigh,
            disabledTextColor = MaterialTheme.colorScheme.onSurfaceHigh,
            iconSize = iconSize,
            colors = buttonColors,
            icon = iconId,
            enabled = enabled,
            iconColor = enableContentColor,
            iconDisableColor = disableContentColor,
            onClick = onclick
        )
    }

/*
 * Builds an outlined "add" button with a fixed plus-circle icon by handing every setting to
 * CustomButton, so it keeps no state of its own. Callers control size, text, padding and the
 * icon's two colours. Border, text and container colours come from the theme. The enabled flag is
 * forwarded together with each enabled and disabled colour pair.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.theme.disableButton
import com.brirotix.motorcycle.ui.theme.disableText
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * Here text is required but may be empty, and the default padding depends on it. For example, text
 * "" gives horizontal padding spaceSize._xs, and text "Add" gives spaceSize._md. Vertical padding
 * is always _xs unless the caller passes paddingValues.
 */
@Composable
fun CustomButton_add(
    modifier: Modifier? = null,
    dimensionHeight: Dp = 40.dp,
    aspectRatio: Float? = null,
    dimensionWidth: Dp? = 40.dp,
    text: String,
    textStyle: TextStyle = MaterialTheme.typography.medium14,
    // Icon-only buttons get the small horizontal padding
    paddingValues: PaddingValues = PaddingValues(
        vertical = MaterialTheme.spaceSize._xs,
        horizontal = if (text == "") MaterialTheme.spaceSize._xs
        else MaterialTheme.spaceSize._md
    ),
    enabled: Boolean = true,
    iconSize: Dp = MaterialTheme.iconSize._sm,
    enableContainerColor: Color = MaterialTheme.colorScheme.primary_,
    disableContainerColor: Color = MaterialTheme.colorScheme.disableText,
    onclick: () -> Unit = {}
) {
    // A null modifier becomes a plain Modifier. If aspectRatio is given, for example 1f,
    // Modifier.aspectRatio(1f) is appended after the caller's chain, and null appends nothing.
    // widthFraction is null, so sizing comes only from height and width. enableContainerColor and
    // disableContainerColor are passed as the icon colours. The container is transparent when
    // enabled and disableButton when disabled.
    CustomButton(
            modifier = (modifier ?: Modifier).then(aspectRatio?.let { Modifier.aspectRatio(it) } ?: Modifier),
            height = dimensionHeight,
            widthFraction = null,
            width = dimensionWidth,
            text = text,
            textStyle = textStyle,
            contentPadding = paddingValues,
        borderColor = MaterialTheme.colorScheme.primary_,
        disabledBorderColor = MaterialTheme.colorScheme.disableButton,
        textColor = MaterialTheme.colorScheme.primary_,
        disabledTextColor = MaterialTheme.colorScheme.disableText,
        iconSize = iconSize,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                disabledContainerColor = MaterialTheme.colorScheme.disableButton
            ),
        icon = R.drawable.plus_circle,
            enabled = enabled,
        iconColor = enableContainerColor,
        iconDisableColor = disableContainerColor,
            onClick = onclick
        )
    }

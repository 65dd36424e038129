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
import com.brirotix.motorcycle.ui.theme.DisableButton
import com.brirotix.motorcycle.ui.theme.DisableText
import com.brirotix.motorcycle.ui.theme.Primary_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * Add button built on CustomButton, with the plus_circle icon fixed. The paddingValues default
 * reads text, so paddingValues must stay declared after text. An empty text gives the _xs
 * horizontal padding used for icon-only buttons.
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
    enableContainerColor: Color = MaterialTheme.colorScheme.Primary_,
    disableContainerColor: Color = MaterialTheme.colorScheme.DisableText,
    onclick: () -> Unit = {}
) {
    // Callers can only set the container colours and the enabled state. The button and text
    // colours are fixed to Primary_, DisableButton and DisableText here, and the enabled container
    // is always transparent.
    CustomButton(
            modifier = modifier,
            dimensionHeight = dimensionHeight,
            dimensionWidth = dimensionWidth,
            text = text,
            textStyle = textStyle,
            paddingValues = paddingValues,
        buttonColor = MaterialTheme.colorScheme.Primary_,
        buttonAlternativeColor = MaterialTheme.colorScheme.DisableButton,
        textColor = MaterialTheme.colorScheme.Primary_,
        textAlternativeColor = MaterialTheme.colorScheme.DisableText,
        iconSize = iconSize,
            buttonColors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                disabledContainerColor = MaterialTheme.colorScheme.DisableButton
            ),
        iconId = R.drawable.plus_circle,
            aspectRatio = aspectRatio,
            enable = enabled,
        enableContainerColor = enableContainerColor,
        disableContainerColor = disableContainerColor,
            onclick = onclick
        )
    }

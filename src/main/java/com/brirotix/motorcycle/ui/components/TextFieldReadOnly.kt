/*
 * Renders a read-only outlined text field that works as a tappable selector. It shows the value
 * with Farsi digits and sends taps on the field body or its trailing icon to the same onIconClick
 * callback. A focus flag, updated from the field's interaction stream, chooses the label text, its
 * style and its color, and also colors the error line below. When errorTxt is not empty it colors
 * the border and shows the message under the field. In every other case the message row stays in
 * the layout but is invisible.
 */
package com.brirotix.motorcycle.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.theme.errorText
import com.brirotix.motorcycle.ui.theme.error_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceLow
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * If minWidth is non-null it replaces widthFraction. For example, minWidth = 120.dp gives a
 * minimum width of 120dp and ignores the fraction. With isLabelCompatibleWithPlaceHolder set, the
 * label itself shows the placeholder while the field is empty and unfocused. A null iconId removes
 * the trailing icon.
 */
@Composable
fun TextFieldReadOnly(
    valueTxt: String,
    onValueChange: (String) -> Unit,
    labelTxt: String,
    placeHolderTxt: String,
    errorTxt: String,
    widthFraction: Float = 1f,
    minWidth: Dp? = null,
    minHeight: Dp = 56.dp,
    contentPadding: PaddingValues? = null,
    textStyle: TextStyle = MaterialTheme.typography.regular14,
    errorStyle: TextStyle = MaterialTheme.typography.regular12,
    keyboardType: KeyboardType = KeyboardType.Number,
    isLabelCompatibleWithPlaceHolder: Boolean = false,
    @DrawableRes iconId: Int? = R.drawable.arrow_down,
    iconSize: Dp = MaterialTheme.iconSize._xs,
    iconTint: Color = MaterialTheme.colorScheme.onSurfaceMedium,
    onIconClick: () -> Unit = {}
) {
    val focusManager = LocalFocusManager.current
    // Starts false and is changed only by the interaction collector below, so focus-dependent
    // colors update after the focus events arrive.
    var isFocused by remember { mutableStateOf(false) }

    // The width modifier is applied before contentPadding, so the padding counts inside the
    // minimum or fractional width rather than being added to it.
    Column(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .clickable { }
            .then(
                if (minWidth != null) Modifier.widthIn(min = minWidth)
                else Modifier.fillMaxWidth(widthFraction)
            )
            .then(if (contentPadding != null) Modifier.padding(contentPadding) else Modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._2xs))
        // Only the displayed value gets Farsi digits. Every emptiness check below uses the raw
        // valueTxt.
        OutlinedTextField(
            value = valueTxt.toFarsiDigits(),
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { },
            enabled = true,
            readOnly = true,
            textStyle = textStyle,
            label = {
                val label: String =
                    if (isLabelCompatibleWithPlaceHolder && !isFocused && valueTxt.isEmpty()) {
                        // In label-as-placeholder mode with an empty, unfocused field, the label
                        // shows placeholderTxt. After focus or once a value exists, it shows
                        // labelTxt again.
                        placeHolderTxt
                    } else labelTxt

                val textStyle: TextStyle =
                    if (isLabelCompatibleWithPlaceHolder && !isFocused && valueTxt.isEmpty()) {
                        // The label-as-placeholder case uses regular14, the same style as the real
                        // placeholder, so the label matches it until the field is focused or
                        // filled.
                        MaterialTheme.typography.regular14
                    } else MaterialTheme.typography.regular12

                val color: Color = if (errorTxt.isEmpty()) {
                    // With no error the label is primary whatever the focus or value.
                    MaterialTheme.colorScheme.primary
                } else {
                    // With an error in label-as-placeholder mode, the label turns errorText only
                    // when the field is unfocused and has a value. An empty field keeps primary
                    // because its label is standing in as the placeholder.
                    if (isLabelCompatibleWithPlaceHolder) {
                        if (isFocused) MaterialTheme.colorScheme.primary
                        else if (valueTxt.isEmpty()) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.errorText
                    } else {
                        // Without label-as-placeholder mode, an error colors the label only while
                        // the field is unfocused.
                        if (isFocused) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.errorText
                    }
                }
                Text(
                    text = label,
                    color = color,
                    style = textStyle
                )
            },
            placeholder = {
                Text(
                    text = if (isLabelCompatibleWithPlaceHolder && valueTxt.isEmpty()) "" else placeHolderTxt,
                    color = MaterialTheme.colorScheme.onSurfaceLow,
                    style = MaterialTheme.typography.regular14
                )
            },
            trailingIcon = {
                iconId?.let {
                    // The icon has its own clickable, so tapping it calls onIconClick directly in
                    // addition to any press the field itself reports.
                    val painter: Painter = painterResource(id = iconId)
                    Icon(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier
                            .size(iconSize)
                            .clickable { onIconClick() },
                        tint = iconTint
                    )
                }
            },
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = keyboardType),
            keyboardActions = KeyboardActions(onDone = {
                focusManager.clearFocus()
            }),
            singleLine = true,
            interactionSource = remember { MutableInteractionSource() }.also { interactionSource ->
                // Tracks focus and forwards presses on the read-only field to onIconClick
                LaunchedEffect(interactionSource) {
                    // The collector runs for as long as the remembered source is used, since it is
                    // the effect's key. Only PressInteraction.Release triggers the callback, so
                    // each completed tap calls it once and a cancelled press does not.
                    interactionSource.interactions.collect {
                        if (it is PressInteraction.Release) {
                            onIconClick()
                        }
                        // A focus change updates isFocused, which recomposes the label, the
                        // placeholder choice and the error line color.
                        if (it is FocusInteraction.Focus) {
                            isFocused = true
                        } else if (it is FocusInteraction.Unfocus) {
                            isFocused = false
                        }
                    }
                }
            },
            shape = RoundedCornerShape(MaterialTheme.spaceSize._sm),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = MaterialTheme.colorScheme.onSurfaceHigh,
                unfocusedTextColor = MaterialTheme.colorScheme.onSurfaceHigh,
                cursorColor = Color.Transparent,
                focusedBorderColor = if (errorTxt.isNotEmpty()) MaterialTheme.colorScheme.error_ else MaterialTheme.colorScheme.outlineHigh,
                unfocusedBorderColor = if (errorTxt.isNotEmpty()) MaterialTheme.colorScheme.error_ else MaterialTheme.colorScheme.outlineHigh
            )
        )

        // The error Text is always composed and is hidden with alpha 0 when errorTxt is empty. Its
        // row therefore keeps its space, and the field does not move when an error appears or
        // clears.
        Text(
            text = errorTxt,
            modifier = Modifier
                .padding(start = MaterialTheme.spaceSize._md)
                .alpha(if (errorTxt.isEmpty()) 0f else 1f),
            color = if (isFocused) {
                // A focused field shows its error message in primary. The errorText color applies
                // only while unfocused, the same rule the label follows.
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.errorText
            },
            style = errorStyle
        )
    }
}

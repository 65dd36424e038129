/*
 * A single-line outlined search field whose label, placeholder and border colours are derived on
 * every recomposition from the caller's value, error text and the field's own focus state. The
 * caller owns the text through valueTxt and onValueChange. Focus changes pass through a local flag
 * before reaching onFocusChange, and the keyboard's done action clears focus, which reports focus
 * as lost through that same path.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.theme.error_
import com.brirotix.motorcycle.ui.theme.errorText
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceLow
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun TextFieldSearch(
    valueTxt: String,
    onValueChange: (String) -> Unit,
    labelTxt : String = "",
    placeHolderTxt : String = "",
    errorTxt: String = "",
    widthFraction: Float? = 1f,
    maxWidth: Dp? = null,
    minHeight: Dp = 56.dp,
    padding: PaddingValues? = null,
    textStyle: TextStyle = MaterialTheme.typography.regular14,
    labelStyle: TextStyle = MaterialTheme.typography.regular12,
    isLabelCompatibleWithPlaceHolder: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    leadingIconId: Int? = R.drawable.search,
    leadingIconSize: Dp = MaterialTheme.iconSize._md,
    leadingIconTint: Color = MaterialTheme.colorScheme.onSurfaceLow,
    onFocusChange: (Boolean) -> Unit = {},
    onIconClick: () -> Unit = {},
) {
    // Used only by the done keyboard action; clearing focus makes onFocusChanged run with false,
    // which then reaches onFocusChange.
    val focusManager = LocalFocusManager.current
    // Plain remember, so it falls back to false after state restoration until the next focus
    // event.
    var isFocused by remember { mutableStateOf(false) }
    // Saveable, so once cleared it stays false across state restoration, and the first focus event
    // after a restore is forwarded rather than swallowed.
    var isInitialFocusPending by rememberSaveable { mutableStateOf(true) }

    // Determine label color
    val labelColor = when {
        // With no error text the label is always primary, whatever the focus or the value.
        errorTxt.isEmpty() -> MaterialTheme.colorScheme.primary_
        // In placeholder mode an error only shows once the field holds text and is unfocused. For
        // example, errorTxt "Required", unfocused: valueTxt "abc" gives errorText, while valueTxt
        // "" gives primary.
        isLabelCompatibleWithPlaceHolder -> {
            // Focus is checked first, so a focused field never shows the error label colour.
            when {
                isFocused -> MaterialTheme.colorScheme.primary_
                // An empty, unfocused field shows the placeholder text in the label slot, so it
                // stays primary rather than turning red.
                valueTxt.isEmpty() -> MaterialTheme.colorScheme.primary_
                else -> MaterialTheme.colorScheme.errorText
            }
        }
        else -> when {
            // Outside placeholder mode the only thing that hides the error colour is focus,
            // regardless of content.
            isFocused -> MaterialTheme.colorScheme.primary_
            else -> MaterialTheme.colorScheme.errorText
        }

    }

    // Padding is chained after the width modifier, so it is applied inside the width limit rather
    // than added to it.
    val modifier = Modifier
        .height(IntrinsicSize.Min) // Makes all inner components have the same height
        .then(
            when {
                // maxWidth wins over widthFraction: maxWidth 300.dp with widthFraction 0.5f yields
                // only a 300.dp cap, and the fraction is ignored.
                maxWidth != null -> Modifier.widthIn(max = maxWidth)
                // Reached only when maxWidth is null; if widthFraction is also null, no width
                // modifier is added.
                widthFraction != null -> Modifier.fillMaxWidth(widthFraction)
                else -> Modifier
            }
        )
        .then(
            if (padding != null) Modifier.padding(padding)
            else Modifier
        )

    // Main container
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // TextField
        OutlinedTextField(
            value = valueTxt.toFarsiDigits(),
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = minHeight)
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                    // The first focus event only clears the pending flag
                    if (isInitialFocusPending) {
                        // onFocusChanged reports the initial unfocused state when the modifier is
                        // attached; swallowing that one event keeps onFocusChange from firing
                        // before any real user interaction. isFocused is still updated for it
                        // above.
                        isInitialFocusPending = false
                    } else
                        onFocusChange(focusState.isFocused)
                },
            readOnly = false,
            textStyle = textStyle,
            label = {
                val isLabelVisible = !isLabelCompatibleWithPlaceHolder || isFocused || valueTxt.isNotEmpty()
            // Show label if:
            // 1. Not compatible with placeholder OR
            // 2. Field is focused OR
            // 3. Has content
            Text(
                text = if (isLabelVisible) labelTxt else placeHolderTxt,
                style = if (isLabelVisible) MaterialTheme.typography.regular12
                else MaterialTheme.typography.regular14,
                color = labelColor,
            )
        },
            placeholder = {
                Text(
                    text =  if (isFocused) "" else placeHolderTxt,
                    style = MaterialTheme.typography.regular14,
                    color =  MaterialTheme.colorScheme.onSurfaceLow,
                )
                      },
            leadingIcon = {
                if (leadingIconId != null) {
                    // The click handler sits on the icon alone, not the whole field.
                    // contentDescription is null, so the icon carries no accessibility label. When
                    // leadingIconId is null the slot lambda runs but draws nothing.
                    Icon(
                        painter = painterResource(id = leadingIconId),
                        contentDescription = null,
                        modifier = Modifier.size(leadingIconSize).clickable(onClick = onIconClick),
                        tint = leadingIconTint
                    )
                }
            },
            trailingIcon = textFieldSearchEmptyContent,
            isError = false,
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = keyboardType
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                }
            ),
            singleLine = true,
            shape = RoundedCornerShape(MaterialTheme.spaceSize.sm),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor =  MaterialTheme.colorScheme.onSurfaceHigh,
                unfocusedTextColor =  MaterialTheme.colorScheme.onSurfaceHigh,

                cursorColor =  MaterialTheme.colorScheme.primary_,
                focusedBorderColor = MaterialTheme.colorScheme.outlineHigh,
                unfocusedBorderColor = if (errorTxt.isNotEmpty() )
                     MaterialTheme.colorScheme.error_ else  MaterialTheme.colorScheme.outlineHigh
            )
        )

    }
}

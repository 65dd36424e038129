/*
 * Renders a password input as a column that holds a small top spacer, a single-line outlined text
 * field and an optional error line beneath it. The caller owns the text: the field shows valueTxt
 * and sends every edit back through onValueChange, while focus and password visibility live in
 * local remembered state. Focus sets the label size and the colors of the label and error text,
 * and a non-empty errorTxt turns the unfocused border and label to error colors. Tapping the
 * trailing eye icon switches between masked and plain text, and the keyboard's Done action clears
 * focus.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.heightIn
import com.brirotix.motorcycle.ui.theme.error_
import com.brirotix.motorcycle.ui.theme.errorText
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceLow
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * When minWidth is given, the column only gets that lower bound and widthFraction is ignored. For
 * example, with minWidth 200.dp the field is at least 200dp wide. With minWidth null and
 * widthFraction 0.5f, it takes half the available width. contentPadding is chained after the width
 * modifier, so the padding insets the content inside that width instead of adding to it.
 */
@Composable
fun TextField_Password(
    valueTxt: String,
    onValueChange: (String) -> Unit,
    labelTxt: String,
    placeHolderTxt: String,
    errorTxt: String,
    showError:Boolean=true,
    widthFraction: Float = 1f ,
    minWidth: Dp? = null,
    extraFloat: Float = 0f,
    contentPadding: PaddingValues? = null,
    textStyle: TextStyle = MaterialTheme.typography.regular14,
    labelStyle: TextStyle = MaterialTheme.typography.regular12,

){
    //region fields
    val focusManager = LocalFocusManager.current
    // Set by the field's onFocusChanged callback and read by both the label and the error line to
    // pick their colors, so those recolor as soon as focus moves.
    var isFocused by remember { mutableStateOf(false) }
    // Starts false, so the text is masked on first composition. remember keeps the choice across
    // recompositions, but it resets if this composable leaves the composition.
    var passwordVisible by remember { mutableStateOf(false) }
    //endregion

    Column(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .then(
                if (minWidth != null) Modifier.widthIn(min = minWidth)
                else Modifier.fillMaxWidth(widthFraction)
            )
            .then(
                if (contentPadding != null) Modifier.padding(contentPadding)
                else Modifier
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){

        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._2xs))

        // Only the displayed text changes. valueTxt and the strings passed to onValueChange stay
        // unmasked. A false passwordVisible masks each character, and VisualTransformation.None
        // shows the raw text.
        val visualTransformation =
            if (passwordVisible) VisualTransformation.None
            else PasswordVisualTransformation()

        // The label shrinks to regular12 once the field is focused or holds text, and is regular14
        // otherwise. Its color is primary when errorTxt is empty. With an error, it is primary
        // while focused and errorText when unfocused. For example, with errorTxt "x" and no focus,
        // both the label and the border use error colors. Focusing the field returns the label to
        // primary and the border to outlineHigh.
        OutlinedTextField(
            value = valueTxt,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                // extraFloat is the field's minimum height in dp
                .heightIn(min = extraFloat.dp)
                .onFocusChanged { isFocused = it.isFocused },
            textStyle = textStyle,
            label = {
                val currentStyle = if(isFocused || valueTxt.isNotEmpty()) MaterialTheme.typography.regular12
                else MaterialTheme.typography.regular14
                Text(text = labelTxt,
                    color = if(errorTxt.isEmpty()) MaterialTheme.colorScheme.primary_
                    else if(isFocused) MaterialTheme.colorScheme.primary_
                    else MaterialTheme.colorScheme.errorText,
                    style = currentStyle
                )
            },
            placeholder = {
                Text(text = placeHolderTxt,
                    color = MaterialTheme.colorScheme.onSurfaceLow,
                    style = MaterialTheme.typography.regular14
                )
            },
            trailingIcon = {
                Icon(
                    imageVector = if(passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                    contentDescription = null,
                    modifier = Modifier
                        .size(MaterialTheme.iconSize._md)
                        .clickable {
                            // The icon flips with this flag: it shows VisibilityOff while the text
                            // is visible and Visibility while it is masked.
                            passwordVisible= !passwordVisible
                        },
                    tint = MaterialTheme.colorScheme.onSurfaceMedium
                )
            },
            visualTransformation = visualTransformation,
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Password),
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus() }),
            singleLine = true,
            shape = RoundedCornerShape(MaterialTheme.spaceSize._sm),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = MaterialTheme.colorScheme.outlineHigh,
                unfocusedBorderColor = if(errorTxt.isNotEmpty()) MaterialTheme.colorScheme.error_
                else MaterialTheme.colorScheme.outlineHigh,
                cursorColor = MaterialTheme.colorScheme.primary_,
                focusedTextColor = MaterialTheme.colorScheme.onSurfaceHigh,
                unfocusedTextColor = MaterialTheme.colorScheme.onSurfaceHigh,
            )
        )

        // When showError is false, no error line is composed at all, so no space is reserved
        // beneath the field.
        if(showError){
            // This line is always composed while showError is true. An empty errorTxt is drawn at
            // alpha 0 and still keeps a line of height, so the layout does not jump when an error
            // appears. Like the label, it turns primary while the field is focused.
            Text(
                text = errorTxt,
                modifier = Modifier
                    .padding(start = MaterialTheme.spaceSize._md)
                    .alpha(if (errorTxt.isEmpty()) 0.0f else 1f),
                color = if(isFocused) MaterialTheme.colorScheme.primary_
                else MaterialTheme.colorScheme.errorText,
                style = labelStyle,
            )
        }
    }
}

/*
 * Draws a Material 3 button that shows an optional leading icon, a text label and a trailing icon
 * taken from R.drawable.two_tone. The parameters flow into three layers: a modifier chain sets the
 * width, border and minimum width, Button supplies the shape, container colors and padding, and a
 * Box and Row lay out the content. The composable keeps no state of its own. Every color choice is
 * made per composition from isEnabled, which switches the border, label and both icon tints
 * between their enabled and disabled values.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.disableText
import com.brirotix.motorcycle.ui.theme.inverseOnSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * Most defaults read MaterialTheme tokens, so they are resolved at each call from the theme in
 * scope. Only text must be given. The default borderWidth of 0.dp draws no visible border until a
 * width is passed.
 */
@Composable
fun CustomButtonGoto(
    modifier: Modifier? = null,
    widthRatio: Float? = 1F,
    minWidth: Dp? = null,
    contentPadding: PaddingValues = PaddingValues(
        MaterialTheme.spaceSize.md,
        MaterialTheme.spaceSize.md,
        MaterialTheme.spaceSize.md,
        MaterialTheme.spaceSize.md
    ),
    cornerRadius: Dp = MaterialTheme.spaceSize.xs,
    borderWidth: Dp = 0.dp,
    borderColor: Color = MaterialTheme.colorScheme.outlineLow,
    outlineColorOverride: Color = MaterialTheme.colorScheme.outlineLow,
    backgroundColorOverride: Color? = null,
    text: String,
    textStyle: TextStyle = MaterialTheme.typography.regular14,
    textColorOverride: Color = MaterialTheme.colorScheme.onSurfaceHigh,
    textColorDisabled: Color = MaterialTheme.colorScheme.inverseOnSurfaceHigh,
    leadingIconId: Int? = null,
    leadingIconColorOverride: Color = MaterialTheme.colorScheme.primary_,
    iconTintDisabled: Color = MaterialTheme.colorScheme.disableText,
    gotoIconTint: Color = MaterialTheme.colorScheme.primary_,
    gotoIconTintDisabled: Color = MaterialTheme.colorScheme.disableText,
    isEnabled: Boolean = true,
    onClick: (() -> Unit)? = null,
) {

    // A null modifier falls back to the empty Modifier. Width sizing comes first in the chain, so
    // the border and minimum width apply to the sized button. The border shape uses the same
    // cornerRadius as the Button shape, so the outline follows the button's rounded corners.
    val baseModifier = modifier ?: Modifier
    // widthRatio null sizes the button to its content; any other value fills that fraction of
    // the parent. The border uses outlineColorOverride while enabled and borderColor only when
    // disabled. With minWidth null, Dp.Unspecified sets no minimum.
    val mm = (if (widthRatio != null) baseModifier.fillMaxWidth(widthRatio) else baseModifier.wrapContentWidth())
        .border(borderWidth, if (isEnabled) outlineColorOverride else borderColor, RoundedCornerShape(cornerRadius))
        .then(if (minWidth != null) Modifier.widthIn(min = minWidth) else Modifier.widthIn(min = Dp.Unspecified))

    // A click handler is always passed, so a null onClick leaves an enabled button that does
    // nothing. Without backgroundColorOverride, background_ is used for both the enabled and disabled
    // container.
    Button(
        onClick = { onClick?.invoke() },
        modifier = mm,
        enabled = isEnabled,
        shape = RoundedCornerShape(cornerRadius),
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColorOverride ?: MaterialTheme.colorScheme.background_,
            disabledContainerColor = backgroundColorOverride ?: MaterialTheme.colorScheme.background_
        ),
        contentPadding = contentPadding
    ) {

        // The box fills the button only when widthRatio is set, giving the weighted spacer
        // below room to push the goto icon to the far edge. Otherwise the content stays packed.
        Box(
            modifier = (if (widthRatio != null) {
                Modifier.fillMaxWidth()
            } else {
                // Without a fill, the Box only wraps the Row. The button then takes the Row's
                // natural width, unless minWidth forces it wider.
                Modifier
            })
                .align(Alignment.CenterVertically),
            contentAlignment = Alignment.TopStart
        ) {

            // The Row sizes itself to its children and sits at the start of the Box. The vertical
            // _2xs padding adds space above and below the content, on top of contentPadding.
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(horizontal = 0.dp, vertical = MaterialTheme.spaceSize._2xs)
                    .align(Alignment.CenterStart),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The leading icon and its trailing spacer come and go together. With no
                // leadingIconId, the label starts right at the Row's edge and leaves no stray gap.
                if (leadingIconId != null) {
                    Icon(
                        painter = painterResource(id = leadingIconId),
                        contentDescription = "",
                        modifier = Modifier.size(MaterialTheme.iconSize._md),
                        tint = if (isEnabled) leadingIconColorOverride else iconTintDisabled
                    )
                    // This gap uses the same xs width as the gap after the label, so both icons
                    // sit the same distance from the text.
                    Spacer(Modifier.width(MaterialTheme.spaceSize.xs))
                }

                // The color is set on the Text itself, so the label takes textColorOverride or
                // textColorDisabled and not the content color that Button provides.
                Text(
                    text = text,
                    color = if (isEnabled) textColorOverride else textColorDisabled,
                    textAlign = TextAlign.Start,
                    style = textStyle,
                )

                // This fixed xs gap is always present. When the weighted spacer below also
                // appears, it adds its space on top of this minimum.
                Spacer(Modifier.width(MaterialTheme.spaceSize.xs))
                // Pushes the goto icon to the end when the button fills its width
                if (widthRatio != null)
                    Spacer(Modifier.weight(1f))
                // The trailing icon is drawn unconditionally and matches the leading icon's _md
                // size. Its tint switches between gotoIconTint and gotoIconTintDisabled,
                // independent of the leading icon's colors.
                Icon(
                    painter = painterResource(id = R.drawable.two_tone),
                    contentDescription = "",
                    modifier = Modifier.size(MaterialTheme.iconSize._md),
                    tint = if (isEnabled) gotoIconTint else gotoIconTintDisabled
                )

            }
        }
    }

}

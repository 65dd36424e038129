/*
 * Draws a Material 3 button whose content is an optional icon followed by optional centred text,
 * with sizes and colours defaulting to theme values. The caller's modifier, or a bare one, gains a
 * minimum height, an optional minimum width and a fractional fill width. One interaction source is
 * shared with the button, so press state can switch the border colour. Icons come from a drawable
 * resource, either tinted as a static icon or decoded through an image loader as an animated GIF.
 * A spacer is added only when both icon and text are present.
 */
package com.brirotix.motorcycle.ui.components

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.request.ImageRequest
import com.brirotix.motorcycle.ui.theme.disableButton
import com.brirotix.motorcycle.ui.theme.disableText
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onPrimary_
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * A null onClick still yields a clickable button that does nothing. The default widthFraction of
 * 1f makes the button fill its parent's width, so a null fraction is needed for a wrap-content
 * width.
 */
@Composable
fun CustomButton(
    context: Context? = null,
    modifier: Modifier? = null,
    height: Dp = 40.dp,
    widthFraction: Float? = 1f,
    width: Dp? = null,
    text: String,
    textStyle: TextStyle = MaterialTheme.typography.medium14,
    contentPadding: PaddingValues = PaddingValues(
        MaterialTheme.spaceSize._md,
        MaterialTheme.spaceSize._xs,
        MaterialTheme.spaceSize._md,
        MaterialTheme.spaceSize._xs
    ),
    cornerRadius: Dp = MaterialTheme.spaceSize._xs,
    borderWidth: Dp = 1.dp,
    disabledBorderColor: Color = Color.Transparent,
    borderColor: Color = Color.Transparent,
    pressedBorderColor: Color? = null,
    colors: ButtonColors? = null,
    textColor: Color = MaterialTheme.colorScheme.onPrimary_,
    disabledTextColor: Color = MaterialTheme.colorScheme.disableText,
    icon: Int? = null,
    isGif: Boolean = false,
    iconSize: Dp = MaterialTheme.iconSize._xs,
    iconColor: Color = MaterialTheme.colorScheme.primary_,
    iconDisableColor: Color = MaterialTheme.colorScheme.disableText,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null
) {


    // Modifier order matters here. With width = 120.dp, widthFraction = 0.5f and a 200dp parent,
    // widthIn raises the minimum width to 120dp. fillMaxWidth then asks for 100dp, which is
    // coerced up to 120dp. A null width gives Dp.Unspecified, so no minimum is applied.
    val size =
        (modifier ?: Modifier)
            .heightIn(min = height)
            .then(Modifier.widthIn(min = width ?: Dp.Unspecified))
            .then(widthFraction?.let {
                Modifier.fillMaxWidth(
                    it
                )
            } ?: Modifier)

    val shape = RoundedCornerShape(cornerRadius)

    // Explicit colors replace the theme defaults entirely, including the disabled container
    // colour.
    val buttonColors = colors ?: ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primary_,
        disabledContainerColor = MaterialTheme.colorScheme.disableButton
    )


    // A pressedBorderColor, when given, replaces the border colour while the button is held down.
    val interactionSource = remember { MutableInteractionSource() }
    // This reads the same source that is handed to Button below, so pressing and releasing
    // recomposes with the new border colour.
    val pressed by interactionSource.collectIsPressedAsState()
    // Disabled takes priority over pressed, so a disabled button always shows disabledBorderColor.
    val currentBorderColor = if (!enabled) disabledBorderColor else if (pressed && pressedBorderColor != null) pressedBorderColor else borderColor
    val border = BorderStroke(width = borderWidth, color = currentBorderColor)
    // Keyed on onClick, so the wrapper is rebuilt only when a different lambda is passed. A null
    // onClick makes the wrapper a no-op.
    val onClickState: () -> Unit = remember(onClick) { { onClick?.invoke() } }
    Button(
        onClick = onClickState,
        modifier = size,
        enabled = enabled,
        shape = shape,
        colors = buttonColors,
        border = border,
        interactionSource = interactionSource,
        contentPadding = contentPadding
    ) {

        if (icon != null) {
            // The GIF path needs a context. If isGif is true but context is null, the resource
            // goes through the tinted Icon branch instead.
            if (isGif && context != null) {
                // No tint is applied to the GIF, so iconColor and iconDisableColor have no effect
                // on it. A new ImageLoader is built whenever this branch composes.
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(icon) // ID منبع یا آدرس
                        .build(),
                    contentDescription = "",
                    imageLoader = ImageLoader.Builder(context)
                        .components {
                            add(GifDecoder.Factory()) // مهم برای پخش GIF
                        }
                        .build(),
                    modifier = Modifier
                        .size(iconSize)
                        .align(Alignment.CenterVertically),
                    contentScale = ContentScale.Fit
                )
            } else
            // نمایش SVG یا آیکون عادی
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = "",
                    modifier = Modifier.size(iconSize),
                    tint = if (enabled) iconColor else iconDisableColor // رنگ آیکون
                )
        }

        // The gap only separates icon from text. An icon-only or text-only button gets no spacer.
        if (icon != null && text != "") {
            Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))
        }

        // An empty string hides the text, which gives an icon-only button. A disabled button
        // switches to disabledTextColor.
        if (text != "") {
            Text(
                text = text,
                style = textStyle,
                color = if (enabled) textColor else disabledTextColor,
                textAlign = TextAlign.Center,
            )
        }

    }
}

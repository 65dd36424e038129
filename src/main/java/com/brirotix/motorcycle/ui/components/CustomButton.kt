package com.brirotix.motorcycle.ui.components

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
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
import com.google.android.gms.measurement.internal.a_2
import com.brirotix.motorcycle.ui.theme.getDisableButton
import com.brirotix.motorcycle.ui.theme.getDisableText
import com.brirotix.motorcycle.ui.theme.getIconSize
import com.brirotix.motorcycle.ui.theme.getMedium14
import com.brirotix.motorcycle.ui.theme.getOnPrimary_
import com.brirotix.motorcycle.ui.theme.getPrimary_
import com.brirotix.motorcycle.ui.theme.getSpaceSize

@Composable
fun CustomButton(
    context: Context? = null,
    modifier: Modifier? = null,
    height: Dp = 40.dp,
    widthFraction: Float? = 1f,
    width: Dp? = null,
    text: String,
    style: TextStyle = getMedium14(MaterialTheme.typography),
    values: PaddingValues = PaddingValues(
        getSpaceSize(MaterialTheme)._md,
        getSpaceSize(MaterialTheme)._xs,
        getSpaceSize(MaterialTheme)._md,
        getSpaceSize(MaterialTheme)._xs
    ),
    cornerRadius: Dp = getSpaceSize(MaterialTheme)._xs,
    borderWidth: Dp = 1.dp,
    disabledBorderColor: Color = Color.Transparent,
    enabledBorderColor: Color = Color.Transparent,
    colors: ButtonColors? = null,
    textColorEnabled: Color = getOnPrimary_(MaterialTheme.colorScheme),
    textColorDisabled: Color = getDisableText(MaterialTheme.colorScheme),
    iconId: Int? = null,
    isGif: Boolean = false,
    iconSize: Dp = getIconSize(MaterialTheme)._xs,
    iconTint: Color = getPrimary_(MaterialTheme.colorScheme),
    iconTintDisabled: Color = getDisableText(MaterialTheme.colorScheme),
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null
) {


    // Widths apply in order: the minimum width, then the fraction of the parent's width, raised to
    // that minimum. In a 300dp parent, width 200dp with fraction 0.5 gives 200dp, not 150dp. A
    // null widthFraction sizes the button to its content, and a null width adds no minimum.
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

    // A caller-supplied colors replaces both default container colors, the enabled and the
    // disabled one.
    val buttonColors = colors ?: ButtonDefaults.buttonColors(
        containerColor = getPrimary_(MaterialTheme.colorScheme),
        disabledContainerColor = getDisableButton(MaterialTheme.colorScheme)
    )


    val currentBorderColor = if (enabled) enabledBorderColor else disabledBorderColor
    val border = BorderStroke(width = borderWidth, color = currentBorderColor)
    // Keyed on onClick, so the wrapper lambda survives recomposition until a different onClick is
    // passed. A null onClick leaves the button enabled and clickable, but a click does nothing.
    val onClickState = remember(onClick) { { onClick?.invoke() } }
    Button(
        onClick = onClickState,
        modifier = size,
        enabled = enabled,
        shape = shape,
        colors = buttonColors,
        border = border,
        contentPadding = values
    ) {

        if (iconId != null) {
            // The GIF path needs a context. Without one, the id goes to Icon as a plain drawable.
            if (isGif && context != null) {
                // No tint is applied here, so a GIF icon looks the same when the button is
                // disabled.
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(iconId) // ID منبع یا آدرس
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
                    painter = painterResource(id = iconId),
                    contentDescription = "",
                    modifier = Modifier.size(iconSize),
                    tint = if (enabled) iconTint else iconTintDisabled // رنگ آیکون
                )
        }

        // The gap appears only when both an icon and non-empty text are shown.
        if (iconId != null && text != "") {
            Spacer(modifier = a_2.c(MaterialTheme, currentComposer, 0, Modifier))
        }

        // Only an exact empty string hides the text; whitespace is still rendered.
        if (text != "") {
            Text(
                text = text,
                style = style,
                color = if (enabled) textColorEnabled else textColorDisabled,
                textAlign = TextAlign.Center,
            )
        }

    }
}

package com.brirotix.motorcycle.ui.components

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.theme.getBackground_
import com.brirotix.motorcycle.ui.theme.getOnSurfaceHigh
import com.brirotix.motorcycle.ui.theme.getOutlineHigh
import com.brirotix.motorcycle.ui.theme.getPrimary_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * Icon-only map button: text is always empty, and the default height and width give a 44 by 44 dp
 * size.
 */
@Composable
fun CustomButtonOnMap(
    context: Context? = null,
    modifier: Modifier? = null,
    height: Dp = 44.dp,
    widthFraction: Float? = null,
    width: Dp? = 44.dp,
    contentPadding: PaddingValues = PaddingValues(
        vertical = MaterialTheme.spaceSize._xs,
        horizontal = MaterialTheme.spaceSize._xs
    ),
    focus: Boolean = false,
    imagePainterId: Int? = null,
    fillImagingWithLinearProgressIndicator: Boolean = false,
    smallIconSize: Dp = MaterialTheme.iconSize._md,
    cancelFillIcon: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Nothing is drawn when cancelFillIcon is false
    if (cancelFillIcon) {
        val borderColor = if (focus) getPrimary_(MaterialTheme.colorScheme) else getOutlineHigh(MaterialTheme.colorScheme)
        // The enabled and disabled containers share the background colour, so the fill does not
        // change with the enabled state.
        val containerColor = ButtonDefaults.buttonColors(
            containerColor = getBackground_(MaterialTheme.colorScheme),
            disabledContainerColor = getBackground_(MaterialTheme.colorScheme),
        )

        // The focus-dependent colour goes into disableBackground, while borderColor stays
        // onSurfaceHigh whether focused or not.
        CustomButton(
            context = context,
            modifier = modifier,
            height = height,
            widthFraction = widthFraction,
            width = width,
            text = "",
            contentPadding = contentPadding,
            disableBackground = borderColor,
            buttonColor = containerColor,
            imagePainterId = imagePainterId,
            fillImagingWithLinearProgressIndicator = fillImagingWithLinearProgressIndicator,
            imagePainterSize = smallIconSize,
            textColor = if (focus) getPrimary_(MaterialTheme.colorScheme) else getOnSurfaceHigh(MaterialTheme.colorScheme),
            borderColor = getOnSurfaceHigh(MaterialTheme.colorScheme),
            onClick = onClick,
        )
    }
}

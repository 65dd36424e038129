package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.theme.getDisableText
import com.brirotix.motorcycle.ui.theme.getMedium14
import com.brirotix.motorcycle.ui.theme.getPrimary_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * Outlined variant: state colours come from CustomButtonUtils for ButtonType.Outlined, while the
 * text and border colours stay overridable by the caller.
 */
@Composable
fun CustomButtonOutlined(
    modifier: Modifier? = null,
    height: Dp = 40.dp,
    widthFraction: Float? = 1.0f,
    width: Dp? = null,
    text: String,
    textStyle: TextStyle = getMedium14(MaterialTheme.typography),
    contentPadding: PaddingValues = PaddingValues(
        start = MaterialTheme.spaceSize._md,
        top = MaterialTheme.spaceSize._xs,
        end = MaterialTheme.spaceSize._md,
        bottom = MaterialTheme.spaceSize._xs
    ),
    cornerRadius: Dp = MaterialTheme.spaceSize._xs,
    borderSize: Dp = 1.dp,
    clickEnable: Boolean = true,
    imagePainterId: Int? = null,
    imagePainterSize: Dp = MaterialTheme.iconSize._xs,
    textColor: Color = getPrimary_(MaterialTheme.colorScheme),
    borderColor: Color = getDisableText(MaterialTheme.colorScheme),
    onClick: () -> Unit = {},
    ) {
    val buttonType: ButtonType = ButtonType.Outlined
    // Border lookups fill the background slots, with protectLevel false for the normal state and
    // true for the disabled one.
    val background = CustomButtonUtils.getBorder(buttonType = buttonType, protectLevel = false)
    val disableBackground = CustomButtonUtils.getBorder(buttonType = buttonType, protectLevel = true)
    // Only the disabled text colour comes from the utils; the enabled one is textColor.
    val disableContentColor = CustomButtonUtils.getTextColor(buttonType = buttonType, protectLevel = true)
    val buttonColor = CustomButtonUtils.getButtonColor(buttonType = buttonType)

    // widthFraction defaults to 1.0f and width to null, the reverse of the map button's defaults.
    CustomButton(
        modifier = modifier,
        height = height,
        widthFraction = widthFraction,
        width = width,
        text = text,
        textStyle = textStyle,
        contentPadding = contentPadding,
        cornerRadius = cornerRadius,
        borderSize = borderSize,
        background = background,
        disableBackground = disableBackground,
        buttonColor = buttonColor,
        disableContentColor = disableContentColor,
        imagePainterId = imagePainterId,
        imagePainterSize = imagePainterSize,
        textColor = textColor,
        borderColor = borderColor,
        clickEnable = clickEnable,
        onClick = onClick
    )
}

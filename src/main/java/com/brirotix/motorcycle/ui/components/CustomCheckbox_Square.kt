/*
 * Draws a square checkbox inside a rounded container with a border and a fill. The single
 * `checked` flag drives both the container's border and fill and the Material Checkbox inside it,
 * so the two always switch together. State stays with the caller, who receives new values through
 * `onCheckedChange`.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onPrimary_
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun CustomCheckbox_Square(
    checked: Boolean,
    borderColor: Color = MaterialTheme.colorScheme.outlineHigh,
    backgroundColor: Color = MaterialTheme.colorScheme.background_,
    onCheckedChange: (Boolean) -> Unit
) {

    // When checked, the border turns transparent so the primary fill alone outlines the box. When
    // unchecked, it uses the caller's borderColor, which defaults to outlineHigh.
    val bdColor = if (checked) Color.Transparent
    else borderColor

    // When checked, the fill equals the Checkbox's checkedColor, so the inner box blends into the
    // container. When unchecked, backgroundColor shows.
    val tempColor =
        if (checked) MaterialTheme.colorScheme.primary_ else backgroundColor


    //Contain some rounded shape
    Box(
        modifier = Modifier
            .border(1.dp, color = bdColor, RoundedCornerShape(MaterialTheme.spaceSize._xs))
            .clip(RoundedCornerShape(MaterialTheme.spaceSize._xs))
            .background(tempColor)
            .padding(
                MaterialTheme.spaceSize._2xs
            ),
        contentAlignment = Alignment.TopStart
    )
    {
        // With uncheckedColor transparent, the unchecked inner box draws no outline of its own, so
        // only the container's border shows. In the container's modifier chain, border and clip
        // come before background so the fill stays inside the rounded corners, and padding comes
        // last to inset the checkbox by the 2xs space.
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.size(MaterialTheme.iconSize._sm),
            colors = CheckboxDefaults.colors(
                checkedColor = MaterialTheme.colorScheme.primary_,
                checkmarkColor = MaterialTheme.colorScheme.onPrimary_,
                uncheckedColor = Color.Transparent

            )
        )
    }

}

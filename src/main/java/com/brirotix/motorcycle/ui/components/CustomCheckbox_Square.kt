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
import com.brirotix.motorcycle.ui.theme.getBackground_
import com.brirotix.motorcycle.ui.theme.getIconSize
import com.brirotix.motorcycle.ui.theme.getOnPrimary_
import com.brirotix.motorcycle.ui.theme.getOutlineHigh
import com.brirotix.motorcycle.ui.theme.getPrimary_
import com.brirotix.motorcycle.ui.theme.getSpaceSize

/**
 * Stateless: the caller owns checked. borderColor and backgroundColor apply only while unchecked;
 * checked always uses the primary color.
 */
@Composable
fun CustomCheckbox_Square(
    checked: Boolean,
    borderColor: Color = MaterialTheme.colorScheme.getOutlineHigh(),
    backgroundColor: Color = MaterialTheme.colorScheme.getBackground_(),
    onCheckedChange: (Boolean) -> Unit
) {

    // No border when checked, since the primary fill already outlines the shape.
    val bdColor = if (checked) Color.Transparent
    else borderColor

    val tempColor =
        if (checked) MaterialTheme.colorScheme.getPrimary_() else backgroundColor


    //Contain some rounded shape
    Box(
        modifier = Modifier
            .border(1.dp, color = bdColor, RoundedCornerShape(MaterialTheme.getSpaceSize()._xs))
            .clip(RoundedCornerShape(MaterialTheme.getSpaceSize()._xs))
            .background(tempColor)
            .padding(
                MaterialTheme.getSpaceSize()._2xs
            ),
        contentAlignment = Alignment.TopStart
    )
    {
        // uncheckedColor is transparent so only the outer border shows when unchecked.
        // checkedColor matches the box fill, so checked reads as one solid square.
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.size(MaterialTheme.getIconSize()._sm),
            colors = CheckboxDefaults.colors(
                checkedColor = MaterialTheme.colorScheme.getPrimary_(),
                checkmarkColor = MaterialTheme.colorScheme.getOnPrimary_(),
                uncheckedColor = Color.Transparent

            )
        )
    }

}

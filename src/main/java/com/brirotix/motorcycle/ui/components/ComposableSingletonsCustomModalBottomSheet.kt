/*
 * Supplies one shared composable lambda that draws a bottom sheet drag handle from the Material 3
 * default, using theme values.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.ui.theme.overlayBlack
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * The opt-in covers the experimental Material 3 API; the bar is 32 by 4 dp with no padding, and
 * its corners are rounded by the theme's _xs spacing size.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal val customModalBottomSheetDragHandle: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle(
        modifier = Modifier.padding(0.dp),
        width = 32.dp,
        height = 4.dp,
        shape = RoundedCornerShape(MaterialTheme.spaceSize._xs),
        color = MaterialTheme.colorScheme.overlayBlack
    )
}

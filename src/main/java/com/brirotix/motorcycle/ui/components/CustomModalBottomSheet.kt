/*
 * Shows a themed Material 3 modal bottom sheet only while the caller's visible flag is true, and
 * overlays an optional snackbar and waiting indicator on top of the caller's content. The caller
 * owns sheetState and scope, and the default dismiss action uses both to animate the sheet hidden.
 * A helper also reads the platform status bar height in pixels and turns it into dp for layout.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.spaceSize

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
@ExperimentalMaterial3Api
fun CustomModalBottomSheet(
    visible: Boolean,
    sheetState: SheetState,
    scope: CoroutineScope,
    onDismiss: () -> Unit = { scope.launch { sheetState.hide() } },
    snackbarHostState: SnackbarHostState? = null,
    showWaitingBar: Boolean? = null,
    sheetContent: @Composable ColumnScope.() -> Unit,
) {
    // When visible is false nothing is composed, so the sheet disappears at once rather than
    // playing a hide animation.
    if (visible) {
        val rounded = MaterialTheme.spaceSize.lg
        // Only the top corners are rounded, so the sheet sits flush with the bottom edge of the
        // screen.
        val shape = RoundedCornerShape(
            topStart = rounded,
            topEnd = rounded,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        )
        ModalBottomSheet(
            sheetState = sheetState,
            onDismissRequest = onDismiss,
            dragHandle = customModalBottomSheetDragHandle,
            shape = shape,
            containerColor = MaterialTheme.colorScheme.background_
        ) {
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(bottom = MaterialTheme.spaceSize.md)
                ) {
                    sheetContent()
                }
                // Children of a Box are stacked in order, so this snackbar area is drawn above the
                // content, pinned to the bottom and given a fixed 140dp height.
                if (snackbarHostState != null) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(140.dp)
                            .padding(
                                start = MaterialTheme.spaceSize.md,
                                end = MaterialTheme.spaceSize.md,
                                bottom = 0.dp,
                            )
                            .align(Alignment.BottomCenter),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        CustomSnackBarComposable(snackbarHostState)
                    }
                }
                // Both null and false skip the indicator, and only true shows it; because it is
                // drawn last, it covers the content and the snackbar.
                if (showWaitingBar == true) {
                    Box(
                        Modifier
                            .fillMaxSize()
                            .align(Alignment.BottomCenter),
                        contentAlignment = Alignment.TopStart
                    ) {
                        WaitingCircularBar(showWaitingBar)
                    }
                }
            }
        }
    }
}

@Composable
fun getStatusBarHeight(): Dp {
    val context = LocalContext.current
    val resources = context.resources
    // The platform dimension is looked up by name, and getDimension returns its size in pixels.
    val statusBarHeightInPixels = resources.getDimension(
        resources.getIdentifier("status_bar_height", "dimen", "android")
    )
    val density = context.resources.displayMetrics.density
    // Dividing by density converts pixels to dp, so 72px at density 3.0 gives 24dp.
    return (statusBarHeightInPixels / density).dp
}

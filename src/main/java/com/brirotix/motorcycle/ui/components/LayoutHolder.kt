/*
 * Builds a full-screen screen frame that stacks optional top, center and bottom slots in a column
 * of capped width, with an optional snackbar layer over them. The outer column reports taps
 * anywhere on the screen through onTap. The center slot takes all leftover height, and a loading
 * indicator is drawn over it whenever isLoading is not null. The snackbar box is a sibling of the
 * slot column inside the same Box, so it is drawn after the slots and sits on top of them.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun LayoutHolder(
    onTap: () -> Unit = {
    },
    topContent: @Composable (() -> Unit)? = null,
    centerContent: @Composable (() -> Unit)? = null,
    bottomContent: @Composable (() -> Unit)? = null,
    showSnackBar: Boolean = true,
    snackbarHostState: SnackbarHostState? = null,
    isLoading: Boolean?=null,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background_)
            .pointerInput(onTap) {
                // Keying pointerInput on onTap restarts the detector when a different lambda is
                // passed, so a stale callback is never called.
                detectTapGestures { onTap() }
            },
    ) {

        // The width fills the screen up to maxScreenWidth, and the outer column's
        // CenterHorizontally centres this box on wider screens.
        Box(
            modifier = Modifier
                .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                .fillMaxWidth()
                .fillMaxHeight()
                .background(MaterialTheme.colorScheme.background_),
            contentAlignment = Alignment.TopStart
        ) {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // A null slot is skipped and takes no space.
                topContent?.let { it() }
                // The loading indicator is only shown on top of the center content
                centerContent?.let { center ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(MaterialTheme.colorScheme.background_),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The center content is drawn first so that the indicator drawn after it
                        // in the same Box lies on top.
                        center()
                        // Only a null value skips the indicator; false is still passed to
                        // WaitingCircularBar.
                        isLoading?.let {
                            WaitingCircularBar(it)
                        }
                    }
                }


                // With a center slot present, its weight pushes this content to the bottom;
                // without one, it follows the top content directly.
                bottomContent?.let { it() }
            }

            if (showSnackBar) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            horizontal = MaterialTheme.spaceSize.md,
                            vertical = MaterialTheme.spaceSize.lg,
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // With showSnackBar true and no host state, the padded box is still laid out
                    // but stays empty.
                    snackbarHostState?.let {
                        CustomSnackBarComposable(it)
                    }
                }
            }
        }
    }
}

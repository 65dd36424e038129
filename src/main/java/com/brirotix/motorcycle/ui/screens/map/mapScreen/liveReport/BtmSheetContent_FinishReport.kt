/*
 * Renders the bottom-sheet body for finishing a live report: a message taken from the given
 * MapTaskState, a medium gap, then a pair of buttons. It holds no state of its own, so what
 * happens on cancel or confirm is decided entirely by the caller's callbacks.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.brirotix.motorcycle.ui.components.DualButton
import com.brirotix.motorcycle.ui.screens.map.mapScreen.MapTaskState
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.regular14

@Composable
fun BtmSheetContent_FinishLiveReport(
    currentMapScreenState: MapTaskState,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(MaterialTheme.spaceSize._md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = currentMapScreenState.getFinishMessage(LocalContext.current),
            color = MaterialTheme.colorScheme.onSurfaceHigh,
            style = MaterialTheme.typography.regular14
        )
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))
        // The two callbacks are passed through positionally after the leading flag, so their order
        // must match DualButton's parameters.
        DualButton(
            true,
            onCancel,
            onConfirm
        )
    }
}

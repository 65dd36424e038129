package com.brirotix.motorcycle.ui.screens.map.osmMap

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.brirotix.motorcycle.ui.screens.map.MarkerInfo
import com.brirotix.motorcycle.ui.screens.map.googleMap.CustomInfoWindow

// --- MarkerInfoWindowPopup Composable ---
@Composable
fun MarkerInfoWindowPopup(
    markerInfo: MarkerInfo,
    screenPosition: IntOffset,
    onDismissRequest: () -> Unit
) {
    // screenPosition is added after BottomCenter alignment within the parent, so it shifts the
    // popup from that point rather than placing it absolutely. Back-press dismissal needs
    // focusable.
    Popup(
        alignment = Alignment.BottomCenter, // Align the popup relative to the anchor point
        offset = screenPosition,
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(
            focusable = true, // Make it focusable
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // Your Custom InfoWindow UI
        CustomInfoWindow(markerInfo)
    }
}

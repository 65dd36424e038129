package com.brirotix.motorcycle.ui.components

import androidx.compose.runtime.Composable

// Slot content that draws nothing
internal val textFieldSearchEmptyContent: @Composable () -> Unit = {
}

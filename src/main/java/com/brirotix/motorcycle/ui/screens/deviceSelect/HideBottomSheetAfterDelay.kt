/*
 * Waits 300 ms, suspends while sheetState.hide() animates the sheet closed, then clears
 * openBottomSheet so the caller stops showing it.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.brirotix.motorcycle.ui.screens.deviceSelect

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun hideBottomSheetAfterDelay(
    sheetState: SheetState,
    openBottomSheet: MutableState<Boolean>
) {
    delay(300)
    sheetState.hide()
    openBottomSheet.value = false
}

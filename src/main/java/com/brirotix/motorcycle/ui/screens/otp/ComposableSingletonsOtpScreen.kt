/*
 * Holds one shared composable lambda that draws the simple top header.
 */
package com.brirotix.motorcycle.ui.screens.otp

import androidx.compose.runtime.Composable
import com.brirotix.motorcycle.ui.components.SimpleTopHeader

internal object ComposableSingletonsOtpScreen {
    /**
     * Built once with the object, so every caller reuses this same lambda.
     */
    internal val topContent: @Composable () -> Unit = {
        SimpleTopHeader()
    }
}

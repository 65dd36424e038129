/*
 * Ends the configuration flow by returning to DeviceSelect, passing params.element as the params
 * query argument. An optional error snackbar offers a button to go back at once. After a fixed
 * wait, the function navigates back anyway.
 */
package com.brirotix.motorcycle.ui.screens.configuration

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun stopConfigFlow(error: String?,
                           snackbarHostState: SnackbarHostState,
                           scope: CoroutineScope,
                           navController: NavHostController,
                           params: Ref.ObjectRef<String>
) {
    // A null error skips the snackbar, so only the timed return happens.
    if (error != null) {
        CustomSnackBar.show(
            snackbarHostState,
            scope,
            error,
            SnackBarIcon.ERROR,
            buttonClickEvent = {
                navController.navigate(
                    route = "${Screen.DeviceSelect.route}?params=${params.element}"
                ) {
                    // The route is read when the button is clicked, so the screen on top at that
                    // moment is popped and replaced. If there is no current entry, nothing is
                    // popped.
                    navController.currentBackStackEntry?.destination?.route?.let {
                        popUpTo(it) {
                            inclusive = true
                        }
                    }
                }
            }
        )
    }
    // Waits 4000 ms, that is 4 s, suspending the caller's coroutine. If that coroutine is
    // cancelled during the wait, the navigation below is skipped.
    delay(4000)
    navController.navigate(
        route = "${Screen.DeviceSelect.route}?params=${params.element}"
    ) {
        // The route is read after the delay, so it is whichever screen is on top by then.
        navController.currentBackStackEntry?.destination?.route?.let {
            popUpTo(it) {
                inclusive = true
            }
        }
    }
}

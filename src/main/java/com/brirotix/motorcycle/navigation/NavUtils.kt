/*
 * Asks the user to confirm leaving the app when Back is pressed, and on confirmation logs the
 * account out and closes the activity's task. BackHandlerToExit owns its own visibility flag and
 * sets it from the system Back press. BackHandlerToExit_Manual reads a flag the caller owns and
 * sets. Both show promptToExitBottomSheet while the flag is true, and every outcome of the sheet
 * clears the flag. jumpToPageWithInclusivePopUp is a separate navigation helper that trims the
 * back stack down to the target route.
 */
package com.brirotix.motorcycle.navigation

import android.content.Context
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.userAccountManager.UserAccountManager
import com.brirotix.motorcycle.ui.components.ConfirmContent
import com.brirotix.motorcycle.ui.components.CustomModalBottomSheet
import com.brirotix.motorcycle.ui.components.DialogConfirm
import com.brirotix.motorcycle.viewmodel.MainViewModel
import kotlinx.coroutines.launch

class NavUtils {

    companion object {
        /**
         * Logs out with the application context, then calls finishAffinity only when the context
         * is a FragmentActivity; otherwise only the logout happens. Any exception is sent to
         * Crashlytics and logged, not rethrown, so the confirm callback never crashes.
         */
        private fun userLogoutAndCloseApp(context: Context, mainViewModel: MainViewModel) {
            try {
                UserAccountManager.logoutUserAccount(context.applicationContext, mainViewModel)

                val activity = (context as? FragmentActivity)
                activity?.finishAffinity()
            } catch (e: Exception) {
                Firebase.crashlytics.recordException(e)
                Log.e("CloseApp", "Exception: ${e.message}")
            }
        }

        @Composable
        fun BackHandlerToExit(navController: NavController, mainViewModel: MainViewModel) {
            // Uses plain remember, so the flag does not survive activity recreation, and an open
            // prompt disappears on rotation.
            val showDialog = remember { mutableStateOf(false) }
            val coroutineScope = rememberCoroutineScope()

            // Always enabled, so while this composable is shown a Back press never pops or exits
            // directly; it only raises the prompt.
            BackHandler(enabled = true) {
                coroutineScope.launch {
                    showDialog.value = true
                }
            }

            // Every outcome just clears the flag, which removes the sheet from composition on the
            // next recomposition.
            val hideDialog: () -> Unit = { showDialog.value = false }

            if (showDialog.value) {
                promptToExitBottomSheet(
                    onConfirm = hideDialog,
                    onDismiss = hideDialog,
                    onCancel = hideDialog,
                    model = mainViewModel
                )
            }
        }

        @Composable
        fun BackHandlerToExit_Manual(
            navController: NavController,
            showDialog: MutableState<Boolean>,
            mainViewModel: MainViewModel
        ) {
            // This variant installs no BackHandler, so the caller must set showDialog to true
            // itself.
            val hideDialog: () -> Unit = { showDialog.value = false }

            if (showDialog.value) {
                promptToExitBottomSheet(
                    onConfirm = hideDialog,
                    onDismiss = hideDialog,
                    onCancel = hideDialog,
                    model = mainViewModel
                )
            }
        }

        fun jumpToPageWithInclusivePopUp(
            navController: NavController,
            targetDestination: String,
            inclusivePopUpIntermediatePages: Boolean
        ) {
            navController.navigate(targetDestination) {
                // Pops back to the existing target entry before navigating. With stack A,B,C and
                // target B, inclusive true gives A,B (a new B entry), and inclusive false gives
                // A,B,B.
                popUpTo(targetDestination) {
                    inclusive = inclusivePopUpIntermediatePages
                }
            }
        }

        @OptIn(ExperimentalMaterial3Api::class)
        @Composable
        private fun promptToExitBottomSheet(
            onConfirm: () -> Unit = {},
            onDismiss: () -> Unit = {},
            onCancel: () -> Unit = {},
            model: MainViewModel
        ) {
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()
            val state = rememberModalBottomSheetState()
            // Starts true because the caller composes this sheet only while its own flag is set.
            // Each callback below first sets it to false, so the sheet hides even if the caller's
            // callback does nothing.
            val openBottomSheet = rememberSaveable { mutableStateOf(true) }

            CustomModalBottomSheet(
                visible = openBottomSheet.value,
                sheetState = state,
                scope = coroutineScope,
                onDismiss = {
                    openBottomSheet.value = false
                    onDismiss()
                }
            ) {
                // On confirmation the steps run in order: hide the sheet, run the caller's
                // onConfirm, then log out and finish the activity.
                ConfirmContent(
                    caption = stringResource(id = R.string.exitConfirmCaption),
                    onConfirmation = {
                        openBottomSheet.value = false
                        onConfirm()
                        userLogoutAndCloseApp(context, model)
                    },
                    onCancellation = {
                        openBottomSheet.value = false
                        onCancel()
                    }
                )
            }
        }

        @Composable
        private fun promptToExitDialog(
            controller: NavController,
            onConfirm: () -> Unit = {},
            onDismiss: () -> Unit = {},
            onCancel: () -> Unit = {},
            model: MainViewModel
        ) {
            val context = LocalContext.current

            // Same confirm path as the bottom sheet, but it shows a dialog instead and keeps no
            // local visibility state, so hiding it is left to the caller's callbacks.
            val onConfirmSuccess : () -> Unit = {
                onConfirm()
                userLogoutAndCloseApp(context, model)
            }

            // Using Custom Composable function to render Dialog.
            DialogConfirm(
                useDialog = true,
                caption = stringResource(R.string.exitConfirmCaption),
                onDismissRequest = onDismiss,
                onConfirmation = onConfirmSuccess,
                onCancellation = onCancel
            )
        }
    }
}

/*
 * Shows two permission bottom sheets built from CustomModalBottomSheet and
 * DialogDualBtnConfirmation. One handles a permission the user has permanently denied and sends
 * them to this app's system settings page. The other explains why a permission is needed and
 * requests it again on confirm. Each keeps a local visibility flag that starts true, so its sheet
 * appears as soon as the composable enters composition and hides after either button is pressed.
 * All texts come from makePermissionTextReadable keyed by the request code, and cancelling either
 * sheet posts a long snackbar on the shared SnackbarManager host using the caller's scope.
 */
package com.brirotix.motorcycle.ui.components

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.app.ActivityCompat
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.SnackbarManager
import com.brirotix.motorcycle.business.commonHelper.makePermissionTextReadable
import kotlinx.coroutines.CoroutineScope

/**
 * The confirm button builds an ACTION_APPLICATION_DETAILS_SETTINGS intent whose data URI uses the
 * "package" scheme with this activity's package name, which opens the system details page for this
 * app. The caller hears about the close only through onDismiss, which does not say which button
 * was pressed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showPermanentDenialDialog(
    activity: Activity,
    scope: CoroutineScope,
    requestCode: Int,
    onDismiss: () -> Unit
) {
    // Remembered with no keys, so the flag survives recomposition. Once it is false the sheet
    // stays hidden until this composable leaves composition and is added again.
    val showDialog = remember { mutableStateOf(true) }
    val sheetState: SheetState =
        rememberModalBottomSheetState()
    // Keyed on onDismiss, so a new callback from the caller gets a fresh lambda. The flag is
    // cleared before onDismiss runs. Both buttons call this first, so the sheet is already closing
    // when the settings screen or snackbar appears. The same lambda is also passed to
    // CustomModalBottomSheet.
    val dismiss = remember(onDismiss) { { showDialog.value = false; onDismiss() } }

    if (showDialog.value) {
        CustomModalBottomSheet(
            visible = showDialog.value,
            sheetState = sheetState,
            scope, dismiss
        ) {
            // Caption, description and the snackbar texts all pass requestCode to
            // makePermissionTextReadable, so an unrecognised code affects every string shown here.
            DialogDualBtnConfirmation(
                caption = makePermissionTextReadable(
                    context = activity,
                    permissionCode = requestCode,
                    stringResId = R.string.permission_denied_title
                ),
                description = makePermissionTextReadable(
                    context = activity,
                    permissionCode = requestCode,
                    stringResId = R.string.permission_permanently_denied_expr
                ),
                filledBtnText = activity.getString(R.string.go_to_settings),
                btn1Click = {
                    dismiss()
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts(
                        "package",
                        activity.packageName, null
                    )
                    activity.startActivity(intent)
                },
                outlinedBtnText = activity.getString(R.string.cancel),
                btn2Click = {
                    dismiss()
                    CustomSnackBar.show(
                        snackbarHostState = SnackbarManager.snackbarHostState,
                        coroutineScope = scope,
                        title = makePermissionTextReadable(
                            context = activity,
                            permissionCode = requestCode,
                            stringResId = R.string.permission_denied
                        ),
                        icon = SnackBarIcon.Alarm,
                        body = makePermissionTextReadable(
                            context = activity,
                            permissionCode = requestCode,
                            stringResId = R.string.permission_will_be_unavailable
                        ),
                        duration = SnackbarDuration.Long
                    )
                }
            )
        }
    }
}

/**
 * The confirm button calls ActivityCompat.requestPermissions with the given permissions and the
 * same requestCode. The outcome therefore reaches the activity's permission result callback under
 * that code, not through this composable.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showRationaleDialog(
    activity: Activity,
    scope: CoroutineScope,
    permissions: Array<String>,
    requestCode: Int,
    onDismiss: () -> Unit
) {
    val showDialog = remember { mutableStateOf(true) }
    val sheetState: SheetState =
        rememberModalBottomSheetState()
    // Same close-then-notify pattern as in the permanent-denial sheet: the local flag is cleared
    // first, then the caller's onDismiss runs.
    val dismiss = remember(onDismiss) { { showDialog.value = false; onDismiss() } }

    if (showDialog.value) {
        CustomModalBottomSheet(
            visible = showDialog.value,
            sheetState = sheetState,
            scope, dismiss
        ) {
            DialogDualBtnConfirmation(
                caption = makePermissionTextReadable(
                    context = activity,
                    permissionCode = requestCode,
                    stringResId = R.string.permission_needed_title
                ),
                description = makePermissionTextReadable(
                    context = activity,
                    permissionCode = requestCode,
                    stringResId = R.string.permission_rational_expr
                ),
                filledBtnText = activity.getString(R.string.confirm),
                btn1Click = {
                    dismiss()
                    ActivityCompat.requestPermissions(activity, permissions, requestCode)
                },
                outlinedBtnText = activity.getString(R.string.cancel),
                btn2Click = {
                    dismiss()
                    CustomSnackBar.show(
                        snackbarHostState = SnackbarManager.snackbarHostState,
                        coroutineScope = scope,
                        title = makePermissionTextReadable(
                            context = activity,
                            permissionCode = requestCode,
                            stringResId = R.string.permission_denied
                        ),
                        icon = SnackBarIcon.Alarm,
                        body = makePermissionTextReadable(
                            context = activity,
                            permissionCode = requestCode,
                            stringResId = R.string.permission_will_be_unavailable
                        ),
                        duration = SnackbarDuration.Long
                    )
                }
            )
        }
    }
}

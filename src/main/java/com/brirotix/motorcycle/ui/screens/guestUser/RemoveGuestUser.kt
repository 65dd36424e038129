/*
 * Shows a confirmation prompt for removing a guest's permissions from the active device, then
 * handles the server's reply. Tapping remove sends apiViewModel.setPermission with a permission
 * value of zero. The setPermissionResp flow is collected as state, and a LaunchedEffect keyed on
 * that value reacts to success, error codes, server failures and connection failures. Only a
 * success code leads to deleting the local permission record through databaseViewModel and then
 * calling onSuccessfulResult. The shared showWaitingBar state is turned on by the button and
 * turned off by the result branches.
 */
package com.brirotix.motorcycle.ui.screens.guestUser

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.data.db.entities.PermissionRec
import com.brirotix.motorcycle.data.remote.CheckConnection
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.ui.components.CustomButtonFilled
import com.brirotix.motorcycle.ui.components.CustomButtonOutlined
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope

@Composable
fun ContentRemoveGuestUser(
    activeDeviceRec: DeviceRec?,
    permissionRec: PermissionRec,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    snackbarHostState: SnackbarHostState,
    context: Context,
    scope: CoroutineScope,
    showWaitingBar: MutableState<Boolean>,
    onCancelBtnClick: () -> Unit,
    onSuccessfulResult: () -> Unit
) {
    // Each new response value becomes the key of the LaunchedEffect below, so every change in the
    // response restarts that effect.
    val responseSetReferral = apiViewModel.setPermissionResp.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(MaterialTheme.spaceSize.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        //................................................................ removal confirmation question
        val askToRemoveGuestStr = stringResource(R.string.askToRemoveGuestQuestion1) +
                " ${permissionRec.friendNo.toFarsiDigits()} " +
                stringResource(R.string.askToRemoveGuestQuestion2) + " " +
                getGuestPermissionString(permissionRec.permissions, context = context) + " " +
                stringResource(R.string.askToRemoveGuestQuestion3)

        // The question joins three resource fragments around the friend number and the readable
        // permission list. toFarsiDigits runs again on the whole string, so it also covers digits
        // from the fragments and the permission text, not only the friend number.
        Text(
            text = askToRemoveGuestStr.toFarsiDigits(),
            style = MaterialTheme.typography.regular14,
            color = MaterialTheme.colorScheme.onSurfaceHigh
        )

        // The spacer adds one md gap, and the row's top padding adds another, before the buttons.
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.md))
        // The two buttons each take weight .5f, so they split the row's width equally, with an md
        // gap between them.
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(44.dp)
                .padding(top = MaterialTheme.spaceSize.md),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.md),
            verticalAlignment = Alignment.Top
        ) {
            // Cancel only calls onCancelBtnClick; it sends no request and does not touch the
            // waiting bar.
            CustomButtonOutlined(
                modifier = Modifier.weight(.5f),
                text = stringResource(R.string.cancel),
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(
                    start = MaterialTheme.spaceSize.md,
                    top = MaterialTheme.spaceSize.xs,
                    end = MaterialTheme.spaceSize.md,
                    bottom = MaterialTheme.spaceSize.xs
                )
            ) { onCancelBtnClick() }
            // Remove is the only control that starts a request. The waiting bar it shows is turned
            // off again by the result branches of the LaunchedEffect.
            CustomButtonFilled(
                modifier = Modifier.weight(.5f),
                text = stringResource(R.string.remove),
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(
                    start = MaterialTheme.spaceSize.md,
                    top = MaterialTheme.spaceSize.xs,
                    end = MaterialTheme.spaceSize.md,
                    bottom = MaterialTheme.spaceSize.xs
                )
            ) {
                // Nothing happens when there is no active device. The if has no braces, so it
                // guards only the waiting-bar line; the request is sent whether or not a network
                // is reported.
                activeDeviceRec?.let { device ->
                    if (CheckConnection.isNetworkAvailable(context))
                        // The bar appears only when a connection is reported. Without one, the
                        // request still goes out and the InternetConnectionError branch shows the
                        // offline message.
                        showWaitingBar.value = true
                    // Removal is sent as a permission update with no permissions left.
                    apiViewModel.setPermission(
                        context = context,
                        imei = device.imei,
                        friendNumber = permissionRec.friendNo.toEnglishDigits(),
                        friendName = permissionRec.friendName,
                        permission = 0L
                    )
                }
            }
        }
    }


    // Re-runs whenever the collected response changes. Each branch decides whether to delete the
    // local record or to show a snackbar.
    LaunchedEffect(responseSetReferral.value) {
        when (val res = responseSetReferral.value) {
            is NetworkResult.Success<Int> -> {
                // A Success that carries no code is treated like a server failure: the bar is
                // cleared and the generic server error is shown.
                if (res.data == null) {
                    showWaitingBar.value = false
                    CustomSnackBar.show(
                        snackbarHostState,
                        scope,
                        context.getString(R.string.serverError),
                        SnackBarIcon.ERROR
                    )
                } else if (res.data == ErrorCodes.Success.value) {
                    // The local permission row is deleted only after the server has confirmed the
                    // removal with the success code. The row is matched by device id and the
                    // friend number as stored, while the request used its English-digit form.
                    activeDeviceRec?.let { device ->
                        databaseViewModel.deletePermission(
                            deviceId = device.id,
                            friendNo = permissionRec.friendNo,
                        )

                    } ?: return@LaunchedEffect
                    showWaitingBar.value = false
                    // The waiting bar is cleared before the caller is notified, so the caller's
                    // handling starts with the bar already hidden.
                    onSuccessfulResult()

                } else {
                    showWaitingBar.value = false
                    // Any other code is passed to getErrorCodeMessage to get the text shown in the
                    // error snackbar.
                    val errorS = getErrorCodeMessage(context, res.data)
                    CustomSnackBar.show(snackbarHostState, scope, errorS, SnackBarIcon.ERROR)
                }
            }

            is NetworkResult.Error -> {
                // A transport or server Error uses the same generic server-error message as a
                // Success with no code.
                showWaitingBar.value = false
                CustomSnackBar.show(
                    snackbarHostState,
                    scope,
                    context.getString(R.string.serverError),
                    SnackBarIcon.ERROR
                )
            }

            is NetworkResult.InternetConnectionError -> {
                // A connection failure gets its own message telling the user the network is
                // unavailable.
                showWaitingBar.value = false
                CustomSnackBar.show(
                    snackbarHostState,
                    scope,
                    context.getString(R.string.netIsNotAvailable),
                    SnackBarIcon.ERROR
                )
            }

            is NetworkResult.Loading -> {}
        }
        // Runs after the when finishes, including for Loading, so the response holder is handed
        // back to resetResp each time the effect completes.
        apiViewModel.resetResp(apiViewModel.setPermissionResp)
    }
}

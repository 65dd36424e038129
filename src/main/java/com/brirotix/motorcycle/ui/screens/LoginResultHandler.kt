/*
 * Turns the outcome of the token request into stored session values, UI state and navigation. A
 * Success answer stores the welcome message, the token and any reported APK version, keeps the
 * waiting bar on and requests the tracker list for GlobalObjects.MAIN_USER_NO. A password error, a
 * verification request or any other status hides the bar and shows a snackbar, and a verification
 * request also routes to the OTP screen. Server errors, an empty body and a lost connection all
 * hand off to tryOfflineLogin with the typed password. After every branch, the token response held
 * by apiViewModel is reset.
 */
package com.brirotix.motorcycle.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.updateManger.updateLatestApkVersion
import com.brirotix.motorcycle.data.remote.CheckConnection
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.LoginResult
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.screens.otp.OtpTaskId
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Handles the result of getToken from API; updates UI state, triggers next steps, or shows errors.
 */
suspend fun handleLoginResult(
    dataStoreViewModel: DataStoreViewModel,
    showWaitingBar: MutableState<Boolean>,
    apiViewModel: ApiViewModel,
    context: Context,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    navController: NavHostController,
    databaseViewModel: DatabaseViewModel,
    tag: String,
    getTokenResp: State<NetworkResult<LoginResult>>,
    useBioAuth: MutableState<Boolean>,
    passwordTyped: MutableState<String>
) {
    // getTokenResp.value is read again inside each branch rather than captured once, so every
    // branch sees whatever the State holds at that moment.
    when (getTokenResp.value) {
        is NetworkResult.Success -> {
            val response = getTokenResp.value.data
            if (response != null) {
                // answerStatus is compared against ErrorCodes values in a fixed order, and only
                // the first match runs.
                if (response.answerStatus == ErrorCodes.Success.value) {
                    GlobalObjects.WELCOME_MESSAGE = response.welcomeMessage
                    // The stored APK version changes only when the server reports one; a null
                    // keeps whatever dataStoreViewModel already holds.
                    if (response.lastAndroidVersion != null) {
                        updateLatestApkVersion(
                            response.lastAndroidVersion,
                            dataStoreViewModel
                        )
                    }
                    // A null token is written as an empty string, so a token from an earlier
                    // session is always overwritten and never kept.
                    if (response.token != null) {
                        GlobalObjects.TOKEN = response.token
                    } else {
                        GlobalObjects.TOKEN = ""
                    }
                    // Only this branch leaves the waiting bar on, because the tracker list request
                    // is still outstanding; every other branch turns it off.
                    showWaitingBar.value = true
                    // The tracker list result is not handled in this callback
                    apiViewModel.getTrackerList(
                        context,
                        GlobalObjects.MAIN_USER_NO
                    ) { }
                } else if (response.answerStatus == ErrorCodes.PasswordError.value) {
                    showWaitingBar.value = false
                    CustomSnackBar.show(
                        snackbarHostState,
                        scope,
                        context.getString(R.string.passwordError),
                        SnackBarIcon.ERROR
                    )
                } else if (response.answerStatus == ErrorCodes.VerificationRequired.value) {
                    showWaitingBar.value = false
                    // The biometric flag is cleared before the user is moved on to verification.
                    useBioAuth.value = false
                    CustomSnackBar.show(
                        snackbarHostState,
                        scope,
                        context.getString(R.string.enterPassRequired),
                        SnackBarIcon.INFO_ORANGE
                    )
                    // The OTP screen opens with the TEMP_LOGIN task id only when a network is
                    // available. Otherwise a second, error-style snackbar follows the orange info
                    // one.
                    if (CheckConnection.isNetworkAvailable(context)) {
                        navController.navigate(Screen.Otp.withArgs(OtpTaskId.TEMP_LOGIN.value))
                    } else {
                        CustomSnackBar.show(
                            snackbarHostState,
                            scope,
                            context.getString(R.string.netIsNotAvailable),
                            SnackBarIcon.ERROR
                        )
                    }
                } else {
                    showWaitingBar.value = false
                    // Any status not handled above is turned into text by getErrorCodeMessage, so
                    // new server codes still show a message.
                    val message = getErrorCodeMessage(context, response.answerStatus)
                    CustomSnackBar.show(snackbarHostState, scope, message, SnackBarIcon.ERROR)
                }
            } else {
                // A Success result with a null body is treated like a server error: it falls back
                // to offline login with the serverError text.
                showWaitingBar.value = false
                tryOfflineLogin(
                    context.getString(R.string.serverError),
                    context.getString(R.string.serverError),
                    true,
                    passwordTyped.value,
                    snackbarHostState,
                    scope,
                    context,
                    navController,
                    dataStoreViewModel,
                    databaseViewModel
                )
            }
        }

        is NetworkResult.Error -> {
            showWaitingBar.value = false
            Log.e(tag, "Error: ${getTokenResp.value.message}")
            // The server-error fallback passes the same serverError string twice, along with true
            // and the password typed so far.
            tryOfflineLogin(
                context.getString(R.string.serverError),
                context.getString(R.string.serverError),
                true,
                passwordTyped.value,
                snackbarHostState,
                scope,
                context,
                navController,
                dataStoreViewModel,
                databaseViewModel
            )
        }

        is NetworkResult.InternetConnectionError -> {
            showWaitingBar.value = false
            // Unlike the server-error cases, a connection error passes two different strings,
            // netIsNotAvailable and noInternet.
            tryOfflineLogin(
                context.getString(R.string.netIsNotAvailable),
                context.getString(R.string.noInternet),
                true,
                passwordTyped.value,
                snackbarHostState,
                scope,
                context,
                navController,
                dataStoreViewModel,
                databaseViewModel
            )
        }

        is NetworkResult.Loading -> {}
    }
    // This call runs after every branch, including Loading, on apiViewModel.getTokenResp rather
    // than on the getTokenResp parameter.
    apiViewModel.resetResp(apiViewModel.getTokenResp)
}

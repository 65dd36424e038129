/*
 * Decides what the OTP screen does with the result of a code check, reading the response held in
 * `checkOtpCodeResp`. A network or connection error hides the waiting bar and shows an error
 * snackbar. A `Success` response is judged by the integer code it carries. A success code clears
 * the stored OTP SMS and opens the change-password screen in the mode set by `otpTaskId`. Any
 * other code shows a snackbar, and the response in `apiViewModel` is reset after every branch.
 */
package com.brirotix.motorcycle.ui.screens.otp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.screens.passowrd.PasswordSetupType
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Reacts to the OTP check response: on success moves on to the password screen,
 * otherwise shows an error snackbar, then resets the response.
 */
fun handleCheckOtpCodeResult(
    showWaitingBar: MutableState<Boolean>,
    smsViewModel: SmsViewModel,
    navController: NavHostController,
    otpTaskId: OtpTaskId,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    apiViewModel: ApiViewModel,
    checkOtpCodeResp: State<NetworkResult<Int>>,
    otpCode: MutableState<String>,
) {
    when (checkOtpCodeResp.value) {
        is NetworkResult.Error -> {
            // Each finished result hides the waiting bar, but `Loading` leaves it as it is,
            // because the request is still running.
            showWaitingBar.value = false
            CustomSnackBar.show(
                snackbarHostState,
                scope,
                context.getString(R.string.serverError),
                SnackBarIcon.ERROR
            )
        }

        is NetworkResult.InternetConnectionError -> {
            showWaitingBar.value = false
            CustomSnackBar.show(
                snackbarHostState,
                scope,
                context.getString(R.string.netIsNotAvailable),
                SnackBarIcon.ERROR
            )
        }

        is NetworkResult.Loading -> {}
        is NetworkResult.Success -> {
            showWaitingBar.value = false
            // The body is an `Int` status code. It is compared against the `ErrorCodes` values
            // rather than against the `NetworkResult` type.
            when (checkOtpCodeResp.value.data) {
                ErrorCodes.Success.value -> {
                    smsViewModel.resetSmsMessage(smsViewModel.otpSmsMessage)
                    // The current route is read before navigating, so `popUpTo` with `inclusive`
                    // removes that entry and everything above it from the back stack. Back then
                    // cannot return to the OTP screen. A null route skips the pop.
                    val routeName = navController.currentBackStackEntry?.destination?.route
                    when (otpTaskId) {
                        OtpTaskId.PASSWORD_NOT_EXIST -> {
                            // The setup type is passed as its enum ordinal and the code as an
                            // `Int`. `toInt` throws on non-digit text and drops leading zeros, so
                            // "01234" arrives as 1234.
                            navController.navigate(
                                Screen.ChangePassword.withArgs(
                                    PasswordSetupType.SET_PASSWORD.ordinal,
                                    otpCode.value.toInt()
                                )
                            ) {
                                routeName?.let {
                                    popUpTo(it) {
                                        inclusive = true
                                    }
                                }
                            }
                        }

                        // Same navigation as the case above, but it passes the `FORGOT` mode. Any
                        // other `OtpTaskId` does nothing beyond clearing the SMS.
                        OtpTaskId.FORGET_PASSWORD -> {
                            navController.navigate(
                                Screen.ChangePassword.withArgs(
                                    PasswordSetupType.FORGOT.ordinal,
                                    otpCode.value.toInt()
                                )
                            ) {
                                routeName?.let {
                                    popUpTo(it) {
                                        inclusive = true
                                    }
                                }
                            }
                        }

                        else -> {}
                    }
                }

                // The waiting bar was already hidden at the top of the `Success` branch, so only
                // the message is needed here.
                ErrorCodes.InvalidCode.value -> {
                    CustomSnackBar.show(
                        snackbarHostState,
                        scope,
                        context.getString(R.string.incorrect_code),
                        SnackBarIcon.ERROR
                    )
                }

                else -> {
                    // Unknown codes are shown raw; for example, a code of 7 displays "server error
                    // code : 7".
                    CustomSnackBar.show(
                        snackbarHostState,
                        scope,
                        "server error code : ${checkOtpCodeResp.value.data}",
                        SnackBarIcon.ERROR
                    )
                }
            }
        }
    }
    // This runs after every branch, including `Loading`.
    apiViewModel.resetResp(apiViewModel.checkOTPCodeResp)
}

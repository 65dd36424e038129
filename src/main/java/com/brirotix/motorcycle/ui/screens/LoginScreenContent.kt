/*
 * Renders the login form and sends each user action to a private top-level handler.
 * LoginScreenContent receives every state it uses from its caller and only reads or writes those
 * states. Its invoke() composes a password field with biometric callbacks, the OTP and
 * forgot-password links, and a confirm button. The password is stored after toEnglishDigits and
 * shown after toFarsiDigits. The confirm button and a biometric success both go through
 * checkNecessaryPermissions before a network request, login or getToken, and both raise
 * showWaitingBar. Every biometric outcome except the open event sets bioIsOpen back to false.
 */
package com.brirotix.motorcycle.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.commonHelper
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.ClientType
import com.brirotix.motorcycle.data.remote.CheckConnection
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.CustomButtonFilled
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.components.TextField_Password_Finger
import com.brirotix.motorcycle.ui.screens.otp.OtpTaskId
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.regular16
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * The confirm button path: permissions first, then clearFocusAndLogin runs as the callback.
 */
private fun checkPermissionsAndLogin(
    context: Context,
    mainViewModel: MainViewModel,
    focusManager: FocusManager,
    showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>,
    apiViewModel: ApiViewModel,
    password: MutableState<String>
) {
    // The login runs only if checkNecessaryPermissions invokes this callback, so when it does and
    // how often depends on that function. The password is read from the state when the callback
    // runs, not when the button is tapped.
    checkNecessaryPermissions(context, mainViewModel) {
        clearFocusAndLogin(focusManager, showWaitingBar, apiViewModel, context, password)
    }
}

/**
 * Used through AuthFailureActionHandler as the field's onBioFailedCallback. It is kept separate
 * from handleAuthError, which decides by error code. This path always shows the same red info
 * snackbar and never starts a request.
 */
private fun showAuthFailedSnack(
    snackBarHost: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    bioIsOpen: MutableState<Boolean>
) {
    bioIsOpen.value = false
    CustomSnackBar.show(
        snackBarHost,
        scope,
        context.getString(R.string.authentication_failed),
        SnackBarIcon.INFO_RED
    )
}

/**
 * Reached through BioAuthSucceededHandler. The success snackbar is shown unconditionally before
 * the permission check, so it appears even when the token request ends up not being sent.
 */
private fun onAuthSucceeded(
    snackBarHost: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    mainViewModel: MainViewModel,
    bioIsOpen: MutableState<Boolean>,
    showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>,
    apiViewModel: ApiViewModel
) {
    // The prompt is closed before the snackbar and the token request, so it is not left open while
    // the waiting bar shows.
    bioIsOpen.value = false
    CustomSnackBar.show(
        snackBarHost,
        scope,
        context.getString(R.string.authentication_suceeded),
        SnackBarIcon.SUCCESS
    )
    // The token is requested only from inside the checkNecessaryPermissions callback, not straight
    // after the success snackbar.
    checkNecessaryPermissions(context, mainViewModel) {
        fetchToken(showWaitingBar, apiViewModel, context)
    }
}

/**
 * Sends the stored user number from GlobalObjects.MAIN_USER_NO, not the typed password. It relies
 * on that global already holding the English-digit number, which RegisterScreen sets before it
 * navigates to Screen.Login. The client fields and both version values are read fresh on each
 * call.
 */
private fun fetchToken(
    showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>,
    apiViewModel: ApiViewModel,
    context: Context
) {
    // The waiting bar is raised before the request starts. Nothing here lowers it.
    showWaitingBar.element.value = true
    apiViewModel.getToken(
        GlobalObjects.CLIENT_ID,
        GlobalObjects.MAIN_USER_NO,
        ClientType.ANDROID.value,
        GlobalObjects.CLIENT_DESC,
        commonHelper.GetAndroidSdkVersion(),
        commonHelper.getCurrentApkVersionCode(context)
    )
}

// Codes 3, 7 and 9 show the too-many-tries message; 10 and 13 show nothing
private fun handleAuthError(
    snackBarHost: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    bioIsOpen: MutableState<Boolean>,
    errorCode: Int,
    errorMessage: String
) {
    bioIsOpen.value = false
    // Every branch runs after the prompt is closed, so codes that show nothing still dismiss it.
    // Codes 10 and 13 are left silent on purpose, and errorMessage is not shown to the user.
    when (errorCode) {
        // Codes 3 and 7 share one branch.
        3, 7 -> {
            CustomSnackBar.show(
                snackBarHost,
                scope,
                context.getString(R.string.authentication_error_too_many_trying),
                SnackBarIcon.ERROR
            )
        }

        // Same text and icon as the 3 and 7 branch, so merging the two would not change what the
        // user sees.
        9 -> {
            CustomSnackBar.show(
                snackBarHost,
                scope,
                context.getString(R.string.authentication_error_too_many_trying),
                SnackBarIcon.ERROR
            )
        }

        // Kept as an explicit empty branch so that code 10 does not fall into else and show the
        // generic error.
        10 -> {
        }

        13 -> {
        }

        else -> {
            // Any code not listed above reaches this branch. For example, code 5 shows the generic
            // authentication_error text with the ERROR icon.
            CustomSnackBar.show(
                snackBarHost,
                scope,
                context.getString(R.string.authentication_error),
                SnackBarIcon.ERROR
            )
        }
    }
}

/**
 * Returns a lambda, so each recomposition builds a new callback over the same states.
 */
private fun AuthFailureActionHandler(
    snackBarHost: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    bioIsOpen: MutableState<Boolean>
) = { showAuthFailedSnack(snackBarHost, scope, context, bioIsOpen) }

/**
 * Returns a new lambda, and connectivity is checked when the link is tapped, not when the lambda
 * is built. Offline, the user stays on this screen and sees the netIsNotAvailable snackbar.
 */
private fun ForgetPasswordClickHandler(
    context: Context,
    navController: NavHostController,
    snackBarHost: SnackbarHostState,
    scope: CoroutineScope
): () -> Unit = {
    if (CheckConnection.isNetworkAvailable(context)) {
        // Unlike the OTP login link, the forgot-password link navigates without going through
        // checkNecessaryPermissions.
        navController.navigate(Screen.Otp.withArgs(OtpTaskId.FORGET_PASSWORD.value))
    } else {
        CustomSnackBar.show(
            snackBarHost,
            scope,
            context.getString(R.string.netIsNotAvailable),
            SnackBarIcon.ERROR
        )
    }
}

/**
 * Checks happen in order: connectivity first, then permissions, then navigation. Offline, it shows
 * the snackbar and never calls checkNecessaryPermissions.
 */
private fun OtpLoginClickHandler(
    context: Context,
    mainViewModel: MainViewModel,
    snackBarHost: SnackbarHostState,
    scope: CoroutineScope,
    navController: NavHostController
): () -> Unit = {
    if (CheckConnection.isNetworkAvailable(context)) {
        checkNecessaryPermissions(context, mainViewModel) {
            navigateToOtpLogin(navController)
        }
    } else {
        CustomSnackBar.show(
            snackBarHost,
            scope,
            context.getString(R.string.netIsNotAvailable),
            SnackBarIcon.ERROR
        )
    }
}

/**
 * Passes TEMP_LOGIN's value as the OTP task argument, where the forgot-password link passes
 * FORGET_PASSWORD's value. The OTP screen chooses its flow from that argument.
 */
private fun navigateToOtpLogin(navController: NavHostController) {
    navController.navigate(Screen.Otp.withArgs(OtpTaskId.TEMP_LOGIN.value))
}

/**
 * Reached only through the callback in checkPermissionsAndLogin. It pairs the globally stored user
 * number with the typed password.
 */
private fun clearFocusAndLogin(
    focusManager: FocusManager,
    showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>,
    apiViewModel: ApiViewModel,
    context: Context,
    password: MutableState<String>
) {
    // Focus is cleared before the waiting bar and the request, so the password field no longer
    // holds focus during login.
    focusManager.clearFocus()
    showWaitingBar.element.value = true
    // password.value is already English digits because of onPasswordChanged.
    apiViewModel.login(context, GlobalObjects.MAIN_USER_NO, password.value, null)
}

private fun openBioAuthDialog(
    bioIsOpen: MutableState<Boolean>,
    isOpened: Boolean
) {
    // Only opens the prompt. The flag passed in is not used to decide this.
    bioIsOpen.value = true
}

/**
 * Called for every edit in the field. The text is stored through toEnglishDigits, and invoke()
 * shows it through toFarsiDigits. What the user sees and what login sends are therefore two
 * renderings of one value.
 */
private fun onPasswordChanged(
    errorMsg: MutableState<String>,
    password: MutableState<String>,
    txt: String
) {
    // The error is cleared only by non-empty input, so emptying the field keeps the last error
    // visible.
    if (txt.isNotEmpty()) errorMsg.value = ""
    password.value = txt.toEnglishDigits()
}

/**
 * Wraps onAuthSucceeded in a no-argument lambda, which the field calls when biometric
 * authentication succeeds. A new lambda is built on each recomposition, over the same shared
 * states.
 */
private fun BioAuthSucceededHandler(
    snackBarHost: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    mainViewModel: MainViewModel,
    bioIsOpen: MutableState<Boolean>,
    showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>,
    apiViewModel: ApiViewModel
): () -> Unit = {
    onAuthSucceeded(snackBarHost, scope, context, mainViewModel, bioIsOpen, showWaitingBar, apiViewModel)
}

// Login screen content: password field with fingerprint, OTP and forgot-password links and the confirm button
class LoginScreenContent(
    private val scope: CoroutineScope,
    private val context: Context,
    private val passwordTyped: MutableState<String>,
    private val errorMsg: MutableState<String>,
    private val useBioAuth: MutableState<Boolean>,
    private val bioIsOpen: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
    private val mainViewModel: MainViewModel,
    private val showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>,
    private val apiViewModel: ApiViewModel,
    private val navController: NavHostController,
    private val isButtonEnabled: MutableState<Boolean>,
    private val focusManager: FocusManager
) {
    /**
     * The operator lets a caller run an instance as if it were a composable function. Only
     * passwordTyped, errorMsg, useBioAuth and isButtonEnabled are read during composition, so
     * changes to those states recompose this content. isButtonEnabled is never written here, so
     * the button's enabled state is decided outside this class.
     */
    @Composable
    operator fun invoke() {
        // This Spacer sits outside the Column, so it is laid out by whatever parent calls
        // invoke().
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

        // Fills the full height it is given, so the weighted Spacer near the end has leftover
        // space to take.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(horizontal = MaterialTheme.spaceSize._md)
        ) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .padding(
                        top = MaterialTheme.spaceSize._xs,
                        bottom = MaterialTheme.spaceSize._xs
                    ),
                text = stringResource(R.string.login),
                color = MaterialTheme.colorScheme.primary_,
                style = MaterialTheme.typography.regular16
            )

            Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

            // The displayed value is converted to Farsi digits on every recomposition, and edits
            // come back through onPasswordChanged. useBio decides whether biometric entry is
            // offered. parentContext is read from LocalContext during composition, while the
            // callbacks use the constructor's context.
            TextField_Password_Finger(
                parentContext = LocalContext.current,
                valueTxt = passwordTyped.value.toFarsiDigits(),
                onValueChange = { it: String -> onPasswordChanged(errorMsg, passwordTyped, it) },
                placeHolderTxt = stringResource(R.string.password),
                labelTxt = "",
                errorTxt = errorMsg.value,
                rowWeight = 56f,
                useBio = useBioAuth.value,
                onBioPopupIsOpened = { it: Boolean ->
                    openBioAuthDialog(
                        bioIsOpen,
                        it
                    )
                },
                onBioSucceededCallback = BioAuthSucceededHandler(
                    snackbarHostState,
                    scope,
                    context,
                    mainViewModel,
                    bioIsOpen,
                    showWaitingBar,
                    apiViewModel
                ),
                onBioErrorCallback = { errorCode: Int, errorMessage: String ->
                    handleAuthError(
                        snackbarHostState,
                        scope,
                        context,
                        bioIsOpen,
                        errorCode,
                        errorMessage
                    )
                },
                onBioFailedCallback = AuthFailureActionHandler(
                    snackbarHostState,
                    scope,
                    context,
                    bioIsOpen
                )
            )

            // Both links use weights with fill set to false. Each one can take at most its share,
            // 55 or 45 percent, but may be narrower, and SpaceBetween pushes them to opposite ends
            // of the row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .padding(
                        top = MaterialTheme.spaceSize._xs,
                        bottom = MaterialTheme.spaceSize._xs
                    ),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Needs network and permissions before it navigates to OTP login. The click
                // handler is built again on every recomposition.
                Text(
                    modifier = Modifier
                        .weight(0.55F, false)
                        .clickable(
                            onClick = OtpLoginClickHandler(
                                context,
                                mainViewModel,
                                snackbarHostState,
                                scope,
                                navController
                            )
                        ),
                    text = stringResource(R.string.loginWithOTP),
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.regular14
                )

                // The padding is applied before the weight, so the start gap counts inside this
                // link's 45 percent share. Tapping it checks only for a network.
                Text(
                    modifier = Modifier
                        .padding(start = MaterialTheme.spaceSize._xs)
                        .weight(0.45F, false)
                        .clickable(
                            onClick = ForgetPasswordClickHandler(
                                context,
                                navController,
                                snackbarHostState,
                                scope
                            )
                        ),
                    text = stringResource(R.string.forgetPassword),
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.regular14
                )
            }

            // Takes the leftover height of the Column, which keeps the confirm button at the
            // bottom.
            Spacer(modifier = Modifier.weight(1F))

            // The click path is checkPermissionsAndLogin, then checkNecessaryPermissions, then
            // clearFocusAndLogin. Tapping twice before the first request finishes can start a
            // second login, because nothing here blocks repeated clicks.
            CustomButtonFilled(
                widthFraction = 1F,
                text = stringResource(R.string.confirmAndContinue),
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(
                    start = MaterialTheme.spaceSize._md,
                    top = MaterialTheme.spaceSize._xs,
                    end = MaterialTheme.spaceSize._md,
                    bottom = MaterialTheme.spaceSize._xs
                ),
                enabled = isButtonEnabled.value,
                onClick = {
                    checkPermissionsAndLogin(
                        context,
                        mainViewModel,
                        focusManager,
                        showWaitingBar,
                        apiViewModel,
                        passwordTyped
                    )
                }
            )
        }
    }
}

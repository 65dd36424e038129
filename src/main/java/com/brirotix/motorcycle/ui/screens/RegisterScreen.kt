/*
 * Lets a user enter a mobile number and, on confirm, asks the server whether that number is
 * registered, then routes by the reply. Typed text is kept in Farsi digits in phoneNo, and the
 * English-digit copy sent to the server is kept in phoneNoEnglish. onConfirmPhoneNumber turns on
 * the waiting bar and calls apiViewModel.checkUserNumber. The result comes back through
 * checkUserNumberResp into a LaunchedEffect, which turns the bar off, sets
 * GlobalObjects.MAIN_USER_NO and navigates to Login, Otp or ChangePassword, or shows an error
 * snackbar. The helper functions below the screen validate input and set errorMsg.
 */
package com.brirotix.motorcycle.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.commonHelper
import com.brirotix.motorcycle.business.commonHelper.isValidMobileNumber
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.remote.CheckConnection
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.navigation.NavUtils
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.CustomButtonFilled
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.components.TextField_withClearIcon
import com.brirotix.motorcycle.ui.screens.otp.OtpTaskId
import com.brirotix.motorcycle.ui.screens.passowrd.PasswordSetupType
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.regular16
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.MainViewModel
import com.brirotix.motorcycle.R

/**
 * Field states use rememberSaveable, so they survive configuration changes. showWaitingBar uses
 * plain remember, so it resets to false when the screen is recreated.
 */
@Composable
fun RegisterScreen(navController: NavController, apiViewModel: ApiViewModel, dataStoreViewModel: DataStoreViewModel, mainViewModel: MainViewModel){

    val context = LocalContext.current
    val localFocusManager = LocalFocusManager.current
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()
    val phoneNo = rememberSaveable { createEmptyTextState() }
    val isNextButtonEnable = rememberSaveable { createBooleanState() }
    val errorMsg = rememberSaveable { createErrorMessageState() }
    val phoneNoEnglish = rememberSaveable { createPhoneNumberState() }

    // Reading .value here recomposes the screen on each new emission, and that value is the key
    // that restarts the LaunchedEffect below.
    val checkUserNumberResp = apiViewModel.checkUserNumberResp.collectAsState().value
    val showWaitingBar = remember { mutableStateOf(false) }

    NavUtils.BackHandlerToExit(navController, mainViewModel)

    // Runs when the user taps the layout. It clears focus and shows a validation message for the
    // current text without sending anything.
    val onBackHandler = remember(localFocusManager, phoneNo, errorMsg, context) {
        { validatePhoneInput(localFocusManager, context, phoneNo, errorMsg) } }

    LayoutHolder(

        onTap = onBackHandler,

        topContent = registerScreenTopContent,

        centerContent = {

            androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

            androidx.compose.foundation.layout.Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(horizontal = MaterialTheme.spaceSize._md)
                    .background(MaterialTheme.colorScheme.background_),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    modifier = Modifier
                        .align(Alignment.Start)
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .padding(top = MaterialTheme.spaceSize._xs, bottom = MaterialTheme.spaceSize._xs),
                    color = MaterialTheme.colorScheme.primary_,
                    style = MaterialTheme.typography.regular16,
                    text = stringResource(R.string.login_register)
                )

                androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

                Text(
                    modifier = Modifier
                        .align(Alignment.Start)
                        .fillMaxWidth()
                        .heightIn(min = 28.dp),
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.regular14,
                    text = stringResource(R.string.enter_userNo)
                )

                androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

                // Every keystroke is filtered in onPhoneNumberTyped. If the input is rejected
                // there, phoneNo is not updated and the field keeps its previous text.
                val onPhoneNumberChange = remember(errorMsg, phoneNo, context) {
                    { txt: String -> onPhoneNumberTyped(context, errorMsg, phoneNo, txt) } }

                TextField_withClearIcon(
                    valueTxt = phoneNo.value,
                    onValueChange = onPhoneNumberChange,
                    labelTxt = stringResource(R.string.phoneNumber),
                    placeHolderTxt = stringResource(R.string.mobileNo_hint).toFarsiDigits(),
                    errorTxt = errorMsg.value,
                    extraFloat = 56f)

                // The weighted spacer takes the leftover height of the column, which pushes the
                // confirm button to the bottom.
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.weight(1f))

                // The click handler closes over showWaitingBar even though it is not a remember
                // key. This works because the same state object is kept for the life of the
                // composition.
                val onClickHandler = remember(phoneNoEnglish, phoneNo, errorMsg, context, apiViewModel) {
                    { onConfirmPhoneNumber(context, apiViewModel, phoneNo, phoneNoEnglish, errorMsg, showWaitingBar) } }

                CustomButtonFilled(
                    widthFraction = 1f,
                    text = stringResource(R.string.confirmAndContinue),
                    textStyle = MaterialTheme.typography.medium14,
                    contentPadding = PaddingValues(
                        start = MaterialTheme.spaceSize._md,
                        top = MaterialTheme.spaceSize._xs,
                        end = MaterialTheme.spaceSize._md,
                        bottom = MaterialTheme.spaceSize._xs),
                    enabled = isNextButtonEnable.value,
                    onClick = onClickHandler
                )
            }
        },

        isLoading = showWaitingBar.value,

        snackbarHostState = snackbarHostState

    )


    // Handles each new response from the number check. Every branch that leaves Loading first
    // clears the waiting bar that onConfirmPhoneNumber switched on.
    LaunchedEffect(key1 = checkUserNumberResp) {
        when (checkUserNumberResp) {

            is NetworkResult.Success -> {

                // Known account with a password: the English-digit number is stored globally and
                // the user goes to the login screen.
                if (checkUserNumberResp.data == ErrorCodes.Success.value) {

                    GlobalObjects.MAIN_USER_NO = phoneNoEnglish.value

                    showWaitingBar.value = false

                    navController.navigate(Screen.Login.route)
                }
                else if (checkUserNumberResp.data == ErrorCodes.UserWithoutPassword.value) {

                    GlobalObjects.MAIN_USER_NO = phoneNoEnglish.value

                    // The network is checked again before opening the OTP screen. Without a
                    // connection the user stays here and sees a snackbar.
                    if(CheckConnection.isNetworkAvailable(context)){

                        showWaitingBar.value = false

                        navController.navigate(Screen.Otp.withArgs(OtpTaskId.PASSWORD_NOT_EXIST.value))
                    }
                    else{

                        showWaitingBar.value = false

                        CustomSnackBar.show(
                            snackbarHostState = snackbarHostState,
                            coroutineScope = coroutineScope,
                            title = context.getString(R.string.netIsNotAvailable),
                            icon = SnackBarIcon.ERROR)
                    }
                }
                else if (checkUserNumberResp.data == ErrorCodes.UserNotExist.value) {

                    // MAIN_USER_NO must be set before generateCode, because the code is derived
                    // from CLIENT_ID and that stored number.
                    GlobalObjects.MAIN_USER_NO = phoneNoEnglish.value

                    val hashCode = commonHelper.generateCode(GlobalObjects.CLIENT_ID, GlobalObjects.MAIN_USER_NO)

                    showWaitingBar.value = false

                    // The route carries the ordinal of ON_REGISTER and the generated code as
                    // arguments for the password setup screen.
                    navController.navigate(
                        Screen.ChangePassword.withArgs(
                        PasswordSetupType.ON_REGISTER.ordinal,
                        hashCode))
                }
                else{

                    showWaitingBar.value = false

                    // Any other code is turned into a message through getErrorCodeMessage. A null
                    // code falls back to the generic server error text.
                    val msg = if(checkUserNumberResp.data == null)
                        context.getString(R.string.serverError)
                    else
                        getErrorCodeMessage(context, checkUserNumberResp.data)

                    CustomSnackBar.show(
                        snackbarHostState = snackbarHostState,
                        coroutineScope = coroutineScope,
                        title = msg,
                        icon = SnackBarIcon.ERROR)
                }
            }

            is NetworkResult.Error -> {

                showWaitingBar.value = false

                // Log.e needs a non-null message, so the null check also lets the compiler
                // smart-cast it.
                if(checkUserNumberResp.message != null)
                    Log.e("RegisterScreen", checkUserNumberResp.message)

                CustomSnackBar.show(
                    snackbarHostState = snackbarHostState,
                    coroutineScope = coroutineScope,
                    title = context.getString(R.string.serverError),
                    icon = SnackBarIcon.ERROR)
            }

            is NetworkResult.InternetConnectionError -> {

                showWaitingBar.value = false

                CustomSnackBar.show(
                    snackbarHostState = snackbarHostState,
                    coroutineScope = coroutineScope,
                    title = context.getString(R.string.netIsNotAvailable),
                    icon = SnackBarIcon.ERROR)
            }

            is NetworkResult.Loading -> { }
        }

        // Runs after every branch, including Loading, so each response is passed to resetResp once
        // it has been handled here.
        apiViewModel.resetResp(apiViewModel.checkUserNumberResp)
    }

    // The button is enabled only while the stored text passes isValidMobileNumber, and this is
    // recomputed each time phoneNo changes.
    LaunchedEffect(key1 = phoneNo.value) {

        isNextButtonEnable.value = isValidMobileNumber(phoneNo.value)
    }
}

/**
 * These factories all give fresh, unsaved states. Both number states start empty, and the flag
 * starts false.
 */
private fun createBooleanState() = mutableStateOf(false)

private fun createPhoneNumberState() = mutableStateOf("")

private fun createEmptyTextState() = mutableStateOf("")

private fun createErrorMessageState() = mutableStateOf("")

/**
 * Called on a tap outside the field. Empty input gets the required message. Invalid input gets
 * either a format message or a too-short message.
 */
private fun validatePhoneInput (localFocusManager: FocusManager, context: Context,
                                phoneNo : MutableState<String>, errorMsg : MutableState<String>
) {

    localFocusManager.clearFocus()

    if (phoneNo.value.isEmpty()) {

        errorMsg.value = context.getString(R.string.requiredToFill)
    }
    else if (isValidMobileNumber(phoneNo.value).not()){

        // This prefix test matches the one in onPhoneNumberTyped. For example, "۱" fails because a
        // one-character input must be Farsi zero, and "۰۸" fails because longer input must start
        // with Farsi "09".
        if((phoneNo.value.length == 1 && phoneNo.value.startsWith("0".toFarsiDigits()).not()) ||
            (phoneNo.value.length > 1 && phoneNo.value.startsWith("09".toFarsiDigits()).not()))
            errorMsg.value = context.getString(R.string.incorrectPhoneNoFormat)
        else
            errorMsg.value = context.getString(R.string.phoneNoLessThan11Digits)

    }
}

/**
 * Normalises each edit to Farsi digits and drops edits that are not all digits or are longer than
 * 11 characters. It then stores the text and sets errorMsg from its prefix.
 */
private fun onPhoneNumberTyped(
    context: Context, errorMsg: MutableState<String>,
    phoneNo: MutableState<String>, txt : String
) {

    val farsiTxt = txt.toFarsiDigits()

    // Char.isDigit accepts Unicode decimal digits, so Farsi digits pass. A letter or space makes
    // the whole edit be ignored. An empty string passes, because all returns true when there are
    // no characters.
    if (farsiTxt.all { it.isDigit() }.not())
        return

    if (farsiTxt.length > 11)
        return

    // The error is cleared before checking, so a valid partial number such as "۰۹۱" shows no
    // message while the user is still typing.
    errorMsg.value = ""

    phoneNo.value = farsiTxt

    // Clearing the field stores an empty string and at once shows the required-field message.
    if(farsiTxt.isEmpty())
        errorMsg.value = context.getString(R.string.requiredToFill)
    else if((farsiTxt.length == 1 && farsiTxt.startsWith("0".toFarsiDigits()).not()) ||
        (farsiTxt.length > 1 && farsiTxt.startsWith("09".toFarsiDigits()).not()))
        errorMsg.value = context.getString(R.string.incorrectPhoneNoFormat)
}

private fun onConfirmPhoneNumber(context : Context,
                                 model: ApiViewModel, phoneNo : MutableState<String>,
                                 phoneNoEnglish : MutableState<String>, errorMsg : MutableState<String>,
                                 showWaitingBar : MutableState<Boolean>
) {

    // Whitespace is removed and digits are turned back to English. The result is what gets
    // validated, sent to the server and later stored in MAIN_USER_NO.
    val num = phoneNo.value.replace(Regex("\\s"),"")
    phoneNoEnglish.value = num.toEnglishDigits()

    if (!isValidMobileNumber(phoneNoEnglish.value)) {

        errorMsg.value = context.getString(R.string.incorrectPhoneNoFormat)
    }
    else {

        // The waiting bar is set before the request starts. Only the response LaunchedEffect turns
        // it off again.
        showWaitingBar.value = true
        model.checkUserNumber(phoneNoEnglish.value)
    }
}

/*
 * Shows the one-time-code screen for the main user number. On first composition it asks the server
 * to send a code, then takes four digits either typed into the form or read from an incoming SMS,
 * and submits them through callRelatedServerApi once all four are present. Saveable MutableState
 * holders are shared with OtpScreenContent so the form and the effects here read and write the
 * same values. Each server reply arrives on an ApiViewModel StateFlow and is handled by its own
 * LaunchedEffect, and most of those effects hand the flow to a reset call after handling it.
 */
package com.brirotix.motorcycle.ui.screens.otp

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.SmsMsg
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import java.util.Locale

/**
 * The effects key on state values, so each reruns only when its key changes. The waiting bar is
 * set true before a request and set false again by the result handlers.
 */
@Composable
fun OtpScreen(
    navController: NavHostController,
    otpTaskId: Int,
    apiViewModel: ApiViewModel,
    smsViewModel: SmsViewModel,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel,
) {
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // Kept as a holder, not only a delegate, so that OtpScreenContent can read the same flag that
    // the otpCode effect sets.
    val isButtonEnabledState = remember { mutableStateOf(false) }
    var isButtonEnabled by isButtonEnabledState
    val context = LocalContext.current
    
    // The phone number is converted with toFarsiDigits before it is put between the two prompt
    // strings.
    val otpTestStr = "${context.getString(R.string.enterOtpCode1)} ${GlobalObjects.MAIN_USER_NO.toFarsiDigits()} ${context.getString(R.string.enterOtpCode2)}"

    var firstDigitOfCountStr by rememberSaveable { mutableStateOf(false) }
    var secondDigitOfCountStr by rememberSaveable { mutableStateOf(false) }
    var firstDigitOfCountSec by rememberSaveable { mutableStateOf(false) }
    var secondDigitOfCountSec by rememberSaveable { mutableStateOf(false) }
    // Set true on every failed send, and passed to the form as a holder.
    val countDownTimeForceStopState = rememberSaveable { mutableStateOf(false) }
    var countDownTimeForceStop by countDownTimeForceStopState
    // Starts true so that the send effect fires on first composition. Because it is saveable, a
    // recreated screen does not send again. The form gets the holder, and setting it back to true
    // reruns that effect.
    val apiCall_sendRandomCodeState = rememberSaveable { mutableStateOf(true) }
    var apiCall_sendRandomCode by apiCall_sendRandomCodeState
    // The full code whose length drives submission. The four boxes below hold only the values
    // shown on screen.
    val otpCodeState = rememberSaveable { mutableStateOf("") }
    var otpCode by otpCodeState
    val otpCode1State = rememberSaveable { mutableStateOf("") }
    var otpCode1 by otpCode1State
    val otpCode2State = rememberSaveable { mutableStateOf("") }
    var otpCode2 by otpCode2State
    val otpCode3State = rememberSaveable { mutableStateOf("") }
    var otpCode3 by otpCode3State
    val otpCode4State = rememberSaveable { mutableStateOf("") }
    var otpCode4 by otpCode4State
    // Only the first complete manual entry is submitted automatically. Later complete entries only
    // enable the button.
    var firstTimeOfManualCode  by rememberSaveable { mutableStateOf(true) }

    val sendRandomCodePrivaterResp by apiViewModel.sendRandomCodePrivateResp.collectAsState()
    // These are kept as State objects rather than delegates because the handler functions receive
    // the State itself.
    val checkOTPCodeResp = apiViewModel.checkOTPCodeResp.collectAsState()
    val getTrackerListResp = apiViewModel.getTrackerListResp.collectAsState()
    val getLoginResp = apiViewModel.loginResp.collectAsState()

    // Null is both the initial value and the value the SMS effect returns early on.
    val otpSmsMessage: SmsMsg? by smsViewModel.otpSmsMessage.collectAsState(initial = null)
    // Plain remember, so a configuration change loses this flag.
    var isSmsReceived by remember { mutableStateOf(false) }
    // The !! throws if otpTaskId has no matching OtpTaskId.
    val task = OtpTaskId.from(otpTaskId)!!

    val showWaitingBar = remember { mutableStateOf(false) }

    // Hands the SMS flow to resetSmsMessage before leaving the screen.
    BackHandler {
        smsViewModel.resetSmsMessage(smsViewModel.otpSmsMessage)
        navController.popBackStack()
    }

    // Sends the code to the server once all four digits are present
    LaunchedEffect(otpCode) {
        // For example, "123" disables the button, while "1234" enables it and may also submit it.
        if (otpCode.length == 4) {
            isButtonEnabled = true

            // A code read from an SMS is always submitted. The flag is cleared so that only this
            // one change counts as SMS-driven.
            if (isSmsReceived){
                isSmsReceived = false
                // This also stops a later manual completion from submitting automatically.
                firstTimeOfManualCode = false
                // toInt drops leading zeros, so "0123" is sent as 123.
                callRelatedServerApi(
                    task,
                    otpCode.toInt(),
                    apiViewModel,
                    context,
                    showWaitingBar,
                )

                // runCatching swallows any exception thrown while clearing focus.
                runCatching { focusManager.clearFocus(true) }
            }
            else {
                if (firstTimeOfManualCode){
                    firstTimeOfManualCode = false
                    callRelatedServerApi(
                        task,
                        otpCode.toInt(),
                        apiViewModel,
                        context,
                        showWaitingBar,
                    )

                    runCatching { focusManager.clearFocus(true) }
                }
            }
        } else {
            // Any length other than four, including an empty string after clearing, disables the
            // button.
            isButtonEnabled = false
        }
    }

    // Reads the code out of an incoming sms and fills the digit fields with it
    LaunchedEffect(otpSmsMessage) {
        val message = otpSmsMessage ?: return@LaunchedEffect
        // Lowercasing with Locale.ROOT makes the marker and "code:" match regardless of case or
        // device locale.
        val smsTxtBody = message.txtBody.lowercase(Locale.ROOT)
        if(smsTxtBody.contains("@wizer")){
            val searchStr = "code:"
            val startIndex = smsTxtBody.indexOf(searchStr)
            if (startIndex != -1){
                // For example, "your code:  4821 ok" gives "4821 ok" after trimStart, and its
                // first four characters are "4821".
                val codeSubStr = smsTxtBody.substring(startIndex + searchStr.length).trimStart()
                // Text shorter than four characters after the marker is ignored, and the boxes
                // stay as they were.
                if (codeSubStr.length >= 4){
                    val otpWithYear0 = codeSubStr.substring(0, 4)
                    val allAreDigital = otpWithYear0.all { it.isDigit() }
                    if (allAreDigital){
                        isSmsReceived = true
                        // The boxes get Farsi digits, while otpCode keeps the original digits for
                        // toInt.
                        otpCode1 = otpWithYear0[0].toString().toFarsiDigits()
                        otpCode2 = otpWithYear0[1].toString().toFarsiDigits()
                        otpCode3 = otpWithYear0[2].toString().toFarsiDigits()
                        otpCode4 = otpWithYear0[3].toString().toFarsiDigits()
                        // Assigned last, after isSmsReceived is true, so that the submit effect
                        // sees the SMS path when it reruns.
                        otpCode = otpWithYear0
                    }
                }
            }
        }

        // Runs whether or not a code was found, so each message is handled once.
        smsViewModel.resetSmsMessage(smsViewModel.otpSmsMessage)
    }

    // Start sending otp code //////////////////////////////////////////////////////////////////////////////
    LaunchedEffect(apiCall_sendRandomCode) {
        if (apiCall_sendRandomCode) {
            // Cleared before the request so that the effect does not send a second time on a later
            // run.
            apiCall_sendRandomCode = false
            showWaitingBar.value = true
            // The reply arrives on sendRandomCodePrivateResp and is handled by the next effect.
            apiViewModel.sendRandomCodePrivate(GlobalObjects.MAIN_USER_NO)
        }
    }

    // Obtaining the result of running the apiCall_sendRandomCode command
    LaunchedEffect(sendRandomCodePrivaterResp) {
        when (val result = sendRandomCodePrivaterResp) {
            is NetworkResult.Success -> {
                showWaitingBar.value = false
                val serverResponse = result.data
                // A transport success whose payload is not ErrorCodes.Success.value is treated as
                // a failure: the countdown is stopped and a server error is shown.
                if (serverResponse != ErrorCodes.Success.value){
                    countDownTimeForceStop = true
                    CustomSnackBar.show(
                        snackbarHostState,
                        scope,
                        context.getString(R.string.serverError),
                        SnackBarIcon.ERROR
                    )
                }
            }

            is NetworkResult.Error -> {
                showWaitingBar.value = false
                CustomSnackBar.show(
                    snackbarHostState,
                    scope,
                    context.getString(R.string.serverError),
                    SnackBarIcon.ERROR
                )
                countDownTimeForceStop = true
            }

            is NetworkResult.InternetConnectionError ->{
                showWaitingBar.value = false
                countDownTimeForceStop = true
                CustomSnackBar.show(
                    snackbarHostState,
                    scope,
                    context.getString(R.string.netIsNotAvailable),
                    SnackBarIcon.ERROR
                )
            }

            is NetworkResult.Loading -> {
            }
        }

        // Runs after every branch, Loading included.
        apiViewModel.resetResp(apiViewModel.sendRandomCodePrivateResp)
    }

    //To get the result of sending the otp code
    LaunchedEffect(checkOTPCodeResp.value) {
        // The handler receives otpCodeState and so can change the entered code.
        handleCheckOtpCodeResult(showWaitingBar, smsViewModel, navController, task, snackbarHostState,
            scope, context, apiViewModel, checkOTPCodeResp, otpCodeState)
    }

    //To get the result of sending the login code
    LaunchedEffect(getLoginResp.value) {
        handleLoginResult(showWaitingBar, context, snackbarHostState, scope, navController,
            dataStoreViewModel, databaseViewModel, apiViewModel, getLoginResp)
    }

    // To get the tracker list from the server after a successful login
    LaunchedEffect(getTrackerListResp.value) {
        // The waiting bar is passed wrapped in a Ref.ObjectRef, together with this screen's name
        // as a string.
        otpTrackerListEffect(context, dataStoreViewModel, databaseViewModel, apiViewModel,
            Ref.ObjectRef<MutableState<Boolean>>().apply { element = showWaitingBar },
            snackbarHostState, scope, navController, getTrackerListResp, "OtpScreen")
    }

    // Every task shows the same form; callRelatedServerApi picks the call for the task.
    LayoutHolder(
        onTap = { runCatching { focusManager.clearFocus(true) } },
        topContent = ComposableSingletonsOtpScreen.topContent,
        centerContent = {
            // The focus flags only colour the digit boxes, so they live here.
            val otpFocused = List(4) { remember { mutableStateOf(false) } }
            OtpScreenContent(
                Ref.ObjectRef<OtpTaskId>().apply { element = task }, otpTestStr,
                otpFocused[0], otpFocused[1], otpFocused[2], otpFocused[3],
                otpCode1State, otpCodeState, otpCode2State, otpCode3State, otpCode4State,
                focusManager, countDownTimeForceStopState, apiCall_sendRandomCodeState,
                isButtonEnabledState, apiViewModel, context,
                Ref.ObjectRef<MutableState<Boolean>>().apply { element = showWaitingBar }
            )()
        },
        snackbarHostState = snackbarHostState,
        isLoading = showWaitingBar.value
    )
}

/**
 * Routes the entered code by task. TEMP_LOGIN logs in directly with the code, and its result is
 * handled by handleLoginResult. The other tasks only verify it, and their result is handled by
 * handleCheckOtpCodeResult.
 */
internal fun callRelatedServerApi(
    otpTaskId: OtpTaskId,
    otpCode: Int,
    apiViewModel: ApiViewModel,
    context: Context,
    showWaitingBar: MutableState<Boolean>
) {
    // Set before either request. The result effects for login and code checks receive the same
    // holder.
    showWaitingBar.value = true
    when(otpTaskId){
        OtpTaskId.TEMP_LOGIN -> {
            apiViewModel.login(
                context,
                GlobalObjects.MAIN_USER_NO,
                null,
                otpCode
            )
        }

        // FORGET_PASSWORD and PASSWORD_NOT_EXIST make the same request, and their results reach
        // the same handler.
        OtpTaskId.FORGET_PASSWORD -> {
            apiViewModel.checkOTPCode(
                GlobalObjects.MAIN_USER_NO,
                otpCode
            )
        }

        OtpTaskId.PASSWORD_NOT_EXIST -> {
            apiViewModel.checkOTPCode(
                GlobalObjects.MAIN_USER_NO,
                otpCode
            )
        }
    }
}

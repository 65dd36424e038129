/*
 * Collects a device IMEI as one step of the device configuration flow. The flow's state arrives as
 * a JSON string, is decoded into a ConfigDeviceParams object, and is encoded again whenever the
 * screen navigates, so the same state moves from screen to screen. Typed text is kept as ASCII
 * digits but shown in Farsi digits. checkImeiValidation decides both the error text under the
 * field and whether the confirm button is enabled. Confirming sends the IMEI through ApiViewModel,
 * and an effect watching configSetIMEIResp either moves on to the Configuration screen or shows a
 * snackbar.
 */
package com.brirotix.motorcycle.ui.screens.configuration

import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.google.gson.Gson
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.navigation.NavUtils
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.CustomButtonFilled
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.DisposableGuideBox
import com.brirotix.motorcycle.ui.components.HeaderProfile
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.components.TextField_withClearIcon
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel

@Composable
fun ConfigIMEIScreen(navController: NavHostController, configDeviceParams:String, apiViewModel: ApiViewModel){
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    val gson = Gson()
    // Both the back handler and the success path serialize this same object again, so fields set
    // here, such as imei, reach the next screen.
    val configDeviceParamsObj = gson.fromJson(configDeviceParams, ConfigDeviceParams::class.java)

    // Holds only ASCII digits, at most IMEI_LEN of them; the text field shows the Farsi form
    // through toFarsiDigits.
    var imei by remember { mutableStateOf("") }
    var errorMsg by remember { mutableStateOf("") }
    var isButtonEnabled by remember { mutableStateOf(false) }

    val configSetIMEIResp by apiViewModel.configSetIMEIResp.collectAsState()
    val showWaitingBar = remember { mutableStateOf(false) }

    // A back press returns to DeviceSelect with the unchanged params JSON as the query argument
    // and pops the pages in between.
    BackHandler {
        val s = gson.toJson(configDeviceParamsObj)
        NavUtils.jumpToPageWithInclusivePopUp(navController,"${Screen.DeviceSelect.route}?params=$s", inclusivePopUpIntermediatePages = true)
    }


    // The lambda reads the imei state when it runs, not when it is remembered, so keying it only
    // on focusManager and context still validates the latest input.
    val confirmFun = remember(focusManager, context) {
        {
            focusManager.clearFocus()
            errorMsg = checkImeiValidation(context, imei)
        }
    }

    LayoutHolder(
        confirmFun,
        topContent =  { HeaderProfile(navController, context.getString(R.string.addNewDevice), false) },
        {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(horizontal = MaterialTheme.spaceSize._lg)
                    .background(MaterialTheme.colorScheme.background_),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

                Text(
                    modifier = Modifier
                        .align(Alignment.Start)
                        .fillMaxWidth()
                        .heightIn(min = 28.dp),
                    text = stringResource(R.string.setImeiCaption),
                    style = MaterialTheme.typography.regular14,
                    color = MaterialTheme.colorScheme.onSurfaceHigh
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))


                TextField_withClearIcon(valueTxt = imei.toFarsiDigits(),
                    onValueChange = {
                        val englishDigits = it.toEnglishDigits()
                        if(englishDigits.all(Char::isDigit) && englishDigits.length <= IMEI_LEN) {
                            errorMsg = ""
                            imei = englishDigits
                            // This gives the same requiredToFill text that checkImeiValidation
                            // would return for an empty string.
                            if (imei.isEmpty()) {
                                errorMsg = context.getString(R.string.requiredToFill)
                            } else {
                                errorMsg = checkImeiValidation(context, imei)
                            }
                        }
                    },
                    "IMEI", "", errorTxt = errorMsg, extraFloat = 56f, singleLine = false)

                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._lg))
                DisposableGuideBox(stringResource(R.string.imeiLocation))
                Spacer(modifier = Modifier.weight(1f))

                CustomButtonFilled(
                    widthFraction = 1f,
                    onClick = {
                        if(configDeviceParamsObj.configProgressId != null){
                            showWaitingBar.value = true
                            apiViewModel.configSetIMEI(context, configDeviceParamsObj.configProgressId!!, imei)
                        }
                    },
                    text = stringResource(id = R.string.confirmAndContinue),
                    textStyle = MaterialTheme.typography.medium14,
                    contentPadding =
                    PaddingValues(
                        start = MaterialTheme.spaceSize._md,
                        top = MaterialTheme.spaceSize._xs,
                        end = MaterialTheme.spaceSize._md,
                        bottom = MaterialTheme.spaceSize._xs
                    ),
                    enabled = isButtonEnabled,
                )
            }


        },
        snackbarHostState = snackbarHostState,
        isLoading = showWaitingBar.value
    )

    // Runs again on each imei change, so the button is enabled only for exactly 15 digits; the
    // starting empty string keeps it disabled.
    LaunchedEffect(imei){
        if(checkImeiValidation(context, imei).isEmpty()){
            isButtonEnabled = true
        }
        else{
            isButtonEnabled = false
        }
    }
    // ----------- ConfigSetIMEI -------------------------------
    LaunchedEffect(configSetIMEIResp) {
        // Every branch except Loading hides the waiting bar that onClick turned on, so a failed
        // request unblocks the screen.
        when (val result = configSetIMEIResp) {
            is NetworkResult.Success -> {
                result.data?.let {response ->
                    Log.e("ConfigIMEIScreen", "response:$response")
                    // Any response code other than the success value is turned into a user message
                    // by getErrorCodeMessage.
                    if (response == ErrorCodes.Success.value) {
                        showWaitingBar.value = false
                        // The IMEI is written into the params before serializing, so the
                        // Configuration route carries it in its argument.
                        configDeviceParamsObj.imei = imei
                        val s = gson.toJson(configDeviceParamsObj)
                        navController.navigate(Screen.Configuration.withArgs(s))
                    } else {
                        showWaitingBar.value = false
                        val errorMsg = getErrorCodeMessage(context, response)

                        CustomSnackBar.show(snackbarHostState, coroutineScope, errorMsg, SnackBarIcon.ERROR)
                    }
                } ?: run{
                    showWaitingBar.value = false
                    CustomSnackBar.show(snackbarHostState, coroutineScope, context.getString(R.string.serverError), SnackBarIcon.ERROR)
                }
            }

            is NetworkResult.Error -> {
                showWaitingBar.value = false
                result.message?.let { Log.e("ConfigIMEIScreen", it) }
                CustomSnackBar.show(snackbarHostState, coroutineScope, context.getString(R.string.serverError), SnackBarIcon.ERROR)
            }

            is NetworkResult.InternetConnectionError -> {
                showWaitingBar.value = false
                CustomSnackBar.show(snackbarHostState, coroutineScope, context.getString(R.string.netIsNotAvailable), SnackBarIcon.ERROR)
            }

            is NetworkResult.Loading -> {
            }
        }
        // This runs after every emission, Loading included, so each response from
        // configSetIMEIResp is handled here and then handed back to resetResp.
        apiViewModel.resetResp(apiViewModel.configSetIMEIResp)
    }
}

/**
 * Returns an empty string when the input is valid, otherwise a localized message. An empty input
 * gets requiredToFill. Input with a space, a length other than 15, or a non-digit gets
 * imeiValidation, with any ASCII digits in that text shown as Farsi. For example, "12345" has
 * length 5, not 15, so it gets imeiValidation, while 15 ASCII digits return "".
 */
fun checkImeiValidation(context: Context, imei: String): String {
    if(imei.isEmpty()){
        return context.getString(R.string.requiredToFill)
    }
    else if(imei.contains(" ") || imei.length != IMEI_LEN || !TextUtils.isDigitsOnly(imei)){
        return context.getString(R.string.imeiValidation).toFarsiDigits()
    }
    return ""
}

/**
 * One limit for two checks: the input filter uses it as a maximum length and the validator uses it
 * as the exact required length.
 */
private const val IMEI_LEN = 15

/*
 * Shows a form for adding a device: the user picks a device type from a bottom sheet, enters a
 * name and a mobile number, and accepts the privacy terms. Confirm then opens the configuration
 * screen with those values sent as JSON. The state lives in remembered MutableState holders inside
 * ShowUi and is passed to small top-level helpers that change it, so the helpers keep no state of
 * their own. A startup LaunchedEffect fills the form from the incoming params, checks the database
 * for saved devices, and shows either an APK update warning or a welcome message. Closing the
 * update sheet then leads on to the welcome sheet. Whether any device is saved decides where Back
 * goes (Home, or logout and Login) and whether a Cancel button appears.
 */
package com.brirotix.motorcycle.ui.screens.deviceSelect

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.Constants
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.isValidMobileNumber
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.DeviceType
import com.brirotix.motorcycle.business.updateManger.isTimeForUpdateWarning
import com.brirotix.motorcycle.business.updateManger.openLinkForApkUpdate
import com.brirotix.motorcycle.navigation.NavUtils
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.CustomButtonFilled
import com.brirotix.motorcycle.ui.components.CustomButtonOutlined
import com.brirotix.motorcycle.ui.components.CustomCheckbox_Square
import com.brirotix.motorcycle.ui.components.CustomModalBottomSheet
import com.brirotix.motorcycle.ui.components.HeaderProfile
import com.brirotix.motorcycle.ui.components.OpenWelcomeBottomSheet
import com.brirotix.motorcycle.ui.components.TextFieldReadOnly
import com.brirotix.motorcycle.ui.components.TextField_withClearIcon
import com.brirotix.motorcycle.ui.components.UpdateApkWarningBtmSheet
import com.brirotix.motorcycle.ui.screens.configuration.ConfigDeviceParams
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.MainViewModel
import kotlinx.coroutines.launch

/**
 * Public entry point that only forwards to ShowUi. The arguments are reordered (mainViewModel
 * before dataStoreViewModel) to match ShowUi's parameter list, so keep both signatures in step if
 * either changes.
 */
@Composable
fun DeviceSelectScreen(
    navController: NavHostController,
    params: String,
    databaseViewModel: DatabaseViewModel,
    dataStoreViewModel: DataStoreViewModel,
    mainViewModel: MainViewModel,
) {
    ShowUi(navController, params, databaseViewModel, mainViewModel, dataStoreViewModel)

}

/**
 * params is either empty or a Gson JSON of ConfigDeviceParams, the same form onConfirmButtonClick
 * builds. A non-empty value fills in the type, name and number when the screen starts.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ShowUi(
    navController: NavHostController,
    params: String,
    databaseViewModel: DatabaseViewModel,
    mainViewModel: MainViewModel,
    dataStoreViewModel: DataStoreViewModel,
) {

    // Focus is cleared on any background tap and when the sheet is dismissed, which closes the
    // soft keyboard before errors or the sheet appear.
    val manager: FocusManager = LocalFocusManager.current

    // The field values and error texts use remember, not rememberSaveable, so a configuration
    // change such as rotation resets them. isShowBottomSheet, deviceListIsExistInDB and
    // isFirstTime survive it.
    val deviceName = remember { mutableStateOf("") }
    val deviceNameErrorMessage = remember { mutableStateOf("") }
    val deviceNumber = remember { mutableStateOf("") }
    val deviceNumberErrorMessage = remember { mutableStateOf("") }
    // Error text for the device type field. The validation LaunchedEffect clears it as soon as a
    // type is chosen, and the background tap handler sets it when no type is chosen.
    val deviceErrorMessage = remember { mutableStateOf("") }

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // skipPartiallyExpanded makes the sheet open fully at once. The pick callback later animates
    // it closed with sheetState.hide().
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    //When true: bottom sheet shows for select device type, if false: nothing will be shown
    val isShowBottomSheet = rememberSaveable { createFalseState() }

    //true: means to accept privacy rules, false means to not accept privacy rules
    val isPrivacyRuleChecked = remember { createFalseState() }

    //true: the confirm button is enabled
    val isButtonEnabled = remember { createFalseState() }

    // The full enum is recomputed on each recomposition and passed as the option list to the sheet
    // content.
    val listOfDevices = DeviceType.values()
    val deviceSelected = remember { mutableStateOf<DeviceType?>(null) }
    val uriHandler = LocalUriHandler.current
    // Holds the decoded params. It is read only inside the startup effect to copy values into the
    // three field states.
    val passedFromConfig = remember { mutableStateOf<ConfigDeviceParams?>(null) }

    //if true, means that user have at least one device in database, so show cancel button before OK button
    val deviceListIsExistInDB = rememberSaveable { createFalseState() }

    // Key of the startup LaunchedEffect. The effect sets it false on its first pass, and
    // rememberSaveable keeps that value across configuration changes.
    val isFirstTime = rememberSaveable { createTrueState() }
    val welcomeMessageDialogIsVisible = remember { createFalseState() }
    val showApkWarningBtmSheet = remember { createFalseState() }

    // System Back goes through the same safeBackHandler as the Cancel button. With no saved
    // devices, Back therefore logs out and lands on Login instead of leaving the screen normally.
    BackHandler {

        onBackHandlerPressed(mainViewModel, context, navController, deviceListIsExistInDB)
    }

    // The order of steps matters. The form is filled from params first, then the device check sets
    // deviceListIsExistInDB (which controls the header and the buttons), then one of the two
    // startup sheets is chosen.
    LaunchedEffect(isFirstTime.value) {
        setFirstTimeFalse(isFirstTime)
        if (params.isNotEmpty()) {
            // params must be valid JSON for ConfigDeviceParams, because Gson throws on malformed
            // JSON.
            passedFromConfig.value = Gson().fromJson(params, ConfigDeviceParams::class.java)
            // The let block skips filling the fields if fromJson produced null.
            passedFromConfig.value?.let {
                deviceSelected.value = it.deviceType
                deviceName.value = it.deviceName
                deviceNumber.value = it.deviceNumber
            }
        }

        val deviceRecs = databaseViewModel.getAllDeviceRecs()
        // This is the only place the flag becomes true, and nothing in this file sets it back to
        // false.
        if (deviceRecs.isNotEmpty()) {
            deviceListIsExistInDB.value = true
        }

        // The update warning takes priority. When it is due, the welcome message is held back
        // until updateApkNextTask shows it, so the two sheets never open together at start.
        if (!isTimeForUpdateWarning(context)) {
            if (!GlobalObjects.WELCOME_MESSAGE.isNullOrBlank()) {
                welcomeMessageDialogIsVisible.value = true
            }
        } else {
            showApkWarningBtmSheet.value = true
        }
    }

    // region Ui
    if (showApkWarningBtmSheet.value) {
        // All three callbacks end in updateApkNextTask, which records the time, closes this sheet
        // and may open the welcome sheet. Only the second callback opens the update link first.
        UpdateApkWarningBtmSheet(
            {
                onApkUpdateLater(dataStoreViewModel, showApkWarningBtmSheet, welcomeMessageDialogIsVisible)
            },
            {
                //go to web site to update Apk
                openApkUpdateLink(context, dataStoreViewModel, showApkWarningBtmSheet, welcomeMessageDialogIsVisible)
            },
            {
                onApkUpdateSkipped(dataStoreViewModel, showApkWarningBtmSheet, welcomeMessageDialogIsVisible)
            }
        )
    }

    if (welcomeMessageDialogIsVisible.value) {
        // Both callbacks clear GlobalObjects.WELCOME_MESSAGE after hiding the sheet. A later visit
        // to this screen shows no welcome sheet unless something sets the message again.
        OpenWelcomeBottomSheet(
            GlobalObjects.WELCOME_MESSAGE ?: "",
            { closeWelcomeMessage(welcomeMessageDialogIsVisible) },
            { dismissWelcomeSheet(welcomeMessageDialogIsVisible) }
        )
    }

    //Check condition to activate or deactivate confirm button
    LaunchedEffect(deviceSelected.value, deviceName.value, isPrivacyRuleChecked.value, deviceNumber.value) {
        // Only the type error is cleared here. Name and number errors are set and cleared by their
        // own change handlers and by the background tap.
        if (deviceSelected.value != null) {
            deviceErrorMessage.value = ""
        }
        // Confirm is enabled only when all four hold: a type is chosen, the name is non-empty, the
        // box is checked, and the number passes isValidMobileNumber. onConfirmButtonClick repeats
        // the same checks before navigating.
        isButtonEnabled.value =
            deviceSelected.value != null && deviceName.value.isNotEmpty() && isPrivacyRuleChecked.value && isValidMobileNumber(deviceNumber.value)

    }

    // The dismiss callback runs when the user presses Back or taps outside the sheet. It only
    // resets the flag and focus, unlike a pick, which also animates the sheet out.
    CustomModalBottomSheet(
        isShowBottomSheet.value, sheetState, coroutineScope, {
            //if the user press the back button or click outside the sheet to hide the custom bottom sheet.
            hideSheetAndClearFocus(manager, isShowBottomSheet)
        }
    ) {
        // A pick takes effect at once through deviceSelected, which also clears the type error via
        // the validation effect. isShowBottomSheet becomes false only after the suspending hide()
        // finishes, so the sheet is not removed mid-animation.
        DeviceSelect_btmSheetContent(
            deviceSelected.value,
            listOfDevices
        ) { selectedDevice ->
            deviceSelected.value = selectedDevice
            // Hide the sheet once a device type is picked
            coroutineScope.launch {
                sheetState.hide()
                isShowBottomSheet.value = false
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background_)
            .pointerInput(Unit) {
                // A tap on empty screen space acts as a check without submitting. It clears focus
                // and shows a message for each missing or invalid field.
                detectTapGestures(
                    onTap = {

                        manager.clearFocus()

                        if (deviceSelected.value == null) {
                            deviceErrorMessage.value = context.getString(R.string.requiredToFill)
                        }

                        if (deviceName.value.isEmpty()) {
                            deviceNameErrorMessage.value = context.getString(R.string.requiredToFill)
                        }

                        if (deviceNumber.value.isEmpty()) {
                            deviceNumberErrorMessage.value = context.getString(R.string.requiredToFill)
                        } else if (!isValidMobileNumber(deviceNumber.value)) {
                            // Same prefix rule as onPhoneNumberChanged. "5" fails the first test
                            // and gets the format message. "0812" fails the second test (no "09"
                            // prefix) and also gets the format message. "0912", which has a valid
                            // prefix but fails isValidMobileNumber, gets the too-short message.
                            deviceNumberErrorMessage.value = if ((deviceNumber.value.length == 1 && !deviceNumber.value.startsWith("0"))
                                || (deviceNumber.value.length > 1 && !deviceNumber.value.startsWith("09"))) {
                                context.getString(R.string.incorrectPhoneNoFormat) // اگر شماره وارد شده اشتباه است
                            } else {
                                context.getString(R.string.phoneNoLessThan11Digits) // اگر شماره کمتر از 11 رقم است
                            }
                        }

                    })
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HeaderProfile(navController, context.getString(R.string.addNewDevice), deviceListIsExistInDB.value)

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = MaterialTheme.colorScheme.background_)
                .padding(horizontal = MaterialTheme.spaceSize._lg),
            contentAlignment = Alignment.Center
        ) {
            // widthIn caps the form width on wide screens while fillMaxWidth fills up to that cap.
            // verticalScroll lets the fields scroll when the height is small.
            Column(
                Modifier
                    .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(color = MaterialTheme.colorScheme.background_)
                    .verticalScroll(rememberScrollState())
            ) {

                val spaceSize = MaterialTheme.spaceSize

                Spacer(
                    modifier = Modifier
                        .height(spaceSize._md)
                )

                // Device type field
                TextFieldReadOnly(
                    deviceSelected.value?.nameToShow ?: "",
                    { clearErrorOnInput(deviceErrorMessage, it) },
                    stringResource(R.string.deviceType),
                    "",
                    deviceErrorMessage.value,
                    minHeight = 56.dp
                ) { showBottomSheet(isShowBottomSheet) }

                // Device name field
                TextField_withClearIcon(
                    deviceName.value,
                    {
                        // onNameChanged trims the name to the maximum length and rewrites its
                        // digits as Farsi before storing it, so the state may differ from what was
                        // typed.
                        onNameChanged(context, deviceName, deviceNameErrorMessage, it)
                    },
                    stringResource(R.string.vehicle_name),
                    "",
                    deviceNameErrorMessage.value,
                    extraFloat = 56f,
                    keyboardType = KeyboardType.Text
                )

                // Phone number field
                TextField_withClearIcon(
                    deviceNumber.value.toFarsiDigits(),
                    {
                        // The state keeps ASCII digits for validation and navigation, while the
                        // field displays them through toFarsiDigits. The handler converts incoming
                        // text back with toEnglishDigits, so the stored value and the displayed
                        // value differ in script only.
                        onPhoneNumberChanged(context, deviceNumber, deviceNumberErrorMessage, it)
                    },
                    stringResource(R.string.deviceSimcardNo),
                    "",
                    deviceNumberErrorMessage.value,
                    extraFloat = 56f,
                    keyboardType = KeyboardType.Number
                )

                Spacer(
                    modifier = Modifier
                        .height(spaceSize._md)
                )

                // Privacy policy row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 28.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The checkbox state feeds only the enable check and onConfirmButtonClick.
                    // Nothing here saves the acceptance.
                    CustomCheckbox_Square(isPrivacyRuleChecked.value) {
                        setPrivacyChecked(isPrivacyRuleChecked, it)
                    }

                    Spacer(
                        modifier = Modifier
                            .width(spaceSize._xs)
                    )

                    // The two clickable parts are marked with string annotations. Their tags must
                    // match the ones onPrivacyLinkClick looks up exactly, including the leading
                    // space of " Conditions".
                    val privacyText = buildAnnotatedString {
                        pushStringAnnotation(tag = " Conditions", annotation = "Usage_Rules")
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.primary_)
                        ) {
                            append(context.getString(R.string.privacy_rules1))
                        }
                        // pop() ends the annotation range, so the following plain "and" text opens
                        // nothing when tapped.
                        pop()

                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.onSurfaceHigh)
                        ) {
                            // Each appended piece after the first starts with a space, which acts
                            // as the separator between the joined resource strings.
                            append(" " + context.getString(R.string.and))
                        }

                        pushStringAnnotation(tag = "Terms", annotation = "privacy")
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.primary_)
                        ) {
                            append(" " + context.getString(R.string.privacy_rules2))
                        }
                        pop()

                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.onSurfaceHigh)
                        ) {
                            append(" " + context.getString(R.string.privacy_rules3))
                        }
                    }

                    // ClickableText passes the character offset of the tap. onPrivacyLinkClick
                    // turns that offset into an annotation and a page.
                    ClickableText(
                        text = privacyText,
                        modifier = Modifier.align(Alignment.CenterVertically),
                        style = MaterialTheme.typography.regular12,
                        onClick = { offset ->
                            onPrivacyLinkClick(privacyText, uriHandler, offset)
                        }
                    )
                }

                Spacer(
                    modifier = Modifier
                        .height(spaceSize._sm)
                )

                // No device row
                Row(
                    modifier = Modifier
                        .padding(start = spaceSize._lg)
                        .heightIn(min = 28.dp)
                        .clickable { openRepresentationLink(uriHandler) },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The clickable modifier sits on the whole row, so tapping the text, the gap
                    // or the chevron opens the same page through openRepresentationLink.
                    Text(
                        text = context.getString(R.string.IdontHaveWizer),
                        color = MaterialTheme.colorScheme.onSurfaceHigh,
                        style = MaterialTheme.typography.regular12
                    )

                    Spacer(
                        modifier = Modifier
                            .width(spaceSize._xs)
                    )

                    Icon(
                        imageVector = Icons.Outlined.ChevronLeft,
                        contentDescription = null, // image is not important for context
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.CenterVertically),
                        tint = MaterialTheme.colorScheme.primary_
                    )
                }

                // The weighted spacer takes the free height left in the column and pushes the
                // buttons toward the bottom of the form.
                Spacer(
                    modifier = Modifier.weight(1f)
                )
                // Bottom buttons row
                if (deviceListIsExistInDB.value) {
                    // This branch appears only when a device is saved. Cancel and Confirm then
                    // share the width equally; otherwise only a full-width Confirm is shown below.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 44.dp)
                            .padding(top = spaceSize._md),
                        horizontalArrangement = Arrangement.spacedBy(spaceSize._md),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Because this row exists only when deviceListIsExistInDB is true, Cancel
                        // here always returns to Home without logging out.
                        CustomButtonOutlined(
                            modifier = Modifier
                                .weight(0.5f),
                            text = stringResource(id = R.string.cancel),
                            textStyle = MaterialTheme.typography.medium14,
                            contentPadding = PaddingValues(spaceSize._md, spaceSize._xs, spaceSize._md, spaceSize._xs),
                            enabled = true
                        ) { navigateBackSafely(mainViewModel, context, navController, deviceListIsExistInDB) }

                        // enabled follows isButtonEnabled, and onConfirmButtonClick still rechecks
                        // every condition, so a tap with stale state cannot navigate with invalid
                        // data.
                        CustomButtonFilled(
                            modifier = Modifier.weight(.5f),
                            text = stringResource(id = R.string.confirm),
                            textStyle = MaterialTheme.typography.medium14,
                            contentPadding = PaddingValues(spaceSize._md, spaceSize._xs, spaceSize._md, spaceSize._xs),
                            enabled = isButtonEnabled.value
                        ) { onConfirmTapped(navController, deviceSelected, deviceNumber, isPrivacyRuleChecked, deviceName) }
                    }
                } else {
                    // Same confirm path as the two-button row, through a wrapper with an identical
                    // body.
                    CustomButtonFilled(
                        text = stringResource(id = R.string.confirm),
                        textStyle = MaterialTheme.typography.medium14,
                        contentPadding = PaddingValues(spaceSize._md, spaceSize._xs, spaceSize._md, spaceSize._xs),
                        enabled = isButtonEnabled.value
                    ) { onConfirmFromSheet(navController, deviceSelected, deviceNumber, isPrivacyRuleChecked, deviceName) }
                }
            }
        }
    }

    // endregion

}

/**
 * Factories for the Boolean holders created in the remember and rememberSaveable blocks above.
 */
private fun createTrueState(): MutableState<Boolean> {
    return mutableStateOf(true)
}

private fun createFalseState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

/**
 * Sets the key of the startup LaunchedEffect to false.
 */
private fun setFirstTimeFalse(isFirstTimeToRun: MutableState<Boolean>) {
    isFirstTimeToRun.value = false
}

/**
 * Called by the read-only type field when it is tapped. CustomModalBottomSheet reads the flag to
 * show the sheet.
 */
private fun showBottomSheet(isShowBottomSheet: MutableState<Boolean>) {
    isShowBottomSheet.value = true
}

/**
 * The flag is reset before focus is cleared. No hide animation runs on this path.
 */
private fun hideSheetAndClearFocus(manager: FocusManager, isShowBottomSheet: MutableState<Boolean>) {
    isShowBottomSheet.value = false
    manager.clearFocus()
}

/**
 * Only non-empty input clears the error. An empty value leaves any existing message in place.
 */
private fun clearErrorOnInput(errorText: MutableState<String>, inputText: String) {
    if (inputText.isNotEmpty()) {
        errorText.value = ""
    }
}

/**
 * Same body as closeWelcomeMessage: it hides the sheet and clears the shared global message, so
 * neither callback can bring the sheet back.
 */
private fun dismissWelcomeSheet(welcomeMessageDialogIsVisible: MutableState<Boolean>) {
    welcomeMessageDialogIsVisible.value = false
    GlobalObjects.WELCOME_MESSAGE = null
}

/**
 * Hides the welcome sheet and clears GlobalObjects.WELCOME_MESSAGE, so the startup effect and
 * updateApkNextTask no longer find a message to show.
 */
private fun closeWelcomeMessage(welcomeMessageDialogIsVisible: MutableState<Boolean>) {
    welcomeMessageDialogIsVisible.value = false
    GlobalObjects.WELCOME_MESSAGE = null
}

/**
 * Stores the checkbox's new value. The validation LaunchedEffect picks up the change and
 * recomputes isButtonEnabled.
 */
private fun setPrivacyChecked(isPrivacyRuleChecked: MutableState<Boolean>, it: Boolean) {
    isPrivacyRuleChecked.value = it
}

/**
 * With a limit of N in Constants.MaxAllowedDeviceNameCharsCount, input of N+3 characters is cut to
 * its first N before the digit conversion. Clearing the field sets the required-field error at
 * once, and any other value clears it.
 */
private fun onNameChanged(
    context: Context,
    deviceName: MutableState<String>,
    deviceNameErrorMessage: MutableState<String>,
    it: String,
) {

    var txt = it
    if (txt.length > Constants.MaxAllowedDeviceNameCharsCount) {
        txt = txt.substring(0, Constants.MaxAllowedDeviceNameCharsCount)
    }
    // The name is stored with Farsi digits, unlike the phone number, and goes into
    // ConfigDeviceParams in that form.
    deviceName.value = txt.toFarsiDigits()
    if (deviceName.value.isEmpty()) {
        deviceNameErrorMessage.value = context.getString(R.string.requiredToFill)
    } else {
        deviceNameErrorMessage.value = ""
    }
}

private fun onPhoneNumberChanged(
    context: Context,
    deviceNumber: MutableState<String>,
    deviceNumberErrorMessage: MutableState<String>,
    it: String,
) {

    // The whole edit is rejected when any character is not a digit after conversion, or when the
    // result is longer than 11. In either case the state is untouched and the field keeps its
    // previous value; for example, a twelfth typed digit is ignored.
    val englishNumber = it.toEnglishDigits()

    if (!englishNumber.all { it.isDigit() }) return

    if (englishNumber.length > 11) return
    deviceNumber.value = englishNumber
    // The error is cleared first and set again only for an empty value or a bad prefix. A partial
    // number with a valid prefix, such as "0912", shows no error while typing; the too-short
    // message appears only on a background tap.
    deviceNumberErrorMessage.value = ""

    if (englishNumber.isEmpty()) {

        deviceNumberErrorMessage.value = context.getString(R.string.requiredToFill)
    } else if ((englishNumber.length == 1 && !englishNumber.startsWith("0")) || (englishNumber.length > 1 && !englishNumber.startsWith("09"))) {

        // Examples: "7" has length 1 without a leading "0", and "0712" has length over 1 without
        // the "09" prefix, so both get the format message. "0" and "09123" pass this check.
        deviceNumberErrorMessage.value = context.getString(R.string.incorrectPhoneNoFormat) // اگر شماره وارد شده اشتباه است
    }

}

/**
 * getStringAnnotations with start and end both equal to the offset returns only annotations that
 * cover the tapped character. The two spans do not overlap, so one tap opens at most one page, and
 * a tap on plain text opens none.
 */
private fun onPrivacyLinkClick(
    annotated: AnnotatedString,
    uriHandler: UriHandler,
    offset: Int,
) {

    annotated.getStringAnnotations("Terms", offset, offset).firstOrNull()?.let {
        uriHandler.openUri("https://www.company.example/pages/110842")
    }
    annotated.getStringAnnotations(" Conditions", offset, offset).firstOrNull()?.let {
        uriHandler.openUri("https://www.company.example/Pages/30117")
    }
}

/**
 * Opens a fixed web page through the platform URI handler. It runs on any tap on the row below the
 * privacy text.
 */
private fun openRepresentationLink(uriHandler: UriHandler) {
    uriHandler.openUri("https://www.company.example/Representation")
}

/**
 * Opens the update link first, then runs the same follow-up as the other two buttons. The warning
 * is marked as shown even though the user has left for the link.
 */
private fun openApkUpdateLink(
    context: Context,
    dataStoreViewModel: DataStoreViewModel,
    showApkWarningBtmSheet: MutableState<Boolean>,
    welcomeMessageDialogIsVisible: MutableState<Boolean>,
) {
    openLinkForApkUpdate(context)
    updateApkNextTask(dataStoreViewModel, showApkWarningBtmSheet, welcomeMessageDialogIsVisible)
}

/**
 * Same body as onApkUpdateSkipped. This file treats "later" and "skip" the same: both record the
 * current time and close the sheet.
 */
private fun onApkUpdateLater(
    dataStoreViewModel: DataStoreViewModel,
    showApkWarningBtmSheet: MutableState<Boolean>,
    welcomeMessageDialogIsVisible: MutableState<Boolean>,
) {
    updateApkNextTask(dataStoreViewModel, showApkWarningBtmSheet, welcomeMessageDialogIsVisible)
}

/**
 * Kept as a separate callback for the third button of UpdateApkWarningBtmSheet, but it behaves
 * exactly like onApkUpdateLater.
 */
private fun onApkUpdateSkipped(
    dataStoreViewModel: DataStoreViewModel,
    showApkWarningBtmSheet: MutableState<Boolean>,
    welcomeMessageDialogIsVisible: MutableState<Boolean>,
) {
    updateApkNextTask(dataStoreViewModel, showApkWarningBtmSheet, welcomeMessageDialogIsVisible)
}

/**
 * The saved time is the current epoch in milliseconds. The welcome sheet opens only after the
 * warning is closed, which keeps the two sheets from showing together.
 */
private fun updateApkNextTask(
    dataStoreViewModel: DataStoreViewModel,
    showApkWarningBtmSheet: MutableState<Boolean>,
    welcomeMessageDialogIsVisible: MutableState<Boolean>,
) {
    //Save time of showing Apk warning
    dataStoreViewModel.saveApkUpdateWarningDt(System.currentTimeMillis())
    // Hides the warning before the welcome sheet may open, so only one sheet is on screen at a
    // time.
    showApkWarningBtmSheet.value = false

    if (!GlobalObjects.WELCOME_MESSAGE.isNullOrBlank()) {
        welcomeMessageDialogIsVisible.value = true
    }
}

/**
 * Reads the flag when the tap happens rather than at composition, so the choice of back target
 * follows the latest database check.
 */
private fun navigateBackSafely(
    mainViewModel: MainViewModel,
    context: Context,
    navController: NavHostController,
    deviceListIsExistInDB: MutableState<Boolean>,
) {
    safeBackHandler(deviceListIsExistInDB.value, mainViewModel, context, navController)
}

/**
 * Same wrapper as navigateBackSafely, used by BackHandler. Both go through safeBackHandler to keep
 * Back and Cancel consistent.
 */
private fun onBackHandlerPressed(
    mainViewModel: MainViewModel,
    context: Context,
    navController: NavHostController,
    deviceListIsExistInDB: MutableState<Boolean>,
) {
    safeBackHandler(deviceListIsExistInDB.value, mainViewModel, context, navController)
}

/**
 * Used by the two-button row. It unwraps the states when tapped and passes plain values to
 * onConfirmButtonClick.
 */
private fun onConfirmTapped(
    navController: NavHostController,
    deviceSelected: MutableState<DeviceType?>,
    deviceNumber: MutableState<String>,
    isPrivacyRuleChecked: MutableState<Boolean>,
    deviceName: MutableState<String>,
) {
    onConfirmButtonClick(deviceSelected.value, deviceName.value, isPrivacyRuleChecked.value, deviceNumber.value, navController)
}

/**
 * Same body as onConfirmTapped, used by the single-button layout shown when no device is saved.
 */
private fun onConfirmFromSheet(
    navController: NavHostController,
    deviceSelected: MutableState<DeviceType?>,
    deviceNumber: MutableState<String>,
    isPrivacyRuleChecked: MutableState<Boolean>,
    deviceName: MutableState<String>,
) {
    onConfirmButtonClick(deviceSelected.value, deviceName.value, isPrivacyRuleChecked.value, deviceNumber.value, navController)
}

/**
 * With no saved device, there is no Home to return to, so it logs out through mainViewModel and
 * then goes to Login. Otherwise it goes to Home. Either way the destination is reached through
 * NavUtils.jumpToPageWithInclusivePopUp.
 */
private fun safeBackHandler(
    deviceListIsExistInDB: Boolean,
    mainViewModel: MainViewModel,
    context: Context,
    navController: NavHostController,
) {
    if (!deviceListIsExistInDB) {
        // Passes the application context to performLogoutAndNavigate rather than the screen's
        // context.
        val appContext = context.applicationContext
        mainViewModel.performLogoutAndNavigate(appContext, mainViewModel)
    }
    // Uses the same Boolean as the logout check, so the logout call and the Login destination
    // always go together.
    val destination = if (deviceListIsExistInDB) Screen.Home.route else Screen.Login.route
    NavUtils.jumpToPageWithInclusivePopUp(navController, destination, false)
}

/**
 * Checks again every condition that enables Confirm, and returns silently if any fails. No error
 * is shown from here, because the background tap handler and the field handlers show the messages.
 */
private fun onConfirmButtonClick(
    deviceType: DeviceType?,
    deviceName: String,
    isCheckedPrivacy: Boolean,
    mobileNo: String,
    appNavigation: NavHostController,
) {

    if (deviceType == null || deviceName.isEmpty() || !isCheckedPrivacy) return

    if (!isValidMobileNumber(mobileNo)) return

    val params = ConfigDeviceParams(
        deviceType = deviceType,
        deviceName = deviceName,
        deviceNumber = mobileNo
    )

    // The JSON is added to the route by Screen.Configuration.withArgs. ShowUi's params is read
    // back into the same ConfigDeviceParams class, so its fields must stay readable by Gson on
    // both sides.
    val json = Gson().toJson(params)
    appNavigation.navigate(Screen.Configuration.withArgs(json))
}

/*
 * Renders a scrollable password form that works in two modes, chosen by pageTypeIsChange: changing
 * an existing password, or setting one during register, set-password or forgot-password flows. All
 * form state is held in caller-owned MutableState values. The fields show Farsi digits but store
 * English digits, and typing into a field clears its error. A LaunchedEffect recomputes
 * isButtonEnabled through ButtonStateUpdater whenever a password value changes. On submit, the
 * second prompt is copied into finalSetNewPass, the waiting bar is raised and either
 * updateUserPassword or webRegisterUser is called, and every reply goes to
 * onUpdateUserPasswordResponseReceived.
 */
package com.brirotix.motorcycle.ui.screens.passowrd

import android.content.Context
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.remote.CheckConnection
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.BiometricAsset
import com.brirotix.motorcycle.ui.components.ButtonType
import com.brirotix.motorcycle.ui.components.CustomButton
import com.brirotix.motorcycle.ui.components.CustomButtonGoto
import com.brirotix.motorcycle.ui.components.CustomButtonOutlined
import com.brirotix.motorcycle.ui.components.CustomButtonUtils
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.components.TextField_Password
import com.brirotix.motorcycle.ui.screens.otp.OtpTaskId
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.regular16
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps no state of its own: every shown or edited value is a MutableState passed in, so the
 * caller must remember these across recompositions. pageTypeIsChange picks the layout and which
 * current password is sent. setupReasonType picks titles and labels, and in setup mode it also
 * picks which API call runs. showWaitingBar is a Ref.ObjectRef whose element is read at click
 * time, so the state the handler receives is whatever the holder points to at that moment.
 */
@Composable
fun ChangePasswordContent(
    pageTypeIsChange: Boolean,
    context: Context,
    navController: NavHostController,
    scope: CoroutineScope,
    setupReasonType: PasswordSetupType,
    hasBioSensor: BiometricAsset.Info,
    currentPassword: MutableState<String>,
    curPassErrorMsg: MutableState<String>,
    snackbarHostState: SnackbarHostState,
    newPasswordFirstPromptTyped: MutableState<String>,
    newPassFirstErrorMsg: MutableState<String>,
    newPasswordSecondPromptTyped: MutableState<String>,
    newPassSecondErrorMsg: MutableState<String>,
    dataStoreViewModel: DataStoreViewModel,
    loginByPassword: MutableState<Boolean>,
    useBioAuth: MutableState<Boolean>,
    isButtonEnabled: MutableState<Boolean>,
    showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>,
    apiViewModel: ApiViewModel,
    code: Int,
    finalSetNewPass: MutableState<String>,
    TAG: String,
    databaseViewModel: DatabaseViewModel
) {
    // Theme values are read once per composition. spaceSize is an app theme extension that
    // supplies named spacing tokens such as _2xs, _xs, _md and _lg.
    val typography = MaterialTheme.typography
    val colorScheme = MaterialTheme.colorScheme
    val spaceSize = MaterialTheme.spaceSize
    // Order of modifiers matters here. The width is capped before filling, and the background is
    // drawn before padding, so the padded margin is also coloured. verticalScroll comes after
    // padding, so the padding stays outside the scrolled content. Padding is start _md, top _md,
    // end _md and a larger bottom _lg.
    val modifier = Modifier
        .widthIn(max = spaceSize.maxScreenWidth)
        .fillMaxWidth() // fill the max width
        .fillMaxHeight() // fill the max height
        .background(color = colorScheme.background_)
        .padding(
            spaceSize._md,
            spaceSize._md,
            spaceSize._md,
            spaceSize._lg
        )
        // A vertically scrollable component
        .verticalScroll(rememberScrollState())
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Change mode asks for the current password and offers a forgot-password link. Setup mode
        // has no current password, so it shows a title and caption instead.
        if (pageTypeIsChange) {
            // The field displays Farsi digits while the state keeps English digits. For example,
            // typing "۱۲" stores "12", which is the form sent to the API. The error is cleared
            // only when the new text is non-empty, so clearing the field leaves any existing error
            // in place.
            TextField_Password(
                valueTxt = currentPassword.value.toFarsiDigits(),
                onValueChange = {
                    if (it.isNotEmpty()) curPassErrorMsg.value =
                        ""
                    currentPassword.value = it.toEnglishDigits()
                },
                labelTxt = stringResource(R.string.currentPassword),
                placeHolderTxt = "",
                errorTxt = curPassErrorMsg.value,
                extraFloat = 56f
            )
            Spacer(modifier = Modifier.height(spaceSize._2xs))
            // A transparent button styled with outlined-type text colours, with vertical padding
            // only, so it reads as a text link under the field.
            CustomButtonGoto(
                leadingIconId = null,
                contentPadding = PaddingValues(
                    0.dp,
                    spaceSize._xs,
                    0.dp,
                    spaceSize._xs
                ),
                backgroundColorOverride = Color.Transparent,
                text = stringResource(R.string.forgetPassword),
                textColorOverride = CustomButtonUtils.getTextColor(ButtonType.Outlined, true),
                leadingIconColorOverride = CustomButtonUtils.getTextColor(ButtonType.Outlined, true)
            ) {
                // Checks connectivity before leaving the screen. When online, it opens the OTP
                // screen with the FORGET_PASSWORD task id as a route argument. When offline, it
                // stays on this screen and shows an error snackbar instead.
                if (CheckConnection.isNetworkAvailable(context)) {
                    navController.navigate(Screen.Otp.withArgs(OtpTaskId.FORGET_PASSWORD.value))
                } else {
                    // The snackbar is launched in the passed-in scope, so its lifetime follows the
                    // caller's coroutine scope.
                    CustomSnackBar.show(
                        snackbarHostState,
                        scope,
                        context.getString(R.string.netIsNotAvailable),
                        SnackBarIcon.ERROR
                    )
                }
            }


        } else {
            // in setup mode, show this text as title
            Text(
                text = when (setupReasonType) {
                    // The title depends on the setup reason. CHANGE, and any other value, produce
                    // an empty title, which still takes at least 48dp because of heightIn.
                    PasswordSetupType.ON_REGISTER -> stringResource(R.string.register)
                    PasswordSetupType.SET_PASSWORD -> stringResource(R.string.setPassword)
                    PasswordSetupType.FORGOT -> stringResource(R.string.changePassword)
                    PasswordSetupType.CHANGE -> ""
                    else -> ""
                },
                modifier = Modifier
                    .align(Alignment.Start)
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .padding(
                        0.dp,
                        spaceSize._xs,
                        0.dp,
                        spaceSize._xs
                    ),
                color = colorScheme.primary_,
                style = typography.regular16
            )
            Spacer(modifier = Modifier.height(spaceSize._2xs))
            // The caption is the same for every setup reason.
            Text(
                text = stringResource(R.string.changePasswordCaption),
                modifier = Modifier
                    .align(Alignment.Start)
                    .fillMaxWidth()
                    .heightIn(min = 28.dp),
                color = colorScheme.onSurfaceHigh,
                style = typography.regular14
            )
            Spacer(modifier = Modifier.height(spaceSize._2xs))
        }
        // First new-password prompt. It uses the same digit conversion and error clearing as the
        // current-password field. Its label reads as "new password" only for the CHANGE setup type
        // and as plain "password" otherwise.
        TextField_Password(
            valueTxt = newPasswordFirstPromptTyped.value.toFarsiDigits(),
            onValueChange = {
                if (it.isNotEmpty()) newPassFirstErrorMsg.value =
                    ""
                newPasswordFirstPromptTyped.value = it.toEnglishDigits()
            },
            labelTxt = when (setupReasonType) {
                PasswordSetupType.CHANGE -> stringResource(R.string.newPassword)
                else -> stringResource(R.string.password)
            },
            placeHolderTxt = "",
            errorTxt = newPassFirstErrorMsg.value,
            extraFloat = 56f
        )
        Spacer(modifier = Modifier.height(spaceSize._2xs))
        // Second prompt. Its value, not the first prompt's, is the one copied into finalSetNewPass
        // and submitted.
        TextField_Password(
            valueTxt = newPasswordSecondPromptTyped.value.toFarsiDigits(),
            onValueChange = {
                if (it.isNotEmpty()) newPassSecondErrorMsg.value =
                    ""
                newPasswordSecondPromptTyped.value = it.toEnglishDigits()
            },
            labelTxt = when (setupReasonType) {
                PasswordSetupType.CHANGE -> stringResource(R.string.newPassword2ndPrompt)
                else -> stringResource(R.string.password2ndPrompt)
            },
            placeHolderTxt = "",
            errorTxt = newPassSecondErrorMsg.value,
            extraFloat = 56f
        )
        Spacer(modifier = Modifier.height(spaceSize._2xs))

        // The biometric section appears only in change mode and only when hasBioSensor reports
        // support. Setup flows never show the switch.
        if (pageTypeIsChange) {
            if (hasBioSensor.isBioSupporting) {
                Divider(
                    modifier = Modifier // modifier for the divider
                        .fillMaxWidth() // fill the max width
                        .width(10.dp)
                        .clip(RoundedCornerShape(spaceSize._2xs)),
                    color = colorScheme.outlineLow
                )
            }
            if (hasBioSensor.isBioSupporting) {
                // The text sits at the start and the switch is pushed to the end. The weighted
                // Spacer takes the free width, and the fixed _xs Spacer keeps a minimum gap when
                // the text is long.
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(0.dp, spaceSize._xs, 0.dp, spaceSize._xs),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This show Text UI
                    Text(
                        text = stringResource(R.string.loginByFingerprint),
                        textAlign = TextAlign.Start,
                        modifier = Modifier.wrapContentWidth(),
                        color = colorScheme.onSurfaceHigh,
                        style = typography.regular14
                    )

// This look for the next widget and create an empty space to push the next widget to right
                    Spacer(modifier = Modifier.weight(1f, true))
                    // Toggling the switch updates useBioAuth right away for the UI and also
                    // persists the choice through saveBioAuth, so the two stay in step after each
                    // change.
                    Spacer(modifier = Modifier.width(spaceSize._xs))
// the switch ui change
                    Switch(checked = useBioAuth.value,
                        // on checked change use to change the value
                        onCheckedChange = {
                            useBioAuth.value = it
                            dataStoreViewModel.saveBioAuth(it)
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = colorScheme.primary_,
                            checkedTrackColor = colorScheme.background_,
                            checkedBorderColor = colorScheme.primary_,
                            uncheckedThumbColor = colorScheme.onSurfaceMedium,
                            uncheckedTrackColor = colorScheme.background_,
                            uncheckedBorderColor = colorScheme.onSurfaceMedium
                        )
                    )
                }
            }
        }
        // Weighted spacer between the fields and the submit button, placed so the button sits
        // below whatever the earlier sections render.
        Spacer(modifier = Modifier.weight(1f))

        // Change mode uses an outlined "apply changes" button. It sends the current password the
        // user typed, whereas setup mode relies on GlobalObjects.PASSWORD.
        if (pageTypeIsChange) {
            CustomButtonOutlined(
                widthFraction = 1f,
                text = stringResource(R.string.applyChanges),
                textStyle = typography.medium14,
                contentPadding = PaddingValues(
                    spaceSize._md,
                    spaceSize._xs,
                    spaceSize._md,
                    spaceSize._xs
                ),
                enabled = isButtonEnabled.value
            ) {
                // The password sent is the second prompt's text. The button-enable rule below keeps
                // it equal to the first prompt's.
                finalSetNewPass.value = newPasswordSecondPromptTyped.value
                // The waiting bar is raised before the request starts. The same state object is
                // handed to the response handler, which can then lower it.
                showWaitingBar.element.value = true
                // Arguments are the main user number, the typed current password, the new password
                // and the code passed into this screen.
                apiViewModel.updateUserPassword(
                    GlobalObjects.MAIN_USER_NO,
                    currentPassword.value,
                    finalSetNewPass.value,
                    code
                ) { updateUserPasswordResp ->
                    onUpdateUserPasswordResponseReceived(
                        TAG, updateUserPasswordResp, showWaitingBar.element, apiViewModel,
                        finalSetNewPass.value, snackbarHostState, scope, context,
                        dataStoreViewModel, navController, databaseViewModel
                    )
                }
            }
        } else {
            // Setup mode uses a filled "confirm and continue" button, gated by the same
            // isButtonEnabled state as change mode.
            CustomButton(
                widthFraction = 1f,
                text = stringResource(R.string.confirmAndContinue),
                textStyle = typography.medium14,
                contentPadding = PaddingValues(
                    spaceSize._md,
                    spaceSize._xs,
                    spaceSize._md,
                    spaceSize._xs
                ),
                enabled = isButtonEnabled.value
            ) {
                finalSetNewPass.value = newPasswordSecondPromptTyped.value
                // Registration goes through webRegisterUser with two null arguments. Other setup
                // reasons (SET_PASSWORD, FORGOT and any others) update the password instead. All
                // branches share the same response handler.
                if (setupReasonType == PasswordSetupType.ON_REGISTER) {
                    showWaitingBar.element.value = true
                    apiViewModel.webRegisterUser(
                        GlobalObjects.MAIN_USER_NO,
                        finalSetNewPass.value,
                        null,
                        null,
                        code
                    ) { webRegisterUserResp ->
                        onUpdateUserPasswordResponseReceived(
                            TAG, webRegisterUserResp, showWaitingBar.element, apiViewModel,
                            finalSetNewPass.value, snackbarHostState, scope, context,
                            dataStoreViewModel, navController, databaseViewModel
                        )
                    }
                } else {
                    showWaitingBar.element.value = true
                    // Here the old password comes from GlobalObjects.PASSWORD rather than from a
                    // field, since setup mode has no current-password input.
                    apiViewModel.updateUserPassword(
                        GlobalObjects.MAIN_USER_NO,
                        GlobalObjects.PASSWORD,
                        finalSetNewPass.value,
                        code
                    ) { updateUserPasswordResp ->
                        onUpdateUserPasswordResponseReceived(
                            TAG, updateUserPasswordResp, showWaitingBar.element, apiViewModel,
                            finalSetNewPass.value, snackbarHostState, scope, context,
                            dataStoreViewModel, navController, databaseViewModel
                        )
                    }
                }
            }
        }

        // Re-evaluates whether the submit button is enabled whenever a password field changes
        LaunchedEffect(
            currentPassword.value,
            newPasswordFirstPromptTyped.value,
            newPasswordSecondPromptTyped.value
        ) {
            // Example: "12" and "13" keep the button disabled; in change mode "12" and "12" also
            // need a current password. In setup mode the current password is ignored.
            ButtonStateUpdater(pageTypeIsChange, newPasswordFirstPromptTyped, newPasswordSecondPromptTyped,
                currentPassword, isButtonEnabled).update()
        }
    } //end column

}//end function

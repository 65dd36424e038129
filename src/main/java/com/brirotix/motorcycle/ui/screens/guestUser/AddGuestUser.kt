/*
 * Builds a form for adding or editing a guest's access to the active device, with a phone-number
 * field, an optional name, three access checkboxes and cancel and confirm buttons. The input lives
 * in saveable Compose state: one effect fills it once from an existing record, and another
 * recomputes the permission value and whether confirm is enabled. Confirm checks the request
 * against the current guest list with permissionRequestHasErrorMessage, then calls
 * ApiViewModel.setPermission. The reply comes back through setPermissionResp, where a success code
 * stores the record through DatabaseViewModel and passes a message to onSuccessfulResult.
 */
package com.brirotix.motorcycle.ui.screens.guestUser

import android.content.Context
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.isValidMobileNumber
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.data.db.entities.PermissionRec
import com.brirotix.motorcycle.data.remote.CheckConnection
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.ui.components.CustomButtonFilled
import com.brirotix.motorcycle.ui.components.CustomButtonOutlined
import com.brirotix.motorcycle.ui.components.CustomCheckbox_Square
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.components.TextFieldSimple
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * A non-null initialPermissionRec puts the form in edit mode: the fields are prefilled, the phone
 * number cannot be changed, and success updates the record rather than inserting one.
 * showWaitingBar is owned by the caller, and this composable both sets it and clears it.
 */
@Composable
fun ContentAddGuestUser(activeDeviceRec:DeviceRec?,initialPermissionRec: PermissionRec? = null,
                       curPermissionList: List<PermissionRec>?,onCancelBtnClick:()->Unit,apiViewModel: ApiViewModel,databaseViewModel:DatabaseViewModel,
                       snackbarHostState: SnackbarHostState,context: Context,scope: CoroutineScope,
                       showWaitingBar:MutableState<Boolean>,onSuccessfulResult:(String)->Unit){
    // Used to hide the keyboard whenever the user taps the background or toggles a checkbox.
    val focusManager: FocusManager = LocalFocusManager.current

    // The number is always kept in English digits and only turned into Farsi digits for display.
    var guestMobileNoTyped: String by rememberSaveable { mutableStateOf("")}
    var guestNameTyped: String by rememberSaveable { mutableStateOf("")}
    var mapAccessChecked: Boolean by rememberSaveable { mutableStateOf(false)}
    var sendCommandsAccessChecked: Boolean by rememberSaveable { mutableStateOf(false)}
    var receiveAlarmsAccessChecked: Boolean by rememberSaveable { mutableStateOf(false)}
    // This is saveable, so it stays false after a configuration change and the prefill does not
    // overwrite what the user has since edited.
    var initState:Boolean by rememberSaveable {mutableStateOf(true)}
    val msgInvalidMobileNo = rememberSaveable { mutableStateOf("") }
    // Stays null until the effect below computes it from the three checkboxes.
    var newPermission:Long? by rememberSaveable {mutableStateOf<Long?>(null) }
    var isConfirmButtonEnabled:Boolean by rememberSaveable {mutableStateOf(false)}

    LaunchedEffect(initState) {
        // In add mode nothing is prefilled, but the flag is still cleared.
        if (initState && initialPermissionRec != null){
            guestMobileNoTyped = initialPermissionRec.friendNo
            guestNameTyped = initialPermissionRec.friendName
            val permission=initialPermissionRec.permissions

            if (hasPermission(permission, PermissionMask.MAP)) mapAccessChecked = true
            if (hasPermission(permission, PermissionMask.SEND_COMMANDS)) sendCommandsAccessChecked = true
            if (hasPermission(permission, PermissionMask.RCV_ALARMS)) receiveAlarmsAccessChecked = true
        }
        initState=false

    }

    // Runs again whenever the number or any checkbox changes, so the button state always matches
    // the current input.
    LaunchedEffect(guestMobileNoTyped, mapAccessChecked, sendCommandsAccessChecked, receiveAlarmsAccessChecked) {
        val sel= listOf(mapAccessChecked, sendCommandsAccessChecked, receiveAlarmsAccessChecked)
        newPermission=createLongFromBooleanList(sel)
        // Confirm is enabled only when the number passes isValidMobileNumber and the computed
        // value is non-null and above zero. For example, a valid number with only map access
        // checked enables it, provided createLongFromBooleanList yields a positive value for that
        // selection.
        isConfirmButtonEnabled =  if( !isValidMobileNumber(guestMobileNoTyped) || newPermission==null ) false else newPermission!! > 0
    }
    // Each new value of the shared response state restarts the effect below.
    val setPermissionResp by apiViewModel.setPermissionResp.collectAsState()

    LaunchedEffect(setPermissionResp) {
        when (setPermissionResp) {
            is NetworkResult.Success -> {
                // A success wrapper with no data is treated the same as a server error.
                val setPermission = setPermissionResp.data
                if (setPermission == null) {
                    showWaitingBar.value=false
                    CustomSnackBar.show(snackbarHostState, scope,
                        context.getString(R.string.serverError),
                        SnackBarIcon.ERROR)
                }else {
                    // The returned code is compared against ErrorCodes.Success, and any other code
                    // is turned into a readable message by getErrorCodeMessage.
                    if (setPermission.toInt() != ErrorCodes.Success.value) {
                        showWaitingBar.value=false
                        val errorMsg = getErrorCodeMessage(context, setPermission)
                        CustomSnackBar.show(snackbarHostState, scope,errorMsg,SnackBarIcon.ERROR)
                    } else {
                        // Without an active device there is no device id, so the handler leaves
                        // without saving anything.
                        val rec = activeDeviceRec ?: return@LaunchedEffect
                        // The saved record uses the same number, name and permission value that
                        // were sent to the server.
                        val permissionRec = PermissionRec(uniqueId=0,deviceId=rec.id, friendNo= guestMobileNoTyped.toEnglishDigits(),friendName=guestNameTyped, newPermission ?: 0L)
                        var msg=""
                        if (initialPermissionRec==null) {
                            msg=context.getString(R.string.guestUserAddedSuccessfully)
                            databaseViewModel.insertPermission(permissionRec)
                        }
                        else {
                            msg=context.getString(R.string.guestUserEditedSuccessfully)
                            databaseViewModel.updatePermission(permissionRec)
                        }
                        showWaitingBar.value=false
                        // The caller decides what happens after success, for example closing the
                        // form, and receives the add or edit message.
                        onSuccessfulResult(msg)
                    }
                }
            }
            is NetworkResult.Error -> {
                showWaitingBar.value=false
                CustomSnackBar.show(
                    snackbarHostState, scope,
                    context.getString(R.string.serverError),
                    SnackBarIcon.ERROR
                )
            }

            is NetworkResult.InternetConnectionError -> {
                showWaitingBar.value = false
                CustomSnackBar.show(
                    snackbarHostState, scope,
                    context.getString(R.string.netIsNotAvailable),
                    SnackBarIcon.ERROR
                )
            }
            is NetworkResult.Loading -> {}
        }
        // Putting the shared response back to its reset state keeps an old result from being
        // handled again when this screen or another one reads it later.
        apiViewModel.resetResp(apiViewModel.setPermissionResp)
    }

    Column(Modifier
        .fillMaxWidth()
        .verticalScroll(rememberScrollState())
        .padding(MaterialTheme.spaceSize.md)
        // tapping outside the fields hides the keyboard
        .pointerInput(Unit) {
            // A tap anywhere on the column that no child consumes clears focus. That hides the
            // keyboard and triggers the phone field's lost-focus check.
            detectTapGestures(onTap = { focusManager.clearFocus() })
        },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top){

        // Farsi digits typed by the user are turned into English digits before they are checked
        // and stored.
        TextFieldSimple(
            valueTxt = guestMobileNoTyped.toFarsiDigits(),
            onValueChange =
            {
                if (initialPermissionRec!=null) return@TextFieldSimple;
                val number = it.toEnglishDigits()
                for (c in number) {
                    // A single non-digit character makes the whole edit be ignored, so the field
                    // keeps its previous value.
                    if (!c.isDigit())
                        return@TextFieldSimple
                }
                if ( number.length > 11 )
                    return@TextFieldSimple
                guestMobileNoTyped = number
                msgInvalidMobileNo.value = ""
                if (number.isEmpty())
                    msgInvalidMobileNo.value = context.getString(R.string.requiredToFill)
                else if ( (number.length == 1 && !number.startsWith("0")) || (number.length > 1 && !number.startsWith("09") ))
                    msgInvalidMobileNo.value =
                        context.getString(R.string.incorrectPhoneNoFormat)
            },
            labelTxt = stringResource(R.string.guestUserPhoneNo),
            placeHolderTxt = stringResource(R.string.guestUserPhoneNo),
            errorTxt = msgInvalidMobileNo.value,
            keyboardType = KeyboardType.Number,
            onFocusChange = { focusState ->
                if (!focusState) {
                    //On Lost Focus
                    if ( guestMobileNoTyped.isEmpty() )
                        // The lost-focus check is stricter than the typing check because it also
                        // rejects numbers that are the right shape but too short.
                        msgInvalidMobileNo.value = context.getString(R.string.requiredToFill)
                    else if (  !isValidMobileNumber(guestMobileNoTyped) ) {
                        // When the prefix is right but isValidMobileNumber still rejects the
                        // number, the message is about length. For example, "0912" gets the length
                        // message, while "9" or "0812" get the format message.
                        var str=context.getString(R.string.phoneNoLessThan11Digits)
                        if ( (guestMobileNoTyped.length == 1 && !guestMobileNoTyped.startsWith("0")) || (guestMobileNoTyped.length > 1 && !guestMobileNoTyped.startsWith("09") ))
                            str = context.getString(R.string.incorrectPhoneNoFormat)
                        msgInvalidMobileNo.value = str
                    }

                }
            }
        )

        // Input is cut to 35 characters, and any digits in the name are stored as Farsi digits.
        TextFieldSimple(
            valueTxt = guestNameTyped,
            onValueChange =
            {
                var txt = it
                if (txt.length > 35)txt = (txt).substring(0, 35)
                guestNameTyped = txt.toFarsiDigits()
            },
            labelTxt = stringResource(R.string.guestUserNameOptional),
            placeHolderTxt = stringResource(R.string.guestUserNameOptional),
            errorTxt = "",
        )

        // Each checkbox change also triggers the permission effect above.
        AccessItem(stringResource(R.string.access_map),mapAccessChecked,{
            mapAccessChecked = it
            focusManager.clearFocus()
        })
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.md))
        AccessItem(stringResource(R.string.access_sendCommand),sendCommandsAccessChecked,{
            sendCommandsAccessChecked = it
            focusManager.clearFocus()
        })
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.md))
        AccessItem(stringResource(R.string.access_receiveAlarms),receiveAlarmsAccessChecked,{
            receiveAlarmsAccessChecked = it
            focusManager.clearFocus()
        })
        
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.md))

        // The two buttons split the row equally by weight.
        Row (
            Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp)
                .padding(top = MaterialTheme.spaceSize.md),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.md),
            verticalAlignment = Alignment.Top
        ) {
            CustomButtonOutlined(modifier = Modifier.weight(0.5f),
                text = stringResource (R.string.cancel),
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(MaterialTheme.spaceSize.md, MaterialTheme.spaceSize.xs,
                    MaterialTheme.spaceSize.md, MaterialTheme.spaceSize.xs),
                enabled = true,
                onClick = {onCancelBtnClick() })
            // The checks inside onClick repeat what the enabled state covers, and they also guard
            // against a null device.
            CustomButtonFilled(modifier = Modifier.weight(0.5f),text = stringResource (R.string.confirm),
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(MaterialTheme.spaceSize.md, MaterialTheme.spaceSize.xs,
                    MaterialTheme.spaceSize.md, MaterialTheme.spaceSize.xs),
                enabled = isConfirmButtonEnabled,
                onClick = {
                    if (newPermission == null) return@CustomButtonFilled
                    if (activeDeviceRec==null) return@CustomButtonFilled
                    val guestPermission = permissionRequestHasErrorMessage( (initialPermissionRec?.friendNo ?: null),newPermission!!,curPermissionList,guestMobileNoTyped,context)


                    if (guestPermission==null) {
                        // The waiting bar is shown only when a network is available, but the
                        // request is sent either way. A missing connection then comes back as
                        // InternetConnectionError and is handled in the response effect.
                        if(CheckConnection.isNetworkAvailable(context))
                            showWaitingBar.value = true
                        apiViewModel.setPermission(context,activeDeviceRec.imei,guestMobileNoTyped.toEnglishDigits(),guestNameTyped, newPermission!!)
                    } else {
                        // Validation failures are shown locally, and no request is sent.
                        CustomSnackBar.show(snackbarHostState,scope,guestPermission,SnackBarIcon.ERROR)
                    }

            })
        }

    }
}

/**
 * Returns null when the request is acceptable, and otherwise returns the message for the first
 * rule that fails. When editing, initialFriendNo is the original number, so the edited guest does
 * not clash with its own existing record.
 */
fun permissionRequestHasErrorMessage(initialFriendNo:String?,newPermission:Long,curPermissionList: List<PermissionRec>?,guestMobileNoTyped:String,
                                     context: Context):String? {

    // A guest cannot be the main user's own number, and this is checked even when the list is
    // null.
    if (guestMobileNoTyped == GlobalObjects.MAIN_USER_NO)
        return context.getString(R.string.guestUserSameAsUserNo)

    /* بررسی می کنیم اگر دسترسی ارسال فرمان داشت و یگر کسی دارد ندهیم */
    val allPermissions = curPermissionList?.toMutableList()
    // اگر در حال ویرایش اشتراک قبلی مجوزش را حذف می کنیم چون در صورتی که شماره خودش تغییر نکند گارد می گیرد
    if (initialFriendNo != null && allPermissions!=null) {
        // Only the first matching record is removed. The loop breaks at once because removing an
        // item shifts the later indices.
        for (i in allPermissions.indices) {
            if (allPermissions[i].friendNo == initialFriendNo) {
                allPermissions.removeAt(i)
                break
            }
        }
    }
    // The records are checked in list order, and for each one the duplicate-number rule comes
    // before the two single-holder rules. With a null or empty list, no rule here can fail.
    allPermissions?.forEach {
        // درخواست گیرده غیر از اشتراکی که در حال ویرایشش هستیم نباید مجوز دیگری داشته باشد
        if (it.friendNo == guestMobileNoTyped)
            return context.getString(R.string.guestUserIsExist)

        // کاربر دیگری نباید دسترسی ارسال فرمان داشته باشد
        if (hasPermission(newPermission,PermissionMask.SEND_COMMANDS) && hasPermission(it.permissions, PermissionMask.SEND_COMMANDS))
            // For example, if another guest already has send-command access and the new value
            // includes that access too, the request is refused.
            return context.getString(R.string.permissionSenderLimit)

        // کاربر دیگری نباید دسترسی دریافت هشدار داشته باشد
        if (hasPermission(newPermission,PermissionMask.RCV_ALARMS) && hasPermission(it.permissions, PermissionMask.RCV_ALARMS))
            return context.getString(R.string.permissionReceiverLimit)
    }

    // No conflict was found, so the caller may send the request.
    return null
}

/**
 * A single checkbox row. Only the checkbox itself reacts to taps; the label text does not.
 */
@Composable
private fun AccessItem(label:String, value:Boolean, onAction:(Boolean)->Unit){
    Row(
        Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ){
        // The leading space indents the checkbox from the row's start edge.
        Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.md))
        CustomCheckbox_Square(checked = value, onCheckedChange = { onAction(it) })
        Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.xs))
        Text( text = label,
            color= MaterialTheme.colorScheme.onSurfaceHigh, style = MaterialTheme.typography.regular14)
    }
}

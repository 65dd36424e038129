/*
 * Shows and edits the SOS phone numbers of one device, which are kept in the device's sosNumbers
 * field as a single comma-joined string. The screen looks up the device by id in the database view
 * model's device list, then shows either an empty state or the filled list, plus a bottom sheet
 * whose confirm callbacks lead to the add or edit handler; removal comes straight from the list.
 * Each handler validates the input, rewrites sosNumbers on the Device held in thisDevice, and
 * calls saveSosNumberChanges, which updates the database, appends a change-log record and posts
 * the change logs. All results are reported through one SnackbarHostState.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.brirotix.motorcycle.ui.screens.addSosNumbers

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.changelog.ChangeableField
import com.brirotix.motorcycle.business.changelog.postChangeLog
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.curGregorianDtSimpleFormat
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.ChangeLogRec
import com.brirotix.motorcycle.ui.components.CustomModalBottomSheet
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.DisposableGuideBox
import com.brirotix.motorcycle.ui.components.HeaderProfile
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun AddSosNumbersScreen(
    navController: NavHostController,
    deviceId: Long,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel
) {
    // Controls whether the sheet is shown; the handlers get a setter lambda for it, so they close
    // the sheet only on success and leave it open after a validation error.
    var openBottomSheet by remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    val mSnackBarState = remember { SnackbarHostState() }
    val context = LocalContext.current
    val deviceList by databaseViewModel.deviceList.collectAsState()
    // Kept with remember, not rememberSaveable, so after recreation it starts as null and is
    // filled again from deviceList; the handlers change the Device inside it in place.
    val thisDevice = remember { mutableStateOf<Device?>(null) }
    // Set to null before the add flow and to the tapped number before the edit flow, and passed to
    // the sheet as initialPhone. Saveable, so the chosen mode survives recreation.
    val sosNumberBeforeEdit = rememberSaveable { mutableStateOf<String?>(null) }
    var guideBoxIsShown by rememberSaveable { mutableStateOf(true) }

    // key1 never changes, so only a new deviceList emission restarts this lookup; if no device has
    // this id, thisDevice becomes null.
    LaunchedEffect(key1 = Unit ,key2 = deviceList) {
        thisDevice.value = deviceList.find { d -> d.id == deviceId }
    }

    // Nothing is drawn until the lookup finds the device, which includes the first composition,
    // because the effect runs only after composition.
    if (thisDevice.value == null) return

    // The sheet content gets two confirm callbacks: one for add and one for edit, which also
    // receives the number being replaced.
    CustomModalBottomSheet(
        openBottomSheet,
        sheetState,
        scope,
        { openBottomSheet = false },
        mSnackBarState
    ) { SosBtmSheetContent(
        initialPhone = sosNumberBeforeEdit.value,
        onCancel = {openBottomSheet = false},
        onConfirmAdd = { newSosNum ->
            onSosNumberAdded(
                addSosNum = newSosNum,
                thisDevice = thisDevice,
                openBottomSheet = { openBottomSheet = it },
                snackbarHostState = mSnackBarState,
                context = context,
                scope = scope,
                databaseViewModel = databaseViewModel,
                apiViewModel = apiViewModel
            ) },
        onConfirmEdit = { prevSosNum, newSosNum ->

            onSosNumberEdited(
                prevSosNum = prevSosNum,
                newSosNum = newSosNum,
                thisDevice = thisDevice,
                openBottomSheet = { openBottomSheet = it },
                snackbarHostState = mSnackBarState,
                context = context,
                scope = scope,
                databaseViewModel = databaseViewModel,
                apiViewModel = apiViewModel
            ) },
    ) }


    LayoutHolder(
        snackbarHostState = mSnackBarState,
        topContent = { HeaderProfile( navController,stringResource(R.string.headerSosScreen), true) },
        centerContent = {

            Column (
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(
                        start = MaterialTheme.spaceSize.md,
                        end = MaterialTheme.spaceSize.md,
                        top = MaterialTheme.spaceSize.md,
                        bottom = MaterialTheme.spaceSize.lg
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            )
            {

                // These spacers follow guideBoxIsShown, which is saveable, so a dismissed guide
                // box stays dismissed and leaves no gap after recreation.
                if (guideBoxIsShown) Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.md))
                DisposableGuideBox(
                    stringResource(R.string.add_sos_description).toFarsiDigits(),
                    onDismiss = { guideBoxIsShown = false }
                )
                if (guideBoxIsShown) Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.xlg))

                // Parsed from the current string on each recomposition; a null result means the
                // field is null or empty and selects the empty state.
                val sosNum = getSosNumbersList(thisDevice.value?.sosNumbers)
                if (sosNum.isNullOrEmpty()) {
                    // Clearing sosNumberBeforeEdit makes the sheet open empty for a new number
                    // instead of reusing an earlier edit target.
                    SosNumberEmpty(onClick = { sosNumberBeforeEdit.value = null ;openBottomSheet = true })
                } else {
                    SosNumberFilled(
                        inputSosNumList = sosNum,
                        onAdd = { sosNumberBeforeEdit.value = null ; openBottomSheet = true },
                        onRemove = { removeSosNumber ->
                            onSosNumberRemoved( removeSosNum = removeSosNumber,
                                thisDevice = thisDevice,
                                scope = scope,
                                databaseViewModel = databaseViewModel,
                                apiViewModel = apiViewModel,
                                context = context,
                                snackbarHostState = mSnackBarState )
                        },
                        onEdit = {existingSosNumber ->

                            sosNumberBeforeEdit.value = existingSosNumber

                            openBottomSheet = true

                        }
                    )
                }
            }
        }
    )
}

// SOS numbers are stored on the device as a comma-separated string
internal fun getSosNumbersList(sosNumbers: String?): MutableList<String>? {
    // Returns a mutable list so that callers can add or replace entries in place. For example,
    // "111,222" gives [111, 222], while null or "" gives null. A trailing comma produces an empty
    // last entry.
    return if (sosNumbers.isNullOrEmpty()) null
    else sosNumbers.split(",").toMutableList().ifEmpty { null }
}

/**
 * The inverse of getSosNumbersList: [111, 222] gives "111,222". An empty or null list gives null
 * rather than "", so removing the last number clears the field to null.
 */
internal fun getSosNumbersString(sosNumList: List<String>?): String? {
    return if (sosNumList.isNullOrEmpty()) null
    else sosNumList.joinToString(",")
}

/**
 * Returns as soon as the coroutine is launched, so the handlers show their snackbars without
 * waiting for the save. Inside the coroutine, the device is updated, the log record is inserted
 * and the logs are posted, in that order.
 */
private fun saveSosNumberChanges(
    device: Device,
    scope: CoroutineScope,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    context: Context
) {
    // This is the screen's rememberCoroutineScope, so work still running is cancelled when the
    // screen leaves composition.
    scope.launch {
        databaseViewModel.updateDevice(device)
        // The record stores the SOS field id, the current time and the new value; a cleared (null)
        // list is logged as an empty string.
        databaseViewModel.insertChangeLog(
            ChangeLogRec(
                0L,
                device.id,
                device.imei,
                ChangeableField.SOS_NUMBERS.value,
                curGregorianDtSimpleFormat(),
                device.sosNumbers ?: ""
            )
        )
        postChangeLog(
            databaseViewModel = databaseViewModel,
            apiViewModel = apiViewModel ,
            scope = scope ,
            context = context
        )
    }
}

/**
 * Rebuilds the string without the tapped number and saves it; the success message appears right
 * after the save is launched. If thisDevice is null, nothing is saved and no message is shown.
 */
private fun onSosNumberRemoved(
    removeSosNum: String,
    thisDevice: MutableState<Device?>,
    scope: CoroutineScope,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    context: Context,
    snackbarHostState: SnackbarHostState
) {
    val sosNumbersList = getSosNumbersList(thisDevice.value?.sosNumbers)
    // Drops every entry equal to the number. For example, removing 111 from "111,222" leaves
    // "222", and removing 222 from "222" leaves null.
    val mRemovedSosNumbersList = sosNumbersList?.filter { it != removeSosNum }
    thisDevice.value?.let { device ->
        device.sosNumbers = getSosNumbersString(mRemovedSosNumbersList)

        saveSosNumberChanges(
            device = device,
            scope = scope,
            databaseViewModel = databaseViewModel,
            context = context,
            apiViewModel = apiViewModel
        )

        val sosNumRemoveSuccessText = context.getString(R.string.phoneNum) +
                " " + removeSosNum.toFarsiDigits() + " " +
                context.getString(R.string.removedSuccessfully)
        CustomSnackBar.show(
            snackbarHostState = snackbarHostState,
            coroutineScope = scope,
            title = sosNumRemoveSuccessText,
            icon = SnackBarIcon.SUCCESS,
        )
    }
}

/**
 * Checks run in a fixed order: the number is unchanged, then it equals the device SIM number, then
 * it duplicates a stored number. The first check that fails shows its error and returns with the
 * sheet still open. Only after all three pass is the old number replaced.
 */
private fun onSosNumberEdited(
    prevSosNum: String,
    newSosNum: String,
    thisDevice: MutableState<Device?>,
    openBottomSheet: (Boolean) -> Unit,
    snackbarHostState: SnackbarHostState,
    context: Context,
    scope: CoroutineScope,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel
) {
    val sosNumbersList = getSosNumbersList(thisDevice.value?.sosNumbers)

    // Must come before the duplicate check: the list still holds prevSosNum, so an unchanged
    // number would otherwise be reported as a duplicate.
    if (newSosNum == prevSosNum) {
        val equalToPrevSosNumError = context.getString(R.string.phoneNumIsNotChanged)
        CustomSnackBar.show(
            snackbarHostState = snackbarHostState,
            coroutineScope = scope,
            title = equalToPrevSosNumError,
            icon = SnackBarIcon.ERROR,
        )
        return
    }

    // Plain string equality, so the same number written in another format does not match.
    if (newSosNum == thisDevice.value?.simcardNo) {
        val sameAsSimcardNoError = context.getString(R.string.sameAsDeviceSimNum)
        CustomSnackBar.show(
            snackbarHostState = snackbarHostState,
            coroutineScope = scope,
            title = sameAsSimcardNoError,
            icon = SnackBarIcon.ERROR,
        )
        return
    }

    // prevSosNum is in the list, but the earlier equality check already rules out newSosNum
    // matching it, so any hit here is a different entry.
    val sosNumIsRepetitive = sosNumbersList?.find { it == newSosNum }
    if (sosNumIsRepetitive != null) {
        val sosNumRepetitiveError = context.getString(R.string.phoneNumIsRepetitive)
        CustomSnackBar.show(
            snackbarHostState = snackbarHostState,
            coroutineScope = scope,
            title = sosNumRepetitiveError,
            icon = SnackBarIcon.ERROR,
        )
        return
    }

    if (sosNumbersList != null) {
        val index = sosNumbersList.indexOfFirst { it == prevSosNum }
        if (index >= 0) {
            // Replaces in place so the order of the numbers is kept. For example, "111,222" with
            // 222 changed to 333 becomes "111,333".
            sosNumbersList[index] = newSosNum
            thisDevice.value?.let { device ->
                device.sosNumbers = getSosNumbersString(sosNumbersList)
                saveSosNumberChanges(
                    device = device,
                    scope = scope,
                    databaseViewModel = databaseViewModel,
                    context = context,
                    apiViewModel = apiViewModel
                )
            }
        }
    }

    // This line is reached even when the list was null or prevSosNum was not found, so the sheet
    // then closes and the success message shows without anything being saved.
    openBottomSheet(false)
    // The message names the number before the edit, not the new one.
    val phoneEditSuccessText = context.getString(R.string.phoneNum) +
            " " + prevSosNum.toFarsiDigits() + " " +
            context.getString(R.string.editedSuccessfully)
    CustomSnackBar.show(
        snackbarHostState = snackbarHostState,
        coroutineScope = scope,
        title = phoneEditSuccessText,
        icon = SnackBarIcon.SUCCESS
    )
}

/**
 * Rejects the device SIM number first, then, if numbers already exist, enforces the limit and
 * rejects duplicates before appending. For example, "111,222" plus 333 becomes "111,222,333", and
 * a fourth number is refused.
 */
private fun onSosNumberAdded(
    addSosNum: String,
    thisDevice: MutableState<Device?>,
    openBottomSheet: (Boolean) -> Unit,
    snackbarHostState: SnackbarHostState,
    context: Context,
    scope: CoroutineScope,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel
) {
    if (addSosNum == thisDevice.value?.simcardNo) {
        val sameAsSimcardNoError = context.getString(R.string.sameAsDeviceSimNum)
        CustomSnackBar.show(
            snackbarHostState = snackbarHostState,
            coroutineScope = scope,
            title = sameAsSimcardNoError,
            icon = SnackBarIcon.ERROR,
        )
        return
    }

    val sosNumbersList = getSosNumbersList(thisDevice.value?.sosNumbers)

    if (sosNumbersList != null) {
        // Adding is refused when the stored list already holds three entries, as a fourth would
        // make more than three.
        if (sosNumbersList.size >= 3){
            CustomSnackBar.show(
                snackbarHostState = snackbarHostState,
                coroutineScope = scope,
                title = context.getString(R.string.moreThanThreeSosNumError),
                icon = SnackBarIcon.ERROR,
            )
            return
        }
        // The duplicate check runs after the limit check, so a full list reports the limit error
        // even when the number is already present.
        val sosNumIsRepetitive: String? = sosNumbersList.find { it == addSosNum }
        if (sosNumIsRepetitive != null){
            val sosNumRepetitiveError = context.getString(R.string.phoneNumIsRepetitive)
            CustomSnackBar.show(
                snackbarHostState = snackbarHostState,
                coroutineScope = scope,
                title = sosNumRepetitiveError,
                icon = SnackBarIcon.ERROR,
            )
            return
        }
        sosNumbersList.add(addSosNum)
        thisDevice.value?.let { device ->
            device.sosNumbers = getSosNumbersString(sosNumbersList)
            saveSosNumberChanges(
                device = device,
                scope = scope,
                databaseViewModel = databaseViewModel,
                context = context,
                apiViewModel = apiViewModel
            )
        }
    }
    else{
        // A null list means the field was null or empty, so the new number becomes the whole
        // string with no comma.
        thisDevice.value?.let { device ->
            device.sosNumbers = addSosNum
            saveSosNumberChanges(
                device = device,
                scope = scope,
                databaseViewModel = databaseViewModel,
                context = context,
                apiViewModel = apiViewModel
            )
        }
    }

    // Reached only after a successful add, because every error path above returns while the sheet
    // is still open.
    openBottomSheet(false)
    val phoneNumAddSuccessText = context.getString(R.string.phoneNum) +
            " " + addSosNum.toFarsiDigits() + " " +
            context.getString(R.string.addedSuccessfully)
    CustomSnackBar.show(
        snackbarHostState = snackbarHostState,
        coroutineScope = scope,
        title = phoneNumAddSuccessText,
        icon = SnackBarIcon.SUCCESS,
    )
}

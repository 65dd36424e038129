/*
 * Shows a single device, chosen by id from the database view model's device list, with a modal
 * bottom sheet for actions on it. MyWizerScreen looks the device up in a LaunchedEffect and
 * composes nothing until it is found. It then builds the sheet and a LayoutHolder whose center
 * content gets callbacks that pick the sheet's content type and open it. The loading and
 * visibility states are passed to the sheet content wrapped in Ref.ObjectRef, so it can write them
 * back. InfoRow and formatNumberWithCommas are small display helpers.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class, androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package com.brirotix.motorcycle.ui.screens.myWizer

import android.content.Context
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.ui.components.CustomModalBottomSheet
import com.brirotix.motorcycle.ui.components.HeaderProfile
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.theme.medium12
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel

import kotlin.jvm.internal.Ref

import java.text.NumberFormat
import java.util.Locale

@Composable
fun MyWizerScreen(
    navController: NavHostController,
    deviceId: Long,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    dataStoreViewModel: DataStoreViewModel,
    smsViewModel: SmsViewModel
) {

    // The effect is keyed on this flag, so it runs on entry and again when the flag flips from
    // true to false. Each run reads whatever deviceList holds at that moment; later list changes
    // do not trigger a new lookup.
    var firstInit by rememberSaveable { mutableStateOf(true) }
    val deviceList by databaseViewModel.deviceList.collectAsState()
    // This is plain remember, not saveable, so after recreation it starts as null again until the
    // effect runs.
    val defaultDevice = remember { mutableStateOf<Device?>(null) }

    LaunchedEffect(firstInit) {
        defaultDevice.value = deviceList.firstOrNull { it.id == deviceId }
        firstInit = false
    }

    // If no device in the list has deviceId, the screen stays empty because nothing below is
    // composed.
    if (defaultDevice.value == null) {
        return
    }

    val snackbarHostState = remember { SnackbarHostState() }

    val configuration = LocalConfiguration.current

    val screenWidthDp = configuration.screenWidthDp

    var sedanIcon by rememberSaveable { mutableStateOf(R.drawable.sedan) }

    val showBottomSheetState = rememberSaveable { mutableStateOf(false) }
    var showBottomSheet by showBottomSheetState
    // With skipPartiallyExpanded set to true, the sheet opens straight to full height and has no
    // half-expanded stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()
    val onBottomSheetDismiss: () -> Unit = { showBottomSheet = false }

    // The default is EDIT_VEHICLE. This value uses plain remember while showBottomSheet is
    // saveable, so after recreation an open sheet falls back to this default content.
    val bottomSheetContent = remember { (mutableStateOf(BottomSheetContentType.EDIT_VEHICLE)) }
    val context: Context = LocalContext.current

    // The same state object drives LayoutHolder's isLoading and is handed to the sheet content, so
    // a change made inside the sheet shows here.
    val isLoadingState = rememberSaveable { mutableStateOf(false) }
    var isLoading by isLoadingState

    // The content type is set before the visibility flag, so the sheet opens with the requested
    // content rather than the previous one.
    val onShowBottomSheet = { contentType: BottomSheetContentType ->
        bottomSheetContent.value = contentType
        showBottomSheet = true
    }

    CustomModalBottomSheet(
        showBottomSheet,
        sheetState,
        coroutineScope,
        onBottomSheetDismiss,
        snackbarHostState
    ) {

        // The sheet shows the content picked by bottomSheetContent: edit, remove, info or SIM
        // charge.
        MyWizerBottomSheetContent(
            bottomSheetContent, defaultDevice, navController, databaseViewModel, coroutineScope,
            snackbarHostState, apiViewModel,
            Ref.ObjectRef<MutableState<Boolean>>().apply { element = isLoadingState },
            Ref.ObjectRef<MutableState<Boolean>>().apply { element = showBottomSheetState },
            context, dataStoreViewModel, smsViewModel
        ).invoke(this)
    }//CustomModalBottomSheet

    // The onShowBottomSheet passed below only toggles visibility and keeps the current content
    // type, while onShowBottomSheetContent also changes it.
    LayoutHolder(
        topContent = {
            HeaderProfile(navController, stringResource(R.string.my_wizer), true)
        },
        centerContent = {


            MyWizerScreenContent(
                context = context,
                navController = navController,
                defaultDevice = defaultDevice,
                screenWidthDp = screenWidthDp,
                onShowBottomSheet = { showBottomSheet = it },
                bottomSheetContent = bottomSheetContent,
                onShowBottomSheetContent = onShowBottomSheet,
                coroutineScope = coroutineScope,
                deviceId = deviceId,
            )


        },
        snackbarHostState = snackbarHostState,
        isLoading = isLoading
    )




}

/**
 * FlowRow moves the value onto its own line when the label and value together are too wide for one
 * line.
 */
@Composable
fun InfoRow(label: String, value: String) {
    FlowRow(
        modifier = Modifier.fillMaxWidth()
    ){
        Text(
            text = label.toFarsiDigits(),
            style = MaterialTheme.typography.regular12,
            color = MaterialTheme.colorScheme.onSurfaceMedium,
            modifier = Modifier.wrapContentWidth()
        )

        Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))

        // weight(1f) makes the value fill the rest of the line. TextAlign.Left keeps it flush left
        // even under a right-to-left layout direction, where Start would flip it.
        Text(
            text = value.toFarsiDigits(),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.medium12,
            color = MaterialTheme.colorScheme.onSurfaceHigh,

            textAlign = TextAlign.Left
        )
    }//row
}

/**
 * The locale is fixed to US, so grouping does not depend on the device locale. For example,
 * 1234567 becomes "1,234,567" and -4500 becomes "-4,500".
 */
fun formatNumberWithCommas(number: Int): String {
    val formatter = NumberFormat.getNumberInstance(Locale.US)
    return formatter.format(number)
}

/*
 * Shows the user's linked client devices and lets them remove devices one at a time or as a batch.
 * On first composition it asks ApiViewModel for the client list. A LaunchedEffect keyed on that
 * response fills the list and moves the entry matching GlobalObjects.CLIENT_ID into a separate
 * "current device" row. Removal goes through removeClient, which records the client in
 * clientIsRemoving before calling the API. A second effect, keyed on the removal response, drops
 * that client from the list and, in batch mode, starts the next removal from the selection until
 * it is empty. The header tri-state checkbox and the per-row checkboxes keep
 * selectedClientsToRemove and allDevicesIsSelected in step.
 */
package com.brirotix.motorcycle.ui.screens

import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.spaceSize
import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.ClientInfo
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.ui.components.CustomCheckbox_Square
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.CustomTriStateCheckboxSquare
import com.brirotix.motorcycle.ui.components.DisposableGuideBox
import com.brirotix.motorcycle.ui.components.HeaderTheme
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.IconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceLow
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.SpaceSize
import com.brirotix.motorcycle.ui.theme.surface5
import com.brirotix.motorcycle.util.GeneralUtils
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Log tag used only when a network error result carries a non-null message.
 */
private const val TAG = "LinkedDevicesScreen"

/**
 * Every piece of screen state lives in remember blocks inside this composable. The two response
 * effects and the click handlers all read and write the same state objects, so a change in one
 * place shows up in the others on the next recomposition.
 */
@Composable
fun LinkedDevicesScreen(navController: NavHostController? = null,
                        apiViewModel: ApiViewModel,
                        dataStoreViewModel: DataStoreViewModel) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val snackBarState = remember { SnackbarHostState() }

    // Both response flows are collected as Compose state, and the two LaunchedEffect blocks below
    // use these values as keys. Each new response value therefore restarts the matching effect.
    val getClientInfoListResp = apiViewModel.getClientListResp.collectAsState()
    val removeClientResp = apiViewModel.removeClientResp.collectAsState()
    // Header checkbox state: Off when nothing is selected, On when every listed client is
    // selected, Indeterminate when only some are.
    val allDevicesIsSelected = remember { mutableStateOf(ToggleableState.Off) }
    // Holds the client whose removal request is in flight. The removal effect reads it to know
    // which entry the response belongs to, and it is null when no removal is pending.
    val clientIsRemoving = remember { mutableStateOf<ClientInfo?>(null) }
    // Holds the other devices. After a successful load the current device is taken out of this
    // list, so it never gets a checkbox or a remove button.
    val clientInfoList = remember{ mutableStateListOf<ClientInfo>() }
    // True while a batch removal started from the header "remove" text is running. It decides
    // whether a successful removal starts the next one or shows the single-device message.
    val multiClientRequestToRemove = remember{ mutableStateOf(false) }
    val selectedClientsToRemove = remember{ mutableStateListOf<ClientInfo>() }
    // Stays null if no returned client has GlobalObjects.CLIENT_ID. In that case the
    // current-device row shows the no_name text.
    val currentDevice = remember{ mutableStateOf<ClientInfo?>(null) }
    // Passed to LayoutHolder as isLoading. It is set true before each request and cleared on every
    // non-Loading outcome.
    val showWaitingBar = remember { mutableStateOf(false) }

    //----- Call api to have the client info list
    LaunchedEffect(Unit) {
        // The request is skipped if the list already has entries when this effect starts. The
        // waiting bar is raised before the call, so it stays up until the response effect clears
        // it.
        if (clientInfoList.isEmpty()) {
            showWaitingBar.value = true
            apiViewModel.getClientList(context = context)
        }
    }

    //----- getClientInfoListResp
    LaunchedEffect(getClientInfoListResp.value) {
        when (val resp = getClientInfoListResp.value) {
            is NetworkResult.Success -> {
                val data = resp.data
                if (data != null) {
                    if (data.answerStatus == ErrorCodes.Success.value) {
                        // addAll appends without clearing first, so each successful result adds
                        // its clients to whatever the list already holds.
                        clientInfoList.addAll(data.clients)
                        // The current device is found by matching clientID against
                        // GlobalObjects.CLIENT_ID and then removed from clientInfoList. Only the
                        // first match is taken and removed.
                        currentDevice.value = clientInfoList.firstOrNull { it.clientID == GlobalObjects.CLIENT_ID }
                        currentDevice.value?.apply {
                            clientInfoList.remove(this)
                        }

                        //----- Hide the waiting bar after a short delay
                        coroutineScope.launch {
                            // On success the waiting bar stays visible for another 1000 ms. The
                            // error branches below hide it at once.
                            delay(1000)
                            showWaitingBar.value = false
                        }
                    } else {
                        showWaitingBar.value = false
                        // A response whose answerStatus is not the success code is turned into a
                        // readable message via getErrorCodeMessage. Nothing is added to the list
                        // in that case.
                        val error = getErrorCodeMessage(context = context, data.answerStatus)
                        CustomSnackBar.show(snackBarState, coroutineScope, error, SnackBarIcon.ERROR)
                    }
                } else {
                    // A Success result with null data is reported with the generic server-error
                    // message.
                    showWaitingBar.value = false
                    CustomSnackBar.show(snackBarState, coroutineScope, context.getString(R.string.serverError), SnackBarIcon.ERROR)
                }
            }
            is NetworkResult.Error -> {
                showWaitingBar.value = false
                // The error message is logged only when present. The user always sees the generic
                // server-error snackbar.
                resp.message?.let { Log.e(TAG, it) }
                CustomSnackBar.show(snackBarState, coroutineScope, context.getString(R.string.serverError), SnackBarIcon.ERROR)
            }
            is NetworkResult.InternetConnectionError -> {
                showWaitingBar.value = false
                CustomSnackBar.show(snackBarState, coroutineScope, context.getString(R.string.netIsNotAvailable), SnackBarIcon.ERROR)
            }
            is NetworkResult.Loading -> {}
        }
        // This runs after every branch, Loading included. Because the effect is keyed on the
        // response value, any new value that resetResp puts into the flow restarts this effect and
        // passes through the when again.
        apiViewModel.resetResp(apiViewModel.getClientListResp)
    }

    //----- removeClientResp
    LaunchedEffect(removeClientResp.value) {
        when (val resp = removeClientResp.value) {
            is NetworkResult.Success -> {
                val data = resp.data
                if (data != null) {
                    // Here data itself is compared with the success code. The removal response
                    // carries a bare status value rather than an object with answerStatus.
                    if (data == ErrorCodes.Success.value) {
                        showWaitingBar.value = false
                        //----- Success
                        clientIsRemoving.value?.apply {
                            clientInfoList.remove(this)
                            // The client is removed from both the visible list and the selection,
                            // so a batch never picks the same client twice.
                            selectedClientsToRemove.remove(this)
                            // The header is reset to Off only when the selection becomes empty.
                            // Otherwise it keeps its previous state.
                            if (selectedClientsToRemove.isEmpty()) allDevicesIsSelected.value = ToggleableState.Off
                            if (multiClientRequestToRemove.value) {
                                if (selectedClientsToRemove.isEmpty()) {
                                    multiClientRequestToRemove.value = false
                                    clientIsRemoving.value = null
                                    CustomSnackBar.show(snackBarState, coroutineScope, context.getString(R.string.allClientsSuccessfullyRemoved), SnackBarIcon.SUCCESS)
                                } else {
                                    // Batch removal works backwards from the end of the selection.
                                    // For example, with [A, B, C] selected, C's success starts B,
                                    // B's starts A, and A's success empties the selection and
                                    // shows the all-removed message. removeClient raises the
                                    // waiting bar again for each step.
                                    selectedClientsToRemove.last().apply {
                                        removeClient(showWaitingBar, apiViewModel, context, clientIsRemoving, this)
                                    }
                                }
                            } else {
                                // The single-device message quotes the removed client's
                                // description. A client described as Phone yields "Phone" followed
                                // by the successfullyRemoved text, and a null description prints
                                // as null. clientIsRemoving is cleared only after the message is
                                // built, because the message reads it.
                                CustomSnackBar.show(snackBarState, coroutineScope, "\"${clientIsRemoving.value!!.description}\" ${context.getString(R.string.successfullyRemoved)}", SnackBarIcon.SUCCESS)
                                clientIsRemoving.value = null
                            }
                        }
                    } else {
                        // On a failure status the batch stops: no further removeClient call is
                        // made. clientIsRemoving and multiClientRequestToRemove keep their values.
                        showWaitingBar.value = false
                        val error = getErrorCodeMessage(context = context, data)
                        CustomSnackBar.show(snackBarState, coroutineScope, error, SnackBarIcon.ERROR)
                    }
                } else {
                    showWaitingBar.value = false
                    CustomSnackBar.show(snackBarState, coroutineScope, context.getString(R.string.serverError), SnackBarIcon.ERROR)
                }
            }
            is NetworkResult.Error -> {
                showWaitingBar.value = false
                resp.message?.let { Log.e(TAG, it) }
                CustomSnackBar.show(snackBarState, coroutineScope, context.getString(R.string.serverError), SnackBarIcon.ERROR)
            }
            is NetworkResult.InternetConnectionError -> {
                showWaitingBar.value = false
                CustomSnackBar.show(snackBarState, coroutineScope, context.getString(R.string.netIsNotAvailable), SnackBarIcon.ERROR)
            }
            is NetworkResult.Loading -> {
            }
        }
        // The removal response is reset after every branch, in the same way as the list response
        // above.
        apiViewModel.resetResp(apiViewModel.removeClientResp)
    }

    // In portrait only the inner device list scrolls. In other orientations the whole outer column
    // scrolls instead, so the two scroll modifiers are never nested.
    LayoutHolder(
        topContent = { HeaderTheme(stringResource(id = R.string.connected_devices), navController, dataStoreViewModel) },
        centerContent = {
            Column(modifier = Modifier
                .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background_)
                .padding(horizontal = MaterialTheme.spaceSize._md, vertical = MaterialTheme.spaceSize._md)
                .then(if (GeneralUtils.isOnPortraitOrientation()) Modifier else Modifier.verticalScroll(rememberScrollState())),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DisposableGuideBox(stringResource(id = R.string.guide_linked_devices))
                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

                //----- Header for selecting all devices in list
                Row (modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = MaterialTheme.spaceSize._xs, horizontal = 0.dp),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                ) {
                    // Any change first clears the selection. Only the On state then selects every
                    // entry in clientInfoList, so Off and Indeterminate both leave nothing
                    // selected. The current device is never included, because it is not in that
                    // list.
                    CustomTriStateCheckboxSquare(allDevicesIsSelected.value) {
                        allDevicesIsSelected.value = it

                        selectedClientsToRemove.clear()
                        if (it == ToggleableState.On) {
                            clientInfoList.forEach { client -> selectedClientsToRemove.add(client) }
                        }
                    }
                    Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))

                    Text(
                        text = stringResource(id = R.string.deviceList),
                        color = MaterialTheme.colorScheme.onSurfaceHigh,
                        style = MaterialTheme.typography.regular14
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    //----- Remove selected devices button
                    Text(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .clickable(
                                onClick = {
                                    if (selectedClientsToRemove.isNotEmpty()) {
                                        // Batch mode is set before the first request so that the
                                        // removal effect chains the rest. The first client removed
                                        // is the last one selected.
                                        multiClientRequestToRemove.value = true
                                        removeClient(showWaitingBar, apiViewModel, context, clientIsRemoving, selectedClientsToRemove.last())
                                    }
                                }
                            ),
                        text = stringResource(id = R.string.remove),
                        color = MaterialTheme.colorScheme.primary_,
                        style = MaterialTheme.typography.regular14
                    )
                }
                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._xs))

                //----- Render Current Device
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .height(IntrinsicSize.Max)
                    .clip(RoundedCornerShape(MaterialTheme.spaceSize._xs))
                    .background(MaterialTheme.colorScheme.surface5)
                    .padding(horizontal = MaterialTheme.spaceSize._md, vertical = MaterialTheme.spaceSize._md),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                ) {
                    Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._sm))
                    // Falls back to the no_name string both when there is no current device and
                    // when its description is null.
                    Text(
                        text = currentDevice.value?.description ?: stringResource(id = R.string.no_name),
                        color = MaterialTheme.colorScheme.onSurfaceHigh,
                        style = MaterialTheme.typography.regular14
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = stringResource(id = R.string.currentDevice),
                        color = MaterialTheme.colorScheme.onSurfaceMedium,
                        style = MaterialTheme.typography.regular14
                    )
                }

                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

                //----- Divider line
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .width(100.dp)
                        .clip(RoundedCornerShape(MaterialTheme.spaceSize._2xs)),
                    color = MaterialTheme.colorScheme.outlineLow
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._sm))

                //----- Render Devices
                Column(modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background_)
                    .then(if (GeneralUtils.isOnPortraitOrientation()) Modifier.verticalScroll(rememberScrollState()) else Modifier),
                    verticalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._xs),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._sm))

                    // One row is built per remaining client. Rows disappear as the removal effect
                    // takes clients out of clientInfoList.
                    clientInfoList.forEach {
                        Row (modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = MaterialTheme.spaceSize._xs, horizontal = 0.dp),
                            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                        ) {
                            //----- [Select & Name]
                            Row (modifier = Modifier.weight(1f),
                                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The checked state is derived from membership in the selection,
                                // not stored per row. After each toggle the header state is
                                // recomputed: with 3 listed clients, 0 selected gives Off, 3 gives
                                // On, and 1 or 2 gives Indeterminate.
                                CustomCheckbox_Square(checked = selectedClientsToRemove.contains(it), onCheckedChange = { status ->
                                    if (status) { selectedClientsToRemove.add(it) } else { selectedClientsToRemove.remove(it) }
                                    when {
                                        selectedClientsToRemove.isEmpty() -> allDevicesIsSelected.value = ToggleableState.Off
                                        selectedClientsToRemove.size == clientInfoList.size -> allDevicesIsSelected.value = ToggleableState.On
                                        else -> allDevicesIsSelected.value =
                                            ToggleableState.Indeterminate
                                    }
                                })
                                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))
                                Text(
                                    modifier = Modifier.weight(1f),
                                    text = it.description ?: stringResource(id = R.string.no_name),
                                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                                    style = MaterialTheme.typography.regular14,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }

                            //----- [Date & Remove]
                            Row (modifier = Modifier.weight(1f),
                                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                            ) {
                                Spacer(modifier = Modifier.weight(1f))
                                // Shows the date part of lastTokenDT in parentheses, or "(-)" when
                                // the value has an unexpected shape.
                                Text(
                                    modifier = Modifier.align(Alignment.CenterVertically),
                                    text = readDate(it.lastTokenDT),
                                    color = MaterialTheme.colorScheme.onSurfaceLow,
                                    style = MaterialTheme.typography.regular14
                                )
                                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._md))

                                // A single removal clears the batch flag first. Its success then
                                // shows the per-device message and starts no further removal, even
                                // if other clients are still selected. This client is dropped from
                                // the selection by the response effect.
                                IconButton(
                                    modifier = Modifier
                                        .size(MaterialTheme.iconSize._lg)
                                        .padding(horizontal = MaterialTheme.spaceSize._2xs, vertical = MaterialTheme.spaceSize._2xs),
                                    onClick = {
                                        multiClientRequestToRemove.value = false
                                        removeClient(showWaitingBar, apiViewModel, context, clientIsRemoving, it)
                                    },
                                    content = linkedDevicesRemoveIcon
                                )
                            }
                        }
                    }
                }
            }},
        isLoading = showWaitingBar.value, snackbarHostState = snackBarState)
}

//----- readDate: date part of a 16-character timestamp, or "(-)"
fun readDate(lastTokenDT: String?): String {
    // A null value skips this block and reaches the final return.
    lastTokenDT?.apply {
        // The value must be exactly 16 characters, the length of the pattern string. For such a
        // value the first 10 characters are returned in parentheses. A blank value, or a
        // 19-character value that includes seconds, returns "(-)".
        return if (lastTokenDT.isBlank() || lastTokenDT.length != "yyyy-MM-ddTHH:mm".length) {
            "(-)"
        } else {
            "(${lastTokenDT.substring(0, "yyyy-MM-dd".length)})"
        }
    }
    // Only reached when lastTokenDT is null.
    return "(-)"
}

/**
 * Marks the client as the one being removed and raises the waiting bar before calling the API.
 * This order lets the removal effect find the right client when the response arrives. clientID is
 * force-unwrapped, so a client without an ID throws here and no request is sent.
 */
private fun removeClient(showWaitingBar: MutableState<Boolean>, apiViewModel: ApiViewModel, context: Context, clientIsRemoving: MutableState<ClientInfo?>, clientInfo: ClientInfo) {
    clientIsRemoving.value = clientInfo
    showWaitingBar.value = true
    apiViewModel.removeClient(context = context, clientId = clientInfo.clientID!!)
}

/*
 * Shows the commands a device supports and sends the one the user confirms, while a waiting dialog
 * tracks any command still in flight. Tapping a card stores the command and opens a bottom sheet,
 * whose confirm callback passes it to sendUnifiedCommand. Send results update the shared
 * waiting-dialog message and timeout: final statuses clear them, and PENDING fills them from the
 * database. On first composition the same database lookup restores a command that is still being
 * sent, at most 90 seconds old, and raises the global UiConfig.DISPLAY_WAITING_DIALOG flag.
 */
package com.brirotix.motorcycle.ui.screens.commands

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.brirotix.motorcycle.MainActivity
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.business.commandHandler.sendUnifiedCommand
import com.brirotix.motorcycle.business.commands.Command
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.ui.UiConfig
import com.brirotix.motorcycle.ui.commandContents.CommandContentProvider
import com.brirotix.motorcycle.ui.components.CustomModalBottomSheet
import com.brirotix.motorcycle.ui.components.HeaderProfile
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.components.WaitingDialog
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.util.getWaitingMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommandScreen(
    navController: NavHostController,
    deviceId: Long,
    apiViewModel: ApiViewModel,
    databaseViewModel: DatabaseViewModel,
    smsViewModel: SmsViewModel
) {

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val snackbarState = remember { SnackbarHostState() }

    // Saved across configuration changes, so the restore-from-database effect below runs once
    // instead of on every recreation.
    var firstInit by rememberSaveable { mutableStateOf(true) }

    val selectedDevice = databaseViewModel.deviceList.collectAsState()
    val device = remember { mutableStateOf<Device?>(null) }
    // Keyed on the collected list, so the device is looked up again whenever the database emits a
    // new device list.
    LaunchedEffect(Unit, selectedDevice.value) {
        device.value = selectedDevice.value.find { it.id == deviceId }
    }

    // Nothing below composes until the device is found, which is what lets later code use
    // device.value!! without a null check.
    if (device.value == null) return

    val sheetState = rememberModalBottomSheetState(true)
    var openBottomSheet by rememberSaveable { mutableStateOf(false) }
    val selectedSupportedCommand = remember { mutableStateOf<Command?>(null) }

    var waitingDialogMessage by rememberSaveable { mutableStateOf("") }
    var waitingDialogTimeout by rememberSaveable { mutableStateOf<Int?>(null) }

    // Turns a send result into waiting-dialog state, which WaitingDialog in the layout below
    // reads.
    fun onCommandRcvResult(
        status: SendCommonCommandStatus,
        responseMessage: String,
        command: COMMON_COMMAND
    ) {
        when (status) {

            SendCommonCommandStatus.SUCCESS,
            SendCommonCommandStatus.FAIL,
            SendCommonCommandStatus.VOICE_MONITOR_READY,
            SendCommonCommandStatus.NO_CREDIT_DAYS,
            SendCommonCommandStatus.NO_INTERNET_CONNECTION,
            SendCommonCommandStatus.USER_LOGOUT -> {
                waitingDialogTimeout = null
                waitingDialogMessage = ""
            }

            SendCommonCommandStatus.PENDING -> {
                // Only the first PENDING result loads the countdown; later PENDING callbacks would
                // otherwise restart it from the database each time.
                if (waitingDialogTimeout == null) {
                    coroutineScope.launch {
                        val resData = getLastSentCommandRemainedData(
                            device.value!!.id,
                            databaseViewModel,
                            context
                        )
                        // When no command is still sending within 90 seconds, the lookup gives
                        // null, so the timeout stays null and the message empty.
                        waitingDialogTimeout = resData?.remainedDtInSec
                        waitingDialogMessage = resData?.sendingMessage ?: ""
                    }
                }
            }
        }
    }

    // The cast requires this screen to be hosted by MainActivity, which provides
    // sendUnifiedCommand; any other context throws ClassCastException.
    val activity = context as MainActivity

    LaunchedEffect(firstInit) {
        if (!firstInit) return@LaunchedEffect
        // The flag is cleared first, so it stays off unless a pending command is found for this
        // device.
        UiConfig.DISPLAY_WAITING_DIALOG.value = false
        val res = getLastSentCommandRemainedData(device.value!!.id, databaseViewModel, context)
        if (res != null) {
            waitingDialogTimeout = res.remainedDtInSec
            waitingDialogMessage = res.sendingMessage
            UiConfig.DISPLAY_WAITING_DIALOG.value = true
        }

        // Because firstInit is saveable, a recreated screen skips this query and keeps the saved
        // dialog values.
        firstInit = false
    }

    CustomModalBottomSheet(
        openBottomSheet,
        sheetState,
        coroutineScope, { openBottomSheet = false }) {

        // Guards against an open sheet with no selected command by closing it instead of composing
        // empty content.
        if (selectedSupportedCommand.value == null) {
            openBottomSheet = false
        } else {

            // Both the sheet content and the send call read the currently selected command, so it
            // must be set before openBottomSheet becomes true.
            CommandContentProvider(
                selectedSupportedCommand.value!!,
                device.value!!,
                onCancelClick = { openBottomSheet = false },
                onConfirmClick = { command, payload ->
                    openBottomSheet = false
                    activity.sendUnifiedCommand(
                        command = command,
                        commandSendType = selectedSupportedCommand.value!!.sendType,
                        deviceAlarmActionMode = null,
                        alarmActionData = payload,
                        device = device.value!!,
                        databaseViewModel = databaseViewModel,
                        apiViewModel = apiViewModel,
                        smsViewModelPara = smsViewModel,
                        onResult = { status, responseMessage ->
                            onCommandRcvResult(status, responseMessage, command)
                        }
                    )
                })
        }
    }
    // A null waiting-dialog timeout is passed to WaitingDialog as 90 seconds, the same limit used
    // by getLastSentCommandRemainedData.
    LayoutHolder(topContent = {
        HeaderProfile(navController, stringResource(R.string.commands), true)
    }, centerContent = {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(color = MaterialTheme.colorScheme.background_)
                .imePadding()
                .padding(MaterialTheme.spaceSize.md),
            verticalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.xs),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The command list is rebuilt from the device on each composition of the column.
            val availableCommands = device.value!!.supportedCommands(context)
            items(availableCommands) { command ->
                CommandCard(command.title, command.commandStatus, context) {
                    selectedSupportedCommand.value = command
                    openBottomSheet = true
                }
            }
        }

        WaitingDialog(context, waitingDialogMessage, waitingDialogTimeout ?: 90, {
            // Both WaitingDialog callbacks reset the same three pieces of state; the second one
            // also leaves the screen through popBackStack.
            UiConfig.DISPLAY_WAITING_DIALOG.value = false
            waitingDialogTimeout = null
            waitingDialogMessage = ""
        }) {
            UiConfig.DISPLAY_WAITING_DIALOG.value = false
            waitingDialogTimeout = null
            waitingDialogMessage = ""

            navController.popBackStack()
        }
    }, snackbarHostState = snackbarState)
}

// Follows the chain of follow-up commands and returns the last one.
private suspend fun getLastCommand(
    commandRec: CommandRec,
    databaseViewModel: DatabaseViewModel
): CommandRec {

    // The chain stops when a record has no follow-up id or the follow-up is not in the database.
    // Example: A→B→C with C having no next id returns C; if B is missing, A is returned.
    val nextCmdUniqueId = commandRec.nextCmdUniqueId ?: return commandRec
    val nextCmdRec =
        databaseViewModel.selectCommandRecByUniqueId(nextCmdUniqueId) ?: return commandRec
    if (nextCmdRec.nextCmdUniqueId == null) return nextCmdRec
    return getLastCommand(nextCmdRec, databaseViewModel)
}

// Remaining wait time and message of a command that is still being sent, if any.
private suspend fun getLastSentCommandRemainedData(
    deviceId: Long,
    databaseViewModel: DatabaseViewModel,
    context: Context
): CommandSendingData? {

    // Only the first record flagged isSending, in the order the view model returns them, is
    // considered.
    val allDeviceCommands = databaseViewModel.selectAllDeviceCommands(deviceId)
    if (allDeviceCommands.isEmpty()) return null
    val lastOrNull =
        allDeviceCommands.firstOrNull() { it.isSending } ?: return null
    // A missing send time counts as 0, so dt becomes the whole epoch time and the command is
    // treated as expired.
    val dt = System.currentTimeMillis() - (lastOrNull.sendDateTimeMs ?: 0L)
    val timeLimit = 90 * 1000L
    if (dt > timeLimit) return null
    // Integer division truncates. Example: dt = 30,500 ms gives (90,000 − 30,500) / 1000 = 59
    // seconds; dt = 89,500 ms gives 0, which the next check rejects.
    val remainedDtInSec = ((timeLimit - dt) / 1000).toInt()
    if (remainedDtInSec <= 0) return null
    // The waiting message describes the last command in the follow-up chain, not the first record
    // that was flagged as sending.
    val lastCommand = getLastCommand(lastOrNull, databaseViewModel)
    val sendingMessage =
        getWaitingMessage(context, COMMON_COMMAND.from(lastCommand.commandId))
    return CommandSendingData(remainedDtInSec, sendingMessage)
}

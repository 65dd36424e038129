/*
 * Encodes alarm setting changes as value strings and regularly uploads the stored change logs to
 * the server. periodicChangeLogHandler calls postChangeLog on a fixed interval. postChangeLog
 * reads every stored log under a shared mutex and sends them in one request.
 * saveChangeLogRespHandler then matches the server's statuses to the sent list by position and
 * deletes only the accepted rows, so rejected ones are sent again next round.
 */
package com.brirotix.motorcycle.business.changelog

import android.content.Context
import android.util.Log
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.curGregorianDtSimpleFormat
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActiveStatus
import com.brirotix.motorcycle.data.remote.CheckConnection
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.ChangeLog
import com.brirotix.motorcycle.data.remote.apiModels.ChangeLogParams
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The interval is 1000 × 60 × 2 = 120000 ms, which is two minutes.
 */
private const val CHANGE_LOG_INTERVAL = 1000L * 60 * 2
/**
 * Shared by every call to postChangeLog, so that two posts never read and send the same logs at
 * the same time.
 */
private val postChangeLogMutex = Mutex()

/**
 * Turns raw ints into their enums through from before formatting. A null int leaves its slot
 * empty.
 */
fun changeLogNewValueAlarms(activeStatus: Int?, actionMode: Int?, playSoundEn: Boolean?) =
        changeLogNewValueAlarms(activeStatus?.let { DeviceAlarmActiveStatus.from(it) }, actionMode?.let { DeviceAlarmActionMode.from(it) }, playSoundEn)

/**
 * Always yields three comma-separated slots. A status of 1, a null mode and sound on give "1,,1",
 * and all nulls give ",,".
 */
private fun changeLogNewValueAlarms(activeStatus: DeviceAlarmActiveStatus?, actionMode: DeviceAlarmActionMode?, playSoundEn: Boolean?): String {
    var newVal = ""
    newVal += "${activeStatus?.value ?: ""},"
    newVal += "${actionMode?.value ?: ""},"
    newVal += playSoundEn?.let { if (it) "1" else "0" } ?: ""
    return newVal
}

fun periodicChangeLogHandler(
    context: Context,
    scope: CoroutineScope,
    apiViewModel: ApiViewModel,
    databaseViewModel: DatabaseViewModel,
) {
    // Connectivity is checked only once, here. If the device is offline, no loop starts, and the
    // loop never checks again.
    if (!CheckConnection.isNetworkAvailable(context)) return

    scope.launch {
        // The first post happens at once, and later posts follow every interval until the scope is
        // cancelled.
        while (isActive) {
            postChangeLog(databaseViewModel, apiViewModel, scope, context)
            delay(CHANGE_LOG_INTERVAL)
        }
    }
}

fun postChangeLog(databaseViewModel: DatabaseViewModel, apiViewModel: ApiViewModel, scope: CoroutineScope, context: Context) {
    scope.launch { // launch a new coroutine in background and continue
        postChangeLogMutex.withLock {
            // Get ChangeLogs
            val changeLogs = databaseViewModel.getAllChangeLogs()
            // Create post log object
            val changeLogList = mutableListOf<ChangeLog>()
            // An empty table sends no request.
            if (changeLogs.isNotEmpty()) {
                changeLogs.forEach {
                    changeLogList.add(ChangeLog(it.deviceImei, it.fieldId, it.changeDT, it.newValue))
                }

                if (changeLogList.isNotEmpty())
                    // The request is stamped with the current time. The same list is handed to the
                    // response handler, so its indices line up with the server's statuses.
                    apiViewModel.saveChangeLogs(context, ChangeLogParams(curGregorianDtSimpleFormat(), changeLogList)) {
                        saveChangeLogRespHandler(it, changeLogList, databaseViewModel, scope, context, apiViewModel)
                    }
            }
        }
    }
}

/**
 * Failure cases only log. Their rows stay in the database and are sent again on the next cycle.
 */
private fun saveChangeLogRespHandler(networkResult: NetworkResult<List<Int>>, changeLogList: List<ChangeLog>, databaseViewModel: DatabaseViewModel, scope: CoroutineScope, context: Context, apiViewModel: ApiViewModel) {
    when (networkResult) {
        is NetworkResult.Success -> {
            val response = networkResult.data
            if (response.isNullOrEmpty()) return

            // Delete the change logs the server accepted
            scope.launch {
                // Status i refers to the i-th sent log. A response of [Success, error] deletes the
                // first log only. Extra statuses beyond the list size are ignored.
                response.forEachIndexed { index, intStatus ->
                    if (intStatus == ErrorCodes.Success.value && index < changeLogList.size) {
                        val log = changeLogList[index]
                        databaseViewModel.deleteChangeLogByImei(log.IMEI, log.changeDT, log.fieldID)
                    }
                }
            }
        }
        is NetworkResult.Error -> {
            networkResult.message?.let { Log.d("saveChangeLogResp", it) }
        }
        is NetworkResult.Loading -> {
        }
        is NetworkResult.InternetConnectionError -> {
            networkResult.message?.let { Log.d("saveChangeLogResp", it) }
        }
    }
}

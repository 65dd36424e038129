/*
 * Fetches path points from ApiViewModel, either for the last given number of minutes or for a
 * from/to range, and sends both kinds of response through one shared handler. The handler turns
 * each NetworkResult into one of two outcomes. On failure it shows a snackbar and calls
 * onFailResult. On success it calls onSuccessfulResult with the mileage and a list of
 * GpsPointInfo. Loading results are ignored, so neither callback fires for them, and every other
 * result fires exactly one.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.db.entities.AccStatus
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.PointList
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.screens.map.GpsPointInfo
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards imei and minutes unchanged. Because it uses the shared response handler, its snackbars
 * and callbacks behave the same as getPathReport's.
 */
fun getPathRecent(
    imei: String,
    minutes: Int,
    apiViewModel: ApiViewModel,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    onFailResult: () -> Unit,
    onSuccessfulResult: (mileageKM: Float, gpsPointInfoList: List<GpsPointInfo>) -> Unit
) {
    apiViewModel.getPathRecent(
        context,
        imei, minutes
    ) { networkResult ->
        pathReportResponseHandler(
            networkResult,
            snackbarHostState,
            scope,
            context,
            onFailResult,
            onSuccessfulResult
        )
    }
}

/**
 * Forwards fromDt and toDt as raw strings without parsing them, so their format must be whatever
 * ApiViewModel.getPathReport accepts.
 */
fun getPathReport(
    imei: String,
    fromDt: String,
    toDt: String,
    apiViewModel: ApiViewModel,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    onFailResult: () -> Unit,
    onSuccessfulResult: (mileageKM: Float, gpsPointInfoList: List<GpsPointInfo>) -> Unit
) {
    apiViewModel.getPathReport(
        context,
        imei, fromDt, toDt
    ) { networkResult ->
        pathReportResponseHandler(
            networkResult,
            snackbarHostState,
            scope,
            context,
            onFailResult,
            onSuccessfulResult
        )
    }
}

/**
 * The Success branch runs its checks in order: null data, then PointNotExists, then any other
 * non-success status or null points, then an empty list after filtering. The first failing check
 * shows a snackbar, calls onFailResult and returns.
 */
private fun pathReportResponseHandler(
    networkResult: NetworkResult<PointList>,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    onFailResult: () -> Unit,
    onSuccessfulResult: (mileageKM: Float, gpsPointInfoList: List<GpsPointInfo>) -> Unit
) {
    when (networkResult) {
        is NetworkResult.Error -> {
            CustomSnackBar.show(
                snackbarHostState,
                scope,
                context.getString(R.string.serverError),
                SnackBarIcon.ERROR
            )
            onFailResult()
        }

        is NetworkResult.InternetConnectionError -> {
            CustomSnackBar.show(
                snackbarHostState,
                scope,
                context.getString(R.string.netIsNotAvailable),
                SnackBarIcon.ERROR
            )
            onFailResult()
        }

        is NetworkResult.Loading -> Unit

        is NetworkResult.Success -> {
            val data = networkResult.data

            if (data == null) {
                CustomSnackBar.show(
                    snackbarHostState,
                    scope,
                    context.getString(R.string.serverError),
                    SnackBarIcon.ERROR
                )
                onFailResult()
                return
            }

            // This is checked before the generic status test so that a missing point gets an
            // orange info snackbar with a specific message instead of the error-code message.
            if (data.answerStatus == ErrorCodes.PointNotExists.value) {
                CustomSnackBar.show(
                    snackbarHostState,
                    scope,
                    context.getString(R.string.noGpsPoint_error),
                    SnackBarIcon.INFO_ORANGE
                )
                onFailResult()
                return
            }

            val points = data.points

            // Any remaining status, or Success with null points, falls back to the message
            // getErrorCodeMessage gives for answerStatus.
            if (data.answerStatus != ErrorCodes.Success.value || points == null) {
                CustomSnackBar.show(
                    snackbarHostState,
                    scope,
                    getErrorCodeMessage(context, data.answerStatus),
                    SnackBarIcon.ERROR
                )
                onFailResult()
                return
            }

            // Missing mileage becomes 0 rather than a failure, so a route with points but no
            // mileage still succeeds.
            val mileageKM = data.mileageKM ?: 0F

            val gpsPointInfoList = mutableListOf<GpsPointInfo>()

            for (point in points) {
                // Points without localDT are dropped; for example, 5 points of which 2 lack
                // localDT produce a 3-item list.
                if (point.localDT == null) continue

                gpsPointInfoList.add(
                    GpsPointInfo(
                        point.lat.toDouble(),
                        point.lon.toDouble(),
                        point.localDT,
                        point.speed?.toInt(),
                        point.ACC?.let {
                            // A null ACC stays null; true maps to AccStatus.ON and false to
                            // AccStatus.OFF.
                            if (it) AccStatus.ON else AccStatus.OFF
                        },
                        point.stopTime,
                        null
                    )
                )
            }

            // If every point was dropped, or none came back, this is reported with the same orange
            // message as PointNotExists.
            if (gpsPointInfoList.isEmpty()) {
                CustomSnackBar.show(
                    snackbarHostState,
                    scope,
                    context.getString(R.string.noGpsPoint_error),
                    SnackBarIcon.INFO_ORANGE
                )
                onFailResult()
                return
            }

            onSuccessfulResult(
                mileageKM,
                gpsPointInfoList
            )
        }
    }
}

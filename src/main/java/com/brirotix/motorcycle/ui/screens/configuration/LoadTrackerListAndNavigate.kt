/*
 * Turns a successful tracker-list response into navigation. The payload goes to
 * getTrackerListRespHandler, and its callbacks choose the next screen. A missing payload sends the
 * user to Login.
 */
package com.brirotix.motorcycle.ui.screens.configuration

import android.content.Context
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.TrackerList
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.dataSynchronization.getTrackerListRespHandler
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

/**
 * The `as` cast requires a NetworkResult.Success; any other subtype throws ClassCastException
 * before anything runs. The function's value is whatever the let or run block returns.
 */
suspend fun loadTrackerListAndNavigate(result: NetworkResult<TrackerList>, context: Context, dataStoreViewModel:
DataStoreViewModel, databaseViewModel: DatabaseViewModel, apiViewModel: ApiViewModel, navController: NavHostController) =
    (result as NetworkResult.Success).data?.let {
    // Both error callbacks lead to Login and only onSyncResultWithDevice leads to Home. popUpTo with inclusive
    // false clears entries above an existing target entry and keeps that entry.
    getTrackerListRespHandler(
        context = context,
        trackerList = it,
        dataStoreViewModel = dataStoreViewModel,
        databaseViewModel = databaseViewModel,
        apiViewModel = apiViewModel,
        onAnswerStatusUnsuccessful = { navController.navigate(Screen.Login.route) { popUpTo(Screen.Login.route) { inclusive = false } } },
        onSyncResultWithoutDevice = { navController.navigate(Screen.Login.route) { popUpTo(Screen.Login.route) { inclusive = false } } },
        onSyncResultWithDevice = {
                 navController.navigate(Screen.Home.route) { popUpTo(Screen.Home.route) { inclusive = false } }
        }
    )
} ?: run {
    // Runs when the Success data is null, or when the let block yields null, and sends the user to
    // Login.
    navController.navigate(Screen.Login.route) { popUpTo(Screen.Login.route) { inclusive = false } }
}

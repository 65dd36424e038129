/*
 * Opens the map screen when a request is pending, passing its parameters as JSON in the route,
 * then clears the request from the view model.
 */
package com.brirotix.motorcycle.ui.screens.home

import android.util.Log
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.google.gson.Gson
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.screens.map.mapScreen.MapScreenParams
import com.brirotix.motorcycle.viewmodel.MainViewModel

suspend fun navigateToPendingMap(
    pendingMapParamsState: State<MapScreenParams?>,
    tag: String,
    navController: NavController,
    mainViewModel: MainViewModel
) {
    // A null value means nothing is pending, so neither navigation nor clearing happens.
    pendingMapParamsState.value?.let { params ->
        Log.d(tag, "Received pendingMapParams: $params - Navigate to MapScreen")
        val json = Gson().toJson(params)
        navController.navigate("${Screen.MapScreen.route}/$json") {}
        // Cleared after navigating so a later call does not open the map again.
        mainViewModel.clearPendingMapNavigation()
    }
}

/*
 * Reports a finished configuration and then fetches the tracker list to decide where to go next. A
 * green info snackbar is requested first. Then apiViewModel.getTrackerList is called for
 * GlobalObjects.MAIN_USER_NO with a callback. API errors and connection errors send the user to
 * Login, and Loading does nothing. Success is handed to loadTrackerListAndNavigate in a coroutine
 * on scope.
 */
package com.brirotix.motorcycle.ui.screens.configuration

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Not a suspend function, so the suspending tracker step below has to be launched in scope rather
 * than called directly.
 */
fun showConfigurationSuccessAndLoadTrackers(
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    apiViewModel: ApiViewModel,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel
) {
    val successMessage = context.getString(R.string.configuration_successfull)
    CustomSnackBar.show(
        snackbarHostState,
        scope,
        successMessage,
        SnackBarIcon.INFO_GREEN
    )

    // Load tracker list
    apiViewModel.getTrackerList(context, GlobalObjects.MAIN_USER_NO) { result ->
        when (result) {
            is NetworkResult.Error -> navController.navigate(Screen.Login.route) {
                popUpTo(Screen.Login.route) { inclusive = false }
            }

            is NetworkResult.InternetConnectionError -> navController.navigate(Screen.Login.route) {
                // A lost connection is handled the same as an API error: there is no retry, and
                // the user goes straight to Login.
                popUpTo(Screen.Login.route) { inclusive = false }
            }

            is NetworkResult.Loading -> { /* Wait */
            }

            is NetworkResult.Success -> {
                // The callback is not a coroutine, so the suspend call needs launch. If scope is
                // cancelled before it runs, no navigation happens.
                scope.launch {
                    // The when branch smart-casts result to Success, which meets the cast inside
                    // loadTrackerListAndNavigate.
                    loadTrackerListAndNavigate(
                        result,
                        context,
                        dataStoreViewModel,
                        databaseViewModel,
                        apiViewModel,
                        navController
                    )
                }
            }
        }
    }
}

package com.brirotix.motorcycle.ui.screens.otp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.screens.tryOfflineLogin
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Offline login with the server error text as both the server and connection message, and the
 * offline button hidden.
 */
suspend fun tryOfflineLoginWithServerError(
    context: Context,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel,
) {
    // The fourth argument is passed positionally as null, after named ones.
    tryOfflineLogin(
        serverErrorMassage = context.getString(R.string.serverError),
        netConnectionErrorMessage = context.getString(R.string.serverError),
        offlineLoginBtnVisibility = false,
        null,
        snackbarHostState = snackbarHostState,
        scope = scope,
        context = context,
        navController = navController,
        dataStoreViewModel = dataStoreViewModel,
        databaseViewModel = databaseViewModel,
    )
}

/*
 * Calls `tryOfflineLogin` for the server-error case. The server-error string is used both for an
 * empty database and for the offline-login message, and the password is not checked, so
 * `passwordTyped` is null.
 */
package com.brirotix.motorcycle.ui.screens.otp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.screens.tryOfflineLogin
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope

suspend fun tryOfflineLoginWithServerError(
    context: Context,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel,
) {
    // The arguments are the same as in the `Error` branch of `handleLoginResult`, with
    // `passwordTyped` passed by name.
    tryOfflineLogin(
        dbEmptyMessage = context.getString(R.string.serverError),
        offlineLoginMessage = context.getString(R.string.serverError),
        checkPassword = false,
        passwordTyped = null,
        snackbarHostState = snackbarHostState,
        scope = scope,
        context = context,
        navController = navController,
        dataStoreViewModel = dataStoreViewModel,
        databaseViewModel = databaseViewModel,
    )
}

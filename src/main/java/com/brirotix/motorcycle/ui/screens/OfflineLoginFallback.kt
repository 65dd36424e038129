/*
 * Wraps tryOfflineLogin for callers that have no login response to react to. The messages and
 * flags are fixed here, so callers pass only the context, the UI handles and the view models.
 */
package com.brirotix.motorcycle.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Tries an offline login with the server-error messages, without showing an error
 * message and without a pre-typed password.
 */
internal suspend fun offlineLoginFallback(
    context: Context,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel
) {
    // Both message arguments are the same serverError string. The false and null here differ from
    // handleLoginResult, which passes true and the typed password.
    tryOfflineLogin(
        context.getString(R.string.serverError),
        context.getString(R.string.serverError),
        false,
        null,
        snackbarHostState,
        scope,
        context,
        navController,
        dataStoreViewModel,
        databaseViewModel
    )
}

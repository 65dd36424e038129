/*
 * Bundles what is needed to process a user's tracker list and passes it to
 * getTrackerListRespHandler, along with three UI callbacks. Each callback first clears the shared
 * showWaitingBar state. One then shows a server-error snackbar, and the other two navigate to the
 * device-select or home route. Both navigations pop the whole navigation graph inclusively, so the
 * back stack holds only the new destination. The companion helpers are private and keep no state;
 * they receive everything they touch as parameters.
 */
package com.brirotix.motorcycle.ui.screens.passowrd

import android.content.Context

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.remote.apiModels.TrackerList
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.dataSynchronization.getTrackerListRespHandler
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

import kotlinx.coroutines.CoroutineScope

class TrackerResponseHandler(
    private val context: Context,
    private val userTrackerList: TrackerList,
    private val dataStoreViewModel: DataStoreViewModel,
    private val databaseViewModel: DatabaseViewModel,
    private val apiViewModel: ApiViewModel,
    private val showWaitingBar: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
    private val scope: CoroutineScope,
    private val navController: NavHostController
) {
    /**
     * Suspends for as long as getTrackerListRespHandler does. The lambdas capture this instance's
     * properties, so they act on the same waiting bar, snackbar host and nav controller that were
     * supplied at construction.
     */
    suspend operator fun invoke() {
        val onServerError = { showServerErrorSnackBar(snackbarHostState, scope, context, showWaitingBar) }
        val onDeviceSelectNeeded = { navigateToDeviceSelect(showWaitingBar, navController) }
        val onHomeNeeded = { navigateHome(showWaitingBar, navController) }

        getTrackerListRespHandler(
            context,
            userTrackerList,
            dataStoreViewModel,
            databaseViewModel,
            apiViewModel,
            onServerError,
            onDeviceSelectNeeded,
            onHomeNeeded
        )
    }

    companion object {
        private fun showServerErrorSnackBar(
            snackbarHostState: SnackbarHostState,
            scope: CoroutineScope,
            context: Context,
            showWaitingBar: MutableState<Boolean>
        ) {
            // Clears the waiting bar before the error message is shown.
            showWaitingBar.value = false
            CustomSnackBar.show(
                snackbarHostState,
                scope,
                context.getString(R.string.serverError),
                SnackBarIcon.ERROR
            )
        }

        private fun navigateToDeviceSelect(showWaitingBar: MutableState<Boolean>, navController: NavHostController) {
            showWaitingBar.value = false
            navController.navigate(Screen.DeviceSelect.route) {
                popUpToGraphBeforeDeviceSelect(navController)
            }
        }

        private fun NavOptionsBuilder.popUpToGraphBeforeDeviceSelect(navController: NavHostController) {
            // Popping up to the graph's own id with inclusive set removes every entry on the back
            // stack. Pressing back from device select therefore leaves the graph instead of
            // returning to earlier screens.
            popUpTo(navController.graph.id) {
                setDeviceSelectPopUpInclusive()
            }
        }

        private fun PopUpToBuilder.setDeviceSelectPopUpInclusive() {
            inclusive = true
        }

        private fun navigateHome(showWaitingBar: MutableState<Boolean>, navController: NavHostController) {
            showWaitingBar.value = false
            navController.navigate(Screen.Home.route) {
                popUpToGraphBeforeHome(navController)
            }
        }

        /**
         * Applies the same inclusive pop to the graph root as for device select before home is
         * pushed.
         */
        private fun NavOptionsBuilder.popUpToGraphBeforeHome(navController: NavHostController) {
            popUpTo(navController.graph.id) {
                setHomePopUpInclusive()
            }
        }

        private fun PopUpToBuilder.setHomePopUpInclusive() {
            inclusive = true
        }

    }
}

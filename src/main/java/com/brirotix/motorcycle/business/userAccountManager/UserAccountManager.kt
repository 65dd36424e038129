/*
 * Tears down a user's session at two strengths. deleteUserAccount wipes the database entities, the
 * preference data store, the saved map info and the alarm folder under the app's files directory.
 * logoutUserAccount only drops pending map navigation, blanks the shared token and cancels
 * background work. Neither method calls the other, so a full removal needs both.
 */
package com.brirotix.motorcycle.business.userAccountManager

import android.content.Context
import android.util.Log

import androidx.work.WorkManager

import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.data.StorageManager
import com.brirotix.motorcycle.ui.components.audio.DEVICE_ALARM_FOLDER
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.MainViewModel
import com.brirotix.motorcycle.viewmodel.MapDataStoreViewModel

class UserAccountManager {
    companion object {
        /**
         * The steps run in a fixed order as separate calls. removeFileFromStorage catches and
         * prints its own exceptions, so a missing or undeletable alarm folder does not make this
         * method throw.
         */
        fun deleteUserAccount(
            context: Context,
            databaseViewModel: DatabaseViewModel,
            dataStoreViewModel: DataStoreViewModel,
            mapDataStoreViewModel: MapDataStoreViewModel
        ) {

            Log.d("UserLogOut", "clearDbAllEntities:")
            databaseViewModel.clearAllEntities()

            Log.d("UserLogOut", "clearDataStoreAllData:")
            dataStoreViewModel.clearAllData()

            Log.d("UserLogOut", "clearMapInfo:")
            mapDataStoreViewModel.clearMapInfo()

            Log.d("UserLogOut", "clear related files")
            StorageManager.removeFileFromStorage(context, DEVICE_ALARM_FOLDER)

        }

        fun logoutUserAccount(
            appContext: Context,
            mainViewModel: MainViewModel
        ) {
            //logic for log out user
            mainViewModel.clearPendingMapNavigation()

            GlobalObjects.TOKEN = ""
            // cancelAllWork cancels every unfinished WorkManager request of the app, not only
            // account-related ones.
            WorkManager
                .getInstance(appContext)
                .cancelAllWork()
        }
    }
}

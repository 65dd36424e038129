/*
 * Handles a tracker-list response. On a non-success answer status it calls the failure callback
 * and stops. Otherwise it makes sure a user number is stored and copies the server's personal info
 * into the data store. It then hands both tracker lists and the default tracker IMEI to
 * syncDeviceList, which finishes by calling one of the two sync-result callbacks.
 */
package com.brirotix.motorcycle.ui.dataSynchronization

import android.content.Context
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.data.remote.apiModels.Gender
import com.brirotix.motorcycle.data.remote.apiModels.TrackerList
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

suspend fun getTrackerListRespHandler(context: Context, trackerList: TrackerList,
                                      dataStoreViewModel: DataStoreViewModel,
                                      databaseViewModel: DatabaseViewModel,
                                      apiViewModel: ApiViewModel,
                                      onAnswerStatusUnsuccessful : () -> Unit,
                                      onSyncResultWithoutDevice : () -> Unit,
                                      onSyncResultWithDevice : () -> Unit) {
    if (trackerList.answerStatus != ErrorCodes.Success.value) {
        onAnswerStatusUnsuccessful()
        return
    }

    // This runs before the profile saves, so every successful response leaves a non-blank user
    // number stored; an existing one is kept.
    if (dataStoreViewModel.userNo.isBlank())
        dataStoreViewModel.saveUserNo(GlobalObjects.MAIN_USER_NO)

    val serverTrackerList = trackerList.trackers
    val serverOtherTrackerList = trackerList.otherTrackers
    val serverPersonalInfo = trackerList.personalInfo

    // update app personal info
    dataStoreViewModel.saveUserFirstName(serverPersonalInfo.firstName)
    dataStoreViewModel.saveUserLastName(serverPersonalInfo.lastName)
    dataStoreViewModel.saveUserBirthday(serverPersonalInfo.birthday)
    // A null sex saves a null gender; otherwise the code goes through Gender.from.
    dataStoreViewModel.saveUserGender(serverPersonalInfo.sex?.let { Gender.from(it.toInt()) })
    // A missing viewMileage flag is stored as false rather than left unset.
    dataStoreViewModel.saveUserViewMileage(serverPersonalInfo.viewMileage ?: false)

    // The two result callbacks are passed through untouched. syncDeviceList picks the
    // without-device one when both server lists are empty, and the with-device one otherwise.
    syncDeviceList(context, serverTrackerList, serverOtherTrackerList, serverPersonalInfo.defaultTrackerIMEI,
        databaseViewModel, onSyncResultWithoutDevice, onSyncResultWithDevice)
}

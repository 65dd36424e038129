/*
 * Serves as the single route from app code to the remote API. Every suspend method wraps one
 * ApiInterface call in a lambda and hands it to the inherited safeApiCall, together with the
 * application context, the api instance and a Boolean flag. It then returns whatever NetworkResult
 * that helper builds. No method alters its arguments or the result, so each payload type is
 * exactly what the matching ApiInterface call yields. The only state is the two injected
 * constructor values, which all calls share.
 */
package com.brirotix.motorcycle.repository

import android.content.Context
import com.brirotix.motorcycle.data.remote.ApiInterface
import com.brirotix.motorcycle.data.remote.BaseApiResponse
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.ChangeLogParams
import com.brirotix.motorcycle.data.remote.apiModels.CheckOTPCodeParams
import com.brirotix.motorcycle.data.remote.apiModels.ClientInfoList
import com.brirotix.motorcycle.data.remote.apiModels.CommandAnswer
import com.brirotix.motorcycle.data.remote.apiModels.ConfigSetImeiParams
import com.brirotix.motorcycle.data.remote.apiModels.ConfigStartParams
import com.brirotix.motorcycle.data.remote.apiModels.ConfigStartResult
import com.brirotix.motorcycle.data.remote.apiModels.CreateCommandParams
import com.brirotix.motorcycle.data.remote.apiModels.CreditInfoList
import com.brirotix.motorcycle.data.remote.apiModels.GetPathRecentParams
import com.brirotix.motorcycle.data.remote.apiModels.GetPathReportParams
import com.brirotix.motorcycle.data.remote.apiModels.GetTokenParams
import com.brirotix.motorcycle.data.remote.apiModels.InitLiveReportParams
import com.brirotix.motorcycle.data.remote.apiModels.LoginParams
import com.brirotix.motorcycle.data.remote.apiModels.LoginResult
import com.brirotix.motorcycle.data.remote.apiModels.MapInfo
import com.brirotix.motorcycle.data.remote.apiModels.PointList
import com.brirotix.motorcycle.data.remote.apiModels.PointListByTracker
import com.brirotix.motorcycle.data.remote.apiModels.RegisterClientParams
import com.brirotix.motorcycle.data.remote.apiModels.SaveMapInfoParams
import com.brirotix.motorcycle.data.remote.apiModels.SaveWorkingModeParams
import com.brirotix.motorcycle.data.remote.apiModels.SetPermissionParams
import com.brirotix.motorcycle.data.remote.apiModels.TrackerInfo
import com.brirotix.motorcycle.data.remote.apiModels.TrackerList
import com.brirotix.motorcycle.data.remote.apiModels.UpdateUserInfoParams
import com.brirotix.motorcycle.data.remote.apiModels.UpdateUserPasswordParams
import com.brirotix.motorcycle.data.remote.apiModels.UpdateVehicleInfoParams
import com.brirotix.motorcycle.data.remote.apiModels.VehicleName
import com.brirotix.motorcycle.data.remote.apiModels.WebRegisterUserParam
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Hilt supplies both values. Because the Context is qualified as the application context, this
 * object holds no reference to any screen's context.
 */
class ApiRepository @Inject constructor(
    private val api: ApiInterface,
    @ApplicationContext private val context: Context
) : BaseApiResponse() {

    /**
     * The lambda defers the request. api.checkUserNumber runs only if and when safeApiCall invokes
     * the block, which lets that helper decide how success or failure becomes the returned
     * NetworkResult.
     */
    suspend fun checkUserNumber(userNumber: String
    ): NetworkResult<Int> {
        return safeApiCall(context,api,false) { api.checkUserNumber(userNumber) }
    }

    suspend fun sendRandomCodePrivate(userNumber: String): NetworkResult<Int> {
        return safeApiCall(context,api,false) { api.sendRandomCodePrivate(userNumber) }
    }

    suspend fun checkOTPCode(checkOTPCodeParams: CheckOTPCodeParams
    ): NetworkResult<Int> {
        return safeApiCall(context,api,false) { api.checkOTPCode(checkOTPCodeParams) }
    }

    /**
     * getToken, login and registerClient all resolve to LoginResult, so callers can treat the
     * outcome of any of these three calls the same way.
     */
    suspend fun getToken(getTokenParams: GetTokenParams
    ): NetworkResult<LoginResult> {
        return safeApiCall(context,api,false) { api.getToken(getTokenParams) }
    }

    suspend fun login(loginParams: LoginParams
    ): NetworkResult<LoginResult> {
        return safeApiCall(context,api,false) { api.login(loginParams) }
    }

    suspend fun updateUserPassword(updateUserPasswordParams: UpdateUserPasswordParams
    ): NetworkResult<Int> {
        return safeApiCall(context,api,false) { api.updateUserPassword(updateUserPasswordParams) }
    }

    suspend fun webRegisterUser(webRegisterUserParam: WebRegisterUserParam
    ): NetworkResult<Int> {
        return safeApiCall(context,api,false) { api.webRegisterUser(webRegisterUserParam) }
    }

    suspend fun registerClient(registerClientParams: RegisterClientParams
    ): NetworkResult<LoginResult> {
        return safeApiCall(context,api,false) { api.registerClient(registerClientParams) }
    }

    /**
     * From here to the end of the class, every call passes true as the third argument, while the
     * eight methods above pass false. Moving a method between the two groups changes only this
     * flag, and its effect is decided inside safeApiCall.
     */
    suspend fun configSetIMEI(configSetImeiParams: ConfigSetImeiParams
    ): NetworkResult<Int> {
        return safeApiCall(context,api,true) { api.configSetIMEI(configSetImeiParams) }
    }

    suspend fun releaseTracker(imei: String
    ): NetworkResult<Int> {
        return safeApiCall(context,api,true) { api.releaseTracker(imei) }
    }

    /**
     * Returns a ConfigStartResult. In contrast, configCheck and configResume below take a bare Int
     * progress id and forward it untouched, so any link between the calls is made by the caller.
     */
    suspend fun configStart(configStartParams: ConfigStartParams
    ): NetworkResult<ConfigStartResult> {
        return safeApiCall(context,api,true) { api.configStart(configStartParams) }
    }

    suspend fun configCheck(configProgressID: Int
    ): NetworkResult<Int> {
        return safeApiCall(context,api,true) { api.configCheck(configProgressID) }
    }

    suspend fun configResume(configProgressID: Int
    ): NetworkResult<Int> {
        return safeApiCall(context,api,true) { api.configResume(configProgressID) }
    }

    /**
     * The whole list goes out in one request. An empty list is forwarded as-is rather than skipped
     * here.
     */
    suspend fun saveDataFromApp(trackers: List<TrackerInfo>
    ): NetworkResult<Int> {
        return safeApiCall(context,api,true) { api.saveDataFromApp(trackers) }
    }

    suspend fun setPermission(setPermissionParams: SetPermissionParams
    ): NetworkResult<Int> {
        return safeApiCall(context,api,true) { api.setPermission(setPermissionParams) }
    }

    /**
     * Like updateVehicleNames, this yields a List<Int> instead of the single Int most write calls
     * return.
     */
    suspend fun saveChangeLogs(changeLogParams: ChangeLogParams
    ): NetworkResult<List<Int>> {
        return safeApiCall(context,api,true) { api.saveChangeLogs(changeLogParams) }
    }

    suspend fun getTrackerList(userNumber: String
    ): NetworkResult<TrackerList> {
        return safeApiCall(context,api,true) { api.getTrackerList(userNumber) }
    }

    /**
     * Takes no parameter, so nothing from the caller shapes this request. getClientList and
     * getMapInfo follow the same pattern.
     */
    suspend fun getOnlineReport(): NetworkResult<PointListByTracker> {
        return safeApiCall(context,api,true) { api.getOnlineReport() }
    }

    /**
     * getPathRecent and getPathReport both return PointList and differ only in their parameter
     * objects.
     */
    suspend fun getPathRecent(getPathRecentParams: GetPathRecentParams
    ): NetworkResult<PointList> {
        return safeApiCall(context,api,true) { api.getPathRecent(getPathRecentParams) }
    }

    suspend fun getPathReport(getPathReportParams: GetPathReportParams
    ): NetworkResult<PointList> {
        return safeApiCall(context,api,true) { api.getPathReport(getPathReportParams) }
    }

    suspend fun updateVehicleNames(vehicleNames: List<VehicleName>
    ): NetworkResult<List<Int>> {
        return safeApiCall(context,api,true) { api.updateVehicleNames(vehicleNames) }
    }

    suspend fun getClientList(): NetworkResult<ClientInfoList> {
        return safeApiCall(context,api,true) { api.getClientList() }
    }

    suspend fun removeClient(clientId: String
    ): NetworkResult<Int> {
        return safeApiCall(context,api,true) { api.removeClient(clientId) }
    }

    /**
     * All IMEIs are sent together in one call. There is no per-item request or deduplication here,
     * so repeated entries reach the API unchanged.
     */
    suspend fun getCredits(imeis: List<String>
    ): NetworkResult<CreditInfoList> {
        return safeApiCall(context,api,true) { api.getCredits(imeis) }
    }

    suspend fun updateVehicleInfo(updateVehicleInfoParams: UpdateVehicleInfoParams
    ): NetworkResult<Int> {
        return safeApiCall(context,api,true) { api.updateVehicleInfo(updateVehicleInfoParams) }
    }

    suspend fun updateUserInfo(updateUserInfoParams: UpdateUserInfoParams
    ): NetworkResult<Int> {
        return safeApiCall(context,api,true) { api.updateUserInfo(updateUserInfoParams) }
    }

    suspend fun saveDefaultTracker(defaultTrackerIMEI: String
    ): NetworkResult<Int> {
        return safeApiCall(context,api,true) { api.saveDefaultTracker(defaultTrackerIMEI) }
    }

    suspend fun saveWorkingMode(saveWorkingModeParams: SaveWorkingModeParams
    ): NetworkResult<Int> {
        return safeApiCall(context,api,true) { api.saveWorkingMode(saveWorkingModeParams) }
    }

    /**
     * Yields a Long, the same type checkCommand below takes as its commandNumber.
     */
    suspend fun createCommand(params: CreateCommandParams
    ): NetworkResult<Long> {
        return safeApiCall(context,api,true) { api.createCommand(params) }
    }

    /**
     * Each call is a single request. Any repetition until an answer arrives has to be driven by
     * the caller.
     */
    suspend fun checkCommand(commandNumber: Long
    ): NetworkResult<CommandAnswer> {
        return safeApiCall(context,api,true) { api.checkCommand(commandNumber) }
    }

    suspend fun getMapInfo(): NetworkResult<MapInfo> {
        return safeApiCall(context,api,true) { api.getMapInfo() }
    }

    suspend fun saveMapInfo(saveMapInfoParams: SaveMapInfoParams
    ): NetworkResult<Int> {
        return safeApiCall(context,api,true) { api.saveMapInfo(saveMapInfoParams) }
    }

    /**
     * Returns a Long. cancelLiveReport below instead takes the tracker IMEI as a String, so
     * cancelling does not need the value returned here.
     */
    suspend fun initLiveReport(initLiveReportParams: InitLiveReportParams
    ): NetworkResult<Long> {
        return safeApiCall(context,api,true) { api.initLiveReport(initLiveReportParams) }
    }

    /**
     * Also resolves to a Long, and, like every method here, passes the result through exactly as
     * safeApiCall produced it.
     */
    suspend fun cancelLiveReport(imei: String
    ): NetworkResult<Long> {
        return safeApiCall(context,api,true) { api.cancelLiveReport(imei) }
    }

}

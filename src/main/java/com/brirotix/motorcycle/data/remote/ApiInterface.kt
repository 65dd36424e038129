/*
 * Declares the remote service's endpoints as Retrofit suspend functions. Each one is a JSON POST
 * to a relative path named after the operation, and its single request model, if any, is the body.
 * Callers pass a lambda that invokes one of these functions into BaseApiResponse.safeApiCall or
 * targetApiCall, which turns the Response into a NetworkResult. Many endpoints answer with a bare
 * Int or Long. checkInvalidToken treats such a number as a status code, or reads an answerStatus
 * property from a model result, to detect a rejected token. safeApiCall also calls getToken itself
 * whenever no token is held.
 */
package com.brirotix.motorcycle.data.remote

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

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiInterface {

    /**
     * Returns a LoginResult, the same model that getToken and registerClient return. After
     * getToken, safeApiCall reads answerStatus and token from it.
     */
    @Headers("Content-Type: application/json")
    @POST("Login")
    suspend fun login(
        @Body values:LoginParams,
    ): Response<LoginResult>

    /**
     * The Int answer is not decoded here; when it reaches checkInvalidToken inside a Success, it
     * is compared directly with ErrorCodes.InvalidToken.
     */
    @Headers("Content-Type: application/json")
    @POST("UpdateVehicleInfo")
    suspend fun updateVehicleInfo(
        @Body values:UpdateVehicleInfoParams,
    ): Response<Int>

    /**
     * The list itself is the body and is serialized as a JSON array of TrackerInfo. saveOldAppData
     * posts the same list type to a different path.
     */
    @Headers("Content-Type: application/json")
    @POST("SaveDataFromApp")
    suspend fun saveDataFromApp(
        @Body trackers: List<TrackerInfo>
    ): Response<Int>

    /**
     * Answers with List<Int>. checkInvalidToken never flags a list result, because a list is
     * neither a number nor has an answerStatus property.
     */
    @Headers("Content-Type: application/json")
    @POST("SaveChangeLogs")
    suspend fun saveChangeLogs(
        @Body values:ChangeLogParams,
    ): Response<List<Int>>

    @Headers("Content-Type: application/json")
    @POST("GetClientList")
    suspend fun getClientList(

    ): Response<ClientInfoList>

    @Headers("Content-Type: application/json")
    @POST("SaveMapInfo")
    suspend fun saveMapInfo(
        @Body mapInfo:SaveMapInfoParams
    ): Response<Int>

    @Headers("Content-Type: application/json")
    @POST("GetMapInfo")
    suspend fun getMapInfo(

    ): Response<MapInfo>

    /**
     * A bare String is the entire body. How it is encoded depends on the converter the Retrofit
     * instance is built with, and the same holds for the other String and number bodies below.
     */
    @Headers("Content-Type: application/json")
    @POST("RemoveClient")
    suspend fun removeClient(
        @Body clientId:String,
    ): Response<Int>

    @Headers("Content-Type: application/json")
    @POST("SetPermission")
    suspend fun setPermission(
        @Body value: SetPermissionParams,
    ): Response<Int>

    @Headers("Content-Type: application/json")
    @POST("RegisterClient")
    suspend fun registerClient(
        @Body values: RegisterClientParams
    ): Response<LoginResult>

    @Headers("Content-Type: application/json")
    @POST("SaveWorkingMode")
    suspend fun saveWorkingMode(
        @Body values:SaveWorkingModeParams,
    ): Response<Int>


    @Headers("Content-Type: application/json")
    @POST("UpdateUserInfo")
    suspend fun updateUserInfo(
        @Body value:UpdateUserInfoParams,
    ): Response<Int>

    @Headers("Content-Type: application/json")
    @POST("UpdateUserPassword")
    suspend fun updateUserPassword(
        @Body password:UpdateUserPasswordParams,
    ): Response<Int>

    @Headers("Content-Type: application/json")
    @POST("SaveDefaultTracker")
    suspend fun saveDefaultTracker(
        @Body defaultTrackerIMEI:String,
    ): Response<Int>

    /**
     * safeApiCall calls this when preCheckToken is set and GlobalObjects.TOKEN is blank. The
     * result counts only if answerStatus equals ErrorCodes.Success and token is non-blank.
     */
    @Headers("Content-Type: application/json")
    @POST("GetToken")
    suspend fun getToken(
        @Body values:GetTokenParams,
    ): Response<LoginResult>

    @Headers("Content-Type: application/json")
    @POST("SaveOldAppData")
    suspend fun saveOldAppData(
        @Body trackers: List<TrackerInfo>
    ): Response<Int>

    /**
     * Sends a JSON array of VehicleName and gets back one Int per call as a List<Int>, which
     * checkInvalidToken does not inspect.
     */
    @Headers("Content-Type: application/json")
    @POST("UpdateVehicleNames")
    suspend fun updateVehicleNames(
        @Body vehicleNames: List<VehicleName>
    ): Response<List<Int>>

    @Headers("Content-Type: application/json")
    @POST("SendRandomCodePrivate")
    suspend fun sendRandomCodePrivate(
        @Body userNumber:String,
    ): Response<Int>

    @Headers("Content-Type: application/json")
    @POST("CheckOTPCode")
    suspend fun checkOTPCode(
         @Body values: CheckOTPCodeParams
    ): Response<Int>

    @Headers("Content-Type: application/json")
    @POST("CheckUserNumber")
    suspend fun checkUserNumber(
        @Body userNumber:String,
    ): Response<Int>

    @Headers("Content-Type: application/json")
    @POST("WebRegisterUser")
    suspend fun webRegisterUser(
        @Body values:WebRegisterUserParam,
    ): Response<Int>

    @Headers("Content-Type: application/json")
    @POST("ConfigSetIMEI")
    suspend fun configSetIMEI(
        @Body values:ConfigSetImeiParams,
    ): Response<Int>

    /**
     * Returns a ConfigStartResult model. configCheck and configResume below each take a bare Int
     * progress id as the body instead of a model.
     */
    @Headers("Content-Type: application/json")
    @POST("ConfigStart")
    suspend fun configStart(
        @Body values:ConfigStartParams,
    ): Response<ConfigStartResult>

    @Headers("Content-Type: application/json")
    @POST("ConfigCheck")
    suspend fun configCheck(
        @Body configProgressID:Int,
    ): Response<Int>

    @Headers("Content-Type: application/json")
    @POST("ConfigResume")
    suspend fun configResume(
        @Body configProgressID:Int,
    ): Response<Int>

    @Headers("Content-Type: application/json")
    @POST("GetTrackerList")
    suspend fun getTrackerList(
        @Body userNumber: String
    ): Response<TrackerList>

    /**
     * Answers with a Long. If a Long reaches checkInvalidToken, toInt narrows it before the
     * comparison.
     */
    @Headers("Content-Type: application/json")
    @POST("CreateCommand")
    suspend fun createCommand(
        @Body values:CreateCommandParams,
    ): Response<Long>

    /**
     * Takes the Long commandNumber as the raw body and answers with a CommandAnswer model.
     * tokenIsInvalid reads that model's answerStatus only if it declares one.
     */
    @Headers("Content-Type: application/json")
    @POST("CheckCommand")
    suspend fun checkCommand(
        @Body commandNumber: Long
    ): Response<CommandAnswer>

    @Headers("Content-Type: application/json")
    @POST("ReleaseTracker")
    suspend fun releaseTracker(
        @Body imei: String
    ): Response<Int>

    /**
     * getPathRecent and getPathReport both return PointList but take different parameter models.
     */
    @Headers("Content-Type: application/json")
    @POST("GetPathRecent")
    suspend fun getPathRecent(
        @Body values: GetPathRecentParams
    ): Response<PointList>

    @Headers("Content-Type: application/json")
    @POST("GetPathReport")
    suspend fun getPathReport(
        @Body values:GetPathReportParams
    ): Response<PointList>

    /**
     * initLiveReport and cancelLiveReport both answer with a Long. cancelLiveReport takes only the
     * IMEI string.
     */
    @Headers("Content-Type: application/json")
    @POST("InitLiveReport")
    suspend fun initLiveReport(
        @Body values:InitLiveReportParams
    ): Response<Long>

    /**
     * Has no body parameter. It returns points grouped as PointListByTracker rather than a single
     * PointList.
     */
    @Headers("Content-Type: application/json")
    @POST("GetOnlineReport")
    suspend fun getOnlineReport(

    ): Response<PointListByTracker>

    @Headers("Content-Type: application/json")
    @POST("CancelLiveReport")
    suspend fun cancelLiveReport(
        @Body imei: String
    ): Response<Long>

    /**
     * The IMEI strings are sent as a JSON array, and a single CreditInfoList comes back for all of
     * them.
     */
    @Headers("Content-Type: application/json")
    @POST("GetCredits")
    suspend fun getCredits(
        @Body imeis: List<String>
    ): Response<CreditInfoList>

}

/*
 * Wraps every call to the ApiRepository in a coroutine on the IO dispatcher and hands each
 * NetworkResult back to the UI in one of two ways. Some methods emit it into a public
 * MutableStateFlow that screens collect, some pass it to an onResult callback, and a few do both.
 * Calls that take a Context first run the result through invalidTokenHandler, which may fetch a
 * new token in the background or, if that fails, clear the stored token and relaunch MainActivity.
 * The token itself lives in GlobalObjects.TOKEN, shared state that this ViewModel writes and that
 * the repository layer is expected to read.
 */
package com.brirotix.motorcycle.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirotix.motorcycle.MainActivity
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.commonHelper
import com.brirotix.motorcycle.business.devices.ClientType
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.checkInvalidToken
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
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.repository.ApiRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Hilt supplies the repository. Each method starts its own viewModelScope coroutine, so calls do
 * not wait for one another, and any that are still running are cancelled when the ViewModel is
 * cleared.
 */
@HiltViewModel
class ApiViewModel @Inject constructor(private val repo: ApiRepository) : ViewModel() {
    //region response output stateFlow
    val getTokenResp = MutableStateFlow<NetworkResult<LoginResult>>(NetworkResult.Loading())
    /**
     * Each response flow starts as Loading, so a collector sees Loading before any request
     * finishes; resetResp returns a flow to that state once its result has been handled.
     */
    val registerClientResp = MutableStateFlow<NetworkResult<LoginResult>>(NetworkResult.Loading())
    /**
     * Only sendRandomCodePrivate emits into this flow.
     */
    val sendRandomCodePrivateResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val getTrackerListResp = MutableStateFlow<NetworkResult<TrackerList>>(NetworkResult.Loading())
    val initLiveReportResp = MutableStateFlow<NetworkResult<Long>>(NetworkResult.Loading())
    val getCreditsResp = MutableStateFlow<NetworkResult<CreditInfoList>>(NetworkResult.Loading())
    val getPathReportResp = MutableStateFlow<NetworkResult<PointList>>(NetworkResult.Loading())
    val getOnlineReportResp = MutableStateFlow<NetworkResult<PointListByTracker>>(NetworkResult.Loading())
    val updateVehicleNamesResp = MutableStateFlow<NetworkResult<List<Int>>>(NetworkResult.Loading())
    val saveWorkingModeResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val saveDataFromAppResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val getMapInfoResp = MutableStateFlow<NetworkResult<MapInfo>>(NetworkResult.Loading())
    val saveMapInfoResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val updateUserInfoResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val getClientListResp = MutableStateFlow<NetworkResult<ClientInfoList>>(NetworkResult.Loading())
    val removeClientResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val releaseTrackerResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val saveChangeLogResp = MutableStateFlow<NetworkResult<List<Int>>>(NetworkResult.Loading())
    val saveDefaultTrackerResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val setPermissionResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val configStartResp = MutableStateFlow<NetworkResult<ConfigStartResult>>(NetworkResult.Loading())
    val configCheckResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val configSetIMEIResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val configResumeResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val checkUserNumberResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val loginResp = MutableStateFlow<NetworkResult<LoginResult>>(NetworkResult.Loading())
    val checkOTPCodeResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val updateUserPasswordResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())
    val webRegisterUserResp = MutableStateFlow<NetworkResult<Int>>(NetworkResult.Loading())

    //endregion

    //region API methods
    fun getOnlineReport(
        context: Context,
        onResult: (NetworkResult<PointListByTracker>) -> Unit = {}
    ) {
        // Because the coroutine runs on Dispatchers.IO, onResult is called on a background thread,
        // and callers that touch views or Compose state must switch threads themselves.
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.getOnlineReport()
            // The token check runs before onResult and does not change tmp: the caller still
            // receives the original, possibly failed, result while any token refresh runs in a
            // separate coroutine.
            invalidTokenHandler(tmp, context)
            onResult(tmp)
        }
    }

    fun getToken(
        clientId: String,
        userNumber: String,
        clientType: Int,
        clientDesc: String,
        apiLevel: Int?,
        appVersion: Int?,
        onResult: (NetworkResult<LoginResult>) -> Unit = {}
    )
    {
        // clientId is sent as clientMD5 and userNumber as userNo; apiLevel and appVersion may be
        // null and are passed through unchanged.
        val param = GetTokenParams(
            clientMD5 = clientId,
            clientDesc = clientDesc,
            clientType = clientType,
            androidVer = apiLevel,
            appVer = appVersion,
            userNo = userNumber
        )
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.getToken(param)
            // Emitting into a MutableStateFlow never suspends, so collectors of getTokenResp and
            // the onResult callback receive the same result one after the other.
            getTokenResp.emit(tmp)
            onResult(tmp)
        }
    }

    // Requests a new token; if none can be obtained, the app is restarted
    private fun getTokenOrResetApp(c: Context) {
        // Fills getToken from the identity values held in GlobalObjects, so a refreshed token is
        // requested for the same client and user that logged in.
        getToken(
            clientId = GlobalObjects.CLIENT_ID,
            userNumber = GlobalObjects.MAIN_USER_NO,
            clientType = ClientType.ANDROID.value,
            clientDesc = GlobalObjects.CLIENT_DESC,
            apiLevel = commonHelper.GetAndroidSdkVersion(),
            appVersion = commonHelper.getCurrentApkVersionCode(c)
        )
        { networkResult ->
            when (networkResult) {
                is NetworkResult.Error -> {

                }

                is NetworkResult.InternetConnectionError -> {

                }

                is NetworkResult.Loading -> {

                }

                is NetworkResult.Success -> {
                    val it = networkResult.data
                    // Both conditions must hold. For example, a Success whose answerStatus matches
                    // ErrorCodes.Success.value but whose token is null goes to the else branch and
                    // restarts the app, just like a non-success answerStatus would.
                    if (it?.answerStatus == ErrorCodes.Success.value && it.token != null) {
                        GlobalObjects.TOKEN = it.token
                    } else {
                        // Only a Success response with an unusable body reaches this line; the
                        // Error, connection-error and Loading branches above leave the token and
                        // the app as they are.
                        restartMainActivity(c)
                    }
                }
            }
        }
    }

    /**
     * Generic so that it accepts a result of any response type; it reads only the token status
     * that checkInvalidToken derives from the result.
     */
    private fun <T> invalidTokenHandler(it: NetworkResult<T>, c: Context) {
        if (checkInvalidToken(it)) {
            // getTokenOrResetApp starts a new coroutine through getToken and returns at once, so
            // this handler never blocks the caller's coroutine.
            getTokenOrResetApp(c)
        }
    }


    /**
     * Unlike most Context-taking methods, login does not pass its result through
     * invalidTokenHandler; the context is used only to read the installed app version code.
     */
    fun login(
        context: Context,
        userNumber: String,
        password: String?,
        code: Int?,
        onResult: (NetworkResult<LoginResult>) -> Unit = {}
    )
    {
        // The client identity fields come from GlobalObjects, and code is sent as lockScreen;
        // password and code are nullable and are passed as given.
        val param = LoginParams(
            userNo = userNumber,
            password = password,
            lockScreen = code,
            clientType = ClientType.ANDROID.value,
            clientMD5 = GlobalObjects.CLIENT_ID,
            clientDesc = GlobalObjects.CLIENT_DESC,
            androidVersion = commonHelper.GetAndroidSdkVersion(),
            appVersion = commonHelper.getCurrentApkVersionCode(context),
        )
        // Emits into loginResp and then calls onResult, so a screen can react through either path.
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.login(param)
            loginResp.emit(tmp)
            onResult(tmp)
        }
    }
    //endregion

    private fun restartMainActivity(c: Context) {
        try {
            // The token is cleared before the cast, so it is wiped even when the context is not an
            // Activity and no restart takes place.
            GlobalObjects.TOKEN = ""
            // A safe cast: an application or service context yields null, and the let block below
            // is then skipped without an error.
            val activity = c as? Activity
            activity?.let {
                val restartIntent = Intent(it, MainActivity::class.java)
                // CLEAR_TASK together with NEW_TASK removes every activity in the current task
                // before MainActivity starts, so the user cannot go back to a screen that used the
                // old token.
                restartIntent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                it.startActivity(restartIntent)
                // Finishing the calling activity after starting the new task makes sure it is not
                // left running.
                it.finish()
            }
        } catch (e: Exception) {
            // Any exception during the restart is logged with its full stack trace and not
            // rethrown, so the IO coroutine that called this does not fail.
            Log.e("restartMainActivity", e.stackTraceToString())
        }
    }


    /**
     * Returns its result through the callback only; no response flow is updated.
     */
    fun cancelLiveReport(context: Context, imei: String, onResult: (NetworkResult<Long>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.cancelLiveReport(imei)
            invalidTokenHandler(tmp, context)
            onResult(tmp)
        }
    }

    /**
     * Receives a Long command number, the same type that the createCommand callback carries, and
     * passes the CommandAnswer back only through onResult.
     */
    fun checkCommand(context: Context, commandNumber: Long, onResult: (NetworkResult<CommandAnswer>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.checkCommand(commandNumber)
            invalidTokenHandler(tmp, context)
            onResult(tmp)
        }
    }

    /**
     * This call has no Context, so no token check runs; the result reaches screens only through
     * checkOTPCodeResp.
     */
    fun checkOTPCode(userNumber: String, otpCode: Int) {
        val param = CheckOTPCodeParams(userNo = userNumber, OTPCode = otpCode)
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.checkOTPCode(param)
            checkOTPCodeResp.emit(tmp)
        }
    }

    /**
     * Like checkOTPCode, this call skips the token check and reports only through its flow.
     */
    fun checkUserNumber(userNumber: String) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.checkUserNumber(userNumber)
            checkUserNumberResp.emit(tmp)
        }
    }

    /**
     * The config calls below are told apart only by the flow they emit into, so a screen that
     * drives several config steps must collect each flow separately.
     */
    fun configCheck(context: Context, configProgressID: Int) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.configCheck(configProgressID)
            invalidTokenHandler(tmp, context)
            configCheckResp.emit(tmp)
        }
    }

    fun configResume(context: Context, configProgressID: Int) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.configResume(configProgressID)
            invalidTokenHandler(tmp, context)
            configResumeResp.emit(tmp)
        }
    }

    fun configSetIMEI(context: Context, configProgressID: Int, imei: String) {
        // Wraps configProgressID and imei into a single request body before the coroutine starts.
        val param = ConfigSetImeiParams(configProgressID = configProgressID, imei = imei)
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.configSetIMEI(param)
            invalidTokenHandler(tmp, context)
            configSetIMEIResp.emit(tmp)
        }
    }

    fun configStart(context: Context, deviceNumber: String, deviceTypeID: Int, vehicleName: String) {
        // deviceNumber is sent as SN.
        val param =
            ConfigStartParams(SN = deviceNumber, deviceTypeID = deviceTypeID, vehicleName = vehicleName)
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.configStart(param)
            invalidTokenHandler(tmp, context)
            configStartResp.emit(tmp)
        }
    }

    /**
     * mediaTypes is a Byte and cmdContents may be null; both go into the request unchanged.
     */
    fun createCommand(
        context: Context,
        imei: String,
        commandID: Int,
        cmdContents: String?,
        mediaTypes: Byte,
        onResult: (NetworkResult<Long>) -> Unit
    ) {
        val param = CreateCommandParams(
            IMEI = imei, cmdID = commandID, cmdContents = cmdContents, mediaTypes = mediaTypes
        )
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.createCommand(param)
            invalidTokenHandler(tmp, context)
            onResult(tmp)
        }
    }

    fun getClientList(context: Context) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.getClientList()
            invalidTokenHandler(tmp, context)
            getClientListResp.emit(tmp)
        }
    }

    /**
     * The whole imeis list goes in one request, and the result is emitted once into
     * getCreditsResp.
     */
    fun getCredits(context: Context, imeis: List<String>) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.getCredits(imeis)
            invalidTokenHandler(tmp, context)
            getCreditsResp.emit(tmp)
        }
    }

    fun getMapInfo(context: Context) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.getMapInfo()
            invalidTokenHandler(tmp, context)
            getMapInfoResp.emit(tmp)
        }
    }

    fun getPathRecent(
        context: Context, imei: String, minutes: Int, onResult: (NetworkResult<PointList>) -> Unit
    ) {
        // minutes is sent as haveMinutes.
        val param = GetPathRecentParams(IMEI = imei, haveMinutes = minutes)
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.getPathRecent(param)
            invalidTokenHandler(tmp, context)
            onResult(tmp)
        }
    }

    fun getPathReport(
        context: Context, imei: String, fromDT: String?, toDT: String?,
        onResult: (NetworkResult<PointList>) -> Unit
    ) {
        // fromDT and toDT are nullable strings and are passed on without any parsing or checking
        // here.
        val param =
            GetPathReportParams(IMEI = imei, fromDateTime = fromDT, toDateTime = toDT)
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.getPathReport(param)
            invalidTokenHandler(tmp, context)
            onResult(tmp)
        }
    }

    /**
     * Emits into getTrackerListResp and then calls onResult, so a collector and a callback both
     * see the same result.
     */
    fun getTrackerList(context: Context, userNumber: String, onResult: (NetworkResult<TrackerList>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val tmp = repo.getTrackerList(userNumber)
            invalidTokenHandler(tmp, context)
            getTrackerListResp.emit(tmp)
            onResult(tmp)
        }
    }

    fun initLiveReport(context: Context, imei: String, interval: Int, onResult: (NetworkResult<Long>) -> Unit) {
        // interval is sent as rq_frequency.
        val param = InitLiveReportParams(IMEI = imei, rq_frequency = interval)
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.initLiveReport(param)
            invalidTokenHandler(tmp, context)
            onResult(tmp)
        }
    }


    /**
     * Takes no Context and no app version, so the request carries only the Android API level, and
     * a token error here is not handled.
     */
    fun registerClient(clientType: Int, clientID: String, clientDesc: String, apiLevel: Int?, userNumber: String, code: Int) {
        val param = RegisterClientParams(
            clientType = clientType,
            clientMD5 = clientID,
            clientDesc = clientDesc,
            androidVer = apiLevel,
            userNo = userNumber,
            identifyCode = code
        )
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.registerClient(param)
            registerClientResp.emit(tmp)
        }
    }


    /**
     * Reports only through onResult, even though a releaseTrackerResp flow is declared above.
     */
    fun releaseTracker(context: Context, imei: String, onResult: (NetworkResult<Int>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.releaseTracker(imei)
            invalidTokenHandler(tmp, context)
            onResult(tmp)
        }
    }

    fun removeClient(context: Context, clientId: String) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.removeClient(clientId)
            invalidTokenHandler(tmp, context)
            removeClientResp.emit(tmp)
        }
    }

    /**
     * Lets a screen put a flow back to Loading after it has handled a Success or Error, so that
     * the next collection does not act on the old result again.
     */
    fun <T> resetResp(stateFlow: MutableStateFlow<NetworkResult<T>>) {
        when (stateFlow.value) {
            // If the flow already holds Loading, it is left alone and no new Loading instance is
            // written.
            !is NetworkResult.Loading -> {
                stateFlow.value = NetworkResult.Loading()
            }

            else -> {}
        }
    }

    /**
     * The ChangeLogParams object is passed through as built by the caller, and the callback
     * receives a list of ints.
     */
    fun saveChangeLogs(
        context: Context,
        changeLogParams: ChangeLogParams,
        onResult: (NetworkResult<List<Int>>) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.saveChangeLogs(changeLogParams)
            invalidTokenHandler(tmp, context)
            onResult(tmp)
        }
    }

    /**
     * Sends the whole trackers list in one request and emits a single Int result.
     */
    fun saveDataFromApp(context: Context, trackers: List<TrackerInfo>) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.saveDataFromApp(trackers)
            invalidTokenHandler(tmp, context)
            saveDataFromAppResp.emit(tmp)
        }
    }

    /**
     * Only the IMEI string is sent; the flow carries the Int result back.
     */
    fun saveDefaultTracker(context: Context, defaultTrackerIMEI: String) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.saveDefaultTracker(defaultTrackerIMEI)
            invalidTokenHandler(tmp, context)
            saveDefaultTrackerResp.emit(tmp)
        }
    }

    fun saveMapInfo(context: Context, layerId: Int, showTraffic: Boolean) {
        // Builds the map settings request from layerId and showTraffic.
        val param = SaveMapInfoParams(layerID = layerId, showTraffic = showTraffic)
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.saveMapInfo(param)
            invalidTokenHandler(tmp, context)
            saveMapInfoResp.emit(tmp)
        }
    }

    fun saveWorkingMode(context: Context, imei: String, smsMode: Boolean) {
        // smsMode is sent as viaRSS.
        val param = SaveWorkingModeParams(IMEI = imei, viaRSS = smsMode)
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.saveWorkingMode(param)
            invalidTokenHandler(tmp, context)
            saveWorkingModeResp.emit(tmp)
        }
    }

    fun sendRandomCodePrivate(userNumber: String) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.sendRandomCodePrivate(userNumber)
            sendRandomCodePrivateResp.emit(tmp)
        }
    }

    fun setPermission(context: Context, imei: String, friendNumber: String, friendName: String?, permission: Long) {
        // friendName may be null; permission is sent unchanged as a Long in permissionCode.
        val param = SetPermissionParams(
            IMEI = imei, friendNo = friendNumber, friendName = friendName, permissionCode = permission
        )
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.setPermission(param)
            invalidTokenHandler(tmp, context)
            setPermissionResp.emit(tmp)
        }
    }

    /**
     * Every field except userNumber is nullable and goes into UpdateUserInfoParams as given.
     */
    fun updateUserInfo(context: Context, userNumber: String, firstName: String?, lastName: String?, sex: Int?, birthday: String?) {
        val param = UpdateUserInfoParams(
            userNo = userNumber, firstName = firstName, lastName = lastName, sexType = sex, birthdate = birthday
        )
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.updateUserInfo(param)
            invalidTokenHandler(tmp, context)
            updateUserInfoResp.emit(tmp)
        }
    }

    /**
     * No Context and no token check; the result is emitted into updateUserPasswordResp and also
     * passed to onResult, in that order.
     */
    fun updateUserPassword(
        userNumber: String,
        oldpassword: String,
        password: String,
        code: Int,
        onResult: (NetworkResult<Int>) -> Unit
    ) {
        // The OTP code goes in the same request as the old and new passwords.
        val param =
            UpdateUserPasswordParams(
                userNo = userNumber,
                oldPassword = oldpassword,
                newPassword = password,
                OTPCode = code
            )
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.updateUserPassword(param)
            updateUserPasswordResp.emit(tmp)
            onResult(tmp)
        }
    }

    /**
     * The String parameter VehicleName has the same name as the imported VehicleName type; inside
     * this method the name refers to the parameter.
     */
    fun updateVehicleInfo(context: Context, imei: String, VehicleName: String, vehicleTypeID: Int,
                          onResult: (NetworkResult<Int>) -> Unit) {
        val param =
            UpdateVehicleInfoParams(IMEI = imei, vehicleName = VehicleName, vehicleTypeID = vehicleTypeID)
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.updateVehicleInfo(param)
            invalidTokenHandler(tmp, context)
            onResult(tmp)
        }
    }

    /**
     * Sends the full list of VehicleName objects at once and emits the result into
     * updateVehicleNamesResp.
     */
    fun updateVehicleNames(context: Context, vehicleNames: List<VehicleName>) {
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.updateVehicleNames(vehicleNames)
            invalidTokenHandler(tmp, context)
            updateVehicleNamesResp.emit(tmp)
        }
    }

    /**
     * Takes no Context, so no token check runs; the result goes to webRegisterUserResp and then to
     * onResult.
     */
    fun webRegisterUser(
        userNumber: String,
        password: String,
        firstName: String?,
        lastName: String?,
        code: Int,
        onResult: (NetworkResult<Int>) -> Unit
    ) {
        // code is sent as identifyCode, the same field that registerClient fills.
        val param = WebRegisterUserParam(
            userNo = userNumber,
            password = password,
            firstName = firstName,
            lastName = lastName,
            identifyCode = code
        )
        viewModelScope.launch(Dispatchers.IO)
        {
            val tmp = repo.webRegisterUser(param)
            webRegisterUserResp.emit(tmp)
            onResult(tmp)
        }
    }
}

/*
 * Turns Retrofit calls into NetworkResult values, so callers never handle a raw Response or a
 * thrown exception. safeApiCall switches to the IO dispatcher and checks connectivity. When asked
 * to, and when GlobalObjects.TOKEN is blank, it first fetches a token through getToken and stores
 * it. It then hands off to targetApiCall, which checks connectivity again, runs the call, and maps
 * success, HTTP failure, a null body or an exception onto NetworkResult variants.
 */
package com.brirotix.motorcycle.data.remote

import android.content.Context
import android.util.Log

import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.commonHelper
import com.brirotix.motorcycle.business.devices.ClientType
import com.brirotix.motorcycle.data.remote.apiModels.GetTokenParams
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

abstract class BaseApiResponse {

    val TAG:String = "BaseApiResponse"

    /**
     * Every failure path in both helpers builds its result here, so each error message begins with
     * "Api call failed : ".
     */
    fun <T> error(errorMessage: String): NetworkResult<T> {
        return NetworkResult.Error("Api call failed : $errorMessage")
    }

    suspend fun <T> targetApiCall(
        context: Context,
        apiCall: suspend () -> Response<T>
    ): NetworkResult<T> {
        // Runs the connectivity check and the call on Dispatchers.IO. The return@withContext
        // statements leave this block with their value.
        return withContext(Dispatchers.IO){
            if (CheckConnection.isNetworkAvailable(context))
            try{
                val response= apiCall()
                // isSuccessful is true only for 2xx codes. A 2xx response with no body, such as a
                // 204, still ends as an Error.
                if (response.isSuccessful){
                    val body = response.body()
                    body?.let {
                        NetworkResult.Success(body)
                    }?:return@withContext error("Api call failed : body is null")
                }else{
                    // For example, an HTTP 401 produces a message containing "code : 401 , message
                    // : " followed by the status text.
                    return@withContext  error("code : ${response.code()} , message : ${response.message()}")
                }
            }catch(e: Exception){
                    // Exceptions from the call or from body conversion are recorded in Crashlytics
                    // and logged. They are then returned as an Error rather than rethrown.
                    Firebase.crashlytics.recordException(e)
                    Log.e(TAG, e.stackTraceToString())
                    return@withContext error(e.message?:e.toString())
                }
            else{
                NetworkResult.InternetConnectionError("No internet connection")
            }
        }
    }

    suspend fun <T> safeApiCall(
        context: Context,
        api:ApiInterface,
        preCheckToken:Boolean,
        apiCall: suspend () -> Response<T>
    ): NetworkResult<T> {
        return withContext(Dispatchers.IO){
            if (CheckConnection.isNetworkAvailable(context)) {
                try {
                    // The token is requested only when both conditions hold. Otherwise the target
                    // call proceeds without any token request.
                    if ((preCheckToken) && GlobalObjects.TOKEN.isBlank()) {
                        val response = api.getToken(
                            GetTokenParams(
                                GlobalObjects.CLIENT_ID,
                                GlobalObjects.CLIENT_DESC,
                                ClientType.ANDROID.value,
                                commonHelper.GetAndroidSdkVersion(),
                                commonHelper.getCurrentApkVersionCode(context),
                                GlobalObjects.MAIN_USER_NO
                            )
                        )
                        if (response.isSuccessful) {
                            val tokenResult = response.body()
                            // The safe call makes a null body fail this check, just as a
                            // non-Success status or a blank token does.
                            if (tokenResult?.answerStatus == ErrorCodes.Success.value && !tokenResult.token.isNullOrBlank()) {
                                // The token stays in GlobalObjects, so later safeApiCall
                                // invocations skip getToken for as long as it is non-blank.
                                GlobalObjects.TOKEN = tokenResult.token!!
                            } else {
                                return@withContext error("GetToken failed/ error code: ${response.code()} , Token is empty")
                            }
                        } else {
                            return@withContext error("GetToken failed/ error code: ${response.code()} , message : ${response.message()}")
                        }
                    }
                } catch (e: Exception) {
                    // This catch covers only the token request. Unlike the one in targetApiCall,
                    // it logs but does not report to Crashlytics.
                    Log.e(TAG, e.stackTraceToString())
                    return@withContext error(e.message?:e.toString())
                }

                // Reached only when no token was needed or the token was stored successfully.
                // targetApiCall repeats the connectivity check itself.
                return@withContext  targetApiCall(context,apiCall)

            } else {
                NetworkResult.InternetConnectionError("No internet connection")
            }
        }
    }
}

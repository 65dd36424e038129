package com.brirotix.motorcycle.helper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The tracking server's endpoints as the old Java screens call them (the server of ApiInterface;
 * client login, client registration and the codes have the old screens' own endpoints).
 */
public interface ApiService {
    /** Logs this client in: a token, or VerificationRequired (a code goes to the user by SMS), or UserNotExist. */
    @POST("ClientLogin")
    Call<JsonObject> login(@Body Map<String, Object> body);

    /** Registers this client for a new user. */
    @POST("ClientRegister")
    Call<JsonObject> register(@Body Map<String, Object> body);

    /** Asks a token for this client; the server answers VerificationRequired and sends a code by SMS when it must. */
    @POST("RequestVerification")
    Call<JsonObject> requestVerification(@Body Map<String, Object> body);

    /** Registers this client with the code the server sent. */
    @POST("RegisterClient")
    Call<JsonObject> verifyCode(@Body Map<String, Object> body);

    @POST("GetClientList")
    Call<JsonObject> getClients();

    @POST("RemoveClient")
    Call<Integer> deleteClient(@Body String clientId);

    @POST("UpdateUserInfo")
    Call<Integer> updateUserInfo(@Body Map<String, String> body);

    @POST("SetPermission")
    Call<Integer> updatePermission(@Body Map<String, Object> body);

    @POST("SetPermission")
    Call<Integer> setPermission(@Body Map<String, Object> body);

    @POST("ConfigCheck")
    Call<Integer> getProgress(@Body int configProgressId);

    @POST("ConfigResume")
    Call<Integer> getConfigStatus(@Body int configProgressId);

    @POST("SaveDefaultTracker")
    Call<Integer> setDeviceActive(@Body String imei);

    @POST("ReleaseTracker")
    Call<Integer> fetchDeviceId(@Body String imei);

    /** Sends the user a code by SMS and answers it (a negative answer is an error code). */
    @POST("RequestSmsCode")
    Call<Integer> requestSmsCode(@Body String userNumber);

    @POST("ConfigSetIMEI")
    Call<Integer> submitImei(@Body Map<String, Object> body);

    @POST("ConfigStart")
    Call<JsonObject> addDevice(@Body Map<String, Object> body);

    @POST("GetCredits")
    Call<JsonObject> requestCredits(@Body List<String> imeis);

    @POST("UpdateVehicleNames")
    Call<JsonArray> updateDeviceNames(@Body List<Map<String, String>> names);

    @POST("GetTrackerList")
    Call<JsonObject> getTrackers(@Body String userNumber);

    @POST("UpdateCredit")
    Call<JsonObject> updateCredit(@Query("imei") String imei, @Query("nTry") int nTry, @Query("token") String token);
}

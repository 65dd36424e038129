package com.brirotix.motorcycle.helper;

import android.os.Handler;
import android.os.Looper;

import com.brirotix.motorcycle.business.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the old Java screens for the tracking server. Each request carries the
 * client's token (AppConstants.token) in the Authentication header, as the app's other client does;
 * answers are handed to the screens on the main thread. getService() gives the server's calls,
 * getInstance() the ones the device and configuration screens make through it.
 */
public class ApiClient {
    private static ApiService service;
    private static String serviceUrl;

    public static ApiService create(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request().newBuilder().addHeader("Authentication", AppConstants.token).build();
            return chain.proceed(request);
        }).build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build()
                .create(ApiService.class);
    }

    /** The service for the server's current base URL. */
    public static synchronized ApiService getService() {
        String url = Constants.BASE_URL;
        if (service == null || !url.equals(serviceUrl)) {
            service = create(url);
            serviceUrl = url;
        }
        return service;
    }

    public static ApiClient getInstance() {
        return new ApiClient();
    }

    public Call<Integer> setPermission(Map<String, Object> body) {
        return getService().setPermission(body);
    }

    public Call<Integer> getProgress(int configProgressId) {
        return getService().getProgress(configProgressId);
    }

    public Call<Integer> getConfigStatus(int configProgressId) {
        return getService().getConfigStatus(configProgressId);
    }

    public Call<Integer> setDeviceActive(String imei) {
        return getService().setDeviceActive(imei);
    }

    public Call<Integer> fetchDeviceId(String imei) {
        return getService().fetchDeviceId(imei);
    }

    public Call<Integer> requestSmsCode(String userNumber) {
        return getService().requestSmsCode(userNumber);
    }

    public Call<Integer> submitImei(Map<String, Object> body) {
        return getService().submitImei(body);
    }

    public Call<JsonObject> addDevice(Map<String, Object> body) {
        return getService().addDevice(body);
    }

    public Call<JsonObject> requestCredits(List<String> imeis) {
        return getService().requestCredits(imeis);
    }

    public Call<JsonArray> updateDeviceNames(List<Map<String, String>> names) {
        return getService().updateDeviceNames(names);
    }
}

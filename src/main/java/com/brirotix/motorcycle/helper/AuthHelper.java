/*
 * Fetches the trackers of the user number stored under mainUserNo and merges each one into the
 * AppBase store, then hands the caller one TokenResult. syncTrackers enqueues the Retrofit request
 * and returns at once, so all the work happens in the callback. There, the "Trackers" and
 * "OtherTrackers" arrays are walked. Each tracker is matched to a stored device by IMEI, or a new
 * device is made, and it is then filled from the reply and saved. authenticate and refreshTokens
 * run the same sync. Of the result values, only GET_TRACKERS_FAIL, DEVICE_TYPE_UNKNOWN and SUCCESS
 * come from here.
 */
package com.brirotix.motorcycle.helper;

import android.content.Context;

import com.brirotix.motorcycle.models.Device;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.PrefsHelper;

/**
 * After a login: fetches the user's trackers from the server with the client's token and
 * synchronises them into the device store.
 */
public class AuthHelper {

    public enum TokenResult {SUCCESS, GET_TRACKERS_FAIL, SAVE_FROM_APP_FAIL, SAVE_OLD_DATA_FAIL, DEVICE_TYPE_UNKNOWN}

    public interface TokenCallback {
        void onResult(TokenResult result);
    }

    public static void syncTrackers(Context context, TokenCallback callback) {
        // With no stored user number the request goes out with "", and that same value is written
        // below as each device's user number.
        String userNo = PrefsHelper.getString(context, PrefKey.mainUserNo.name(), "");
        ApiClient.getService().getTrackers(userNo).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // A reply counts only when it has HTTP 200, a body, and an AnswerStatus equal to
                // the Success code. Anything else, such as a 500 or another AnswerStatus, ends
                // with GET_TRACKERS_FAIL before any device is touched.
                if (response.code() != 200 || body == null || body.get("AnswerStatus") == null
                        || body.get("AnswerStatus").getAsInt() != DialogHelper.ResultCode.Success.getValue()) {
                    callback.onResult(TokenResult.GET_TRACKERS_FAIL);
                    return;
                }
                // A tracker of unknown type does not stop the others: it is skipped and turns the
                // final result into DEVICE_TYPE_UNKNOWN, while the remaining trackers are still
                // saved.
                boolean unknownType = false;
                AppBase store = AppBase.getInstance(context);
                // The list name decides isMine below: true only for "Trackers". An absent or
                // JSON-null array is skipped.
                for (String list : new String[]{"Trackers", "OtherTrackers"}) {
                    if (body.get(list) == null || body.get(list).isJsonNull())
                        continue;
                    for (JsonElement element : body.getAsJsonArray(list)) {
                        JsonObject tracker = element.getAsJsonObject();
                        Device.DeviceType type = tracker.get("DeviceType").isJsonNull() ? null
                                : Device.DeviceType.fromCode(tracker.get("DeviceType").getAsInt());
                        if (type == null) {
                            unknownType = true;
                            continue;
                        }
                        String imei = tracker.get("IMEI").getAsString();
                        // Matching an existing device keeps its id and local fields, so saveDevice
                        // replaces it in place. A new device with id 0 is given the next free id
                        // there.
                        Device device = store.findDevice(imei);
                        if (device == null) {
                            device = new Device();
                            device.setImei(imei);
                        }
                        device.setType(type);
                        device.setName(tracker.get("VehicleName").getAsString());
                        device.setPassword(tracker.get("Password").getAsString());
                        device.setDeviceNumber(tracker.get("SimcardNo").getAsString());
                        device.setUserNumber(userNo);
                        device.setCredit(tracker.get("CreditDay").getAsInt());
                        device.setGuaranteeDay(tracker.get("GuaranteeDay").getAsInt());
                        device.setPermission(tracker.get("Permissions").getAsLong());
                        device.setMine(list.equals("Trackers"));
                        // Each tracker is written to preferences by its own save. Devices stored
                        // earlier but absent from this reply stay in the store.
                        store.saveDevice(device);
                    }
                }
                callback.onResult(unknownType ? TokenResult.DEVICE_TYPE_UNKNOWN : TokenResult.SUCCESS);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or conversion failure reports the same result as a rejected reply.
                callback.onResult(TokenResult.GET_TRACKERS_FAIL);
            }
        });
    }

    public static void authenticate(Context context, TokenCallback callback) {
        syncTrackers(context, callback);
    }

    public static void refreshTokens(Context context, TokenCallback callback) {
        syncTrackers(context, callback);
    }
}

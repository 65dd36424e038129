/*
 * Shows the selected device's name, remaining credit days and guarantee days, and lets the user
 * leave or open a payment page for that device. onCreate first fills the screen from locally
 * stored device data. Each onResume then checks connectivity and, when online, asks the server for
 * the credit of every stored device by IMEI. Credits from the reply are written back into the
 * device store, and the screen is redrawn from it.
 */
package com.brirotix.motorcycle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.ApiClient;
import com.brirotix.motorcycle.helper.DeviceInfo;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.DialogHelper.ResultCode;
import com.brirotix.motorcycle.helper.NetworkHelper;
import com.brirotix.motorcycle.models.Device;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.ToastHelper;

public class CreditRecharge extends AppCompatActivity {

    private TextView guideText, msgText, deviceNameText, remainDaysText;
    private EditText deviceNameEdit;
    private EditText creditRemainEdit;
    private EditText guaranteeEdit;
    private Button cancelButton, continueButton;
    /**
     * Holds the last toast returned by ToastHelper and is passed back into the next call.
     */
    Toast toast;
    /**
     * Set by showDeviceInfo from the store's selected device. ContinueCreditRecharge reads its
     * IMEI, and onCreate sets it before any button can be used.
     */
    private Device device;
    /**
     * Static, so it is shared across instances of this screen. It keeps the last error dialog from
     * fetchCredits so that onDestroy can dismiss it.
     */
    private static androidx.appcompat.app.AlertDialog dialog;

    /**
     * Sends one request listing the IMEIs of all stored devices, not just the selected one, and
     * updates each device's stored credit from the reply. A non-200 status or a transport failure
     * only shows a toast, and stored values stay unchanged.
     */
    private void fetchCredits() {
        Context activity = this;
        List<Device> devices = SarvApplication.getDeviceStore().getDevices();
        List<String> imeis = new ArrayList<>();
        for (Device device: devices) {
            imeis.add(device.getImei());
        }

        Call<JsonObject> call = ApiClient.getInstance().requestCredits(imeis);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() != 200) {
                    toast = ToastHelper.showToast(activity, toast, activity.getResources().getString(R.string.server_response_error), true, false);
                    return;
                }
                JsonObject value = response.body().getAsJsonObject();
                if (value.isJsonNull()) {
                    return;
                }
                if (value.get("AnswerStatus").isJsonNull()) {
                    return;
                }
                Integer answerStatus = value.get("AnswerStatus").getAsInt();
                // When the helper returns false for this status, the rest of the reply is ignored.
                if (!DialogHelper.handleResultCode(activity, answerStatus))
                    return;
                if (answerStatus == ResultCode.Success.getCode()) {
                    if (value.get("Credits").isJsonNull())
                        return;
                    JsonArray credits = value.get("Credits").getAsJsonArray();
                    // Each entry is handled on its own. An entry whose status is neither Success
                    // nor HasNotCredit, or that lacks CreditDay or IMEI, is skipped without
                    // stopping the loop. For example, an entry whose IMEI matches a stored device
                    // and whose CreditDay is 30 sets that device's credit to 30 and saves it. An
                    // IMEI not found in the store is ignored.
                    for (int i=0; i<credits.size(); i++) {
                        JsonObject credit = credits.get(i).getAsJsonObject();
                        if (credit.get("AnswerStatus").getAsInt() != ResultCode.Success.getCode()
                                && credit.get("AnswerStatus").getAsInt() != ResultCode.HasNotCredit.getCode())
                            continue;
                        if (credit.get("CreditDay").isJsonNull() || credit.get("IMEI").isJsonNull())
                            continue;
                        String imei = credit.get("IMEI").getAsString();
                        int creditDay = credit.get("CreditDay").getAsInt();
                        Device device = SarvApplication.getDeviceStore().findDevice(imei);
                        if (device != null) {
                            device.setCredit(creditDay);
                            SarvApplication.getDeviceStore().saveDevice(device);
                        }
                    }
                    // Redraws only after all entries are saved, so the selected device shows its
                    // refreshed credit.
                    showDeviceInfo();
                } else {
                    String errorMsg = DialogHelper.getResultMessage(activity, answerStatus);
                    if (!errorMsg.equalsIgnoreCase(""))
                        dialog = DialogHelper.showDialog(activity, errorMsg, null, false);
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                toast = ToastHelper.showToast(activity, toast, activity.getResources().getString(R.string.server_response_error), true, false);
            }
        });
    }

    /**
     * Uses the bold face for captions and buttons and the Fanum face for the guide text and value
     * fields.
     */
    private void applyFonts(Context context) {

        //labels
        FontHelper.FontType fontType = FontHelper.FontType.IRANSANS_FANUM;
        FontHelper.applyFont(context, findViewById(R.id.tvCreditRechargeGuide), fontType);
        FontHelper.applyFont(context, findViewById(R.id.tvCreditRechargeMsg), fontType);

        fontType = FontHelper.FontType.IRANSANS_BOLD;
        FontHelper.applyFont(context, findViewById(R.id.tvDeviceName), fontType);
        fontType = FontHelper.FontType.IRANSANS_FANUM;
        FontHelper.applyFont(context, findViewById(R.id.etxDeviceName), fontType);

        fontType = FontHelper.FontType.IRANSANS_BOLD;
        FontHelper.applyFont(context, findViewById(R.id.tvRemainDays), fontType);
        FontHelper.applyFont(context, findViewById(R.id.tvGuaranteeDays), fontType);

        fontType = FontHelper.FontType.IRANSANS_FANUM;
        FontHelper.applyFont(context, findViewById(R.id.etxCreditRemainDays), fontType);
        FontHelper.applyFont(context, findViewById(R.id.etxGuaranteeDays), fontType);

        fontType = FontHelper.FontType.IRANSANS_BOLD;
        FontHelper.applyFont(context, findViewById(R.id.btnCancel), fontType);
        FontHelper.applyFont(context, findViewById(R.id.btnContinue), fontType);

    }

    /**
     * The server request runs only from onOnline. When offline, a toast is shown and the cached
     * values stay on screen.
     */
    private void checkConnection() {
        NetworkHelper.NetworkCallback networkCallback = new NetworkHelper.NetworkCallback() {
            @Override
            public void onNotOnline(Context context) {
                toast = ToastHelper.showToast(context, toast, context.getResources().getString(R.string.notonline), true, false);
            }

            @Override
            public void onOnline(Context context) {
                fetchCredits();
            }
        };
        NetworkHelper.checkOnline(this, networkCallback);
    }

    private void findViews() {
        guideText = findViewById(R.id.tvCreditRechargeGuide);
        msgText = findViewById(R.id.tvCreditRechargeMsg);
        deviceNameText = findViewById(R.id.tvDeviceName);
        deviceNameEdit = findViewById(R.id.etxDeviceName);
        remainDaysText = findViewById(R.id.tvRemainDays);
        guaranteeEdit = findViewById(R.id.etxGuaranteeDays);
        creditRemainEdit = findViewById(R.id.etxCreditRemainDays);
        cancelButton = findViewById(R.id.btnCancel);
        continueButton = findViewById(R.id.btnContinue);
    }

    /**
     * Reads the selected device from the store on each call and reuses the same views, so it
     * serves both onCreate and the refresh after a fetch.
     */
    private void showDeviceInfo() {
        device = SarvApplication.getDeviceStore().getSelectedDevice();
        deviceNameEdit.setText(device.getName());
        int creditDays = device.getCredit();
        // a credit of 100000 days or more means a permanent credit
        if (creditDays >= 100000) {
            creditRemainEdit.setText(getResources().getString(R.string.credit_permanent_long_message));
            continueButton.setVisibility(View.GONE);
        } else if (creditDays > 0) {
            creditRemainEdit.setText(String.format("%s روز", creditDays));
        } else if (creditDays == DeviceInfo.UNKNOWN_CREDIT) {
            creditRemainEdit.setText(getResources().getString(R.string.your_credit_unknown));
        } else {
            creditRemainEdit.setText(getResources().getString(R.string.your_credit_ended));
        }
        int guaranteeDays = device.getGuaranteeDay();
        // A positive guarantee shows the day count, zero shows the finished text, and any negative
        // value shows the unknown text.
        if (guaranteeDays > 0) {
            guaranteeEdit.setText(String.format("%s روز", guaranteeDays));
        } else if (guaranteeDays == 0) {
            guaranteeEdit.setText(getResources().getString(R.string.finished_short));
        } else {
            guaranteeEdit.setText(getResources().getString(R.string.your_credit_unknown));
        }
    }

    public void CancelCreditRecharge(View v){
        finish();
    }

    public void ContinueCreditRecharge(View v){
        // Appends the device IMEI as the imei query parameter to the payment address resource and
        // hands the URI to whichever app handles ACTION_VIEW.
        String uri = getResources().getString(R.string.paymentAddress) + "?imei=" + device.getImei();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_recharge);
        findViews();
        applyFonts(this);

        showDeviceInfo();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so coming back from the
        // payment page starts a new credit fetch.
        checkConnection();
    }

    @Override
    protected void onDestroy() {
        // Dismissing and clearing the shared dialog here stops it from outliving this activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

}

/*
 * Collects a 15-character IMEI from the user and submits it, with AppConstants.configProgressId,
 * through ApiClient, moving on to ConfigurationActivity when the server returns the success result
 * code. A save tap validates the length, shows a blocking progress dialog guarded by a 60-second
 * timeout on the shared handler, checks connectivity and only then sends the request; every
 * outcome of the request cancels the dialog along with all pending handler posts. While the screen
 * is resumed, a not-exported receiver for the "SMSReceiver" action shows any server or
 * device-password error text it carries. Back needs two presses within two seconds, and both
 * back-out paths restart SelectActivity and clear the task's activities.
 */
package com.brirotix.motorcycle;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.ApiClient;
import com.brirotix.motorcycle.helper.AppConstants;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.NetworkHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.ToastHelper;
import utils.HashUtils;

public class ImeiActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText imeiField;
    Toast toast ;
    private ProgressDialog progressDialog;

    private Handler handler = new Handler();
    /**
     * Set in onResume and cleared in onPause, so the timeout only opens its dialog while the
     * screen is visible.
     */
    private boolean isResumed;
    private BroadcastReceiver smsReceiver;
    /**
     * Starts at zero, so the first back press always falls through to the warning toast.
     */
    private long lastBackPressTime;

    /**
     * Runs 60 seconds after showProgressDialog posts it, unless dismissProgressDialog removes it
     * first; the progress dialog is cancelled even when the screen is paused and no message is
     * shown.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumed) {
                DialogHelper.showDialog(ImeiActivity.this, getResources().getString(R.string.not_rout_answer), null, false);
            }
            if (progressDialog != null)
                progressDialog.cancel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imei);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imeiField = findViewById(R.id.edtCode);
        Button btnSave = findViewById(R.id.btnSave);
        Button btnReset = findViewById(R.id.btnReset);
        TextView txtCodeLabel = findViewById(R.id.txtCodeLabel);
        TextView txtHint = findViewById(R.id.txtHint);

        // Apply fonts
        FontHelper.setFont(this, txtCodeLabel, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, imeiField, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, btnSave, FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.setFont(this, btnReset, FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.setFont(this, txtHint, FontHelper.FontType.IRANSANS_FANUM);

        btnSave.setOnClickListener(this);
        btnReset.setOnClickListener(this);

        // Stays empty when the extra is missing, so the label then ends with the prefix text, a
        // space and a colon.
        String deviceName = "";
        if (getIntent() != null && getIntent().getStringExtra("cfgDeviceName") != null) {
            deviceName = getIntent().getStringExtra("cfgDeviceName");
        }
        txtCodeLabel.setText(getResources().getString(R.string.imei_hint2) + " " + deviceName + ":");
    }

    private void validateAndSubmitImei() {
        HashUtils.hideKeyboard(this);
        String imei = imeiField.getText().toString();

        // Only the character count is checked here, so any 15-character entry moves on to the
        // connectivity check.
        if (imei.length() != 15) {
            DialogHelper.showDialog(this, getResources().getString(R.string.imei_invalid), null, false);
            return;
        }

        showProgressDialog();
        checkOnlineAndSendImei(imei);
    }

    /**
     * The dialog is built once and reused; every call posts another timeout, and a single
     * submission calls this twice, once before the connectivity check and again in
     * requestImeiCheck.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.imei_check));
            progressDialog.setIcon(ContextCompat.getDrawable(this, R.mipmap.about));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            handler.postDelayed(timeoutRunnable, 60000L);
        } else {
            handler.postDelayed(timeoutRunnable, 60000L);
            progressDialog.show();
        }
    }

    private void checkOnlineAndSendImei(String imei) {
        // The progress dialog is already showing, so each branch must lead to a path that
        // dismisses it or sends the request.
        NetworkHelper.checkConnection(this, new NetworkHelper.NetworkCallback() {
            @Override
            public void onDisconnected(Context context) {
                // The progress dialog shown before this check is dismissed here, along with its
                // pending timeout.
                dismissProgressDialog();
                DialogHelper.showDialog(context, getResources().getString(R.string.notonline), null, false);
            }

            @Override
            public void onConnected(Context context) {
                sendImei(imei);
            }
        });
    }

    private void sendImei(String imei) {
        requestImeiCheck(imei);
    }

    /**
     * The body map carries the stored configProgressId and the entered IMEI under the keys the
     * submitImei call sends.
     */
    private void requestImeiCheck(String imei) {
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("configProgressID", AppConstants.configProgressId);
        params.put("imei", imei);

        // Retrofit delivers these callbacks on the main thread on Android, so they can touch the
        // dialogs and start activities directly.
        ApiClient.getInstance().submitImei(params).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                dismissProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        long value = response.body();

                        // When DialogHelper.isValid rejects the value, the method returns without
                        // showing anything of its own.
                        if (!DialogHelper.isValid(ImeiActivity.this, value)) {
                            return;
                        }

                        // Any valid code other than Success is mapped to a message; an empty
                        // mapping falls back to the generic retry text.
                        if (value != DialogHelper.ResultCode.Success.getValue()) {
                            String message = DialogHelper.getErrorMessage(ImeiActivity.this, value);
                            if (message.equalsIgnoreCase("")) {
                                message = getResources().getString(R.string.server_error_retry);
                            }
                            DialogHelper.showDialog(ImeiActivity.this, message, null, false);
                        } else {
                            Intent intent = new Intent(ImeiActivity.this, ConfigurationActivity.class);
                            intent.putExtra("setImeiSuccess", true);
                            startActivity(intent);
                            // finishAffinity closes every activity below this one in the task, so
                            // ConfigurationActivity is left alone and receives setImeiSuccess as
                            // true.
                            finishAffinity();
                            finish();
                        }
                        return;
                    }
                }

                // Reached for any status other than 200 or for a 200 with a null body.
                DialogHelper.showDialog(ImeiActivity.this, getResources().getString(R.string.server_response_error), null, false);
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                dismissProgressDialog();
                DialogHelper.showDialog(ImeiActivity.this, getResources().getString(R.string.server_response_error), null, false);
            }
        });
    }

    public void dismissProgressDialog() {
        // A null token removes every pending post on this handler, including each timeout queued
        // by repeated showProgressDialog calls.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null)
            progressDialog.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        registerSmsReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // Unregistering here and registering again in onResume keeps exactly one receiver alive
        // per resumed period.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    public void registerSmsReceiver() {
        // Matches broadcasts whose action is the string "SMSReceiver".
        IntentFilter filter = new IntentFilter("SMSReceiver");
        smsReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent intent) {
                String serverErrorMsg = intent.getStringExtra("server_error_msg");
                String devicePassErrorMsg = intent.getStringExtra("devicepass_error_msg");

                // Both extras are checked on their own, so one broadcast carrying both opens two
                // dialogs.
                if (serverErrorMsg != null) {
                    DialogHelper.showDialog(ImeiActivity.this, serverErrorMsg, null, false);
                }

                if (devicePassErrorMsg != null) {
                    DialogHelper.showDialog(ImeiActivity.this, devicePassErrorMsg, null, false);
                }
            }
        };

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, smsReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onBackPressed() {
        // With a first press at 10000 ms the stored time is 10000, and a second press at 11500 ms
        // gives 12000 > 11500, so the app goes back to SelectActivity; a second press at 12500 ms
        // only shows the toast again and resets the timer.
        if ((lastBackPressTime + 2000) > System.currentTimeMillis()) {
            super.onBackPressed();
            Intent in = new Intent(this, SelectActivity.class);
            startActivity(in);
            finishAffinity();
            finish();
            return;
        } else {
            // ToastHelper receives the previous Toast and returns the one to keep, so later
            // presses go through the same field.
            toast =ToastHelper.showToast(ImeiActivity.this, toast, getResources().getString(R.string.app_exit_check), false, false);
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                validateAndSubmitImei();
                break;
            case R.id.btnReset:
                // CLEAR_TOP with NEW_TASK restarts SelectActivity, and finishAffinity removes this
                // screen and everything below it in the task.
                startActivity(new Intent(ImeiActivity.this, SelectActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK));
                finishAffinity();
                finish();
                break;
        }
    }
}

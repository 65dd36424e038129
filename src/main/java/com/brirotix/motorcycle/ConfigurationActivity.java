/*
 * Registers a device with the server and then follows its three-step configuration on screen, with
 * a countdown and an overall time limit. onCreate either registers first, when a device name extra
 * is present, or starts tracking at once, when the IMEI step already succeeded. A successful
 * registration stores the progress id and timeout in AppConstants and a start time in preferences.
 * startConfiguration then starts the countdown, the timeout and a 2-second poll whose results move
 * the step indicators. resetProgress stops both timers and offers retry or register-again, and
 * retry re-enters the same cycle through queryConfigStatus.
 */
package com.brirotix.motorcycle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.iwgang.countdownview.CountdownView;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.ApiClient;
import com.brirotix.motorcycle.helper.AppConstants;
import com.brirotix.motorcycle.helper.DeviceInfo;
import com.brirotix.motorcycle.helper.DialogCallback;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.NetworkHelper;
import com.brirotix.motorcycle.helper.PrefKey;
import com.brirotix.motorcycle.models.Device;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.NetworkUtils;
import utils.PrefsHelper;
import ui.ToastHelper;

/**
 * Implements View.OnClickListener so bindViews can pass this activity as the click listener for
 * both the retry button and the register-again button.
 */
public class ConfigurationActivity extends AppCompatActivity implements View.OnClickListener {
    ProgressBar progressBar1, progressBar2, progressBar3;
    /**
     * Holds the last positive step value the server reported. Network failures and offline ticks
     * redraw from it, and resetProgress and restoreCountdown set it back to 1.
     */
    int currentStep;
    TextView doneText1, doneText2, doneText3;
    Button retryButton, registerAgainButton;
    CountdownView countdownView;
    TextView waitText;
    /**
     * Built the first time showProgressDialog runs and kept for every later request, so only one
     * dialog instance is ever shown.
     */
    private ProgressDialog progressDialog;
    /**
     * ToastHelper receives the previous toast and returns the one to keep, and every call here
     * stores that result back into this field.
     */
    Toast toast;
    private String deviceNumber;
    private String deviceName;
    Device.DeviceType deviceType;

    /**
     * onActivityResult acts on a result only when its request code equals this value.
     */
    int requestCode = 100;
    /**
     * Carries only connectTimeoutRunnable, which is why hideProgressDialog can safely remove all
     * of its callbacks.
     */
    private Handler handler = new Handler();

    /**
     * These are static, so every instance of the activity shares them; startPolling and
     * startTimeout replace them with new handlers each time they run.
     */
    private static Handler pollHandler = new Handler();
    private static Handler timeoutHandler = new Handler();

    /**
     * Each startPolling or startTimeout call replaces these static runnables with fresh instances.
     */
    private static Runnable pollRunnable;
    private static Runnable timeoutRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration);
        bindViews();
        if (getIntent() != null) {
            // The configDeviceName extra means the device is not registered yet. The type arrives
            // by name, and fromName turns it into the numeric code the server expects.
            if (getIntent().getStringExtra("configDeviceName") != null) {
                deviceName = getIntent().getStringExtra("configDeviceName");
                deviceNumber = getIntent().getStringExtra("configDeviceNumber");
                deviceType = Device.DeviceType.fromName(getIntent().getStringExtra("configDeviceType"));
                registerDeviceWhenOnline(deviceNumber, deviceType.getCode(), deviceName);
            }
            // This check runs whether or not the one above did. setImeiSuccess means registration
            // already happened, so the start time is stamped now and tracking begins.
            if (getIntent().getBooleanExtra("setImeiSuccess", false)) {
                PrefsHelper.putLong(this, PrefKey.registerStartTime.name(), Calendar.getInstance().getTimeInMillis());
                startConfiguration();
            }
        }
    }

    /**
     * Runs once per poll tick. If the HTTP code is not 200 or the body is empty, nothing happens
     * and the next tick tries again.
     */
    private void checkProgress() {
        ApiClient.getInstance().getProgress(AppConstants.configProgressId).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.code() == HttpURLConnection.HTTP_OK &&
                    response.body() != null) {
                    int value = response.body();
                    // The views update before currentStep is assigned. For 255,
                    // updateProgressState calls resetProgress, which sets currentStep to 1, and
                    // this line then overwrites it with 255.
                    if (value > 0) {
                        updateProgressState(ConfigurationActivity.this, value);
                        ConfigurationActivity.this.currentStep = value;
                    } else {
                        // The server cannot find the IMEI. Both timers are stopped before leaving,
                        // the device name is passed on as cfgDeviceName, and the whole task is
                        // finished.
                        if (value == DialogHelper.ResultCode.CantFindIMEI.getValue()) {
                            pollHandler.removeCallbacksAndMessages(null);
                            timeoutHandler.removeCallbacksAndMessages(null);
                            Intent intent = new Intent(ConfigurationActivity.this, ImeiActivity.class);
                            intent.putExtra("cfgDeviceName", deviceName);
                            startActivity(intent);
                            finishAffinity();
                            finish();
                        } else {
                            // Any other non-positive value ends the run. The status text is looked
                            // up from the code, with the generic retry text used when that lookup
                            // returns an empty string.
                            resetProgress();
                            String errorMessage = DialogHelper.getErrorMessage(ConfigurationActivity.this, value);
                            if (errorMessage.equalsIgnoreCase(""))
                                errorMessage = getResources().getString(R.string.server_error_retry);
                            DialogHelper.showMessage(ConfigurationActivity.this, errorMessage, null, false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                // Polling is not stopped here. The last known step is redrawn and the next tick
                // calls the server again.
                updateProgressState(ConfigurationActivity.this, currentStep);
            }
        });
    }

    /**
     * Freezes the indicators after a run ends. All spinners are hidden and only icons are drawn:
     * step 2 gives done, pending, pending; step 3 gives done, done, pending; 255 marks all three
     * done. For any other value it returns after hiding the spinners, so the done texts keep
     * whatever state they had.
     */
    private void updateStepViews(Context context, int step) {
        progressBar1.setVisibility(View.GONE);
        progressBar2.setVisibility(View.GONE);
        progressBar3.setVisibility(View.GONE);

        switch (step) {
            case 1:
                markStepPending(context, doneText1);
                markStepPending(context, doneText2);
                break;

            case 2:
                markStepDone(context, doneText1);
                markStepPending(context, doneText2);
                break;

            case 3:
                markStepDone(context, doneText1);
                markStepDone(context, doneText2);
                break;

            case 255:
                markStepDone(context, doneText1);
                markStepDone(context, doneText2);
                markStepDone(context, doneText3);
                return;

            default:
                return;
        }

        markStepPending(context, doneText3);
    }

    /**
     * Asks the server whether configuration can continue for the current
     * AppConstants.configProgressId. Neither that id nor the timeout is changed here; a positive
     * result only restamps the start time and restarts tracking.
     */
    private void queryConfigStatus() {
        showProgressDialog();
        ApiClient.getInstance().getConfigStatus(AppConstants.configProgressId).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                hideProgressDialog();
                if (response.code() != HttpURLConnection.HTTP_OK || response.body() == null) {
                    DialogHelper.showMessage(ConfigurationActivity.this, getResources().getString(R.string.server_response_error), null, false);
                    return;
                }

                int result = response.body();
                if (result > 0) {
                    long time = Calendar.getInstance().getTimeInMillis();
                    PrefsHelper.putLong(ConfigurationActivity.this, PrefKey.registerStartTime.name(), time);
                    startConfiguration();
                } else {
                    String errorMessage = DialogHelper.getErrorMessage(ConfigurationActivity.this, result);
                    // A non-empty text for the code goes in a dialog; an empty one falls back to a
                    // toast with the generic retry text.
                    if (!errorMessage.equalsIgnoreCase("")) {
                        DialogHelper.showMessage(ConfigurationActivity.this, errorMessage, null, false);
                    } else {
                        toast = ToastHelper.showToast(ConfigurationActivity.this,
                                toast,
                                getResources().getString(R.string.server_error_retry),
                                true,
                                false);
                    }
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                hideProgressDialog();
                DialogHelper.showMessage(ConfigurationActivity.this, getResources().getString(R.string.server_response_error), null, false);
            }
        });
    }

    /**
     * The map keys become the request body fields. The reply must carry ConfigProgressID and
     * Timeout, and a positive id means registration was accepted.
     */
    private void registerDevice(String deviceNumber, int deviceType, String deviceName) {
        showProgressDialog();

        Map<String, Object> map = new HashMap<>();
        map.put("deviceNumber", deviceNumber);
        map.put("deviceTypeID", deviceType);
        map.put("vehicleName", deviceName);

        ApiClient.getInstance().addDevice(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                hideProgressDialog();
                if (response.code() == HttpURLConnection.HTTP_OK &&
                    response.body() != null) {
                    JsonObject jsonObject = response.body().getAsJsonObject();
                    int result = jsonObject.get("ConfigProgressID").getAsInt();
                    if (result > 0) {
                        // Stored globally because checkProgress, queryConfigStatus, startTimeout
                        // and restoreCountdown all read these values. Timeout is in seconds and is
                        // multiplied by 1000 where it is used.
                        AppConstants.configProgressId = result;
                        AppConstants.timeoutSeconds = jsonObject.get("Timeout").getAsInt();
                        long time = Calendar.getInstance().getTimeInMillis();
                        PrefsHelper.putLong(ConfigurationActivity.this, PrefKey.registerStartTime.name(), time);
                        startConfiguration();
                    } else {
                        String errorMessage = DialogHelper.getErrorMessage(ConfigurationActivity.this, result);
                        if (!errorMessage.equalsIgnoreCase("")) {
                            DialogHelper.showMessage(ConfigurationActivity.this, errorMessage, null, false);
                        } else {
                            toast = ToastHelper.showToast(ConfigurationActivity.this,
                                    toast,
                                    getResources().getString(R.string.server_error_retry),
                                    true,
                                    false);
                        }
                        // Registration was refused, so the buttons appear and the user can retry
                        // or start over.
                        resetProgress();
                    }
                } else {
                    toast = ToastHelper.showToast(ConfigurationActivity.this,
                            toast,
                            getResources().getString(R.string.server_error_message),
                            true,
                            false);
                    resetProgress();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideProgressDialog();
                toast = ToastHelper.showToast(ConfigurationActivity.this,
                        toast,
                        getResources().getString(R.string.server_error_message),
                        true,
                        false);
                resetProgress();
            }
        });
    }

    /**
     * When offline, the buttons are shown so the user can act. Retry then runs queryConfigStatus
     * with the stored progress id rather than registering again.
     */
    private void registerDeviceWhenOnline(String deviceNumber, int deviceType, String deviceName) {
        NetworkHelper.checkOnline(this, new NetworkHelper.NetworkCallback() {
            @Override
            public void onOnline(Context context) {
                registerDevice(deviceNumber, deviceType, deviceName);
            }

            @Override
            public void onOffline(Context context) {
                DialogHelper.showMessage(context,
                        getResources().getString(R.string.notonline),
                        null,
                        false);
                retryButton.setVisibility(View.VISIBLE);
                registerAgainButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each call posts connectTimeoutRunnable 60 seconds ahead, and hideProgressDialog removes it.
     * When a request answers within a minute, the timeout message never appears.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.server_connecting));
            progressDialog.setIcon(ContextCompat.getDrawable(this, R.mipmap.about));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            handler.postDelayed(connectTimeoutRunnable, 60000L);
        } else {
            handler.postDelayed(connectTimeoutRunnable, 60000L);
            progressDialog.show();
        }
    }

    /**
     * The body of one poll tick. When offline it skips the server and redraws currentStep, and the
     * poll keeps running.
     */
    private void DeviceInfoCheck() {
        NetworkHelper.checkOnline(this, new NetworkHelper.NetworkCallback() {
            @Override
            public void onOnline(Context context) {
                checkProgress();
            }

            @Override
            public void onOffline(Context context) {
                updateProgressState(ConfigurationActivity.this, currentStep);
            }
        });
    }

    /**
     * super is not called, so the back key never leaves this screen and only shows a hint.
     */
    @Override
    public void onBackPressed() {
        toast = ToastHelper.showToast(this,
                toast,
                getResources().getString(R.string.leave_config),
                false,
                false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRetry:
                // Connectivity is checked here and again inside retryQueryConfigStatus before the
                // status request is sent.
                if (!NetworkUtils.isOnline(ConfigurationActivity.this)) {
                    DialogHelper.showMessage(this, getResources().getString(R.string.notonline), null, false);
                    return;
                }
                retryQueryConfigStatus();
                break;

            // After confirmation the user goes to SelectActivity and this screen closes; choosing
            // no leaves everything as it is.
            case R.id.btnRegisterAgain:
                DialogHelper.showConfirm(this,
                        getResources().getString(R.string.backhome_confirm),
                        "",
                        getResources().getString(R.string.yes),
                        getResources().getString(R.string.no),
                        null,
                        false,
                        new DialogCallback() {
                            @Override
                            public void onPositive(Context context) {
                                Intent intent = new Intent(ConfigurationActivity.this, SelectActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onNegative(Context context) {
                            }
                        });
                break;
        }
    }

    /**
     * Must run before any other method touches the views. The material font is applied so the icon
     * strings set by markStepDone and markStepPending show as glyphs.
     */
    private void bindViews() {
        progressBar1 = findViewById(R.id.progress1);
        progressBar2 = findViewById(R.id.progress2);
        progressBar3 = findViewById(R.id.progress3);
        doneText1 = findViewById(R.id.txtDone1);
        doneText2 = findViewById(R.id.txtDone2);
        doneText3 = findViewById(R.id.txtDone3);
        FontHelper.applyFont(this, doneText1, FontHelper.FontType.MATERIAL);
        FontHelper.applyFont(this, doneText2, FontHelper.FontType.MATERIAL);
        FontHelper.applyFont(this, doneText3, FontHelper.FontType.MATERIAL);
        countdownView = findViewById(R.id.countdown);
        waitText = findViewById(R.id.txt_wait);
        retryButton = findViewById(R.id.btnRetry);
        registerAgainButton = findViewById(R.id.btnRegisterAgain);

        // The buttons start hidden and only appear once a run ends or the device turns out to be
        // offline.
        retryButton.setVisibility(View.GONE);
        registerAgainButton.setVisibility(View.GONE);

        registerAgainButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    private void retryQueryConfigStatus() {
        NetworkHelper.checkOnline(this, new NetworkHelper.NetworkCallback() {
            @Override
            public void onOnline(Context context) {
                queryConfigStatus();
            }

            @Override
            public void onOffline(Context context) {
                DialogHelper.showMessage(context,
                        getResources().getString(R.string.notonline),
                        null,
                        false);
            }
        });
    }

    /**
     * restoreCountdown resets currentStep and the views before the timers start. startPolling
     * posts its first tick at once, so the first check does not wait 2 seconds.
     */
    private void startConfiguration() {
        restoreCountdown();
        startTimeout();
        startPolling();
    }

    /**
     * Removes every callback on handler, which holds only the connect timeout, and then closes the
     * dialog if one exists.
     */
    public void hideProgressDialog() {
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null)
            progressDialog.cancel();
    }

    /**
     * Each tick clears any pending tick, runs one check and reposts itself 2000 ms later, so at
     * most one tick waits at a time. The runnable reads the static pollHandler when it runs, so it
     * always posts to the newest handler.
     */
    public void startPolling() {
        pollRunnable = new Runnable() {
            public void run() {
                if (pollHandler != null)
                    pollHandler.removeCallbacksAndMessages(null);
                DeviceInfoCheck();
                pollHandler.postDelayed(pollRunnable, 2000);
            }
        };

        pollHandler = new Handler();
        pollHandler.post(pollRunnable);
    }

    /**
     * The limit counts from this call, not from the stored start time. For example, a Timeout of
     * 180 gives 180 × 1000 = 180000 ms. When it fires it stops polling, resets the screen, shows
     * both messages and calls DeviceInfo.resetDevice.
     */
    public void startTimeout() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (pollHandler != null)
                    pollHandler.removeCallbacksAndMessages(null);
                toast = ToastHelper.showToast(ConfigurationActivity.this,
                        toast,
                        getResources().getString(R.string.config_timeout),
                        false,
                        false);
                resetProgress();
                DialogHelper.showMessage(ConfigurationActivity.this,
                        getResources().getString(R.string.stop_progress),
                        null,
                        false);
                DeviceInfo.resetDevice(ConfigurationActivity.this);
            }
        };

        if (timeoutHandler != null)
            timeoutHandler.removeCallbacksAndMessages(null);

        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(timeoutRunnable, AppConstants.timeoutSeconds * 1000);
    }

    /**
     * Draws the final indicators from currentStep before setting it back to 1. For example, with
     * currentStep 2, step 1 shows done and steps 2 and 3 show pending, with no spinner. It also
     * cancels both timers.
     */
    public void resetProgress() {
        retryButton.setVisibility(View.VISIBLE);
        registerAgainButton.setVisibility(View.VISIBLE);

        waitText.setVisibility(View.GONE);

        updateStepViews(this, currentStep);
        countdownView.stop();

        if (pollHandler != null)
            pollHandler.removeCallbacksAndMessages(null);
        if (timeoutHandler != null)
            timeoutHandler.removeCallbacksAndMessages(null);
        currentStep = 1;
    }

    /**
     * Remaining time is the timeout minus the time since the stored start. With a 120-second
     * timeout and a start 30 seconds ago, that is 120000 − 30000 = 90000 ms. Every caller of
     * startConfiguration stores a fresh start time first, so the countdown begins near the full
     * timeout. If stored start is 0, the elapsed time is the whole epoch time, the remainder is
     * negative and the countdown does not start.
     */
    public void restoreCountdown() {
        Long start = PrefsHelper.getLong(this, PrefKey.registerStartTime.name(), 0L);
        long duration = Calendar.getInstance().getTimeInMillis() - start;
        long timeout = AppConstants.timeoutSeconds * 1000 - duration;
        if (timeout > 0)
            countdownView.start(timeout);
        currentStep = 1;
        updateProgressState(this, 1);

        retryButton.setVisibility(View.GONE);
        registerAgainButton.setVisibility(View.GONE);

        waitText.setVisibility(View.VISIBLE);
    }

    /**
     * A done step shows the orange checkbox glyph.
     */
    public void markStepDone(Context context, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, R.color.orange));
        textView.setText(context.getResources().getString(R.string.checkboxIcon));
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * A pending step shows the white outline glyph, so it stays visible but differs from a done
     * step.
     */
    public void markStepPending(Context context, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        textView.setText(context.getResources().getString(R.string.checkboxoutlineIcon));
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Values 1 to 3 show a spinner on that step, with earlier steps done and later steps pending.
     * For example, 2 shows step 1 done, a spinner on step 2 and step 3 pending. Any value other
     * than 1, 2, 3 or 255 reaches the default branch and hides all six views.
     */
    public void updateProgressState(Context context, int value) {
        switch (value) {
            case 1:
                progressBar1.setVisibility(View.VISIBLE);
                doneText1.setVisibility(View.GONE);

                progressBar2.setVisibility(View.GONE);
                markStepPending(context, doneText2);

                progressBar3.setVisibility(View.GONE);
                markStepPending(context, doneText3);
                break;

            case 2:
                progressBar1.setVisibility(View.GONE);
                markStepDone(context, doneText1);

                progressBar2.setVisibility(View.VISIBLE);
                doneText2.setVisibility(View.GONE);

                progressBar3.setVisibility(View.GONE);
                markStepPending(context, doneText3);
                break;

            case 3:
                progressBar1.setVisibility(View.GONE);
                markStepDone(context, doneText1);

                progressBar2.setVisibility(View.GONE);
                markStepDone(context, doneText2);

                progressBar3.setVisibility(View.VISIBLE);
                doneText3.setVisibility(View.GONE);
                break;

            case 255:
                progressBar1.setVisibility(View.GONE);
                markStepDone(context, doneText1);

                progressBar2.setVisibility(View.GONE);
                markStepDone(context, doneText2);

                progressBar3.setVisibility(View.GONE);
                markStepDone(context, doneText3);

                // Stops polling and the timeout before the finish dialog opens, so no later tick
                // or timeout can change the screen behind it. Confirming the dialog moves to
                // LoginActivity and finishes the task.
                resetProgress();
                DialogHelper.showConfirm(context,
                        getResources().getString(R.string.config_finished),
                        "",
                        context.getResources().getString(R.string.yes),
                        null,
                        null,
                        false,
                        new DialogCallback() {
                            @Override
                            public void onPositive(Context context) {
                                Intent intent = new Intent(ConfigurationActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finishAffinity();
                                finish();
                            }

                            @Override
                            public void onNegative(Context context) {

                            }
                        });
                // falls through: all step views are hidden afterwards
            default:
                progressBar1.setVisibility(View.GONE);
                doneText1.setVisibility(View.GONE);
                progressBar2.setVisibility(View.GONE);
                doneText2.setVisibility(View.GONE);
                progressBar3.setVisibility(View.GONE);
                doneText3.setVisibility(View.GONE);
        }
    }

    /**
     * Same path as the setImeiSuccess intent extra: restamp the start time and begin tracking, but
     * only when request code 100 comes back with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode)
            if (resultCode == Activity.RESULT_OK)
                if (data.getBooleanExtra("setImeiSuccess", false)) {
                    PrefsHelper.putLong(ConfigurationActivity.this, PrefKey.registerStartTime.name(), Calendar.getInstance().getTimeInMillis());
                    startConfiguration();
                }
    }

    /**
     * Removes the connect timeout, poll and timeout callbacks, so none of them run against this
     * activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (pollHandler != null)
            pollHandler.removeCallbacksAndMessages(null);
        if (timeoutHandler != null)
            timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Fires 60 seconds after showProgressDialog if no response has hidden the dialog. It shows a
     * message and closes the dialog but does not cancel the request, so that request's callback
     * can still arrive later.
     */
    private Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            DialogHelper.showMessage(ConfigurationActivity.this, getResources().getString(R.string.not_rout_answer), null, false);
            hideProgressDialog();
        }
    };
}

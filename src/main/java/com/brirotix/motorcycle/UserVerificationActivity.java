/*
 * Runs a phone-number verification screen. On creation it starts a 120-second countdown, and only
 * when that ends does the request-code button reappear. Requesting a code and submitting a code
 * each post values from preferences to the server, behind a progress dialog with a 90-second
 * timeout on a shared Handler that hideProgress clears. A receiver registered on the first pause
 * or resume fills the code field from an in-app "SMSReceiver" broadcast and submits it. A success
 * status with a non-empty token stores the token in AppConstants and hands the
 * AuthHelper.authenticate result to LoginActivity.handleLoginResult; the other outcomes show a
 * toast and re-enable the button the request used.
 */
package com.brirotix.motorcycle;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brirotix.motorcycle.helper.ApiClient;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.AppConstants;
import com.brirotix.motorcycle.helper.AuthHelper;
import com.brirotix.motorcycle.helper.DeviceInfo;
import com.brirotix.motorcycle.helper.PrefKey;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.ToastHelper;

import utils.HashUtils;
import util.NetworkUtils;
import utils.PrefsHelper;

public class UserVerificationActivity extends AppCompatActivity {

    EditText codeInput;
    Button requestCodeButton;
    Button sendButton;
    TextView counterText;
    /**
     * Built on the first showProgress call and reused after that; hideProgress cancels it but
     * keeps the instance.
     */
    private ProgressDialog progressDialog;
    /**
     * Shared by showProgress and hideProgress. Because both clear every pending callback with
     * removeCallbacksAndMessages(null), at most one timeout is queued at a time. The no-argument
     * Handler binds to the looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler();
    /**
     * Every ToastHelper.show call receives the Toast returned by the previous call and stores the
     * new one here.
     */
    Toast toast;
    Integer statusCode = null;
    boolean isVerified = false;
    /**
     * Assigned by startCountdown and cancelled in onDestroy so that its ticks stop touching views
     * after destruction.
     */
    CountDownTimer countDownTimer;

    /**
     * Stays null until registerSmsReceiver runs. The null checks in onPause and onResume keep it
     * from being registered more than once.
     */
    private BroadcastReceiver smsReceiver;

    /**
     * Posted by showProgress with a 90,000 ms delay. It runs only if hideProgress has not cleared
     * it by then, and it replaces the spinner with a timeout message.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            UserVerificationActivity.this.hideProgress();

            DialogHelper.showMessage(UserVerificationActivity.this, getResources().getString(R.string.timeout), null, false);
        }
    };

    /**
     * Asks the server to send or confirm a code using the stored clientID and userNumber, each
     * defaulting to "" when unset. A Success status logs the user in directly from the returned
     * token. VerificationRequired restarts the countdown so the user waits for the SMS. Any other
     * status, a missing field, a non-200 code or a network failure shows an error and makes the
     * request button visible again for a retry.
     */
    private void requestCode() {
        showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("clientID", PrefsHelper.getString(this, PrefKey.clientId.name(), ""));
        params.put("userNumber", PrefsHelper.getString(this, PrefKey.mainUserNo.name(), ""));
        Call<JsonObject> apiCall = ApiClient.getService().requestVerification(params);
        apiCall.enqueue(new Callback<JsonObject>(){

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure, such as no connection or a timeout inside Retrofit, ends
                // here. The button is shown again because OnClickBtnRequestCode hid it before the
                // call.
                UserVerificationActivity.this.hideProgress();
                UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.server_response_error), false, false);
                UserVerificationActivity.this.requestCodeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.code() == 200) {
                    // A 200 response can still carry a JSON null body, so the fields are read only
                    // after this check.
                    if(!response.body().isJsonNull()) {

                        JsonObject jsonObject = response.body().getAsJsonObject();
                        // AnswerStatus must be present and non-null. Otherwise the else branch
                        // shows the generic login error.
                        if(jsonObject.has("AnswerStatus") && !jsonObject.get("AnswerStatus").isJsonNull()) {
                            int answerStatus = jsonObject.get("AnswerStatus").getAsInt();
                            // On success the progress dialog deliberately stays open while
                            // authentication runs, and the onResult callback closes it.
                            if(answerStatus == DialogHelper.ResultCode.Success.getValue()) {
                                if(jsonObject.has("WelcomeMessage") && !jsonObject.get("WelcomeMessage").isJsonNull()){ //welcome text
                                    // The welcome message is stored before the token is checked,
                                    // so it is kept even if the login then fails for lack of a
                                    // token.
                                    AppConstants.welcomeMessage = jsonObject.get("WelcomeMessage").getAsString();
                                }
                                if(!jsonObject.has("Token") || jsonObject.get("Token").isJsonNull()){ //error
                                    UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.error_login), false, false);
                                    UserVerificationActivity.this.requestCodeButton.setVisibility(View.VISIBLE);
                                    UserVerificationActivity.this.hideProgress();
                                    return;
                                } else {
                                    String token = jsonObject.get("Token").getAsString();
                                    // An empty token is handled the same way as a missing one:
                                    // error toast, request button shown, progress hidden.
                                    if(token != null && !token.equalsIgnoreCase("")) {
                                        AppConstants.token = token;
                                        // Authentication completes asynchronously.
                                        // handleLoginResult receives the toast field as it stands
                                        // at callback time, and only afterwards is the dialog
                                        // hidden.
                                        AuthHelper.authenticate(UserVerificationActivity.this, new AuthHelper.TokenCallback() {
                                            @Override
                                            public void onResult(AuthHelper.TokenResult tokenResult) {
                                                LoginActivity.handleLoginResult(tokenResult, UserVerificationActivity.this, UserVerificationActivity.this.toast);
                                                UserVerificationActivity.this.hideProgress();
                                            }
                                        });
                                    } else {
                                        UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.error_login), false, false);
                                        UserVerificationActivity.this.requestCodeButton.setVisibility(View.VISIBLE);
                                        UserVerificationActivity.this.hideProgress();
                                        return;
                                    }
                                }
                            }
                            else if(answerStatus == DialogHelper.ResultCode.VerificationRequired.getValue()) {
                                UserVerificationActivity.this.hideProgress();
                                beginCountdown(UserVerificationActivity.this);
                                UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.ReceivedCodeLbl), false, false);
                                UserVerificationActivity.this.requestCodeButton.setVisibility(View.INVISIBLE);

                            } else {
                                UserVerificationActivity.this.hideProgress();
                                // getStatusMessage returns "" for a status it has no text for, and
                                // in that case the generic login error is shown instead.
                                String msg = DialogHelper.getStatusMessage(UserVerificationActivity.this, answerStatus);
                                if (!msg.equalsIgnoreCase("")) {
                                    UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, msg, false, false);
                                } else {
                                    UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.error_login), false, false);
                                }
                                UserVerificationActivity.this.requestCodeButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.error_login), false, false);
                            UserVerificationActivity.this.requestCodeButton.setVisibility(View.VISIBLE);
                            UserVerificationActivity.this.hideProgress();
                        }
                    } else {
                        UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.error_login), false, false);
                        UserVerificationActivity.this.requestCodeButton.setVisibility(View.VISIBLE);
                        UserVerificationActivity.this.hideProgress();
                    }
                } else {
                    UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.error_login), false, false);
                    UserVerificationActivity.this.requestCodeButton.setVisibility(View.VISIBLE);
                    UserVerificationActivity.this.hideProgress();
                }


            }
        });


    }


    /**
     * Called before each network request. The dialog cannot be cancelled by the user, so only
     * hideProgress or the timeout closes it.
     */
    private void showProgress() {
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.deive_response_waiting));
            progressDialog.setIcon(ContextCompat.getDrawable(this, R.mipmap.about));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        // Clearing first means that a second showProgress without an intervening hideProgress
        // restarts the 90-second window instead of queuing a second timeout.
        handler.removeCallbacksAndMessages(null);
        // Set a timer to timeout after 1.5 minutes
        handler.postDelayed(timeoutRunnable, 90 * 1000);
        progressDialog.show();
    }

    /**
     * The request button starts hidden because onCreate starts the countdown right after this
     * method, and the button is shown again only when the countdown finishes.
     */
    private void bindViews() {

        counterText = (TextView) findViewById(R.id.tvCounter);

        requestCodeButton = (Button) findViewById(R.id.btnRequestCode);
        sendButton = (Button) findViewById(R.id.btnSend);

        codeInput = (EditText) findViewById(R.id.etxReceivedCode);

        requestCodeButton.setVisibility(View.INVISIBLE);

        codeInput.requestFocus();
        codeInput.setCursorVisible(true);
    }

    /**
     * Receives only the in-app action "SMSReceiver". RECEIVER_NOT_EXPORTED keeps broadcasts from
     * other apps out, and the message text is read from the "sms" extra.
     */
    private void registerSmsReceiver() {
        IntentFilter filter = new IntentFilter("SMSReceiver");

        // Fills in the code from an incoming verification SMS and submits it
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = intent.getStringExtra("sms");
                // Only messages containing the marker are used. The code is everything after the
                // first colon in the message, so a message that begins with the marker and ends in
                // ":4821" yields "4821".
                if (msg.contains("@wizerco_code:")) {
                    String code = msg.substring(msg.indexOf(":") + 1);
                    // The field is cleared and then appended, so the code replaces whatever the
                    // user had typed.
                    codeInput.setText("");
                    codeInput.append(code);
                    // Submits as if the send button were tapped, and passes null because
                    // OnClickBtnSend never reads its View. The empty-field and online checks still
                    // apply.
                    OnClickBtnSend(null);
                }
            }
        };

        // Called from onPause and onResume only while smsReceiver is null, so this registration
        // happens once per activity instance.
        ContextCompat.registerReceiver(this, smsReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Counts down 120 s with one tick per second. HashUtils.update is invoked both when the timer
     * starts and when it finishes. onFinish forces the display to "0" and shows the request button
     * so a new code can be asked for.
     */
    private void startCountdown() {
        final int sec = 120;
        HashUtils.update(UserVerificationActivity.this);
        countDownTimer = new CountDownTimer(sec * 1000, 1000) {
            // The shown number comes from this counter, not from millisUntilFinished.
            // CountDownTimer calls onTick as soon as it starts, so the first value shown is 120,
            // then 119, and so on, one step per delivered tick.
            int seconds = sec;
            public void onTick(long millisUntilFinished) {
                counterText.setText(String.valueOf(seconds));
                --seconds;
            }

            public void onFinish() {
                counterText.setText("0");
                requestCodeButton.setVisibility(View.VISIBLE);
                HashUtils.update(UserVerificationActivity.this);
            }
        }.start();
    }

    /**
     * A static entry point that lets the request callback, or other classes in this package,
     * restart the countdown on a given activity.
     */
    static void beginCountdown(UserVerificationActivity activity) {
        activity.startCountdown();
    }

    /**
     * The countdown starts at once, so the request-code button stays hidden for the first 120
     * seconds the screen is open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verification);

        bindViews();

        startCountdown();
    }

    /**
     * Registering here as well as in onResume means the receiver is active whichever of the two
     * callbacks runs first. It stays registered while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(smsReceiver == null)
            registerSmsReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(smsReceiver == null)
            registerSmsReceiver();
    }

    /**
     * hideProgress also removes the pending timeout, so timeoutRunnable cannot open a dialog on a
     * destroyed activity. The timer is cancelled so that its ticks stop, and any dialog
     * DialogHelper tracks in its static activeDialog field is dismissed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
        if(countDownTimer != null)
            countDownTimer.cancel();
        if(DialogHelper.activeDialog != null)
            DialogHelper.activeDialog.dismiss();
    }

    /**
     * Public so that code outside the activity can close the spinner. The timeout is removed
     * before the dialog is cancelled, so it will not fire afterwards.
     */
    public void hideProgress() {
        handler.removeCallbacksAndMessages(null);
        if(progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Posts the entered code with the client type, the stored client ID, description and user
     * number, and the device API level. The caller has already disabled the send button. Every
     * non-success path re-enables it, while the success path leaves it disabled during
     * authentication.
     */
    void submitCode(String code) {
        showProgress();
        final String clientID = PrefsHelper.getString(this, PrefKey.clientId.name(), "");
        Map<String, Object> params = new HashMap<>();
        params.put("clientType", DialogHelper.ClientType.Android.getValue());
        params.put("clientID", clientID);
        params.put("clientDesc", PrefsHelper.getString(this, PrefKey.clientDesc.name(), ""));
        params.put("userNumber", PrefsHelper.getString(this, PrefKey.mainUserNo.name(), ""));
        params.put("code", code);
        params.put("apiLevel", DeviceInfo.getApiLevel());
        Call<JsonObject> apiCall = ApiClient.getService().verifyCode(params);
        apiCall.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                UserVerificationActivity.this.hideProgress();
                UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.server_response_error), false, false);
                sendButton.setEnabled(true);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.code() == 200) {
                    if(!response.body().isJsonNull()) {
                        JsonObject jsonObject = response.body();
                        if(!jsonObject.get("AnswerStatus").isJsonNull()) {
                            int answerStatus = jsonObject.get("AnswerStatus").getAsInt();

                            if(answerStatus == DialogHelper.ResultCode.Success.getValue()) {
                                // The current API level is saved under sdkVersion only after the
                                // server accepts the code.
                                PrefsHelper.put(UserVerificationActivity.this, PrefKey.sdkVersion.name(), DeviceInfo.getApiLevel());
                                if(jsonObject.has("WelcomeMessage") && !jsonObject.get("WelcomeMessage").isJsonNull()){ //welcome text
                                    AppConstants.welcomeMessage = jsonObject.get("WelcomeMessage").getAsString();
                                }
                                // As in requestCode, the token drives the login through
                                // AuthHelper. Here a blank token also re-enables the send button.
                                if(!jsonObject.get("Token").isJsonNull()){ //token

                                    String token = jsonObject.get("Token").getAsString();
                                    if(token != null && !token.equalsIgnoreCase("")) {
                                        AppConstants.token = token;
                                        AuthHelper.authenticate(UserVerificationActivity.this, new AuthHelper.TokenCallback() {
                                            @Override
                                            public void onResult(AuthHelper.TokenResult tokenResult) {
                                                LoginActivity.handleLoginResult(tokenResult, UserVerificationActivity.this, UserVerificationActivity.this.toast);
                                                UserVerificationActivity.this.hideProgress();
                                            }
                                        });
                                    } else {
                                        UserVerificationActivity.this.hideProgress();
                                        UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.error_login), false, false);
                                        sendButton.setEnabled(true);
                                    }

                                } else {
                                    UserVerificationActivity.this.hideProgress();
                                    UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.error_login), false, false);
                                    sendButton.setEnabled(true);
                                }
                            } else if (answerStatus == DialogHelper.ResultCode.InvalidCode.getValue()) {
                                UserVerificationActivity.this.hideProgress();
                                UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.invalid_code), false, false);
                                sendButton.setEnabled(true);
                            } else {
                                UserVerificationActivity.this.hideProgress();
                                String msg = DialogHelper.getStatusMessage(UserVerificationActivity.this, answerStatus);
                                if (!msg.equalsIgnoreCase("")) {
                                    UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, msg, false, false);
                                } else {
                                    UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.error_login), false, false);
                                }
                                sendButton.setEnabled(true);
                            }
                        } else {
                            UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.error_login), false, false);
                            sendButton.setEnabled(true);
                            UserVerificationActivity.this.hideProgress();
                        }
                    } else {
                        UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.error_login), false, false);
                        sendButton.setEnabled(true);
                        UserVerificationActivity.this.hideProgress();
                    }
                } else {
                    UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.error_login), false, false);
                    sendButton.setEnabled(true);
                    UserVerificationActivity.this.hideProgress();
                }


            }
        });

    }

    /**
     * Closes the screen without contacting the server.
     */
    public void OnClickBtnCancel(View v) {
        finish();
    }

    /**
     * Shows the connecting toast and hides the button before the request so that it cannot be
     * tapped twice. The failure branches of requestCode make the button visible again.
     */
    public void OnClickBtnRequestCode(View v) {
        if(!NetworkUtils.isOnline(this)) {
            UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.notonline), true, false);
        } else {
            UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.server_connecting), true, false);
            requestCodeButton.setVisibility(View.INVISIBLE);
            requestCode();
        }
    }

    /**
     * Handles both taps and SMS auto-fill. An empty field is rejected, but a code made only of
     * spaces passes the "" comparison and is sent.
     */
    public void OnClickBtnSend(View v) {
        String code = codeInput.getText().toString();
        if(code.equalsIgnoreCase("")) {
            UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.field_empty), true, false);

        } else {
            if(!NetworkUtils.isOnline(this)) {
                UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.notonline), true, false);
            } else {
                // Disabled before submitting to block a second request while one is pending.
                // submitCode's error branches enable it again.
                sendButton.setEnabled(false);
                UserVerificationActivity.this.toast = ToastHelper.show(UserVerificationActivity.this, UserVerificationActivity.this.toast, UserVerificationActivity.this.getResources().getString(R.string.server_connecting), true, false);
                submitCode(code);
            }
        }
    }
}

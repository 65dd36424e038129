/*
 * Runs the verification step of a password reset. onCreate starts a 90-second countdown and, when
 * a main user number is stored, requests a code from the server for it; the server's reply becomes
 * the expected code. The user types the code, or an SMS broadcast fills it in and submits it, and
 * OnClickBtnSend opens NewLoginPassword on a match. A failed request, or the end of the countdown,
 * shows the request button so the user can ask for a new code.
 */
package com.brirotix.motorcycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brirotix.motorcycle.helper.ApiClient;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.PrefKey;

import ui.ToastHelper;
import util.NetworkUtils;
import utils.HashUtils;
import utils.PrefsHelper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordActivity extends AppCompatActivity {

    TextView counterText;
    CountDownTimer countDownTimer;
    /**
     * Set by a failed request. The next countdown tick stops the timer and clears the flag.
     */
    boolean requestFailed = false;
    Button requestButton;
    EditText receivedCodeEdit;
    /**
     * Null means no valid code is pending: before the reply arrives, after a failed request, and
     * after the countdown ends.
     */
    Integer expectedCode = null;
    private BroadcastReceiver smsReceiver;
    Toast toast;

    private void registerSmsReceiver() {
        IntentFilter intentFilter = new IntentFilter("SMSReceiver");
        // Reads the message from the sms extra and takes the text after its first colon as the
        // code, so a message ending in the marker, a colon and 1234 yields 1234. Clearing and then
        // appending leaves the cursor after the code, which is then submitted at once.
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context contxt, Intent intent) {
                String message = intent.getStringExtra("sms");
                // fill in the verification code from the SMS and submit it
                if (message.contains("@wizerco_code:")) {
                    String code = message.substring(message.indexOf(":") + 1);
                    receivedCodeEdit.setText("");
                    receivedCodeEdit.append(code);
                    OnClickBtnSend(null);
                }
            }
        };
        // Not exported, so only broadcasts from within this app reach it.
        ContextCompat.registerReceiver(this, smsReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void requestCodeIfOnline() {
        if (!NetworkUtils.isOnline(this)) {
            toast = ToastHelper.showToast(this, toast, getResources().getString(R.string.notonline), true, false);
        } else {
            requestCode();
        }
    }

    private void startCountdown() {
        HashUtils.resetCodeState(this);
        // Ticks once a second for 90 seconds. The counter shows 90, 89 and so on, dropping by one
        // each tick.
        countDownTimer = new CountDownTimer(90 * 1000, 1000) {
            int counter = 90;

            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling here means onFinish does not run, so the failure handlers show the
                // request button themselves.
                if (requestFailed) {
                    countDownTimer.cancel();
                    counterText.setText("0");
                    requestFailed = false;
                } else {
                    counterText.setText(String.valueOf(counter));
                    counter--;
                }
            }

            @Override
            public void onFinish() {
                // On expiry the pending code is dropped, so any later entry is rejected as
                // incorrect until a new code is requested.
                counterText.setText("0");
                requestButton.setVisibility(View.VISIBLE);
                expectedCode = null;
                HashUtils.resetCodeState(ForgetPasswordActivity.this);
            }
        }.start();
    }

    private void findViews() {
        counterText = findViewById(R.id.tvCounter);
        requestButton = findViewById(R.id.btnRequestCode);
        receivedCodeEdit = findViewById(R.id.etxReceivedCode);

        requestButton.setVisibility(View.INVISIBLE);
        receivedCodeEdit.requestFocus();
        receivedCodeEdit.setCursorVisible(true);
    }

    private void requestCode() {
        String mainUserImei = PrefsHelper.getPref(this, PrefKey.mainUserNo.name(), "");
        Call<Integer> call = ApiClient.getInstance().requestSmsCode(mainUserImei);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.code() == 200 && response.body() != null) {
                    Integer code = response.body();
                    // A non-negative body is the code itself. A negative one is a result code
                    // turned into a message, and expectedCode is left as it was.
                    if (code >= 0) {
                        expectedCode = code;
                    } else {
                        String errorMsg = DialogHelper.getResultMessage(ForgetPasswordActivity.this, code);
                        if (!errorMsg.equalsIgnoreCase("")) {
                            toast =ToastHelper.showToast(ForgetPasswordActivity.this, toast, errorMsg, true, false);
                        }
                    }
                } else {
                    toast =ToastHelper.showToast(ForgetPasswordActivity.this, toast, getResources().getString(R.string.server_response_error), true, false);
                    requestFailed = true;
                    requestButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                // Network I/O errors get their own message, and any other failure shows the
                // generic server error.
                toast =ToastHelper.showToast(ForgetPasswordActivity.this, toast, (t instanceof IOException ? getResources().getString(R.string.failureIOException) : getResources().getString((R.string.server_response_error))), true, false);
                requestFailed = true;
                requestButton.setVisibility(View.VISIBLE);
            }
        });

    }

    public void OnClickBtnCancel(View v) {
        finish();
    }

    public void OnClickBtnRequestCode(View v) {
        if (!NetworkUtils.isOnline(this)) {
            toast =ToastHelper.showToast(this, toast, getResources().getString(R.string.notonline), true, false);
            return;
        }
        // A new countdown starts before the request is sent. The button stays hidden until the
        // countdown ends or the request fails.
        startCountdown();
        requestButton.setVisibility(View.INVISIBLE);
        requestCodeIfOnline();
    }


    public void OnClickBtnSend(View v) {
        HashUtils.resetCodeState(this);
        // Checks run in order: empty input, then no pending code, then the numeric comparison.
        // Text that is not a number becomes null and counts as incorrect. Leading zeros are lost
        // in parsing, so 0482 matches an expected 482.
        if (receivedCodeEdit.getText().toString().isEmpty()) {
            toast =ToastHelper.showToast(this, toast, getResources().getString(R.string.ReceivedCodeToast), false, false);
        } else if (expectedCode == null) {
            toast =ToastHelper.showToast(this, toast, getResources().getString(R.string.incorrect_code), false, false);
        } else {
            Integer receivedCode;
            try {
                receivedCode = Integer.parseInt(receivedCodeEdit.getText().toString());
            } catch (NumberFormatException e) {
                receivedCode = null;
            }
            if (expectedCode.equals(receivedCode)) {
                startActivity(new Intent(this, NewLoginPassword.class));
                finish();
            } else {
                toast =ToastHelper.showToast(this, toast, getResources().getString(R.string.incorrect_code), false, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        findViews();
        // The countdown starts even when the screen closes right after for lack of a stored main
        // user number.
        startCountdown();
        String mainUserImei = PrefsHelper.getPref(this, PrefKey.mainUserNo.name(), "");
        if (mainUserImei.equalsIgnoreCase("")) {
            toast =ToastHelper.showToast(this, toast, getResources().getString(R.string.passCanNotChange), true, false);
            finish();
        } else {
            requestCodeIfOnline();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check keeps at most one receiver registered, and it stays registered until
        // onDestroy.
        if (smsReceiver == null) {
            registerSmsReceiver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (smsReceiver == null) {
            registerSmsReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered and the field cleared only here, matching the single
        // registration.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

}

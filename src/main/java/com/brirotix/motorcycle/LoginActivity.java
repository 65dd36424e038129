/*
 * Guards entry to the app behind a locally stored password hash or a biometric prompt, then asks
 * the server to log in and routes the user onward. A password match or a biometric success goes
 * through requestPermissionsThenLogin. That method either calls requestLogin at once or leaves it
 * to onRequestPermissionsResult under request code 1001. requestLogin races a login call against a
 * 15-second timer and, depending on AnswerStatus, opens user verification, falls into
 * registerDevice, or stores the token and hands tracker syncing to AuthHelper, whose result
 * handleLoginResult turns into navigation. Most failure paths end in showErrorAndReset, which
 * re-enables loginButton and still calls navigateToHome.
 */
package com.brirotix.motorcycle;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.ApiClient;
import com.brirotix.motorcycle.helper.AppConstants;
import com.brirotix.motorcycle.helper.AuthHelper;
import com.brirotix.motorcycle.helper.DeviceInfo;
import com.brirotix.motorcycle.helper.DialogCallback2;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.PrefKey;
import com.brirotix.motorcycle.helper.UpdateHelper;
import com.brirotix.motorcycle.models.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import biometric.BiometricCallback;
import biometric.BiometricPrompt;
import biometric.BiometricUtils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.ToastHelper;

import utils.HashUtils;
import util.NetworkUtils;
import utils.PrefsHelper;
import utils.SecurityPrefs;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, BiometricCallback {



    /**
     * Time in milliseconds of the last back press that showed the exit warning; it starts at 0, so
     * the first press always warns.
     */
    private long lastBackPressTime;
    Button loginButton;
    /**
     * Last toast shown; every ToastHelper.show call receives it and the result is stored back
     * here, so later messages go through the same reference.
     */
    Toast toast;
    private EditText passwordInput;
    private ImageButton bioAuthButton;
    private TextView forgetPasswordText;
    /**
     * Stored password hash, read fresh on each attemptLogin and compared with the hash of the
     * typed text.
     */
    private String storedPassword;
    BiometricPrompt biometricPrompt;

    /**
     * Refreshed from the device store on every onResume.
     */
    private Device activeDevice;

    /**
     * Picks a device to make active and opens MainActivity, or opens SelectActivity in "default"
     * mode when the store has no device at all. If none is active but some exist, it looks up the
     * id saved under lastactiveid (default 1). If that lookup gives null, it takes the first
     * device and saves its id, then marks the chosen device active and writes it back. Example:
     * devices 4 and 7, none active, nothing saved, no device 1: device 4 is chosen and
     * lastactiveid becomes 4. The context must be an Activity, because it is cast to start and
     * finish.
     */
    public static void navigateToHome(Context context){
        Device device = SarvApplication.getDeviceStore().getActiveDevice();
        if (device == null) {
            ArrayList<Device> devices = SarvApplication.getDeviceStore().getDevices();
            if (devices.size() > 0)
            {
                int lastActiveId = PrefsHelper.getInt(context,PrefKey.lastactiveid.name(), 1);
                device = SarvApplication.getDeviceStore().getDevice(lastActiveId);
                if (device == null)
                {
                    device = devices.get(0);
                    int deviceId = device.getId();
                    PrefsHelper.setInt(context,PrefKey.lastactiveid.name(), deviceId);
                }
                device.setActive(true);
                SarvApplication.getDeviceStore().updateDevice(device);
            }
        }

        if (device!=null) {
            // open home
            context.startActivity(new Intent((Activity) context, MainActivity.class));
        } else {
            // open device selection
            Intent intent = new Intent(((Activity) context), SelectActivity.class);
            intent.putExtra("mode","default");
            ((Activity) context).startActivity(intent);
        }
        ((Activity) context).finishAffinity();
        ((Activity) context).finish();
    }

    /**
     * Request code 1001 given to checkPermissions is the same code onRequestPermissionsResult
     * checks before it continues the login. When checkPermissions reports true, the login request
     * starts at once.
     */
    private void requestPermissionsThenLogin() {

        if (PermissionHelper.checkPermissions(PermissionHelper.PERMISSIONS,LoginActivity.this,1001))
        {
            // if true, ready to request login
            requestLogin();
        }
        else
        {
            toast=ToastHelper.show(LoginActivity.this,toast,getString(R.string.PermissionDeny_message),false,false);
            // On the password path the button was disabled before this call; it comes back only
            // after 5000 ms, so the denial toast is not met by an instant retry.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loginButton.setEnabled(true);
                }
            }, 5000);
        }
    }

    /**
     * Compares the hash of the typed password with the stored hash. An empty field or a mismatch
     * shows a toast and reveals the forgot-password link, but only when a mainUserNo is stored. A
     * match disables the login button to block repeated taps and moves on to the permission check.
     */
    private void attemptLogin() {

        String mainUserNo = PrefsHelper.getString(LoginActivity.this,PrefKey.mainUserNo.name(),"");
        // The empty test uses the raw text, so a password of spaces is hashed and compared like
        // any other.
        if("".equals(passwordInput.getText().toString())) {
            getLayoutInflater();
            HashUtils.hideKeyboard(LoginActivity.this);

            toast=ToastHelper.show(LoginActivity.this,toast,getResources().getString(R.string.passwordempty),false,false);

            if(!mainUserNo.equalsIgnoreCase(""))
            {
                forgetPasswordText.setVisibility(View.VISIBLE);
            }
            return;
        }
        String password = HashUtils.hash(passwordInput.getText().toString());
        storedPassword = PrefsHelper.getString(LoginActivity.this,PrefKey.password.name(),"");
        boolean passwordMatches = storedPassword.equals(password);
        HashUtils.hideKeyboard(LoginActivity.this);
        if (passwordMatches) {

            loginButton.setEnabled(false);
            requestPermissionsThenLogin();

        } else {

            toast=ToastHelper.show(LoginActivity.this,toast,getResources().getString(R.string.error_password2),false,false);

            if(!mainUserNo.equalsIgnoreCase(""))
            {
                forgetPasswordText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Turns AuthHelper's tracker-sync result into navigation. The three failure cases show
     * error_login and, lacking a break, run on into SUCCESS, so they also go home.
     * DEVICE_TYPE_UNKNOWN shows a choice dialog instead, and any result not listed here leaves the
     * user on this screen with no message.
     */
    public static void handleLoginResult(AuthHelper.TokenResult result, Context context, Toast toast) {
        switch (result) {
            case GET_TRACKERS_FAIL:
            case SAVE_FROM_APP_FAIL:
            case SAVE_OLD_DATA_FAIL:
                // show the error, then continue like a successful login
                toast=ToastHelper.show(context,toast,context.getResources().getString(R.string.error_login),false,false);
            case SUCCESS:
                navigateToHome(context);
                break;
            case DEVICE_TYPE_UNKNOWN: {
                // The positive button asks for an app update, the negative button goes home
                // anyway, and the neutral callback does nothing.
                DialogHelper.showChoiceDialog(context, context.getResources().getString(R.string.error_unkownDeviceType), null, "بروزرسانی", null, "ورودآفلاین", true, null, new DialogCallback2() {
                    @Override
                    public void onPositiveClick(Context context) {
                        UpdateHelper.requestUpdate(context,context.getString(R.string.ask_for_app_update));
                    }

                    @Override
                    public void onNegativeClick(Context context) {
                        navigateToHome(context);
                    }

                    @Override
                    public void onNeutralClick(Context context) {

                    }
                });
                break;
            }

        }

    }

    /**
     * Offline, it calls showErrorAndReset immediately, which also navigates home. Otherwise a
     * 15-second timer races the login call. If the timer fires first, it sets timedOut, shows the
     * server error and navigates. If a callback arrives first, it clears the timer; a callback
     * arriving after the timer returns without acting. So only one of the two ever resets the
     * screen.
     */
    private void requestLogin() {

        if (!NetworkUtils.isOnline(LoginActivity.this)) {
            showErrorAndReset(getResources().getString(R.string.online_warning));
            return;
        }

        // Error handling: Time out
        final boolean[] timedOut = {false};
        // new Handler() binds to the calling thread's looper, here the UI thread that runs the
        // click and permission callbacks.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                timedOut[0] = true;
                // The handler is local to this request, so clearing all its callbacks removes only
                // this timer.
                handler.removeCallbacksAndMessages( null );
                showErrorAndReset(getResources().getString(R.string.server_response_error));
            }
        }, 15000);

        toast = ToastHelper.show(LoginActivity.this, toast, getResources().getString(R.string.server_connecting), true, false);

        // The body carries only clientID and userNumber from preferences; a missing value is sent
        // as "".
        Map<String, Object> body = new HashMap<>();

        String clientId = PrefsHelper.getString(LoginActivity.this, PrefKey.clientId.name(), "");

        body.put("clientID", clientId);

        String mainUserNo = PrefsHelper.getString(LoginActivity.this, PrefKey.mainUserNo.name(), "");
        body.put("userNumber", mainUserNo);

        ApiClient.getService().login(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {// when failed
                // Error handling: wrong response
                handler.removeCallbacksAndMessages( null );
                if (timedOut[0])
                    return;

                showErrorAndReset(getResources().getString(R.string.server_response_error));
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                // first check for timeout
                // Error handling: correct response from server
                handler.removeCallbacksAndMessages( null );
                if (timedOut[0])
                    return;


                // Only HTTP 200 with a non-JsonNull body is parsed; every other response drops to
                // the generic error at the end.
                if (apiResponse.code() == 200 && !apiResponse.body().isJsonNull()) { // response should not be null
                    JsonObject data = apiResponse.body().getAsJsonObject();
                    if (data.get("AnswerStatus").isJsonNull()) { // AnswerStatus should not be null
                        showErrorAndReset(getResources().getString(R.string.error_login));
                        return;
                    }
                    int answerStatusCode = data.get("AnswerStatus").getAsInt();

                    // Verification hands off to UserVerificationActivity and keeps this activity
                    // open with the button enabled, so the user can log in again on return.
                    if(answerStatusCode == DialogHelper.ResultCode.VerificationRequired.getValue())
                    {
                        loginButton.setEnabled(true);
                        Intent verifyActivity = new Intent(LoginActivity.this,UserVerificationActivity.class);
                        startActivity(verifyActivity);
                        return;
                    }

                    // The SDK level saved by a successful registerDevice is compared with the
                    // current one. A missing value (-1) or any change forces registration even if
                    // the server answered Success. Example: saved 29, device now 30, so
                    // registerDevice runs instead of the token path.
                    int CurrentOsLevel = DeviceInfo.getSdkVersion();

                    boolean reregister = false;
                    int lastOSVersion = PrefsHelper.getInt(LoginActivity.this,PrefKey.sdkVersion.name(),-1);

                    if (lastOSVersion != CurrentOsLevel)
                        reregister = true;

                    // registerDevice repeats the whole token handling itself, so this path returns
                    // here.
                    if (answerStatusCode == DialogHelper.ResultCode.UserNotExist.getValue() || reregister) {
                        registerDevice();
                        return;
                    }

                    // On Success, an optional WelcomeMessage goes into AppConstants, and Token
                    // must be neither JSON null nor empty. It is stored in AppConstants.token
                    // before tracker syncing starts. The sync callback re-enables the button and
                    // passes its result to handleLoginResult.
                    if (answerStatusCode == DialogHelper.ResultCode.Success.getValue()) {
                        if (data.has("WelcomeMessage") && !data.get("WelcomeMessage").isJsonNull()) {
                            AppConstants.welcomeMessage = data.get("WelcomeMessage").getAsString();
                        }
                        // A Success whose Token is JSON null skips the return below and reaches
                        // the generic error at the end of onResponse.
                        if (!data.get("Token").isJsonNull()) {
                            // Token should not be null
                            String token = data.get("Token").getAsString();
                            if(token == null || token.equalsIgnoreCase("")){
                                showErrorAndReset(getResources().getString(R.string.error_login));
                                return;
                            }
                            AppConstants.token = token;
                            AuthHelper.syncTrackers(LoginActivity.this, new AuthHelper.TokenCallback() {
                                @Override
                                public void onResult(AuthHelper.TokenResult result) {
                                    loginButton.setEnabled(true);
                                    LoginActivity.handleLoginResult(result, LoginActivity.this, toast);
                                }
                            });
                            return;
                        }
                    } else {// in cases other than success if error message is empty, use default error message
                        // Any other status uses DialogHelper's message for that code, falling back
                        // to error_login when that message is "".
                        String error = DialogHelper.getStatusMessage(LoginActivity.this, answerStatusCode);

                        String errorMessage;
                        if(!error.equalsIgnoreCase(""))
                            errorMessage = error;
                        else
                            errorMessage = getResources().getString(R.string.error_login);

                        showErrorAndReset(errorMessage);
                        return;
                    }
                }

                // Reached for a non-200 code, a JsonNull body, or a Success with a JSON null
                // Token.
                showErrorAndReset(getResources().getString(R.string.error_login));
            }
        });

    }

    /**
     * Each biometric callback only shows a toast, except onAuthenticationSuccessful, which alone
     * continues the login.
     */
    @Override
    public void onAuthenticationFailed() {
        toast=ToastHelper.show(LoginActivity.this,toast,getResources().getString(R.string.authenticationFailed),false,false);
    }

    /**
     * Registers this client with the server. It sends clientType Android, clientID, clientDesc,
     * userNumber, a code from DeviceInfo.getClientCode(clientId, userNumber), and the current
     * apiLevel. Unlike requestLogin it sets no timeout. On Success it handles WelcomeMessage and
     * Token the same way requestLogin does.
     */
    void registerDevice() {

        toast = ToastHelper.show(LoginActivity.this, toast, getResources().getString(R.string.server_connecting), true, false);

        Map<String, Object> reqData = new HashMap<>();

        reqData.put("clientType", DialogHelper.ClientType.Android.getValue());

        String clientId = PrefsHelper.getString(LoginActivity.this, PrefKey.clientId.name(), "");
        reqData.put("clientID", clientId);

        String clientDesc = PrefsHelper.getString(LoginActivity.this, PrefKey.clientDesc.name(), "");
        reqData.put("clientDesc", clientDesc);

        String mainUserNo = PrefsHelper.getString(LoginActivity.this, PrefKey.mainUserNo.name(), "");
        reqData.put("userNumber", mainUserNo);

        reqData.put("code", DeviceInfo.getClientCode(clientId, mainUserNo));

        reqData.put("apiLevel", DeviceInfo.getSdkVersion());

        ApiClient.getService().register(reqData).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // Error handling: Wrong Response
                showErrorAndReset(getResources().getString(R.string.error_login));
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {

                // Error handling: Correct response
                if (apiResponse.code() == 200 && !apiResponse.body().isJsonNull()) {// response should not be null
                    JsonObject data = apiResponse.body();
                    if (data.get("AnswerStatus").isJsonNull()) {// answer status should not be null
                        showErrorAndReset(getResources().getString(R.string.error_login));
                        return;
                    }
                    int answerStatusCode = data.get("AnswerStatus").getAsInt();

                    if (answerStatusCode == DialogHelper.ResultCode.Success.getValue()) {
                        // The SDK level is saved before the token is checked, so the next
                        // requestLogin stops forcing registration even if this reply lacked a
                        // token.
                        PrefsHelper.setInt(LoginActivity.this, PrefKey.sdkVersion.name(),DeviceInfo.getSdkVersion());
                        if (data.has("WelcomeMessage") && !data.get("WelcomeMessage").isJsonNull()) {// welcome message if not null will be aplied 
                            AppConstants.welcomeMessage = data.get("WelcomeMessage").getAsString();
                        }
                        if (!data.get("Token").isJsonNull()) {// Token should not be Null
                            String token = data.get("Token").getAsString();
                            if(token == null || token.equalsIgnoreCase(""))
                            {
                                showErrorAndReset(getResources().getString(R.string.error_login));
                                return;
                            }
                            AppConstants.token = token;
                            AuthHelper.syncTrackers(LoginActivity.this, new AuthHelper.TokenCallback() {
                                @Override
                                public void onResult(AuthHelper.TokenResult result) {
                                    loginButton.setEnabled(true);
                                    LoginActivity.handleLoginResult(result, LoginActivity.this, toast);
                                }
                            });
                            return;
                        }
                    } else {// in cases other than success if error message is empty, use default error message
                        String error = DialogHelper.getStatusMessage(LoginActivity.this, answerStatusCode);
                        String errorMessage;
                        if(!error.equalsIgnoreCase(""))
                            errorMessage = error;
                        else
                            errorMessage = getResources().getString(R.string.error_login);
                        showErrorAndReset(errorMessage);
                        return;
                    }
                }

                // Error handling: Wrong Response
                showErrorAndReset(getResources().getString(R.string.error_login));

            }
        });
    }

    @Override
    public void onSdkVersionNotSupported() {
        toast=ToastHelper.show(LoginActivity.this,toast,getResources().getString(R.string.sdkVersionNotSupported),false,false);
    }

    /**
     * Shows the error and re-enables the button, then still calls navigateToHome. So offline,
     * timeout and server errors all leave this screen for MainActivity or device selection.
     */
    void showErrorAndReset(String error){
        toast = ToastHelper.show(LoginActivity.this,toast,error,false,false);
        loginButton.setEnabled(true);
        navigateToHome(LoginActivity.this);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

    }

    @Override
    public void onAuthenticationNotAvailable() {
        toast=ToastHelper.show(LoginActivity.this,toast,getResources().getString(R.string.authenticationNotAvailable),false,false);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Code 11 gets the same not-available message as onAuthenticationNotAvailable. Any other
        // code shows authenticationError, a space, the code, a newline and the system text; code 5
        // with text T shows that label, " 5", then T on a second line.
        if(errorCode == 11)
            toast=ToastHelper.show(LoginActivity.this,toast,getResources().getString(R.string.authenticationNotAvailable),false,false);
        else
        {
            String error = getResources().getString(R.string.authenticationError) + " " + errorCode + "\n" + errString;
            toast=ToastHelper.show(LoginActivity.this,toast,error,false,false);
        }
    }

    @Override
    public void onAuthenticationInternalError(String error) {
        toast=ToastHelper.show(LoginActivity.this,toast,getResources().getString(R.string.authenticationError),false,false);
    }

    @Override
    public void onAuthenticationCancelled() {

    }

    /**
     * Any toast still on screen is cancelled first. Unlike the password path, the login button is
     * not disabled here.
     */
    @Override
    public void onAuthenticationSuccessful() {
        if(toast!=null)
            toast.cancel();
        requestPermissionsThenLogin();
    }

    @Override
    public void onAuthenticationPermissionNotGranted() {
        toast=ToastHelper.show(LoginActivity.this,toast,getResources().getString(R.string.authenticationPermissionNotGranted),false,false);
    }

    /**
     * Opens ForgetPasswordActivity only when online, cancelling the current toast first; offline
     * it shows notonline instead. This activity stays underneath in both cases.
     */
    public void OnClickForgetPassword(View view)
    {
        if(!NetworkUtils.isOnline((this)))
        {
            toast=ToastHelper.show(LoginActivity.this,toast,getResources().getString(R.string.notonline),true,false);

        }
        else {
            ToastHelper.cancel(this,toast);
            Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Exiting takes two presses within 2000 ms. Example: a press at 10 000 ms warns and records
     * the time, and a press at 11 500 exits because 12 000 > 11 500. A press at 12 500 would warn
     * again and reset the time.
     */
    @Override
    public void onBackPressed() {

        // Check if back button is clicked within 2000ms
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            toast=ToastHelper.show(LoginActivity.this,toast,getResources().getString(R.string.app_exit_check),false,false);
            lastBackPressTime = System.currentTimeMillis();
        }
    }


    @Override
    public void onClick(View v) {

        // Only the login and biometric buttons are registered with this listener in onCreate.
        switch (v.getId()){
            case R.id.btnlogin:
                attemptLogin();
                break;
            case R.id.btnBioAuthentication:
                // DeviceInfo.useFingerprint selects both the subtitle text and the mode passed to
                // authenticate. An exception from building the prompt or from authenticate shows
                // bio_authentication_impossible.
                String subTitle = getString(R.string.biometric_description);
                if(DeviceInfo.useFingerprint)
                    subTitle = getString(R.string.fp_description);
                try {
                    biometricPrompt = new BiometricPrompt.Builder(this)
                            .setTitle(getString(R.string.biometric_title))
                            .setSubtitle(subTitle)
                            .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                            .build();
                    biometricPrompt.authenticate(this,DeviceInfo.useFingerprint);
                }
                catch (Exception e){
                    toast=ToastHelper.show(LoginActivity.this,toast,getResources().getString(R.string.bio_authentication_impossible),false,false);
                }
                break;
        }
    }

    /**
     * Sets up the screen, including the biometric button's visibility, records notification extras
     * in DeviceInfo, and sends users with no stored mainUserNo to PasswordActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // DeviceInfo is initialized before the screen reads DeviceInfo.useFingerprint below.
        DeviceInfo.initialize();

        MapSettingActivity.MapType mapType = MapSettingActivity.MapType.none;
        int mapTypeVal = PrefsHelper.getInt(this,PrefKey.MapType.name(),0);
        // A stored 0 (none, also the default when unset) means no map choice yet. osm is picked
        // when play services are unavailable or a custom mapUrl is stored, otherwise googleMap.
        // The choice is saved, so later launches skip this block.
        if(mapTypeVal == 0) {
            String storedMapUrl = PrefsHelper.getString(this,PrefKey.mapUrl.name(), "");
            if (!SarvApplication.isPlayServicesAvailable(LoginActivity.this) || !storedMapUrl.equalsIgnoreCase("")) {
                mapType = MapSettingActivity.MapType.osm;
                PrefsHelper.setInt(this,PrefKey.MapType.name(), mapType.getValue());
                Log.d("LoginActivity:","SharedPrefHelper.MapType.set:"+mapType.toString()+", mapUrl:"+storedMapUrl);
            }
            else {
                mapType = MapSettingActivity.MapType.googleMap;
                PrefsHelper.setInt(this,PrefKey.MapType.name(), mapType.getValue());
                Log.d("LoginActivity:","SharedPrefHelper.MapType.set:"+mapType.toString()+", mapUrl:"+storedMapUrl);
            }
        }

        passwordInput = (EditText) findViewById(R.id.loginpassword);
        loginButton = (Button) findViewById(R.id.btnlogin);
        forgetPasswordText = (TextView)findViewById(R.id.txtForgetPass);
        bioAuthButton = (ImageButton)findViewById(R.id.btnBioAuthentication);

        loginButton.setOnClickListener(this);
        bioAuthButton.setOnClickListener(this);

        FontHelper.setFont(LoginActivity.this, findViewById(R.id.txtPasswordLbl), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(getApplicationContext(), findViewById(R.id.btnlogin), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.setFont(getApplicationContext(), findViewById(R.id.loginpassword), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(getApplicationContext(), findViewById(R.id.txtForgetPass), FontHelper.FontType.IRANSANS_FANUM);

        // The forgot-password link stays hidden until a failed attempt in attemptLogin reveals it.
        forgetPasswordText.setVisibility(View.INVISIBLE);

        // The biometric button appears only when the BioAuthentication setting is "1". In
        // fingerprint mode it is hidden again unless BiometricUtils reports a fingerprint
        // available.
        String isBioAuthenticationEnabled = SecurityPrefs.get(SecurityPrefs.SecurityKey.BioAuthentication,"0", LoginActivity.this);
        if(isBioAuthenticationEnabled!=null && isBioAuthenticationEnabled.equalsIgnoreCase("1"))
            bioAuthButton.setVisibility(View.VISIBLE);
        else
            bioAuthButton.setVisibility(View.GONE);

        if(DeviceInfo.useFingerprint && !BiometricUtils.isFingerprintAvailable(LoginActivity.this))
            bioAuthButton.setVisibility(View.GONE);

        // For a notification launch, the location and imei extras are copied into DeviceInfo and
        // all of this app's notifications are cancelled. Otherwise the fields are cleared, so
        // values from an earlier launch do not linger.
        if (getIntent() != null && getIntent().getBooleanExtra("notification", false))
        {
            DeviceInfo.notificationLocation = getIntent().getStringExtra("location");
            DeviceInfo.notificationImei = getIntent().getStringExtra("imei");
            DeviceInfo.fromNotification = true;
            NotificationManager notificationManagerCompat=(NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
            notificationManagerCompat.cancelAll();
        }
        else
        {
            DeviceInfo.notificationLocation = "";
            DeviceInfo.notificationImei = "";
            DeviceInfo.fromNotification = false;
        }

        // With no stored user this activity finishes in favour of PasswordActivity; the setup
        // above has already run.
        String mainUserNo = PrefsHelper.getString(LoginActivity.this, PrefKey.mainUserNo.name(), "");
        if(mainUserNo.equalsIgnoreCase("")) {
            Intent passwordActivity = new Intent(LoginActivity.this, PasswordActivity.class);
            startActivity(passwordActivity);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 1001, any denied entry re-enables the button and shows the denial toast.
        // Only when all are granted does requestLogin run. An empty grantResults does nothing.
        if (requestCode == 1001) {
            if (grantResults.length > 0){
                for (int i = 0; i < grantResults.length ; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        loginButton.setEnabled(true);
                        toast=ToastHelper.show(LoginActivity.this,toast,getString(R.string.PermissionDeny_message),false,false);
                        return;
                    }
                }
                requestLogin();
            }
        }
    }

    /**
     * The active device is refreshed on each resume, and the offline warning is shown every time
     * the screen returns while offline.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activeDevice = SarvApplication.getDeviceStore().getActiveDevice();
        if (!NetworkUtils.isOnline((this))) {
            DialogHelper.showMessage(this, getResources().getString(R.string.online_warning), null, false);
        }
    }
}

/*
 * Settings screen for the currently selected tracked device. It covers the app password, up to
 * three SOS phone numbers, biometric unlock, a full data reset, and entry points that send device
 * commands or open other settings screens. onCreate reads the selected device from
 * SarvApplication, fills the fields, wires every listener and registers a local broadcast receiver
 * that reacts to incoming SMS results. The `device` field is shared by all handlers; most command
 * handlers reload it from SarvApplication before checking permission flags, while dialog callbacks
 * read whatever the field holds when they fire. A static context is kept for other classes: it is
 * set on create and resume and cleared on stop.
 */
package com.brirotix.motorcycle;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.commonhelper.ToolbarHelper;
import com.brirotix.motorcycle.helper.DeviceInfo;
import com.brirotix.motorcycle.helper.DialogCallback2;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.PrefKey;
import com.brirotix.motorcycle.models.Device;

import java.util.ArrayList;
import java.util.Timer;

import biometric.BiometricUtils;
import logging.Logger;
import ui.ToastHelper;
import utils.HashUtils;
import utils.PrefsHelper;
import utils.SecurityPrefs;

public class SettingActivity extends AppCompatActivity {
    /**
     * Exposed through getCurrentContext; holds this activity from onCreate or onResume until
     * onStop, and null otherwise.
     */
    private static Context currentContext;

    private boolean isResumed = false;

    /**
     * Passed back into every ToastHelper.show call and replaced by its return value, so one Toast
     * reference is carried between messages.
     */
    Toast toast;
    /**
     * Selected device shared by all handlers. It is assigned in onCreate before
     * registerSmsReceiver runs, which dereferences it, and reassigned by the handlers that reload
     * the selection.
     */
    private Device device;

    Switch biometricSwitch;

    private LinearLayout linearPasswordChange;
    private LinearLayout linearSosDefine;
    private TextView txtArrow1;

    private EditText edtPassword;
    private EditText edtPasswordNew;
    private EditText edtPasswordNewConfirm;

    private EditText edtSos1;
    private EditText edtSos2;
    private EditText edtSos3;

    private TextView txtArrowSos;

    /**
     * At most one instance is registered at a time, because registerSmsReceiver unregisters any
     * previous one before creating a new receiver.
     */
    private BroadcastReceiver smsRecivier;
    private ProgressDialog progressDialog;
    private Timer timer;

    private int requestCode = 1001;
    /**
     * Last comma-joined SOS string built by the save handler; it is only written on a fully valid
     * save.
     */
    private String sosNumbers = "";


    /**
     * With DeviceInfo.fingerprintOnly set, only fingerprint counts; otherwise either fingerprint
     * or face is enough. For example, a device with face but no fingerprint returns false in the
     * first mode and true in the second.
     */
    private boolean isBiometricAvailable() {
        if (DeviceInfo.fingerprintOnly) {
            if (!BiometricUtils.isFingerprintAvailable(this))
                return false;
        } else {
            if (!BiometricUtils.isFingerprintAvailable(this) && !BiometricUtils.isFaceAvailable())
                return false;
        }
        return true;
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.btt_start, R.anim.btt_finish);
    }

    /**
     * An empty string counts as valid so that SOS slots may be left blank. Any other value must be
     * exactly 11 digits beginning with 09: a 10-digit value, or an 11-digit value starting 08,
     * returns false.
     */
    private boolean isValidPhoneNumber(String number) {
        if ("".equalsIgnoreCase(number)) {
            return true;
        }
        // matches requires the whole string to fit, so letters, spaces or a leading plus sign also
        // fail.
        return (!number.matches("[0-9]{11}") || !number.startsWith("09")) ? false : true;
    }

    /**
     * Shows a collapsed section or hides an open one, and keeps the arrow glyph in step: 180
     * degrees while open, 0 while closed.
     */
    private void toggleSection(View section, View arrow) {
        if (section.getVisibility() == View.VISIBLE) {
            section.setVisibility(View.GONE);
            arrow.setRotation(0f);
        } else {
            arrow.setRotation(180f);
            section.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so callers can get null after onStop or before any instance is created.
     */
    public static Context getCurrentContext() {
        return currentContext;
    }


    /**
     * Listens for the in-app "SMSReceiver" broadcast carrying "device_imei" and "sms" extras, then
     * asks the device helper to start its SMS listener.
     */
    private void registerSmsReceiver() {
        // Dropping earlier receivers first keeps repeated calls from stacking duplicate
        // registrations.
        unregisterReceivers();
        final IntentFilter intentFilter = new IntentFilter("SMSReceiver");
        smsRecivier = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String imei = intent.getStringExtra("device_imei");
                // The device is looked up by the IMEI in the broadcast, not taken from the field,
                // so the message names the device that answered.
                final Device device = SarvApplication.getInstance().getDeviceByImei(imei);
                String sms = intent.getStringExtra("sms");
                if (sms == null)
                    return;
                // Any text containing "reset" ends the pending progress dialog and timer. Only the
                // two exact results matched below also show the not-online message; other reset
                // texts close silently.
                if (sms.contains("reset")) {
                    dismissDialogsAndTimer();

                    // equalsIgnoreCase means "RESET_FAIL" matches here too.
                    if (sms.equalsIgnoreCase("reset_not_online") || sms.equalsIgnoreCase("reset_fail")) {
                        DialogHelper.showMessage(context, context.getResources().getString(R.string.notonline), null, false);
                    }
                } else if (sms.startsWith("sensorset")) {
                    DialogHelper.showMessage(SettingActivity.this, (getResources().getString(R.string.sensorset_ok) + context.getResources().getString(R.string.devicelbl) + " " + device.getName() + ")"), null, false);

                }
            }
        };
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, smsRecivier, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Called after the receiver is registered, so results that the listener broadcasts have a
        // receiver waiting.
        device.getHelper().startSmsListener(SettingActivity.this, null, null);
    }

    /**
     * Stores the joined numbers on the given device, saves it through SarvApplication, confirms
     * with a toast, then toggles the SOS section, which collapses it when it is open.
     */
    private void saveSosNumbers(String numbers, Device device) {
        device.setSosnumbers(numbers);
        SarvApplication.getInstance().updateDevice(device);
        toast = ToastHelper.show(this, toast, getResources().getString(R.string.success), true, false);
        // Toggling is not a plain close: if the section were collapsed, this call would open it.
        toggleSection(linearSosDefine, txtArrowSos);
    }

    /**
     * Unregisters this screen's receiver and the one DialogHelper keeps in a static field, nulling
     * each so later calls skip it.
     */
    private void unregisterReceivers() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered
        // with this context. The exception is swallowed, and since both unregisters share this
        // try, a failure on the first skips the second.
        try {

            if (smsRecivier != null) {
                unregisterReceiver(smsRecivier);
                smsRecivier = null;
            }

            if (DialogHelper.smsReceiver != null) {
                unregisterReceiver(DialogHelper.smsReceiver);
                DialogHelper.smsReceiver = null;
            }
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Safe to call more than once: each resource is nulled after it is closed, so a second call
     * does nothing.
     */
    public void dismissDialogsAndTimer() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Has the public (View) signature that a layout's android:onClick attribute needs. Access
     * management opens only for a device where isMine() is true, and it passes the name and IMEI
     * as extras.
     */
    public void ManageAccess(View view) {
        Device device = SarvApplication.getInstance().getSelectedDevice();
        if (device.isMine()) {
            Intent intent = new Intent(this, PermissionManageActivity.class);
            intent.putExtra("deviceName", device.getName());
            intent.putExtra("deviceImei", device.getImei());
            startActivity(intent);
        } else {
            DialogHelper.showMessage(SettingActivity.this, getResources().getString(R.string.device_hasNotPermission), null, false);
        }
    }

    /**
     * Opens device selection; no permission check is applied.
     */
    public void ManageDevices(View view) {
        Intent intent = new Intent(this, DeviceSelectActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the user information screen with no extras.
     */
    public void SelectUserInfo(View view) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        startActivity(intent);

    }

    /**
     * Routes the back key through finishWithAnimation so that back and the toolbar back button use
     * the same exit transition.
     */
    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    /**
     * Order matters: the content view must be set before any findViewById, and `device` must be
     * loaded before the SOS fields are filled, before configureButtons and before
     * registerSmsReceiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here as well as in onResume, so the context is available while the activity is still
        // being created.
        currentContext = this;
        // Marks the main screen as not in the foreground while settings is open.
        MainActivity.isForeground = false;

        setContentView(R.layout.activity_setting);
        ToolbarHelper.setup(this, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                finishWithAnimation();
            }
        });

         // Initialize UI components
         RelativeLayout rlPasswordChange = (RelativeLayout) findViewById(R.id.rlPasswordChange);
         RelativeLayout rlSOSNumbers = (RelativeLayout) findViewById(R.id.rlSOSNumbers);
         txtArrow1 = (TextView) findViewById(R.id.txtArrow1);
         txtArrowSos = (TextView) findViewById(R.id.txtArrowSos);
         TextView txtPasswordChange = (TextView) findViewById(R.id.txtPasswordChange);
         TextView txtSOSNumbers = (TextView) findViewById(R.id.txtSOSNumbers);
         linearPasswordChange = (LinearLayout) findViewById(R.id.linearPasswordChange);
         linearSosDefine = (LinearLayout) findViewById(R.id.linearSosDefine);

         edtPassword = (EditText) findViewById(R.id.edtPassword);
         edtPasswordNew = (EditText) findViewById(R.id.edtPasswordnew);
         edtPasswordNewConfirm = (EditText) findViewById(R.id.edtPasswordnewConfirm);

         edtSos1 = (EditText) findViewById(R.id.edtSos1);
         edtSos2 = (EditText) findViewById(R.id.edtSos2);
         edtSos3 = (EditText) findViewById(R.id.edtSos3);

         // Selection is read once here; handlers that need the current selection read it again
         // later.
         device = SarvApplication.getInstance().getSelectedDevice();
         // The SOS row is hidden for B60 and M8 types, compared case-insensitively against the
         // enum names.
         boolean isB60OrM8 = device.getType().equalsIgnoreCase(Device.DeviceType.B60.name()) || device.getType().equalsIgnoreCase(Device.DeviceType.M8.name());
         if (isB60OrM8) {
             rlSOSNumbers.setVisibility(View.GONE);
         }
         // String.split drops trailing empty strings. For example, "09121234567,," yields one
         // part, so the second and third fields get "" from the length checks below.
         String[] sosParts = device.getSosnumbers().split(",");
         String sos1 = sosParts.length > 0 ? sosParts[0] : "";
         String sos2 = sosParts.length > 1 ? sosParts[1] : "";
         String sos3 = sosParts.length > 2 ? sosParts[2] : "";

         edtSos1.setText(sos1);
         edtSos2.setText(sos2);
         edtSos3.setText(sos3);

         // Buttons
         Button btnPassword = (Button) findViewById(R.id.btnPassword);
         Button btnSosSave = (Button) findViewById(R.id.btnSosSave);
         Button btnChangemode = (Button) findViewById(R.id.btnChangemode);
         Button btnCalibration = (Button) findViewById(R.id.btnCalibration);
         Button btnReset = (Button) findViewById(R.id.btnReset);
         Button btnClearCash = (Button) findViewById(R.id.btnClearCash);
         // The clear-cache button is hidden, yet its click listener is still attached further
         // down.
         btnClearCash.setVisibility(View.GONE);
         Button btnAlarmVoice = (Button) findViewById(R.id.btnAlarmVoice);
         Button btnAlarmNotificationType = (Button) findViewById(R.id.btnAlarmNotificationType);

         // Apply styling
         edtPassword.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
         // Each edit text gets its background drawable tinted white with SRC_IN.
         edtPasswordNew.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
         edtPasswordNewConfirm.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
         edtSos1.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
         edtSos2.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
         edtSos3.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);

         // Other UI components
         TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
         Button btnSensorLevel = (Button) findViewById(R.id.btnSensorLevel);
         Button btnCreditRecharge = (Button) findViewById(R.id.btnCreditRecharge);
         Button btnSimcardCreditRecharge = (Button) findViewById(R.id.btnSimcardCreditRecharge);
         Button btnSimcardCreditManage = (Button) findViewById(R.id.btnSimcardCreditManage);
         Button btnBatteryEnergy = (Button) findViewById(R.id.btnBatteryEnergy);
         Button btnConsumptionMode = (Button) findViewById(R.id.btnConsumptionMode);
         Button btnMapSetting = (Button) findViewById(R.id.btnMapSetting);
         biometricSwitch = (Switch) findViewById(R.id.biometricSwitch);
         String biometricLabel = DeviceInfo.fingerprintOnly ? getString(R.string.enable_fingerprint) : getString(R.string.enable_fingerprint_face);
         biometricSwitch.setText(biometricLabel);

         ArrayList<View> buttons = new ArrayList<>();
         buttons.add(btnChangemode);
         buttons.add(btnCalibration);
         buttons.add(btnSensorLevel);
         buttons.add(btnSimcardCreditManage);
         buttons.add(btnAlarmNotificationType);
         buttons.add(btnSimcardCreditRecharge);
         buttons.add(btnBatteryEnergy);
         buttons.add(btnConsumptionMode);
         // The device's own helper receives these eight buttons and adjusts them for the device
         // type.
         device.getHelper().configureButtons(this, buttons);

         try {
             // The numeric versionCode of this package is shown. If the package lookup fails, the
             // label keeps its layout text.
             String versionCode = String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode);
             txtVersion.setText(String.format("( %1$s %2$s )", getString(R.string.versionname_txt), versionCode));
         } catch (PackageManager.NameNotFoundException e) {
         }

         // Monitor devices get an informational dialog each time the screen is created.
         if (device.isMonitor()) {
             DialogHelper.showMessage(this, getResources().getString(R.string.tracker_ask), null, false);
         }


        // Must stay after `device` is assigned, because it calls device.getHelper().
        registerSmsReceiver();

         // Apply fonts
         FontHelper.setFont(this, txtPasswordChange, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, txtSOSNumbers, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, edtPassword, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, edtPasswordNew, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, edtPasswordNewConfirm, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, btnSosSave, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, edtSos1, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, edtSos2, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, edtSos3, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, btnPassword, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, txtArrow1, FontHelper.FontType.MATERIAL);
         FontHelper.setFont(this, txtArrowSos, FontHelper.FontType.MATERIAL);
         FontHelper.setFont(this, btnChangemode, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, btnCalibration, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, btnReset, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, btnClearCash, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, btnAlarmVoice, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, btnAlarmNotificationType, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, txtVersion, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, btnSensorLevel, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, btnBatteryEnergy, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, btnConsumptionMode, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, btnCreditRecharge, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, btnSimcardCreditRecharge, FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, findViewById(R.id.btnDeviceManagement), FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, findViewById(R.id.btnAccessManagement), FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, findViewById(R.id.btnUserInfo), FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, findViewById(R.id.btnSimcardCreditManage), FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, findViewById(R.id.btnMapSetting), FontHelper.FontType.IRANSANS_FANUM);
         FontHelper.setFont(this, biometricSwitch, FontHelper.FontType.IRANSANS_FANUM);

        // Setup listeners
        rlPasswordChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password panel toggles with no permission check, unlike the SOS panel.
                toggleSection(linearPasswordChange, txtArrow1);

            }
        });
        rlSOSNumbers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SOS panel opens only with the Reciever flag. The Sender flag gates
                // calibration, alarm notification type, sensor level and battery energy. Each
                // check first reloads the selected device, which may have changed meanwhile.
                device = SarvApplication.getInstance().getSelectedDevice();
                if (PermissionFlags.hasPermission(device, PermissionFlags.PermissionFlag.Reciever)) {
                    toggleSection(linearSosDefine, txtArrowSos);
                } else {
                    DialogHelper.showMessage(SettingActivity.this, getResources().getString(R.string.device_hasNotPermission), null, false);
                }

            }
        });

        btnPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored password is a hash. Checks run in order: old password matches, then new equals confirm, then new is
                // non-empty. Each failure shows its own toast and changes nothing.
                String s = PrefsHelper.getString(SettingActivity.this, PrefKey.password.name(), "");
                // The entered old password is hashed and compared with the stored hash. If no
                // password is stored, the default "" is compared with the hash of the input.
                if (s.equals(HashUtils.hash(edtPassword.getText().toString()))) {
                    if (HashUtils.hash(edtPasswordNew.getText().toString()).equals(HashUtils.hash(edtPasswordNewConfirm.getText().toString()))) {
                        // Emptiness is checked on the raw new text only after the confirm check
                        // has passed.
                        if (edtPasswordNew.getText().length() > 0) {

                            PrefsHelper.putString(SettingActivity.this, PrefKey.password.name(), HashUtils.hash(edtPasswordNew.getText().toString()));
                            toast = ToastHelper.show(SettingActivity.this, toast, getResources().getString(R.string.success), true, false);
                            // finishAffinity closes this task's activities, and then Welcome is
                            // started as the entry point after the password change.
                            finishAffinity();
                            startActivity(new Intent(SettingActivity.this, Welcome.class));
                            finish();
                        } else {
                            toast = ToastHelper.show(SettingActivity.this, toast, getResources().getString(R.string.error_passwordEmpty), true, false);
                        }
                    } else {
                        toast = ToastHelper.show(SettingActivity.this, toast, getResources().getString(R.string.error_password_new_confirm), true, false);
                    }
                } else {
                    toast = ToastHelper.show(SettingActivity.this, toast, getResources().getString(R.string.error_password), true, false);
                }
            }
        });


        btnSosSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloaded so the numbers are saved on the device selected at the moment of the
                // tap.
                device = SarvApplication.getInstance().getSelectedDevice();
                String sos1 = edtSos1.getText().toString().trim();
                String sos2 = edtSos2.getText().toString().trim();
                String sos3 = edtSos3.getText().toString().trim();
                // All three fields empty clears the stored numbers with "" and skips validation.
                if (sos1.equalsIgnoreCase("") && sos2.equalsIgnoreCase("") && sos3.equalsIgnoreCase("")) {
                    saveSosNumbers("", device);
                } else {
                    // Fields are checked in order 1, 2, 3 and the first invalid one stops the save
                    // with its own toast. Blank fields are valid, so they keep their slots:
                    // "09121234567", "", "" builds "09121234567,,," and becomes "09121234567,,"
                    // once the last comma is removed.
                    StringBuilder builder1 = new StringBuilder();
                    if (isValidPhoneNumber(sos1)) {
                        builder1.append(sos1).append(",");
                        if (isValidPhoneNumber(sos2)) {
                            builder1.append(sos2).append(",");
                            if (isValidPhoneNumber(sos3)) {
                                builder1.append(sos3).append(",");
                                // Each field appends a trailing comma, so exactly one comma is
                                // dropped here to leave separators only between the three slots.
                                builder1.deleteCharAt(builder1.lastIndexOf(","));
                                sosNumbers = builder1.toString();
                                saveSosNumbers(sosNumbers, device);


                            } else {
                                toast = ToastHelper.show(SettingActivity.this, toast, getString(R.string.InvalidSos3Number), true, false);

                            }

                        } else {
                            toast = ToastHelper.show(SettingActivity.this, toast, getString(R.string.InvalidSos2Number), true, false);

                        }


                    } else {
                        toast = ToastHelper.show(SettingActivity.this, toast, getString(R.string.InvalidSos1Number), true, false);

                    }

                }
            }
        });

        btnChangemode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag tells ModeSelectionActivity that it was opened from settings.
                PrefsHelper.putBoolean(SettingActivity.this, PrefKey.changemode_fromsetting.name(), true);
                Intent intent = new Intent(SettingActivity.this, ModeSelectionActivity.class);
                startActivity(intent);

            }
        });

        btnCalibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected device is reloaded first, so the permission is checked on the
                // device the command goes to.
                device = SarvApplication.getInstance().getSelectedDevice();
                if (PermissionFlags.hasPermission(device, PermissionFlags.PermissionFlag.Sender)) {
                    device.getHelper().calibrate(SettingActivity.this, device);
                } else {
                    DialogHelper.showMessage(SettingActivity.this, getResources().getString(R.string.device_hasNotPermission), null, false);
                }

            }
        });

        btnAlarmVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, VoiceAlarmActivity.class);

                startActivity(intent);
            }
        });

        btnAlarmNotificationType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device = SarvApplication.getInstance().getSelectedDevice();
                if (PermissionFlags.hasPermission(device, PermissionFlags.PermissionFlag.Sender)) {
                    Intent intent = new Intent(SettingActivity.this, AlarmNotificationTypeActivity.class);
                    startActivity(intent);
                } else {
                    DialogHelper.showMessage(SettingActivity.this, getResources().getString(R.string.device_hasNotPermission), null, false);
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDialog(SettingActivity.this, null);
            }
        });

        btnClearCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the cache of the device selected at tap time and then confirms with a
                // message.
                device = SarvApplication.getInstance().getSelectedDevice();
                SarvApplication.getInstance().clearDeviceCache(device);
                DialogHelper.showMessage(SettingActivity.this, getResources().getString(R.string.clearcash_success), null, false);

            }
        });

        btnSensorLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device = SarvApplication.getInstance().getSelectedDevice();
                if (PermissionFlags.hasPermission(device, PermissionFlags.PermissionFlag.Sender)) {
                    final DialogHelper helper = device.getHelper();
                    // Positive (high) sends level "3". Negative sends "1" for F100R devices and
                    // "2" for all other types. Cancel sends nothing. The callbacks read the
                    // `device` field when tapped, not when the dialog opened.
                    DialogHelper.showChoiceDialog(SettingActivity.this, (getResources().getString(R.string.sensorLevelMsg) + "\n(" + device.getName() + ")"), getResources().getString(R.string.sensorLevelMsg2), getResources().getString(R.string.high), null, getResources().getString(R.string.low), true, null, new DialogCallback2() {
                        @Override
                        public void onPositive(Context context) {
                            // The result comes back as a "sensorset" SMS broadcast, which the
                            // receiver registered in registerSmsReceiver turns into a message.
                            device.getHelper().sendCommand(context, DialogHelper.CommandType.SENSORSET_HIGH, new String[]{"3"}, R.string.sensorLevelSent, DialogHelper.SendMode.NORMAL, null);
                        }

                        @Override
                        public void onNegative(Context context) {
                            // Compared case-insensitively against the enum name F100R.
                            if (device.getType().equalsIgnoreCase(Device.DeviceType.F100R.name())) {
                                device.getHelper().sendCommand(context, DialogHelper.CommandType.SENSORSET_LOW, new String[]{"1"}, R.string.sensorLevelSent, DialogHelper.SendMode.NORMAL, null);

                            } else {
                                device.getHelper().sendCommand(context, DialogHelper.CommandType.SENSORSET_MEDIUM, new String[]{"2"}, R.string.sensorLevelSent, DialogHelper.SendMode.NORMAL, null);
                            }
                        }

                        @Override
                        public void onCancel(Context context) {
                        }
                    });
                } else
                    DialogHelper.showMessage(SettingActivity.this, getResources().getString(R.string.device_hasNotPermission), null, false);
            }
        });

        btnCreditRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, CreditRecharge.class);
                startActivity(intent);
            }
        });

        btnSimcardCreditRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes straight to the carrier choice; each choice opens the configured credit
                // link in a VIEW intent.
                showSimcardTypeDialog(SettingActivity.this, new CreditChoiceCallback() {
                    @Override
                    public void onIrancell(Context context) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.irancelCreditLink)));
                        startActivity(intent);

                    }

                    @Override
                    public void onHamrahAval(Context context) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.hamrahAvalCreditLink)));
                        startActivity(intent);
                    }
                });
            }
        });

        btnSimcardCreditManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Positive leads to recharge links. Negative leads to an SMS credit query, where
                // one carrier is queried directly and the other opens showSimLanguageDialog. This
                // handler does not reload `device`, so commands go to the device last stored in
                // the field.
                DialogHelper.showChoiceDialog(
                        SettingActivity.this,
                        getResources().getString(R.string.choose_option),
                        null,
                        getResources().getString(R.string.simcardCreditRecharge),
                        null,
                        getResources().getString(R.string.simcard_credit_query2),
                        true,
                        null,
                        new DialogCallback2() {

                            @Override
                            public void onPositive(Context context) {
                                // Same carrier-to-link mapping as the recharge button, reached
                                // through this extra choice step.
                                showSimcardTypeDialog(SettingActivity.this, new CreditChoiceCallback() {
                                    @Override
                                    public void onIrancell(Context context) {
                                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.irancelCreditLink)));
                                        startActivity(intent);

                                    }

                                    @Override
                                    public void onHamrahAval(Context context) {
                                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.hamrahAvalCreditLink)));
                                        startActivity(intent);
                                    }
                                });
                            }

                            @Override
                            public void onNegative(Context context) {

                                // SMS_ONLY sends the query as a text message; the argument tells
                                // the command which carrier format to use.
                                showSimcardTypeDialog(SettingActivity.this, new CreditChoiceCallback() {
                                    @Override
                                    public void onIrancell(Context context) {
                                        device.getHelper().sendCommand(context, DialogHelper.CommandType.SIMCARD_CREDIT, new String[]{"irancell"}, R.string.simcard_credit_query_requested, DialogHelper.SendMode.SMS_ONLY, null);

                                    }

                                    @Override
                                    public void onHamrahAval(Context context) {
                                        // This carrier path adds a language step, so one more
                                        // dialog is shown before anything is sent.
                                        showSimLanguageDialog(SettingActivity.this, null);
                                    }
                                });
                            }

                            @Override
                            public void onCancel(Context context) {

                            }
                        });

            }
        });

        btnBatteryEnergy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloaded before the permission check, so both the check and the command apply to
                // the device selected at the moment of the tap.
                device = SarvApplication.getInstance().getSelectedDevice();
                if (PermissionFlags.hasPermission(device, PermissionFlags.PermissionFlag.Sender)) {
                    final DialogHelper helper = device.getHelper();
                    DialogHelper.showChoiceDialog(SettingActivity.this, (getResources().getString(R.string.batteryEnergyMsg) + "\n(" + device.getName() + ")"), null, getResources().getString(R.string.yes), null, getResources().getString(R.string.no), true, null, new DialogCallback2() {
                        @Override
                        public void onPositive(Context context) {
                            // Sent with null arguments; only the positive button sends, and
                            // negative and cancel do nothing.
                            device.getHelper().sendCommand(context, DialogHelper.CommandType.GET_BATTERY_PERCENT, null, R.string.statusSent, DialogHelper.SendMode.NORMAL, null);
                        }

                        @Override
                        public void onNegative(Context context) {
                        }

                        @Override
                        public void onCancel(Context context) {
                        }
                    });
                } else
                    DialogHelper.showMessage(SettingActivity.this, getResources().getString(R.string.device_hasNotPermission), null, false);

            }
        });

        btnConsumptionMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, PowerSavingActivity.class);
                startActivity(intent);
            }
        });

        btnMapSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, MapSettingActivity.class);
                startActivity(intent);
            }
        });

        // Show the biometric toggle only when biometrics are available
        if (isBiometricAvailable()) {
            biometricSwitch.setVisibility(View.VISIBLE);
            // Defaults to "0" when no value is stored, so the switch starts unchecked unless "1"
            // was saved.
            String biometric = SecurityPrefs.get(SecurityPrefs.Setting.BioAuthentication, "0", this);
            biometricSwitch.setChecked(biometric != null && biometric.equalsIgnoreCase("1"));
        } else {
            biometricSwitch.setVisibility(View.GONE);
        }

        // Listen for changes and persist preference
        biometricSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Attached after setChecked above, so restoring the saved state does not call this
            // listener and write the value back.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as "1" or "0", the same encoding read above.
                SecurityPrefs.put(SecurityPrefs.Setting.BioAuthentication, isChecked ? "1" : "0", SettingActivity.this);
            }
        });

    }

    /**
     * Receivers are released here rather than in onStop, so SMS results keep arriving while the
     * screen is in the background.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Restores the static context that onStop cleared when the user returns to this screen.
        currentContext = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here getCurrentContext returns null until onResume or a new onCreate sets it again.
        currentContext = null;
    }

    /**
     * Confirmation dialog built on the shared date_layout. The labels are assigned against the
     * view names: txtConfirm carries the cancel text and only dismisses, while txtCancel carries
     * the continue text and performs the reset.
     */
    public void showResetDialog(final Context context, View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.LimitAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.date_layout, null);
        final TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
        TextView txtConfirm = (TextView) view.findViewById(R.id.txtConfirm);
        TextView txtCancel = (TextView) view.findViewById(R.id.txtCancel);


        txtAddress.setText(context.getResources().getString(R.string.reset_request));
        // Swapped placement: the cancel string goes on txtConfirm.
        txtConfirm.setText(context.getResources().getString(R.string.cancel));
        txtCancel.setText(context.getResources().getString(R.string.continue_));
        builder.setView(view);
        FontHelper.setFont(context, txtAddress, FontHelper.FontType.IRANSANS);
        FontHelper.setFont(context, txtConfirm, FontHelper.FontType.IRANSANS);
        FontHelper.setFont(context, txtCancel, FontHelper.FontType.IRANSANS);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // Dismisses only; nothing is cleared.
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes app data, blanks the main user number and the password hash, logs the
                // removal, then opens PasswordActivity. The dialog is not dismissed here because
                // finishing the activities tears it down.
                SarvApplication.getInstance().clearAllData();
                PrefsHelper.putString(SettingActivity.this, PrefKey.mainUserNo.name(), "");
                PrefsHelper.putString(SettingActivity.this, PrefKey.password.name(), "");
                Logger.log("mainUserNo has been removed by user in setting activity.");
                Intent intent = new Intent(context, PasswordActivity.class);
                startActivity(intent);
                // finishAffinity is called after startActivity, so the task's existing activities
                // close while PasswordActivity starts.
                finishAffinity();
                finish();
            }
        });

    }

    /**
     * Second step of the credit query for one carrier. txtCancel (change language) sends a
     * language-set SMS, and txtConfirm (credit query) sends the credit SMS. Each button dismisses
     * the dialog after sending.
     */
    public void showSimLanguageDialog(final Context context, View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.LimitAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.date_layout, null);
        final TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
        TextView txtConfirm = (TextView) view.findViewById(R.id.txtConfirm);
        TextView txtCancel = (TextView) view.findViewById(R.id.txtCancel);


        // The message joins two strings with "\n\r", then adds a fixed label and the current
        // device name in parentheses.
        txtAddress.setText(context.getResources().getString(R.string.select_user_title) + "\n\r" + context.getResources().getString(R.string.simcard_credit_or_Language) + "\n(خودرو:" + device.getName() + ")");
        txtCancel.setText(context.getResources().getString(R.string.change_language));
        txtConfirm.setText(context.getResources().getString(R.string.simcard_credit_query));
        builder.setView(view);
        FontHelper.setFont(context, txtAddress, FontHelper.FontType.IRANSANS);
        FontHelper.setFont(context, txtCancel, FontHelper.FontType.IRANSANS);
        FontHelper.setFont(context, txtConfirm, FontHelper.FontType.IRANSANS);

        final AlertDialog dialog = builder.create();
        dialog.show();


        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The argument array holds a single empty string rather than null.
                device.getHelper().sendCommand(context, DialogHelper.CommandType.SIMCARD_SET_LANGUAGE, new String[]{""}, R.string.simcard_set_language_requested, DialogHelper.SendMode.SMS_ONLY, null);
                dialog.dismiss();
            }
        });
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same SIMCARD_CREDIT command as the other carrier path, with this carrier's
                // argument in place of "irancell".
                device.getHelper().sendCommand(context, DialogHelper.CommandType.SIMCARD_CREDIT, new String[]{"hamrah_avval"}, R.string.simcard_credit_query_requested, DialogHelper.SendMode.SMS_ONLY, null);
                dialog.dismiss();
            }
        });
    }

    /**
     * Two-button carrier picker on the shared date_layout: txtConfirm calls onHamrahAval and
     * txtCancel calls onIrancell. Callers choose what each carrier does through the callback.
     */
    public void showSimcardTypeDialog(final Context context, final CreditChoiceCallback ccc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.LimitAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.date_layout, null);
        final TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
        TextView txtConfirm = (TextView) view.findViewById(R.id.txtConfirm);
        TextView txtCancel = (TextView) view.findViewById(R.id.txtCancel);


        txtAddress.setText(context.getResources().getString(R.string.simcard_type_request) + " (خودرو:" + device.getName() + ")");
        txtConfirm.setText(context.getResources().getString(R.string.hamrah_aval));
        txtCancel.setText(context.getResources().getString(R.string.irancell));
        builder.setView(view);
        FontHelper.setFont(context, txtAddress, FontHelper.FontType.IRANSANS);
        FontHelper.setFont(context, txtConfirm, FontHelper.FontType.IRANSANS);
        FontHelper.setFont(context, txtCancel, FontHelper.FontType.IRANSANS);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // The dialog has no other close action bound in this method, so closing it otherwise
        // relies on the dialog's default cancel behaviour.
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissed before the callback so that a callback opening a further dialog does
                // not leave this one stacked beneath it.
                dialog.dismiss();
                ccc.onHamrahAval(context);
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ccc.onIrancell(context);

            }
        });

    }

    /**
     * Callback for showSimcardTypeDialog; one method per carrier button, each receiving the
     * context that was passed to the dialog.
     */
    interface CreditChoiceCallback {
        void onIrancell(Context context);

        void onHamrahAval(Context context);
    }


}

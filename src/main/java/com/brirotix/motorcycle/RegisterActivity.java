/*
 * Collects a device name and SIM number for a new device, checks them, and hands them on to
 * ConfigurationActivity. Input is read only when Save is tapped. onClick first requires the
 * network and the permissions from PermissionHelper, then beginRegister runs its checks in a fixed
 * order and stops at the first failure with a message. The device type arrives from SelectActivity
 * as the "deviceType" extra and is forwarded by name. A single static dialog slot holds the cancel
 * confirmation so onPause can close it.
 */
package com.brirotix.motorcycle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.DeviceInfo;
import com.brirotix.motorcycle.helper.DialogCallback;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.PrefKey;
import com.brirotix.motorcycle.helper.ThreeButtonDialogCallback;
import com.brirotix.motorcycle.models.Device;

import java.util.ArrayList;

import ui.ToastHelper;
import util.NetworkUtils;
import utils.PrefsHelper;

import logging.Logger;

public class RegisterActivity  extends AppCompatActivity implements View.OnClickListener{

    Button cancelButton;
    private EditText deviceNameInput;
    private EditText simNumberInput;
    private CheckBox policyCheckBox;
    private EditText userSimInput;
    /**
     * Static, so it is shared by every instance of this activity. onClick fills it with the cancel
     * dialog, getDialog reads it in that dialog's callback, and onPause clears it.
     */
    private static AlertDialog dialog;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    private long lastBackPressTime;
    Toast toast;
    private TextView progressText;
    TextView rulesText;
    private Button saveButton;

    /**
     * Set in onCreate only when the launching intent carries a "deviceType" extra.
     */
    Device.DeviceType deviceType;

    /**
     * Checks run in this order: both fields filled, number format, number differs from the stored
     * main user number, policy accepted, name unused, number unused. The first check that fails
     * shows its message and nothing else happens; only when all pass does configuration start.
     */
    private void beginRegister(){
        // Only the name loses embedded line breaks, while the number is just trimmed. For example,
        // "  Bike\n1 " becomes "Bike1".
        String deviceName = deviceNameInput.getText().toString().trim().replace("\n", "").replace("\r", "");
        String deviceNo = simNumberInput.getText().toString().trim();
        DeviceInfo.hideKeyboard(this);
        if (deviceNo.isEmpty() || deviceName.isEmpty()) {
            DialogHelper.showMessage(this, getResources().getString(R.string.fields_empty), null, false);
        } else if (!DeviceInfo.isValidNumber(deviceNo)) {
            DialogHelper.showMessage(this, getResources().getString(R.string.InvalidNumber), null, false);
        }else if (deviceNo.equalsIgnoreCase(PrefsHelper.getString(this, PrefKey.mainUserNo.name(), ""))) {
            // With devices already stored, the clash is only reported. With none, the user is
            // offered a reset to the initial state instead.
            if (SarvApplication.getDeviceStore().getDevices().size() > 0)
                DialogHelper.showMessage(this, getResources().getString(R.string.deviceNoEqulsToUserNo), null, false);
            else
                DialogHelper.showOptionsDialog(this, getResources().getString(R.string.deviceNoEqulsToUserNo2), null, "بازگشت به حالت اولیه",
                    null, "بستن", false, null, new ThreeButtonDialogCallback() {
                        @Override
                        public void onFirstButton(Context context)
                        {
                            // The reset wipes the device store and blanks the stored main user
                            // number and password, then restarts at PasswordActivity.
                            // finishAffinity closes the rest of this task so back cannot return
                            // here.
                            SarvApplication.getDeviceStore().clearAll();
                            PrefsHelper.setString(RegisterActivity.this, PrefKey.mainUserNo.name(), "");
                            PrefsHelper.setString(RegisterActivity.this, PrefKey.password.name(), "");
                            Logger.log("mainUserNo removed in RegisterActivity.BeginRegister().");
                            Intent intent = new Intent(RegisterActivity.this, PasswordActivity.class);
                            startActivity(intent);
                            finishAffinity();
                            finish();
                        }

                        @Override
                        public void onSecondButton(Context context)
                        {
                        }

                        @Override
                        public void onThirdButton(Context context)
                        {
                        }
                    });

        } else if (!policyCheckBox.isChecked()) {
            DialogHelper.showMessage(this, getResources().getString(R.string.policy_not_accepted), null, false);
        } else if (SarvApplication.isDeviceNameTaken(null, deviceName)) {
            DialogHelper.showMessage(this, getResources().getString(R.string.device_name_error), null, false);
        } else if (isDeviceNumberTaken(deviceNo)) {
            DialogHelper.showMessage(this, getResources().getString(R.string.device_number_error), null, false);
        } else {
            // The number is saved under cfgDeviceNumber before leaving. Name, number and type also
            // travel as extras to ConfigurationActivity.
            PrefsHelper.setString(this, PrefKey.cfgDeviceNumber.name(), deviceNo);
            toast = ToastHelper.show(this, toast, getResources().getString(R.string.server_connecting), false, false);
            final Intent intent = new Intent(this, ConfigurationActivity.class);
            intent.putExtra("configDeviceName", deviceName);
            intent.putExtra("configDeviceNumber", deviceNo);
            intent.putExtra("configDeviceType", deviceType.name());
            startActivity(intent);
            finishAffinity();
            finish();
        }
    }

    /**
     * Case-insensitive linear scan over every stored device; returns false on an empty store.
     */
    private boolean isDeviceNumberTaken(String deviceNumber) {
        ArrayList<Device> devices = SarvApplication.getDeviceStore().getDevices();
        for (Device device : devices) {
            if (device.getDeviceNumber().equalsIgnoreCase(deviceNumber)) return true;
        }
        return false;
    }

    /**
     * Gives the cancel dialog's anonymous callback access to the static dialog it belongs to.
     */
    static AlertDialog getDialog()
    {
        return dialog;
    }

    @Override
    public void onBackPressed() {
        // Exit needs two back presses within 2000 ms. Example: a first press at 10000 records the
        // time and shows the toast. A press at 11500 exits, since 12000 > 11500. A press at 12500
        // instead shows the toast again and restarts the window.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            toast = ToastHelper.show(this, toast, getResources().getString(R.string.app_exit_check), false, false);
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // The returned dialog is kept in the static field so onPause can dismiss it if the
                // activity goes to the background.
                dialog = DialogHelper.showYesNoDialog(RegisterActivity.this, this.getResources().getString(R.string.stop_back_msg), null,
                        RegisterActivity.this.getResources().getString(R.string.yes),
                        RegisterActivity.this.getResources().getString(R.string.no),
                        null, false, new DialogCallback() {
                        @Override
                        public void onNegative(Context context) {
                            getDialog().dismiss();
                        }
                        @Override
                        public void onPositive(Context context) {
                            // Confirming cancel starts SelectActivity with NEW_TASK and CLEAR_TOP
                            // and then finishes this task, so the user returns to type selection.
                            Intent intent = new Intent(context, SelectActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finishAffinity();
                            finish();
                        }
                });
                break;
            case R.id.btnSave:
                if (NetworkUtils.isOnline(this)) {
                    // Registration starts only if checkPermissions reports everything granted now.
                    // The permission result callback does not call beginRegister, so after
                    // granting, the user has to tap Save again.
                    boolean res = PermissionHelper.checkPermissions(PermissionHelper.requiredPermissions, this, 1001);
                    if (res) {
                        beginRegister();
                    }
                }
                else
                {
                    DialogHelper.showMessage(this, getResources().getString(R.string.notonline), null, false);
                }
                break;
            case R.id.txtRules:
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.rules_url))));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        deviceNameInput = (EditText) this.findViewById(R.id.edtDeviceName);
        simNumberInput = (EditText) this.findViewById(R.id.edtDeviceSimcard);
        userSimInput = (EditText) this.findViewById(R.id.edtUserSimcard);
        progressText = (TextView)this.findViewById(R.id.txtProgress);


        policyCheckBox = (CheckBox)this.findViewById(R.id.chboxPolicyCheckbox);
        rulesText = (TextView) this.findViewById(R.id.txtRules);
        TextView policyText = findViewById(R.id.txtPolicy);
        saveButton = (Button) this.findViewById(R.id.btnSave);
        cancelButton = (Button) this.findViewById(R.id.btnCancel);
        deviceNameInput.requestFocus();

        FontHelper.setFont(this, this.findViewById(R.id.txtDeviceName), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, this.findViewById(R.id.txtDeviceSimcard), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, this.findViewById(R.id.txtUserSimcard), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, deviceNameInput, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, simNumberInput, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, userSimInput, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, progressText, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, rulesText, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, policyText, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, saveButton, FontHelper.FontType.IRANSANS_BOLD);


        // Prefills the user SIM field with the stored main user number when one exists.
        if (!PrefsHelper.getString(this, PrefKey.mainUserNo.name(),"").equalsIgnoreCase(""))
        userSimInput.setText(PrefsHelper.getString(this, PrefKey.mainUserNo.name(),""));

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rulesText.setOnClickListener(this);
        Intent intent =  getIntent();
        if (intent != null  && intent.getStringExtra("deviceType") != null )
            deviceType = Device.DeviceType.fromName(getIntent().getStringExtra("deviceType"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a visible dialog from outliving the window it was shown on.
        // Nulling the static field drops the reference to this activity's dialog.
        if (dialog != null)
            dialog.dismiss();
        dialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is inspected. An empty result array, as for a cancelled request,
        // counts as a denial and shows the deny toast.
        if (requestCode == 1001 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            toast = ToastHelper.show(this, toast, getString(R.string.PermissionDeny_message), true, false);
        }
    }
}

/*
 * Lets the user pick a device type and, after a confirmation, opens RegisterActivity for it. Each
 * Select method stores the type in selectedType and shows a confirmation dialog built from that
 * type's helper. Confirming reads selectedType again to pass its name on. The screen also offers
 * going home when devices exist, or resetting to the initial state when none do, and needs two
 * back presses to leave.
 */
package com.brirotix.motorcycle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.DialogCallback;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.PrefKey;
import com.brirotix.motorcycle.models.Device;

import logging.Logger;
import ui.ToastHelper;
import utils.PrefsHelper;

public class SelectActivity extends AppCompatActivity {
    /**
     * Set by each Select method before its dialog is shown, and read by openRegisterActivity when
     * the user confirms.
     */
    private Device.DeviceType selectedType;
    private long lastBackPressTime;
    Toast toast;


    public AlertDialog showConfirmDialog(Device.DeviceType type) {
        // A blank Device with only its type set serves to obtain the type-specific confirm message
        // from its helper.
        Device dummyDevice = new Device();
        dummyDevice.setType(type);
        return DialogHelper.showContinueDialog(this, dummyDevice.getHelper().getConfirmMessage(this),
                getResources().getString(R.string.confirmcontinue),
                getResources().getString(R.string.select_again),
                DialogHelper.CONFIRM_STYLE,
                new DialogCallback() {
                    @Override
                    public void onNegative(Context context) {
                    }

                    @Override
                    public void onPositive(Context context) {
                        openRegisterActivity();
                    }
                });
    }

    public void openRegisterActivity() {
        Intent intent = new Intent(SelectActivity.this, RegisterActivity.class);
         // RegisterActivity reads this "deviceType" extra in its onCreate. Only this activity is
         // finished, so back from there does not return here.
         intent.putExtra("deviceType",selectedType.name());
        startActivity(intent);
        finish();
    }

    public void GoHome(final View view) {
        startActivity(new Intent(this, MainActivity.class));
        finishAffinity();
        finish();
    }

    /**
     * Same reset as in RegisterActivity: it clears every stored device and blanks the main user
     * number and password, then restarts the task at PasswordActivity.
     */
    public void GoPrimaryState(final View view) {
        SarvApplication.getDeviceStore().clearAll();

        PrefsHelper.setString(this, PrefKey.mainUserNo.name(), "");
        PrefsHelper.setString(this, PrefKey.password.name(), "");
        Logger.log("mainUserNo deleted in SelectActivity.GoPrimaryState()");
        startActivity(new Intent(this, PasswordActivity.class));
        finishAffinity();
        finish();
    }

    public void SelectB60(final View view) {
        selectedType = Device.DeviceType.B60;
        showConfirmDialog(selectedType);
    }

    public void SelectF100R(final View view) {
        selectedType = Device.DeviceType.F100R;
        showConfirmDialog(selectedType);
    }

    public void SelectF150(final View view) {
        selectedType = Device.DeviceType.F150;
        showConfirmDialog(selectedType);
    }

    public void SelectF150A100(final View view) {
        selectedType = Device.DeviceType.F150A100;
        showConfirmDialog(selectedType);
    }

    public void SelectM8(final View view) {
        selectedType = Device.DeviceType.M8;
        showConfirmDialog(selectedType);
    }

    public void SelectNotHaveWizer(final View view) {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.not_have_wizer))));
    }

    @Override
    public void onBackPressed() {

        // Same two-press rule as RegisterActivity: a second press within 2000 ms of the toast
        // leaves the screen.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            toast = ToastHelper.show(this, toast, getResources().getString(R.string.app_exit_check), false, false);
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);

        FontHelper.setFont(this, this.findViewById(R.id.txtSelectLbl), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, this.findViewById(R.id.deflbl), FontHelper.FontType.IRANSANS_FANUM);
        Button btnGoHome = (Button) this.findViewById(R.id.btnGoHome);
        Button btnGoPrimaryState = (Button) this.findViewById(R.id.btnGoPrimaryState);
        TextView tvNotHaveWizer = (TextView) this.findViewById(R.id.tvNotHaveWizer);
        // Exactly one of the two buttons is shown: Home when at least one device is stored, reset
        // when the store is empty.
        if (SarvApplication.getDeviceStore().getDevices().size() > 0) {
            btnGoHome.setVisibility(View.VISIBLE);
            btnGoPrimaryState.setVisibility(View.GONE);
        } else {
            btnGoPrimaryState.setVisibility(View.VISIBLE);
            btnGoHome.setVisibility(View.GONE);
        }
        MainActivity.prepareActivity(this);
    }
}

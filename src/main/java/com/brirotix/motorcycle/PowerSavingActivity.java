/*
 * Lets the user pick one of three power-saving modes for the device currently selected in the
 * store. The choice is sent as a command over the server when a network is available, or by SMS
 * otherwise. After sending, a progress dialog waits up to 90 seconds for a reply. Replies arrive
 * as broadcasts with action SMSReceiver: the receiver registered in onCreate matches each one to
 * this device by IMEI and maps the reply text to a success message. That message is shown in a
 * dialog, and its cancel callback finishes the activity.
 */
package com.brirotix.motorcycle;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brirotix.motorcycle.helper.DialogCallback;
import com.brirotix.motorcycle.helper.DialogCallback2;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.models.Device;

import util.NetworkUtils;
import ui.ToastHelper;

public class PowerSavingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These numeric values are compared with device.getM8PowerSaving() only to preselect a radio
     * button; the command sent is chosen from the checked radio.
     */
    public enum PowerSavingMode {
        NORMAL(0),
        OPTIMIZED(1),
        MIDLEVEL(2);

        int val;
        public int getValue() {
            return val;
        }

        PowerSavingMode(int value) {
            this.val = value;
        }
    }

    RadioButton normalRadio, optimizedRadio, midlevelRadio;
    /**
     * Read once while the activity is constructed, so later changes to the store's selected device
     * do not affect this screen.
     */
    Device device = SarvApplication.getDeviceStore().getSelectedDevice();
    private Handler handler = new Handler();
    /**
     * Fires 90 seconds after the latest showProgressDialog call unless a matching reply dismissed
     * the dialog first.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgressDialog();
            DialogHelper.showMessage(PowerSavingActivity.this, getResources().getString(R.string.timeout), null,false);
        }
    };

    BroadcastReceiver smsReceiver;
    private ProgressDialog progressDialog;
    Toast toast;

    private void initViews() {

        normalRadio = (RadioButton) findViewById(R.id.radio_normal);
        optimizedRadio = (RadioButton) findViewById(R.id.radio_optimized);
        midlevelRadio = (RadioButton) findViewById(R.id.radio_midlevel);
        Button saveButton = (Button) findViewById(R.id.btnSave);
        Button cancelButton= (Button) findViewById(R.id.btnCancel);

        normalRadio.setOnClickListener(this);
        optimizedRadio.setOnClickListener(this);
        midlevelRadio.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void registerSmsReceiver() {

        // Unregistering first keeps at most one receiver registered if this method runs again.
        unregisterSmsReceiver();

        IntentFilter intentFilter = new IntentFilter("SMSReceiver");

        smsReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignore replies from other devices
                String fromImei = intent.getStringExtra("device_imei");
                // Replies from other devices, and from IMEIs unknown to the store, are dropped by
                // comparing ids with this screen's device.
                Device rxDevice = SarvApplication.getDeviceStore().getDeviceByImei(fromImei);

                if (rxDevice == null || rxDevice.getId() != device.getId())
                    return;

                String message = intent.getStringExtra("sms");

                if(message==null)
                    return;

                String responseText= "";

                // Checked in this order; a message with none of the three markers is ignored,
                // leaving the progress dialog and its timeout running.
                if(message.contains("powerSavingMode_normal")) {
                    responseText = context.getResources().getString(R.string.normal_power_saving_success);
                }else if(message.contains("powerSavingMode_optimized")) {
                    responseText = context.getResources().getString(R.string.optimized_power_saving_success);
                }else if(message.contains("powerSavingMode_midlevel")) {
                    responseText = context.getResources().getString(R.string.midlevel_power_saving_success);
                }else
                    return;

                showResult(PowerSavingActivity.this, responseText);
            }
        };

        // The overload with an exported flag exists from API 33; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps away from this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(smsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(smsReceiver, intentFilter);
        }

    }

    static void showResult(final PowerSavingActivity context, final String responseText) {

        context.showResultDialog(responseText);
    }

    /**
     * Dismissing progress first also removes the pending timeout, so no timeout message can follow
     * the success dialog; the device name is appended in parentheses to the success text.
     */
    private void showResultDialog(final String responseText) {

        // Cancel the progress

        dismissProgressDialog();

        DialogHelper.showMessageWithCallback(PowerSavingActivity.this, responseText + "(" + device.getName() + ")", null, false, new DialogCallback() {
            @Override
            public void onAccept(Context context) {

            }

            @Override
            public void onCancel(Context context) {
                PowerSavingActivity.this.finish();
            }
        });
    }

    private void unregisterSmsReceiver() {

        if (smsReceiver != null){
            unregisterReceiver(smsReceiver);
            smsReceiver= null;
        }
    }

    static void showProgressDialogFor(PowerSavingActivity powerSavingActivity) {
        powerSavingActivity.showProgressDialog();
    }

    /**
     * Clears any earlier timeout before posting, so a repeated send restarts the 90-second window
     * instead of stacking timers.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.deive_response_waiting));
            progressDialog.setIcon(ContextCompat.getDrawable(this, R.mipmap.about));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(timeoutRunnable, 90000);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * A stored value outside 0 to 2 leaves all three radios unchecked; Save would then ask about
     * and send the midlevel command, because that is the final else.
     */
    private void selectCurrentMode() {
        if (device.getM8PowerSaving() == PowerSavingMode.NORMAL.getValue()) {
            normalRadio.setChecked(true);
        }else if (device.getM8PowerSaving() == PowerSavingMode.OPTIMIZED.getValue()) {
            optimizedRadio.setChecked(true);
        }else if (device.getM8PowerSaving() == PowerSavingMode.MIDLEVEL.getValue()) {
            midlevelRadio.setChecked(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_saving);

        initViews();

        selectCurrentMode();

        registerSmsReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops late reply broadcasts from reaching a destroyed activity; the shared static
        // DialogHelper.currentDialog is closed as well.
        unregisterSmsReceiver();

        dismissProgressDialog();

        if (DialogHelper.currentDialog != null)
            DialogHelper.currentDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnSave:
                String askMessage;

                if (normalRadio.isChecked()) {
                    askMessage= getResources().getString(R.string.ask_power_saving_to_normal);
                } else if (optimizedRadio.isChecked()) {
                    askMessage= getResources().getString(R.string.ask_power_saving_to_optimized);
                } else {
                    askMessage= getResources().getString(R.string.ask_power_saving_to_midlevel);
                }

                DialogHelper.showConfirmDialog(this, askMessage, null, "بله", null, "خیر", true, null, new DialogCallback2() {
                    @Override
                    public void onAccept(Context context) {

                        DialogHelper.SendMode sendMode= DialogHelper.SendMode.NORMAL;
                        String toastMessage= "";

                        // Without a network the command is forced to SMS only and the toast says
                        // so; otherwise NORMAL mode is used and the toast reports sending to the
                        // server.
                        if(!NetworkUtils.isNetworkAvailable(context)) {
                            sendMode= DialogHelper.SendMode.SMS_ONLY;
                            toastMessage= getResources().getString(R.string.command_sms_send);
                        }else toastMessage= getResources().getString(R.string.command_gprs_send_toserver);

                        if (normalRadio.isChecked()) {
                            device.getHelper().sendCommand(PowerSavingActivity.this, DialogHelper.CommandType.POWER_SAVING_M8_NORMAL, null, R.string.normal_power_saving_requested, sendMode, null);
                        } else if (optimizedRadio.isChecked()) {
                            device.getHelper().sendCommand(PowerSavingActivity.this, DialogHelper.CommandType.POWER_SAVING_M8_OPTIMIZED, null, R.string.optimized_power_saving_requested, sendMode, null);
                        } else {
                            device.getHelper().sendCommand(PowerSavingActivity.this, DialogHelper.CommandType.POWER_SAVING_M8_MIDLEVEL, null, R.string.midlevel_power_saving_requested, sendMode, null);
                        }

                        toast = ToastHelper.showToast(PowerSavingActivity.this, toast, toastMessage, true, false);

                        // The progress dialog starts after sendCommand returns; the matching reply
                        // broadcast or the 90-second timeout ends it.
                        showProgressDialogFor(PowerSavingActivity.this);
                    }

                    @Override
                    public void onCancel(Context context) {

                    }

                    @Override
                    public void onDismiss(Context context) {

                    }
                });

                break;

            case R.id.btnCancel:

                finish();

                break;

        }
    }
}

/*
 * Lets the user rename one stored device, chosen by the deviceImei intent extra, by sending the
 * new name to the server and saving it locally only after the server accepts it. SaveDevice checks
 * the name against other devices and checks connectivity. sendDeviceName then shows a blocking
 * progress dialog and starts a one-minute timeout. Most outcomes end in finishSave, which closes
 * the progress dialog, cancels pending timeouts, and either saves and closes the screen or shows
 * an error. Leaving with an edited name first asks for confirmation.
 */
package com.brirotix.motorcycle;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.ApiClient;
import com.brirotix.motorcycle.helper.DialogCallback;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.NetworkHelper;
import com.brirotix.motorcycle.models.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.ToastHelper;

public class DeviceEditActivity extends AppCompatActivity {

    private TextView nameText;
    private Device device;
    Toast toast;
    /**
     * Created once by showProgress and reused on later saves.
     */
    private ProgressDialog progressDialog;
    private Handler handler = new Handler();
    /**
     * Posted by showProgress. If no reply arrives within 60 seconds, it reports the save as
     * failed.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            finishSave(false, null);
        }
    };

    /**
     * The request body is a list of maps with the keys imei and Name, and here it always holds one
     * entry for the current device. For example, renaming to Garage sends one map with this
     * device's IMEI and Name set to Garage.
     */
    private void sendDeviceName(final String deviceName) {
        showProgress();

        List<String> imeis = new ArrayList<>();
        List<String> deviceNames = new ArrayList<>();
        imeis.add(device.getImei());
        deviceNames.add(deviceName);

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        Map<String, String> deviceNameMap;
        for (int i = 0; i < imeis.size(); i++) {
            deviceNameMap = new HashMap<String, String>();
            deviceNameMap.put("imei", imeis.get(i));
            deviceNameMap.put("Name", deviceNames.get(i));
            data.add(deviceNameMap);
        }

        Call<JsonArray> call = ApiClient.getInstance().updateDeviceNames(data);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                // The reply has arrived, so the pending timeout is dropped before the result is
                // handled.
                handler.removeCallbacks(timeoutRunnable);
                if (response.code() != 200) {
                    DialogHelper.showDialog(DeviceEditActivity.this, getResources().getString(R.string.server_response_error), null, false);
                    return;
                }
                JsonArray resultCodes = response.body();
                // An empty result array is treated as a failed save.
                if (resultCodes.isJsonNull() || resultCodes.size() == 0) {
                    finishSave(false, null);
                    return;
                }
                // Every status must be Success for the new name to be stored, and the first one
                // that is not ends the loop. If the result-code helper returns false, the method
                // returns without calling finishSave, so nothing changes locally.
                for (int i = 0; i < resultCodes.size(); i++) {
                    Integer answerStatus = resultCodes.get(i).getAsInt();
                    if (!DialogHelper.handleResultCode(DeviceEditActivity.this, answerStatus))
                        return;
                    if (answerStatus != DialogHelper.ResultCode.Success.getValue()) {
                        finishSave(false, null);
                        return;
                    }
                }
                finishSave(true, deviceName);
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                finishSave(false, null);
            }
        });
    }

    private void showProgress() {
        // Each call posts a further timeout. finishSave removes all of them at once with
        // removeCallbacksAndMessages.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.server_waiting));
            progressDialog.setIcon(ContextCompat.getDrawable(this, R.mipmap.about));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            handler.postDelayed(timeoutRunnable, 60 * 1000);
        } else {
            handler.postDelayed(timeoutRunnable, 60 * 1000);
            progressDialog.show();
        }
    }

    /**
     * Called from the reply handler, the transport failure handler and the timeout. The name is
     * written to the device and persisted only on success, after which the screen closes.
     */
    void finishSave(boolean success, String deviceName) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (success) {
            device.setName(deviceName);
            SarvApplication.getDeviceStore().saveDevice(device);
            toast = ToastHelper.showToast(this, toast, getResources().getString(R.string.device_name_changed), true, false);
            finish();
        } else {
            DialogHelper.showDialog(this, getResources().getString(R.string.server_response_error), null, false);
        }
    }

    /**
     * v is unused, and onBackPressed calls this with null.
     */
    public void SaveDevice(View v) {
        // Trims surrounding spaces and removes line breaks, so a pasted multi-line name becomes
        // one line.
        final String name = nameText.getText().toString().trim().replace("\n", "").replace("\r", "");
        // Rejects a name already used by another device before any network request is made.
        if (SarvApplication.isDeviceNameTaken(device, name)) {
            DialogHelper.showDialog(this, getResources().getString(R.string.device_name_error), null, false);
            return;
        }
        NetworkHelper.NetworkCallback networkCallback = new NetworkHelper.NetworkCallback() {
            @Override
            public void onNotOnline(Context context) {
                DialogHelper.showDialog(context, getResources().getString(R.string.notonline), null, false);
            }

            @Override
            public void onOnline(Context context) {
                sendDeviceName(name);
            }
        };
        NetworkHelper.checkOnline(this, networkCallback);
    }

    @Override
    public void onBackPressed(){
        // An unchanged name, compared ignoring case, closes the screen without asking. With no
        // device loaded, the confirmation is always shown.
        if(device!=null && device.getName().equalsIgnoreCase(nameText.getText().toString())){
            DeviceEditActivity.this.finish();
            return;
        }

        // onFirstButton closes without saving. onSecondButton runs the same path as the save
        // button, which closes the screen only after a successful save.
        DialogCallback dialogCallback = new DialogCallback() {
            @Override
            public void onFirstButton(Context context) {
                DeviceEditActivity.this.finish();
            }

            @Override
            public void onSecondButton(Context context) {
                SaveDevice(null);
            }
        };

        DialogHelper.showConfirmDialog(
                this,
                getResources().getString(R.string.edit_verify),
                "",
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no),
                null,
                false,
                dialogCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_edit);

        final String deviceImei = getIntent().getStringExtra("deviceImei");

        TextView deviceti, devicesi;
        deviceti = (TextView) findViewById(R.id.edtDeviceImei);
        devicesi = (TextView) findViewById(R.id.edtDeviceSimcard);
        nameText = (TextView) findViewById(R.id.edtDeviceName);

        View lblText = findViewById(R.id.txtlbl);
        FontHelper.applyFont(this, lblText, FontHelper.FontType.IRANSANS_FANUM);
        View lblText1 = findViewById(R.id.txtDeviceImeilbl);
        FontHelper.applyFont(this, lblText1, FontHelper.FontType.IRANSANS_FANUM);

        View lblText2 = findViewById(R.id.txtDeviceSimcardlbl);
        FontHelper.applyFont(this, lblText2, FontHelper.FontType.IRANSANS_FANUM);

        View lblText3 = findViewById(R.id.txtDeviceNamelbl);
        FontHelper.applyFont(this, lblText3, FontHelper.FontType.IRANSANS_FANUM);

        FontHelper.applyFont(this, deviceti, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(this, devicesi, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(this, nameText, FontHelper.FontType.IRANSANS_FANUM);

        FontHelper.FontType fontBold = FontHelper.FontType.IRANSANS_BOLD;
        View edtBut = findViewById(R.id.btnSave);
        FontHelper.applyFont(this, edtBut, fontBold);

        // If no stored device matches the IMEI, the fields stay empty and device stays null.
        device = SarvApplication.getDeviceStore().findDevice(deviceImei);
        if( device != null ){
            deviceti.setText(device.getImei());
            devicesi.setText(device.getDeviceNumber());
            nameText.setText(device.getName());
            nameText.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending timeout so that it cannot run after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}

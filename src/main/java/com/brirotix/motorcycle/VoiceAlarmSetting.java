/*
 * An activity for the alarm sound settings, holding four VoiceSettingView rows, one per alarm,
 * each given its list position as index. onCreate hides the rows the current device type lacks,
 * asks for storage or audio permission through a dialog, and loads every row's stored path. File
 * chooser results arrive here and go to the row whose index equals the request code. Save persists
 * every row's changed path, and both Save and Cancel stop any preview and close the screen.
 */
package com.brirotix.motorcycle;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brirotix.motorcycle.CustomView.VoiceSettingView;
import com.brirotix.motorcycle.helper.AppBase;
import com.brirotix.motorcycle.helper.DialogCallback2;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.models.Device;
import ui.ToastHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class VoiceAlarmSetting extends AppCompatActivity implements View.OnClickListener {
    Device device;
    Toast toast;
    private Button cancelButton;
    private Button saveButton;
    private VoiceSettingView sosAlarmView;
    private VoiceSettingView sensorAlarmView;
    private VoiceSettingView engineAlarmView;
    private VoiceSettingView doorAlarmView;
    /**
     * Holds 100, the same literal used when requesting and checking permissions.
     */
    private final int permissionRequestCode = 100;
    private AppBase appInstance;
    private ArrayList<VoiceSettingView> alarmViews = new ArrayList<>();

    private void requestStoragePermissions() {
        String permissions[] = getStoragePermissions();
        // The first permission not yet granted raises one explanation dialog and ends the loop;
        // the positive button then requests the whole set at once.
        if (permissions != null && permissions.length > 0)
            for (String permission : permissions)
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    DialogHelper.showDialog(this, getString(R.string.extStorage_permission_necessary)
                            , null, "ایجاد دسترسی", null, "لغو", false, null,
                            new DialogCallback2() {
                                @Override
                                public void onPositive(Context context) {
                                    // Request code 100 is matched in onRequestPermissionsResult.
                                    PermissionHelper.requestPermissions(permissions, VoiceAlarmSetting.this, 100);
                                }

                                @Override
                                public void onNegative(Context context) {

                                }

                                @Override
                                public void onDismiss(Context context) {

                                }
                            });
                    break;

                }
    }

    private String[] getStoragePermissions() {
        // From API 33, audio read access is the single READ_MEDIA_AUDIO permission; older versions
        // use read and write access to external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO};
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private void initViews() {
        this.cancelButton = (Button) findViewById(R.id.btnCancel);
        this.saveButton = (Button) findViewById(R.id.btnSave);
        this.sosAlarmView = (VoiceSettingView) findViewById(R.id.vsSosAlarm);
        this.sensorAlarmView = (VoiceSettingView) findViewById(R.id.vsSensorAlarm);
        this.engineAlarmView = (VoiceSettingView) findViewById(R.id.vsEngineAlarm);
        this.doorAlarmView = (VoiceSettingView) findViewById(R.id.vsDoorAlarm);
        // The list order sos, sensor, engine, door gives the indexes 0 to 3.
        this.alarmViews.add(this.sosAlarmView);
        this.alarmViews.add(this.sensorAlarmView);
        this.alarmViews.add(this.engineAlarmView);
        this.alarmViews.add(this.doorAlarmView);
        // Each view's index doubles as its request code for the file chooser
        for (int index = 0; index < this.alarmViews.size(); index++) {
            this.alarmViews.get(index).index = index;
        }
        this.cancelButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
    }

    private void stopAllPlayback() {
        // Stops every row's preview, whether the row is hidden or not.
        Iterator<VoiceSettingView> iterator = this.alarmViews.iterator();
        while (iterator.hasNext()) {
            iterator.next().stopPlayback();
        }
    }

    private void saveSettings() {
        Iterator<VoiceSettingView> iterator = this.alarmViews.iterator();
        while (iterator.hasNext()) {
            // Each row writes only if its path changed; the success toast shows either way.
            iterator.next().savePathIfChanged();
        }
        this.toast = ToastHelper.show(this, this.toast, getResources().getString(R.string.success), true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Iterator<VoiceSettingView> iterator = this.alarmViews.iterator();
        while (iterator.hasNext()) {
            VoiceSettingView voiceSettingView = iterator.next();
            // Only the first row with a matching index gets the result; an unmatched request code
            // is ignored.
            if (voiceSettingView.index == requestCode) {
                try {
                    voiceSettingView.handleFileResult(requestCode, resultCode, data);
                } catch (IOException e) {
                    // A failure inside handleFileResult is only logged.
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Previews are stopped after the activity has started finishing.
        super.onBackPressed();
        stopAllPlayback();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // No break follows, so Save continues into Cancel's steps: stop the previews and
                // finish.
                saveSettings();
            case R.id.btnCancel:
                stopAllPlayback();
                finish();
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_alarm_setting);
        initViews();
        appInstance = SarvApplication.getDeviceStore();
        device = appInstance.getCurrentDevice();
        // Device type names are compared ignoring case. F100R hides the door row, B60 also hides
        // the SOS row, and M8 also hides the engine row; any other type shows all four. Hidden
        // rows are still loaded and saved below.
        if (device.getType().equalsIgnoreCase(Device.DeviceType.F100R.name())) {
            doorAlarmView.setVisibility(View.GONE);
        } else if (device.getType().equalsIgnoreCase(Device.DeviceType.B60.name())) {
            doorAlarmView.setVisibility(View.GONE);
            sosAlarmView.setVisibility(View.GONE);
        } else if (device.getType().equalsIgnoreCase(Device.DeviceType.M8.name())) {
            doorAlarmView.setVisibility(View.GONE);
            sosAlarmView.setVisibility(View.GONE);
            engineAlarmView.setVisibility(View.GONE);
        }
        // The permission dialog is shown before the paths load, and loading does not wait for its
        // answer.
        requestStoragePermissions();
        Iterator<VoiceSettingView> iterator = this.alarmViews.iterator();
        while (iterator.hasNext()) {
            iterator.next().getCurMp3Paths();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0) {
            int i = 0;
            while (i < grantResults.length) {
                // 0 is PackageManager.PERMISSION_GRANTED; the first denied entry shows the
                // disabled toast and stops the check.
                if (grantResults[i] != 0) {
                    this.toast = ToastHelper.show(this, this.toast, getString(R.string.extStorage_permission_disabled), true, false);
                    return;
                }
                i++;
            }
            // Reached only when every requested permission was granted.
            this.toast = ToastHelper.show(this, this.toast, getString(R.string.permission_granted_successfully), true, false);
        }
    }
}

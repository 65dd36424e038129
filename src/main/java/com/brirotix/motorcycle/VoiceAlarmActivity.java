/*
 * Edits the voice-alert settings of the selected device: which events (SOS, sensor, engine, door)
 * should speak, and whether alerts play as an alarm or as a ringtone. onCreate takes the selected
 * device from the application's device store, hides the rows its type does not support, and fills
 * the controls from the device flags and the stored play-type preference. Saving writes the flags
 * back to the device and stores it, saves the play type in preferences, and closes the screen once
 * the user confirms the success dialog. Results with request code 0 play the returned sound URI.
 */
package com.brirotix.motorcycle;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.DialogCallback;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.PrefKey;
import com.brirotix.motorcycle.models.Device;

import java.io.IOException;

import ui.ToastHelper;

import utils.PrefsHelper;

/**
 * Acts as the single click listener for save, cancel, voice-setting and help, and dispatches on
 * the view ID.
 */
public class VoiceAlarmActivity extends AppCompatActivity implements View.OnClickListener {

    private CheckBox sosCheck;
    private CheckBox sensorCheck;
    private CheckBox engineCheck;
    private CheckBox doorCheck;
    RadioButton alarmRadio;
    RadioButton ringtoneRadio;
    Button voiceSettingButton;
    ImageButton helpButton;
    private Device device;
    Toast toast;

    /**
     * The integer values are what is stored under the voicePlayType preference. ALARM (0) is also
     * the default when nothing has been saved yet.
     */
    public enum VoicePlayType {
        ALARM(0),
        RINGTONE(1);

        private int value;

        VoicePlayType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }



    /**
     * Prepares synchronously on the music stream and then starts playback. If setup fails, the
     * player is released before the exception is rethrown. The multi-catch rethrow keeps the
     * precise exception types, so only IOException needs to be declared.
     */
    private void playSound(Uri sound) throws IOException
    {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getApplicationContext(), sound);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            throw e;
        }
        mediaPlayer.start();
    }

    /**
     * The checkboxes mirror the device flags. For the play type, any stored value other than
     * ALARM's 0 checks the ringtone option.
     */
    private void loadSettings() {
        sosCheck.setChecked(device.isSosVoice());
        sensorCheck.setChecked(device.isSensorVoice());
        engineCheck.setChecked(device.isEngineVoice());
        doorCheck.setChecked(device.isDoorVoice());

        int voicePlayType = PrefsHelper.getInt(this, PrefKey.voicePlayType.name(), VoiceAlarmActivity.VoicePlayType.ALARM.getValue());
        if(voicePlayType == VoiceAlarmActivity.VoicePlayType.ALARM.getValue()) {
            alarmRadio.setChecked(true);
        } else {
            ringtoneRadio.setChecked(true);
        }
    }

    void showHelp(View view) {
        String msg = getResources().getString(R.string.voiceAlarm_helpMessage);
        DialogHelper.showMessage(this, msg, null, false);
    }

    /**
     * The button is disabled so that repeated taps cannot open several settings screens. onResume
     * enables it again when the user returns.
     */
    void OnbtnVoiceSetting(View view) {
        voiceSettingButton.setEnabled(false);
        Intent voiceAlarmSettingIntent = new Intent(this, VoiceAlarmSetting.class);
        startActivity(voiceAlarmSettingIntent);
    }

    /**
     * Acts only on RESULT_OK with request code 0. The returned URI is played, an IOException is
     * only logged, and the URI's path is shown in a toast.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                Uri uri = data.getData();
                try {
                    playSound(uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String displayName = uri.getPath();
                toast = ToastHelper.show(this, toast, displayName, true, false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btnSave:
                device.setSosVoice(sosCheck.isChecked());
                device.setSensorVoice(sensorCheck.isChecked());
                device.setEngineVoice(engineCheck.isChecked());
                device.setDoorVoice(doorCheck.isChecked());

                // Starts as ALARM, so if neither radio button is checked, ALARM is stored.
                int valueD = VoicePlayType.ALARM.getValue();
                if (alarmRadio.isChecked()) {
                    valueD = VoicePlayType.ALARM.getValue();
                } else if (ringtoneRadio.isChecked()) {
                    valueD = VoicePlayType.RINGTONE.getValue();
                }
                PrefsHelper.put(this, PrefKey.voicePlayType.name(), valueD);

                // The device is saved before the dialog appears, so the settings are stored even
                // if the user dismisses the dialog without confirming. Only confirming closes the
                // screen.
                SarvApplication.getDeviceStore().saveDevice(device);
                DialogHelper.showMessageWithCallback(this, getResources().getString(R.string.VoiceAlarm_success), null, false, new DialogCallback() {
                    @Override
                    public void onCancel(Context context) {
                    }

                    @Override
                    public void onConfirm(Context context) {
                        VoiceAlarmActivity.this.finish();
                    }
                });
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnVoiceSetting:
                OnbtnVoiceSetting(view);
                break;
            case R.id.btnHelp:
                showHelp(view);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicealarm);
        // This device object supplies the initial flags in loadSettings and receives the edited
        // ones on save.
        device = SarvApplication.getDeviceStore().getSelectedDevice();

        TextView sos = findViewById(R.id.txtVoiceSos);
        TextView sensor = (TextView) findViewById(R.id.txtVoiceSensor);
        TextView engine = (TextView) findViewById(R.id.txtVoiceEngine);
        TextView door = (TextView) findViewById(R.id.txtVoiceDoor);
        Button savebtn = (Button) findViewById(R.id.btnSave);
        alarmRadio = (RadioButton) findViewById(R.id.radioAlarm);
        ringtoneRadio = (RadioButton) findViewById(R.id.radioRingtone);
        voiceSettingButton = (Button) findViewById(R.id.btnVoiceSetting);
        helpButton = (ImageButton) findViewById(R.id.btnHelp);
        TextView title = (TextView) findViewById(R.id.txtTitle);
        Button cancelbtn = (Button) findViewById(R.id.btnCancel);
        LinearLayout doorLayout = findViewById(R.id.layoutVoiceDoor);
        LinearLayout sosLayout = findViewById(R.id.layoutVoiceSos);
        LinearLayout engineLayout = findViewById(R.id.layoutVoiceEngine);

        sosCheck = findViewById(R.id.chkSOS);
        sensorCheck = findViewById(R.id.chkSensor);
        engineCheck = findViewById(R.id.chkEngine);
        doorCheck = findViewById(R.id.chkDoor);

        FontHelper.setFont(this, sos, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, sensor, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, engine, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, door, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, title, FontHelper.FontType.IRANSANS_FANUM);

        FontHelper.setFont(this, savebtn, FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.setFont(this, cancelbtn, FontHelper.FontType.IRANSANS_BOLD);


        //region Layout Modifiers
        if(device.getType().equalsIgnoreCase(Device.DeviceType.F100R.name())) {
            // F100R hides only the door row. B60 also hides SOS, and M8 additionally hides engine,
            // so the sensor row is always shown. Hidden checkboxes keep the values loaded from the
            // device, and save writes those values back unchanged.
            doorLayout.setVisibility(View.GONE);
        } else if(device.getType().equalsIgnoreCase(Device.DeviceType.B60.name())) {
            doorLayout.setVisibility(View.GONE);
            sosLayout.setVisibility(View.GONE);
        } else if(device.getType().equalsIgnoreCase(Device.DeviceType.M8.name())) {
            doorLayout.setVisibility(View.GONE);
            sosLayout.setVisibility(View.GONE);
            engineLayout.setVisibility(View.GONE);
        }
        //endregion

        savebtn.setOnClickListener(this);
        cancelbtn.setOnClickListener(this);
        voiceSettingButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        // This runs after every view reference is bound, because loadSettings writes to the
        // checkboxes and radio buttons.
        loadSettings();

    }

    /**
     * Enables the voice-setting button again after the settings screen that OnbtnVoiceSetting
     * opened returns here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        voiceSettingButton.setEnabled(true);
    }

}

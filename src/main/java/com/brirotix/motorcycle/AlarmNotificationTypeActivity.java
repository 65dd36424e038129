/*
 * Shows five alarm notification rows (sensor, moving, door, external power and tamper) and saves
 * them together. initViews gathers the rows into alarmTypeViews and refreshes each one. On save
 * each row commits its own changes, and the non-empty strings they return are joined into a
 * confirmation dialog whose dismissal shows success and finishes the activity. When no row returns
 * text, the activity finishes straight away.
 */
package com.brirotix.motorcycle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brirotix.motorcycle.CustomView.AlarmNotificationTypeView;
import com.brirotix.motorcycle.helper.DialogCallback2;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.models.Device;
import ui.ToastHelper;

import java.util.ArrayList;

public class AlarmNotificationTypeActivity extends AppCompatActivity {

    AlarmNotificationTypeView sensorAlarmType;
    AlarmNotificationTypeView movingAlarmType;
    AlarmNotificationTypeView doorAlarmType;
    AlarmNotificationTypeView extPowerAlarmType;
    AlarmNotificationTypeView tamperAlarmType;

    /**
     * The order of this list fixes both the commit order and the order of lines in the change
     * message.
     */
    ArrayList<AlarmNotificationTypeView> alarmTypeViews = new ArrayList<>();

    private Toast toast;
    /**
     * Read once, when the activity object is constructed, before onCreate runs.
     */
    Device device = SarvApplication.getDeviceStore().getCurrentDevice();

    private void initViews() {
        sensorAlarmType = (AlarmNotificationTypeView) findViewById(R.id.antSensorAlarmType);
        movingAlarmType = (AlarmNotificationTypeView) findViewById(R.id.antMovingAlarmType);
        doorAlarmType = (AlarmNotificationTypeView) findViewById(R.id.antDoorAlarmType);
        extPowerAlarmType = (AlarmNotificationTypeView) findViewById(R.id.antExtPowerAlarmType);
        tamperAlarmType = (AlarmNotificationTypeView) findViewById(R.id.antTamperAlarmType);

        alarmTypeViews.add(sensorAlarmType);
        alarmTypeViews.add(movingAlarmType);
        alarmTypeViews.add(doorAlarmType);
        alarmTypeViews.add(extPowerAlarmType);
        alarmTypeViews.add(tamperAlarmType);

        for (AlarmNotificationTypeView alarmTypeView : alarmTypeViews) {
            alarmTypeView.refreshState();
        }
    }

    public void OnClickBtnCancel(View v) {
        finish();
    }

    public void OnClickBtnSave(View v) {

        ArrayList<String> changes = new ArrayList<String>();
        for (AlarmNotificationTypeView alarmTypeView : alarmTypeViews) {
            String change = alarmTypeView.commitChanges();
            // An empty string from commitChanges counts as no change for that row.
            if (!"".equals(change))
                changes.add(change);
        }

        String changeString = "";
        for (int i = 0; i < changes.size(); i++) {

            // Each change is followed by "\n\r"; changes A and B give "A\n\rB\n\r", so the string
            // is empty only when there are no changes.
            changeString += changes.get(i) + "\n\r";
        }

        if(changeString.equalsIgnoreCase("")){
            toast = ToastHelper.showToast(AlarmNotificationTypeActivity.this, toast, getResources().getString(R.string.success), true, false);
            finish();
        }else {
            // Only onDismiss shows the success toast and finishes; the accept and cancel callbacks
            // do nothing themselves.
            DialogHelper.showConfirmation(this, getResources().getString(R.string.ReConfig_msg), changeString, null, "مشاهده شد", null, false, null, new DialogCallback2() {
                @Override
                public void onAccept(Context context) {

                }

                @Override
                public void onCancel(Context context) {
                }

                @Override
                public void onDismiss(Context context) {
                    toast = ToastHelper.showToast(AlarmNotificationTypeActivity.this, toast, getResources().getString(R.string.success), true, false);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_notification_type);

        // Must follow setContentView so the rows can be found by id.
        initViews();
    }

}

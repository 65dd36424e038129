/*
 * A settings row that lets the user choose whether one kind of alarm on the current device
 * notifies by SMS alone or by SMS and call. XML attributes supply the title, the two option labels
 * and the alarm kind, and onFinishInflate puts the labels on the child views. refreshState loads
 * the stored choice from the current device and selects the matching radio. commitChanges compares
 * the radios against that loaded choice, writes any change back to the device store, and returns a
 * marker naming the row when that alarm is switched on.
 */
package com.brirotix.motorcycle.CustomView;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brirotix.motorcycle.R;
import com.brirotix.motorcycle.SarvApplication;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.models.Device;

public class AlarmNotificationTypeView extends FrameLayout {
    /**
     * Left null when the alarmType attribute is absent; it picks which device getter and setter
     * refreshState and commitChanges use.
     */
    DialogHelper.AlarmType alarmType;
    /**
     * The choice last loaded by refreshState; it stays SMS until then and is the baseline that
     * commitChanges compares the radios against.
     */
    DialogHelper.NotificationType notificationType = DialogHelper.NotificationType.SMS;
    private LinearLayout container;
    private RadioButton smsRadio;
    private RadioButton smsAndCallRadio;
    private TextView titleView;
    private Context context;
    private String title;
    private String smsText;
    private String smsAndCallText;
    private String description;

    private void readAttributes(Context context, AttributeSet attrs) {
        // Read once in the constructor, so the strings are ready when onFinishInflate copies them
        // to the child views; the TypedArray is recycled in finally even if a read throws.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AlarmNotificationType, 0, 0);
        try {
            this.title = styledAttributes.getString(R.styleable.AlarmNotificationType_label);
            this.smsText = styledAttributes.getString(R.styleable.AlarmNotificationType_optionSms);
            this.smsAndCallText = styledAttributes.getString(R.styleable.AlarmNotificationType_optionSmsAndCall);
            this.description = styledAttributes.getString(R.styleable.AlarmNotificationType_description);
            if (styledAttributes.hasValue(R.styleable.AlarmNotificationType_alarmType)) {
                this.alarmType = DialogHelper.AlarmType.fromCode(styledAttributes.getInt(R.styleable.AlarmNotificationType_alarmType, 0));
            }
        } finally {
            styledAttributes.recycle();
        }
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.alarm_notification_type, this);
    }

    public void refreshState() {
        Device device = SarvApplication.getDeviceStore().getCurrentDevice();
        ContentValues values = device.getHelper().getValues();
        // The row shows only when the device helper's values map this alarm's name to exactly
        // Boolean true; a missing key, false or any other value hides it.
        if (!values.containsKey(this.alarmType.name()) || !values.get(this.alarmType.name()).equals(true)) {
            this.container.setVisibility(View.GONE);
        } else {
            this.container.setVisibility(View.VISIBLE);
        }

        // An alarm kind outside these five keeps the previous notificationType.
        if (this.alarmType == DialogHelper.AlarmType.SENSOR_ALARM) {
            this.notificationType = DialogHelper.NotificationType.fromCode(device.getSensorAlarmType());
        } else if (this.alarmType == DialogHelper.AlarmType.MOVING_ALARM) {
            this.notificationType = DialogHelper.NotificationType.fromCode(device.getMovingAlarmType());
        } else if (this.alarmType == DialogHelper.AlarmType.DOOR_ALARM) {
            this.notificationType = DialogHelper.NotificationType.fromCode(device.getDoorAlarmType());
        } else if (this.alarmType == DialogHelper.AlarmType.EXTPOWER_ALARM) {
            this.notificationType = DialogHelper.NotificationType.fromCode(device.getExtPowerAlarmType());
        } else if (this.alarmType == DialogHelper.AlarmType.TAMPER_ALARM) {
            this.notificationType = DialogHelper.NotificationType.fromCode(device.getTamperAlarmType());
        }
        // A code that maps to neither option leaves both radios as they were.
        if (this.notificationType.equals(DialogHelper.NotificationType.SMS)) {
            this.smsRadio.setChecked(true);
            this.smsAndCallRadio.setChecked(false);
        } else if (this.notificationType.equals(DialogHelper.NotificationType.SMS_AND_CALL)) {
            this.smsRadio.setChecked(false);
            this.smsAndCallRadio.setChecked(true);
        }
    }

    public String commitChanges() {
        DialogHelper.NotificationType nType;
        Device device = SarvApplication.getDeviceStore().getCurrentDevice();
        // With the SMS radio unchecked the choice counts as SMS and call, whatever the state of
        // the second radio.
        if (this.smsRadio.isChecked()) {
            nType = DialogHelper.NotificationType.SMS;
        } else {
            nType = DialogHelper.NotificationType.SMS_AND_CALL;
        }
        // An unchanged choice writes nothing and returns an empty string. notificationType itself
        // is not updated here, so a second call without refreshState compares against the older
        // value.
        if (nType.compareTo(this.notificationType) == 0) {
            return "";
        }
        boolean needWriteCommand = true;
        int nTypeCode = nType.code;
        switch (this.alarmType) {
            case SENSOR_ALARM:
                device.setSensorAlarmType(nTypeCode);
                // The marker is returned only when this alarm's own on flag is set; for example, a
                // changed moving alarm with isMove() false is saved but yields an empty string.
                needWriteCommand = device.isArm();
                break;
            case MOVING_ALARM:
                device.setMovingAlarmType(nTypeCode);
                needWriteCommand = device.isMove();
                break;
            case DOOR_ALARM:
                device.setDoorAlarmType(nTypeCode);
                needWriteCommand = device.isDoor();
                break;
            case EXTPOWER_ALARM:
                device.setExtPowerAlarmType(nTypeCode);
                needWriteCommand = device.isExtpower();
                break;
            case TAMPER_ALARM:
                device.setTamperAlarmType(nTypeCode);
                needWriteCommand = device.isTamper();
                break;
            default:
                needWriteCommand = false;
                break;
        }
        // The device is saved for every changed choice, including the default branch where no
        // setter ran.
        SarvApplication.getDeviceStore().updateDevice(device);
        if (needWriteCommand) {
            // Asterisks wrap the title, so a title of Door gives "*Door*".
            return "*" + this.title + "*";
        }
        return "";
    }

    public AlarmNotificationTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this frame before the attributes are read; the child lookups
        // wait for onFinishInflate.
        inflateLayout();
        readAttributes(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.container = findViewById(R.id.linear_antView);
        this.titleView = this.findViewById(R.id.tvTitle);
        this.smsRadio = this.findViewById(R.id.rdBtn1);
        this.smsAndCallRadio = this.findViewById(R.id.rdBtn2);
        this.titleView.setText(this.title);
        this.smsRadio.setText(this.smsText);
        this.smsAndCallRadio.setText(this.smsAndCallText);
    }
}

/*
 * Builds this tracker's text-message commands from the device password and clears two alarm flags
 * in the values the parent collects. Sensor levels and polling come from the first overload, and
 * the mode switches come from the second.
 */
package com.brirotix.motorcycle.helper;

import android.content.ContentValues;

import com.brirotix.motorcycle.models.Device;

/** Helper of the Coban F100 and F100-R: Coban's plain-text commands and its mode switches. */
public class F100Helper extends DialogHelper {
    public F100Helper(Device device) {
        super(device);
    }

    @Override
    protected String buildSms(CommandType type, String[] args) {
        String password = device.getPassword();
        // Medium and low send the same level 2, so the device gets only two sensitivity levels.
        // The password follows the keyword with no separator, so password 123456 gives
        // "sensitivity123456 1".
        switch (type) {
            case SENSORSET_HIGH:
                return "sensitivity" + password + " 1";
            case SENSORSET_MEDIUM:
            case SENSORSET_LOW:
                return "sensitivity" + password + " 2";
            case POLL:
                return "position" + password;
            default:
                return "";
        }
    }

    @Override
    protected String buildSms(DialogAction action) {
        String password = device.getPassword();
        switch (action) {
            case ENABLE_SMS_MODE:
                return "SMS" + password;
            case NO_FIX:
                return "nofix" + password;
            default:
                // Every action other than the two above ends here, so each new DialogAction sends
                // this protocol command unless it gets its own case.
                return "protocol" + password + " 18 out";
        }
    }

    /** The F100 has no door or tamper alarm. */
    @Override
    public ContentValues getValues() {
        // Only the two alarm keys are overwritten after the parent fills the values, so these puts
        // win over whatever super stored under those names.
        ContentValues values = super.getValues();
        values.put(AlarmType.DOOR_ALARM.name(), false);
        values.put(AlarmType.TAMPER_ALARM.name(), false);
        return values;
    }
}

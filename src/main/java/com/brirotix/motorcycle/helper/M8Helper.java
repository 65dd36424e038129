/*
 * Turns command types into this tracker's SMS strings and turns an OK reply into a mode key when a
 * power-saving command is pending. buildSms covers the sensor levels and three modes and passes
 * other types to the parent. interpret checks the reply against the pending list, and
 * configureButtons leaves the buttons as they are.
 */
package com.brirotix.motorcycle.helper;

import android.app.Activity;
import android.view.View;

import com.brirotix.motorcycle.models.Device;

import java.util.ArrayList;
import java.util.List;

/** Helper of the Concox M8: its sensor levels and the three power-saving modes. */
public class M8Helper extends DialogHelper {
    public M8Helper(Device device) {
        super(device);
    }

    @Override
    protected String buildSms(CommandType type, String[] args) {
        String password = device.getPassword();
        // The three modes differ only in the fourth field (60, 600 or 1800). Medium and low send
        // the same sensor level 3.
        switch (type) {
            case SENSORSET_HIGH:
                return "SENSORSET," + password + ",10,2,2,1#";
            case SENSORSET_MEDIUM:
            case SENSORSET_LOW:
                return "SENSORSET," + password + ",10,2,3,1#";
            case POWER_SAVING_M8_NORMAL:
                return "MODE," + password + ",2,60,1,1,1,1#";
            case POWER_SAVING_M8_OPTIMIZED:
                return "MODE," + password + ",2,1800,1,1,1,1#";
            case POWER_SAVING_M8_MIDLEVEL:
                return "MODE," + password + ",2,600,1,1,1,1#";
            default:
                return super.buildSms(type, args);
        }
    }

    /** An OK to a power-saving command tells the screens which mode is now set. */
    @Override
    protected String interpret(String body, List<CommandType> pending) {
        // The match is case-insensitive and can be anywhere in the body, so "Ok" counts too. The
        // checks run in the order normal, optimized, midlevel, so if several are pending the first
        // one found wins.
        if (body.toLowerCase().contains("ok")) {
            if (pending.contains(CommandType.POWER_SAVING_M8_NORMAL))
                return "powerSavingMode_normal";
            if (pending.contains(CommandType.POWER_SAVING_M8_OPTIMIZED))
                return "powerSavingMode_optimized";
            if (pending.contains(CommandType.POWER_SAVING_M8_MIDLEVEL))
                return "powerSavingMode_midlevel";
        }
        // A reply without ok, or one with no power-saving command pending, is returned unchanged.
        return body;
    }

    /**
     * The empty body replaces the parent's button setup for this model.
     */
    @Override
    public void configureButtons(Activity activity, ArrayList<View> buttons) {
    }
}

/*
 * Drives one state tile made of a background image, an icon and a label, all found in a parent
 * view. CheckState reads a boolean from the device through the getter named "is" plus the
 * capitalised stateMsg. It paints the tile active (orange label, active background, state-1 icon),
 * normal (state 0) or, when disabled, the light style with disableImg. ToggleView instead picks
 * the state from reply text, matching state1ID before state0ID. It repaints only when the
 * controller is enabled and the device is active, and it can show a state dialog.
 */
package com.brirotix.motorcycle.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.R;
import com.brirotix.motorcycle.models.Device;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StateController extends View {

    ImageView back, img;
    TextView txt;
    RelativeLayout relative;
    String stateMsg, state0ID, state1ID;
    int state0Msg, state1Msg, state0Img, state1Img;
    Integer disableImg = null;
    boolean disableMode;

    public boolean isDisable() {
        return disableMode;
    }

    public void setDisable(boolean disableMode) {
        this.disableMode = disableMode;
    }

    /**
     * Every view is looked up in parent, so the ids must exist there. back and img are used
     * immediately, and the tile starts in the normal state-0 look.
     */
    public StateController(Context context, View parent, int relativeLayout, int image, int backImg, int text,
                           String _stateMsg, String _0ID, int _0Msg, int _0Img, String _1ID, int _1Msg, int _1Img,
                           boolean disMode, Integer disImg) {
        super(context);
        relative = parent.findViewById(relativeLayout);
        back = parent.findViewById(backImg);
        img = parent.findViewById(image);
        txt = parent.findViewById(text);
        stateMsg = _stateMsg;
        state0ID = _0ID;
        state0Msg = _0Msg;
        state0Img = _0Img;
        state1ID = _1ID;
        state1Msg = _1Msg;
        state1Img = _1Img;
        disableImg = disImg;
        disableMode = disMode;

        back.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.rounded_normal));
        img.setImageDrawable(ContextCompat.getDrawable(context, state0Img));
        FontHelper.setFont(context, txt, FontHelper.FontType.IRANSANS_FANUM);
    }

    public ImageView getBack() {
        return back;
    }

    public RelativeLayout getRelative() {
        return relative;
    }

    public AlertDialog ToggleView(Context context, AlertDialog alertDialog, String param, boolean withDialog, Device dtRow) {
        // Only the reply is lowercased, so the state ids must be lowercase to match. A reply
        // containing both ids counts as state 1, and one containing neither returns null and
        // repaints nothing.
        if (param.toLowerCase().contains(state1ID)) {
            return ToggleView(context, alertDialog, true, state1Img, state1Msg, false, withDialog, dtRow);
        } else if (param.toLowerCase().contains(state0ID)) {
            return ToggleView(context, alertDialog, false, state0Img, state0Msg, false, withDialog, dtRow);
        } else return null;
    }

    /**
     * Every touch event is consumed, but only ACTION_UP calls performClick, so click listeners
     * fire once per gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                return performClick();
        }
        return true;
    }

    /**
     * Both callers pass false for the isDisable parameter, which is separate from the isDisable()
     * state checked below.
     */
    private AlertDialog ToggleView(Context context, AlertDialog alertDialog, boolean isEnable, int imagePath, int msg, boolean isDisable, boolean withDialog, Device dtRow) {
        if (!isDisable() && dtRow.isActive()) {
            if (txt != null && back != null) {
                if (isEnable) {
                    txt.setTextColor(ContextCompat.getColor(context, R.color.orange));
                    back.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.rounded_active));
                } else {
                    txt.setTextColor(ContextCompat.getColor(context, R.color.white));
                    back.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.rounded_normal));
                }
            }
            if (img != null)
                img.setImageDrawable(ContextCompat.getDrawable(context, imagePath));
        }

        // The dialog appears even when the tile was not repainted because the controller is
        // disabled or the device is inactive.
        if (withDialog)
            return DialogHelper.showStateDialog(context, context.getResources().getString(msg), alertDialog, isDisable, dtRow);
        else
            return null;
    }

    public void CheckState(Context context, Device dtRow) {
        // For example, stateMsg "armStatus" calls isArmStatus(). If that getter is missing or
        // throws, bVal stays false and the tile is painted as state 0 unless disabled.
        boolean bVal = false;
        try {
            // looks up the device's boolean getter "is<StateMsg>" by name
            Method method = dtRow.getClass().getMethod("is" + String.valueOf(stateMsg.charAt(0)).toUpperCase() + stateMsg.substring(1, stateMsg.length()));
            bVal = (boolean) method.invoke(dtRow);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        // Disabled mode overrides the device value and uses disableImg, which is unboxed here and
        // so must not be null when disabled.
        if (isDisable()) {
            if (txt != null && back != null && img != null) {
                txt.setTextColor(ContextCompat.getColor(context, R.color.white));
                back.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.rounded_normal_light));
                img.setImageDrawable(ContextCompat.getDrawable(context, disableImg));
            }
        } else if (bVal) {
            txt.setTextColor(ContextCompat.getColor(context, R.color.orange));
            back.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.rounded_active));
            img.setImageDrawable(ContextCompat.getDrawable(context, state1Img));
        } else {
            txt.setTextColor(ContextCompat.getColor(context, R.color.white));
            back.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.rounded_normal));
            img.setImageDrawable(ContextCompat.getDrawable(context, state0Img));
        }

    }
}

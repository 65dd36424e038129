/*
 * Handles the delete button of a device's options dialog by opening a yes/no confirmation whose
 * callback runs the delete through the activity. It keeps the activity, device, context and
 * options dialog so that the confirm listeners can reach them.
 */
package com.brirotix.motorcycle;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.models.Device;

class DeleteClickListener implements View.OnClickListener {
    final DeviceSelectActivity activity;
    final Device device;
    final Context context;
    final AlertDialog dialog;

    DeleteClickListener(DeviceSelectActivity activity, Device device, Context context, AlertDialog dialog) {
        this.activity = activity;
        this.device = device;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // If the device is active and is the only one listed, the user sees the default-delete
        // hint, and a confirmed delete restarts at SelectActivity. In every other case the prompt
        // shows the device name, and a confirmed delete only reloads the list.
        if (device.isActive() && DeviceSelectActivity.getDevices(activity).size() <= 1) {
            DialogHelper.showConfirmDialog(context,
                    activity.getResources().getString(R.string.delete_default_hint),
                    "", activity.getResources().getString(R.string.yes), activity.getResources().getString(R.string.no), null, false, new DeleteDefaultConfirmListener(this));
        } else {
            DialogHelper.showConfirmDialog(context,
                    activity.getResources().getString(R.string.delete_verify) + "  (" + device.getName() + ") " + activity.getResources().getString(R.string.verified),
                    "", activity.getResources().getString(R.string.yes), activity.getResources().getString(R.string.no), null, false, new DeleteConfirmListener(this));
        }
    }
}

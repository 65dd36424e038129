/*
 * Confirm callback for deleting the active, sole device. It calls checkOnlineAndActivate with
 * true, so a successful delete cancels notifications and restarts at SelectActivity, and then it
 * dismisses the options dialog. Cancelling does nothing.
 */
package com.brirotix.motorcycle;

import android.content.Context;

import com.brirotix.motorcycle.helper.DialogCallback;

class DeleteDefaultConfirmListener implements DialogCallback {
    final DeleteClickListener deleteClickListener;

    @Override
    public void onConfirm(Context context) {
        deleteClickListener.activity.checkOnlineAndActivate(deleteClickListener.device, true);
        deleteClickListener.dialog.dismiss();
    }

    @Override
    public void onCancel(Context context) {
    }

    DeleteDefaultConfirmListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }
}

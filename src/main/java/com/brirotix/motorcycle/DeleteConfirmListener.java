package com.brirotix.motorcycle;

import android.content.Context;

import com.brirotix.motorcycle.helper.DialogCallback;

/**
 * Confirm path for an ordinary delete. false keeps the user here and reloads the list on success.
 * Cancel leaves the options dialog open.
 */
class DeleteConfirmListener implements DialogCallback {
    final DeleteClickListener deleteClickListener;

    @Override
    public void onConfirm(Context cc) {
        deleteClickListener.activity.checkOnlineAndActivate(deleteClickListener.device, false);
        deleteClickListener.dialog.dismiss();
    }

    @Override
    public void onCancel(Context cc) {
    }

    DeleteConfirmListener(DeleteClickListener deleteClickListener2) {
        this.deleteClickListener = deleteClickListener2;
    }
}

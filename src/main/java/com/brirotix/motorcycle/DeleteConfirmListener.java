package com.brirotix.motorcycle;

import android.content.Context;

import com.brirotix.motorcycle.helper.DialogCallback;

/**
 * Confirm path for an ordinary delete. false keeps the user here and reloads the list on success.
 * Cancel leaves the options dialog open.
 * Built from the client options instead, confirming runs the delete through the activity's network
 * check. Cancelling does nothing.
 */
class DeleteConfirmListener implements DialogCallback {
    final DeleteClickListener deleteClickListener;

    final ClientOptionsListener listener;

    @Override
    public void onConfirm(Context context) {
        if (listener != null) {
            listener.activity.deleteClientWithNetworkCheck(listener.clientItem.clientId);
            return;
        }
        deleteClickListener.activity.checkOnlineAndActivate(deleteClickListener.device, false);
        deleteClickListener.dialog.dismiss();
    }

    @Override
    public void onCancel(Context context) {
    }

    DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
        this.listener = null;
    }

    DeleteConfirmListener(ClientOptionsListener listener) {
        this.deleteClickListener = null;
        this.listener = listener;
    }
}

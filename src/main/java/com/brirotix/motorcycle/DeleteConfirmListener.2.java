package com.brirotix.motorcycle;

import android.content.Context;

import com.brirotix.motorcycle.helper.DialogCallback;

/**
 * Confirming runs the delete through the activity's network check. Cancelling does nothing.
 */
class DeleteConfirmListener implements DialogCallback {

    final ClientOptionsListener listener;

    DeleteConfirmListener(ClientOptionsListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCancel(Context context) {

    }

    @Override
    public void onConfirm(Context context) {
        listener.activity.deleteClientWithNetworkCheck(listener.clientItem.clientId);
    }
}

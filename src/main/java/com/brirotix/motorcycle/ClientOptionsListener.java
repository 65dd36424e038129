/*
 * Handles a tap on the delete button in a client's options dialog. It first closes that dialog. If
 * the client is the one stored as default under the clientId preference key, it shows a message
 * and stops. Otherwise it opens a yes/no confirmation whose answer goes to DeleteConfirmListener,
 * which receives this listener and through it the stored dialog, context, client and activity.
 */
package com.brirotix.motorcycle;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.PrefKey;

import utils.PrefsHelper;

class ClientOptionsListener implements View.OnClickListener {

    /**
     * The options dialog that holds the button; it is closed on the first tap, before any check
     * runs.
     */
    final AlertDialog dialog;
    final Context context;
    final UserInfoActivity.ClientItem clientItem;
    final UserInfoActivity activity;

    ClientOptionsListener(UserInfoActivity activity, AlertDialog dialog, Context context, UserInfoActivity.ClientItem clientItem) {
        this.dialog = dialog;
        this.context = context;
        this.clientItem = clientItem;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        dialog.dismiss();
        String existingDefaultClientId = PrefsHelper.getString(context, PrefKey.clientId.name(), "");
        // The default client may not be deleted. The match ignores letter case, so the IDs "ab12"
        // and "AB12" count as the same client.
        if (clientItem.clientId.equalsIgnoreCase(existingDefaultClientId)) {
            DialogHelper.showMessage(context, activity.getResources().getString(R.string.delete_default_system_error), null, false);
            return;
        }
        DialogHelper.showConfirm(context, activity.getResources().getString(R.string.delete_system_hint), "", activity.getResources().getString(R.string.yes), activity.getResources().getString(R.string.no), null, false, new DeleteConfirmListener(this));
    }
}

/*
 * Shows a yes/no dialog that asks whether to log in by fingerprint, with its caption and button
 * labels read from string resources. Both buttons run the shared callback. Only the confirming
 * button also sets both state flags to true and saves the choice through the data store view
 * model.
 */
package com.brirotix.motorcycle.ui.screens

import android.content.Context
import android.util.Log

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.ui.components.DialogDualBtnConfirmation
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel

private fun runCallback(Callback: () -> Unit) {
    Callback()
}

/**
 * Runs the shared callback before changing any state. It then saves the value it has just set, so
 * the setting saved here is always true.
 */
private fun onBioAuthConfirmed(
    commonCallback: () -> Unit,
    dataStoreViewModel: DataStoreViewModel,
    TAG: String,
    useBioAuth: MutableState<Boolean>,
    bioIsOpen: MutableState<Boolean>
) {
    commonCallback.invoke()
    useBioAuth.value = true
    bioIsOpen.value = true
    dataStoreViewModel.saveBioAuth(useBioAuth.value)
    Log.d(TAG, "6 common BIO_AUTH: " + GlobalObjects.BIO_AUTH)
}

@Composable
internal fun ColumnScope.loginScreenBioAuthDialog(
    context: Context,
    dataStoreViewModel: DataStoreViewModel,
    commonCallback: () -> Unit,
    TAG: String,
    useBioAuth: MutableState<Boolean>,
    bioIsOpen: MutableState<Boolean>
) {
    // The filled "yes" button takes the confirmation path, and the outlined "no" button only runs
    // the shared callback, leaving both flags and the saved setting unchanged.
    DialogDualBtnConfirmation(
        caption = context.resources.getString(R.string.loginByFingerprintDialogTitle),
        filledBtnText = context.resources.getString(R.string.yes),
        btn1Click = {
            onBioAuthConfirmed(commonCallback, dataStoreViewModel, TAG, useBioAuth, bioIsOpen)
        },
        outlinedBtnText = context.resources.getString(R.string.no),
        btn2Click = { runCallback(commonCallback) }
    )
}

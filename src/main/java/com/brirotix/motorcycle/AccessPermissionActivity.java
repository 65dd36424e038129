/*
 * Edits one sub-user's permission bitmask for the device whose IMEI arrives in the intent, either
 * adding a new number or changing or removing an existing one. Save validates the number and the
 * adapter's selection. A nonzero mask must pass the sender and receiver limits, and a zero mask is
 * only allowed, after confirmation, for an existing sub-user. Connectivity is then checked and the
 * IMEI, number and mask are posted through Retrofit. A successful result is mirrored into the
 * local device store before the screen finishes. A non-cancelable waiting dialog with a 60-second
 * timeout covers the request, and onDestroy cancels the pending call and the timeout.
 */
package com.brirotix.motorcycle;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.motorcycle.helper.ApiClient;
import com.brirotix.motorcycle.helper.AppBase;
import com.brirotix.motorcycle.helper.DeviceInfo;
import com.brirotix.motorcycle.helper.DialogCallback2;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.NetworkHelper;
import com.brirotix.motorcycle.helper.PermissionAdapter;
import com.brirotix.motorcycle.helper.SubUser;
import com.brirotix.motorcycle.models.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.ToastHelper;
import utils.HashUtils;

public class AccessPermissionActivity extends AppCompatActivity implements View.OnClickListener {

    Button saveButton;
    Button cancelButton;
    RecyclerView recyclerView;
    TextView deviceNameView;
    PermissionAdapter permissionAdapter;
    EditText subUserNoInput;
    /**
     * Replaced in onCreate by the "deviceImei" extra, which is null if the extra is missing.
     */
    String imei = "";
    private ProgressDialog progressDialog;
    /**
     * Created while the activity is constructed on the main thread, so timeoutRunnable runs on the
     * main thread and can touch the UI.
     */
    private Handler handler = new Handler();
    /**
     * The most recent request; onDestroy cancels it, and onFailure returns early for cancelled
     * calls so no dialog is shown after the screen is gone.
     */
    private Call<Integer> pendingCall;
    Toast toast;

    /**
     * Posted 60 seconds after each showWaitingDialog call and removed by dismissWaitingDialog. It
     * does not cancel pendingCall, so a response that arrives afterwards is still handled by
     * onResponse.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            DialogHelper.showMessage(AccessPermissionActivity.this, getResources().getString(R.string.server_response_error), null, false);
            if (progressDialog != null) progressDialog.cancel();
        }
    };

    /**
     * Reads the number from the input at send time; the same input is read again in onResponse to
     * update the local store.
     */
    private void submitPermission(long permission) {
        showWaitingDialog();

        Map<String, Object> body = new HashMap<>();
        body.put("imei", imei);
        body.put("friendNumber", subUserNoInput.getText().toString());
        body.put("permission", permission);

        Call<Integer> sender = ApiClient.getInstance().setPermission(body);
        pendingCall = sender;
        sender.enqueue(new Callback<Integer>() {
            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                // Calls cancelled by onDestroy end here quietly.
                if (call.isCanceled()) return;
                dismissWaitingDialog();
                DialogHelper.showMessage(AccessPermissionActivity.this, getResources().getString(R.string.server_response_error), null, false);
            }

            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                // Dismissing first also removes the pending timeout, so it cannot fire after a
                // response has arrived.
                dismissWaitingDialog();

                // Both checks must pass before body() is unboxed into an int, because a null there
                // would throw.
                if (response.code() != 200 ||
                        response.body() == null) {
                    DialogHelper.showMessage(AccessPermissionActivity.this, getResources().getString(R.string.server_response_error), null, false);
                    return;
                }

                // Safe to unbox here because the null case returned above.
                int jsonResult = response.body();
                // When isResultValid rejects the code, the handler stops without touching the
                // local store.
                if (!DialogHelper.isResultValid(AccessPermissionActivity.this, jsonResult))
                    return;

                if (jsonResult != DialogHelper.ResultCode.Success.getValue()) {
                    String result = DialogHelper.getResultMessage(AccessPermissionActivity.this, jsonResult);
                    // A code with no specific message falls back to the generic retry text.
                    if (result.equalsIgnoreCase(""))
                        result = getResources().getString(R.string.server_error_retry);
                    DialogHelper.showMessage(AccessPermissionActivity.this, result, null, false);
                    return;
                }

                AppBase deviceStore = SarvApplication.getDeviceStore();
                String deviceImei = imei;
                String friendNumber = subUserNoInput.getText().toString();
                // The local store follows the server: a mask of 0 removes the sub-user. Otherwise
                // the mask is updated and, if no row was updated (result 0 or less), the sub-user
                // is added; for example, a new number saved with mask 5 updates nothing and is
                // then added with 5.
                if (permission == 0) {
                    deviceStore.removeSubUser(deviceImei, friendNumber);
                } else {
                    int updatedResult = deviceStore.updateSubUserPermission(deviceImei, friendNumber, permission);
                    if (updatedResult <= 0) {
                        SarvApplication.getDeviceStore().addSubUser(imei, subUserNoInput.getText().toString(), permission);
                    }
                }
                toast = ToastHelper.showToast(AccessPermissionActivity.this, toast, getResources().getString(R.string.success2), true, false);
                finish();
            }
        });
    }

    /**
     * The dialog is built once and reused, and it cannot be cancelled by the user. Every call
     * posts another timeout, which is why dismissWaitingDialog removes all handler callbacks, not
     * just one.
     */
    private void showWaitingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.server_waiting));
            progressDialog.setIcon(ContextCompat.getDrawable(this, R.mipmap.about));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            handler.postDelayed(timeoutRunnable, 60000);
        } else {
            handler.postDelayed(timeoutRunnable, 60000);
            progressDialog.show();
        }
    }

    /**
     * False only when the intent names an existing sub-user; it controls the duplicate check and
     * whether a zero mask means delete or an empty selection.
     */
    boolean isNewSubUser = true;


    /**
     * Compares numbers case-insensitively against the sub-users stored for this IMEI.
     */
    private boolean isSubUserExists() {
        String subUserNumber = subUserNoInput.getText().toString();
        AppBase appBase = SarvApplication.getDeviceStore();
        ArrayList<SubUser> subUsers = appBase.getSubUsers(imei);
        for (SubUser subUser : subUsers) {
            if (subUser.getNumber().equalsIgnoreCase(subUserNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from onResume, so a fresh adapter built from permissionNo replaces any earlier one
     * each time the screen resumes; the item click listener does nothing.
     */
    private void setupAdapter() {
        permissionAdapter = new PermissionAdapter(this, PermissionFlags.ALL, this.permissionNo);

        RecyclerView.Adapter recyclerViewAdapter = permissionAdapter;
        recyclerView.setAdapter(recyclerViewAdapter);

        permissionAdapter.setOnItemClickListener(new PermissionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(PermissionAdapter.ViewHolder viewHolder, int position) {
            }
        });
    }

    /**
     * Must run after setContentView, which onCreate calls first, because it looks the views up by
     * id.
     */
    private void initViews() {

        saveButton = this.findViewById(R.id.btnSave);
        cancelButton = this.findViewById(R.id.btnCancel);
        recyclerView = this.findViewById(R.id.recyclerView);
        deviceNameView = this.findViewById(R.id.txtDeviceName);
        subUserNoInput = this.findViewById(R.id.txtSubUserNo);


        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Initial mask shown by the adapter; it stays 0 when the intent has no "permissionNo" extra.
     */
    private Long permissionNo = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_permission);

        initViews();

        Intent intent = getIntent();
        if (intent != null) {
            deviceNameView.setText(intent.getStringExtra("deviceName"));
            imei = intent.getStringExtra("deviceImei");
            String subUserNo = intent.getStringExtra("subUserNo");
            permissionNo = intent.getLongExtra("permissionNo", 0);

            // An absent or empty subUserNo means adding a new sub-user; otherwise the given number
            // is shown and locked so only its mask can change.
            if (subUserNo == null || subUserNo.equalsIgnoreCase("")) {
                isNewSubUser = true;
            } else {
                isNewSubUser = false;
                subUserNoInput.setText(subUserNo);
                subUserNoInput.setEnabled(false);
            }

        }
    }

    // Only one sub-user may hold the sender permission and only one the receiver permission
    private boolean checkPermissionLimits(long permission) {
        // If the mask has neither the sender bit nor the receiver bit set, there is nothing to
        // limit. Otherwise a sub-user with a different number already holding the same bit blocks
        // the save; for example, giving Sender to a number while another number has Sender fails,
        // but re-saving the current holder's own number passes.
        long senderFlag = PermissionFlags.PermissionFlag.Sender.getValue();
        long receiverFlag = PermissionFlags.PermissionFlag.Reciever.getValue();
        if ((permission & senderFlag) == 0 && (permission & receiverFlag) == 0)
            return true;

        AppBase deviceStore = SarvApplication.getDeviceStore();
        String deviceImei = imei;
        ArrayList<SubUser> mySubUsers = deviceStore.getSubUsers(deviceImei);

        if ((permission & senderFlag) != 0) {
            for (SubUser mySubUser : mySubUsers) {
                if ((mySubUser.getPermission() & senderFlag) != 0 && !mySubUser.getNumber().equalsIgnoreCase(subUserNoInput.getText().toString())) {
                    DialogHelper.showMessage(this, getResources().getString(R.string.permission_sender_limit), null, false);
                    return false;
                }
            }
        }

        if ((permission & receiverFlag) != 0) {
            for (SubUser mySubUser : mySubUsers) {
                if ((mySubUser.getPermission() & receiverFlag) != 0 && !mySubUser.getNumber().equalsIgnoreCase(subUserNoInput.getText().toString())) {
                    DialogHelper.showMessage(this, getResources().getString(R.string.permission_receiver_limit), null, false);
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupAdapter();
    }

    @Override
    protected void onDestroy() {
        // The call is cancelled before the dialog is dismissed so its callbacks see isCanceled and
        // show nothing on a destroyed activity.
        if (pendingCall != null) pendingCall.cancel();
        dismissWaitingDialog();
        super.onDestroy();
    }

    public void dismissWaitingDialog() {

        // Passing null removes every pending timeout posted by showWaitingDialog, however many
        // there are.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null)
            progressDialog.cancel();
    }

    /**
     * Only submits when the connectivity check reports online; offline shows the notonline message
     * instead.
     */
    void submitWhenOnline(long permission) {
        NetworkHelper.checkConnection(this, new NetworkHelper.NetworkCallback() {
            @Override
            public void onOffline(Context context) {
                dismissWaitingDialog();
                DialogHelper.showMessage(AccessPermissionActivity.this, getResources().getString(R.string.notonline), null, false);
            }

            @Override
            public void onOnline(Context context) {
                submitPermission(permission);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                finish();
                break;

            case R.id.btnSave:
                if (subUserNoInput.getText().toString().equalsIgnoreCase("")) {
                    subUserNoInput.requestFocus();
                    DialogHelper.showMessage(AccessPermissionActivity.this, getResources().getString(R.string.subUserNoEmpty), null, false);
                    break;
                }

                if (!DeviceInfo.isValidPhoneNumber(subUserNoInput.getText().toString())) {
                    subUserNoInput.requestFocus();
                    DialogHelper.showMessage(AccessPermissionActivity.this, getResources().getString(R.string.subUserNoNotCorrect), null, false);
                    break;
                }

                // Only a new entry is checked for duplicates, because an edited number is expected
                // to exist already.
                if (isNewSubUser && isSubUserExists()) {
                    DialogHelper.showMessage(AccessPermissionActivity.this, getResources().getString(R.string.subUserIsExist), null, false);
                    break;
                }

                // selectDevice also makes this device the store's current one, and its owner
                // number may not be added as its own sub-user.
                Device currentDevice = SarvApplication.getDeviceStore().selectDevice(imei);

                if (currentDevice.getUserNumber().equalsIgnoreCase(subUserNoInput.getText().toString())) {
                    DialogHelper.showMessage(AccessPermissionActivity.this, getResources().getString(R.string.subUserIsUserNo), null, false);
                    break;
                }

                // The adapter is only created in onResume, and a null selection ends the save
                // silently.
                if (permissionAdapter == null) break;

                Long selectedPermission = permissionAdapter.getSelectedPermission();
                if (selectedPermission == null) break;

                HashUtils.hideKeyboard(this);


                // A nonzero mask goes through the limit check before submitting. A zero mask means
                // delete for an existing sub-user, after confirmation, and is rejected as empty
                // for a new one.
                if (selectedPermission != 0) {
                    if (checkPermissionLimits(selectedPermission)) {
                        submitWhenOnline(selectedPermission);
                    }
                } else {
                    if (!isNewSubUser) {
                        DialogHelper.showConfirmation(this, getResources().getString(R.string.permission_will_delete), null, getResources().getString(R.string.accept), null, getResources().getString(R.string.cancel), false, null, new DialogCallback2() {
                            @Override
                            public void onAccept(Context context) {
                                // Sending 0 makes onResponse remove the sub-user from the local
                                // store on success.
                                submitWhenOnline(0);
                            }

                            @Override
                            public void onCancel(Context context) {
                            }

                            @Override
                            public void onDismiss(Context context) {
                            }
                        });
                    } else {
                        DialogHelper.showMessage(AccessPermissionActivity.this, getResources().getString(R.string.permission_empty), null, false);
                        break;
                    }
                }


                break;
        }
    }
}

/*
 * Lists the sub-users stored locally for one device, chosen by the IMEI passed in the launching
 * intent, and lets the owner edit or delete each one. The list is rebuilt from the application's
 * device store on every resume and after each successful delete, so returning from the editing
 * screen shows current data. A delete goes through a confirmation dialog, then a connectivity
 * check, then a server call that sends permission value 0. Only a success result code removes the
 * sub-user from the local store. One shared progress dialog and a 60-second handler timeout guard
 * that server call.
 */
package com.brirotix.motorcycle;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.commonhelper.FontHelper.FontType;
import com.brirotix.motorcycle.helper.ApiClient;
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

public class PermissionManageActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Filled from intent extras in onCreate; deviceImei keys every device-store lookup in this
     * screen and stays null when the extra is absent.
     */
    String deviceImei, deviceName;
    TextView deviceNameText;
    Button addButton, cancelButton;
    RecyclerView recyclerView;
    PermissionAdapter permissionAdapter;
    /**
     * Passed into ToastHelper.showToast and replaced by its return value, so successive toasts go
     * through one reference.
     */
    private Toast toast;
    private ProgressDialog progressDialog;
    /**
     * Created while the activity is constructed on the UI thread, so the timeout runnable also
     * runs there and may touch dialogs.
     */
    private Handler handler = new Handler();
    /**
     * Posted for 60 seconds each time the progress dialog is shown; dismissProgressDialog removes
     * it, so it only fires when no server callback arrived in time.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            DialogHelper.showMessage(PermissionManageActivity.this, getResources().getString(R.string.server_response_error),  null,false);

            if(progressDialog!=null) {
                progressDialog.cancel();
            }
        }
    };

    /**
     * Posts the IMEI, friend number and permission 0 to updatePermission; Retrofit delivers the
     * callback on the main thread, so it can update dialogs and the list directly.
     */
    private void addPermission(final String imei, final String friendNumber){
        showProgressDialog();

        Map<String, Object> params= new HashMap<String, Object>();
        params.put("imei", imei);
        params.put("friendNumber", friendNumber);
        // On success this zero permission is treated as removal: the sub-user is dropped from the
        // local store below.
        params.put("permission", 0L);
        ApiClient.getService().updatePermission(params).enqueue(new Callback<Integer>() {
            @Override
            public void onFailure(Call<Integer> call, Throwable error) {
                dismissProgressDialog();
                DialogHelper.showMessage(PermissionManageActivity.this, getResources().getString(R.string.server_response_error), null,false);

            }

            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {

                dismissProgressDialog();
                // Only HTTP 200 with a non-null body is parsed; any other status, or a 200 with an
                // empty body, shows the generic server error.
                if (response.code() == 200 && response.body() != null) {
                    long err = response.body();
                    // When isValidResult returns false this callback shows nothing further.
                    if (DialogHelper.isValidResult(PermissionManageActivity.this, err)) {
                        if (!(err == DialogHelper.ResultCode.Success.getValue())) {

                            String errString = DialogHelper.getResultMessage(PermissionManageActivity.this, err);

                            // A result code with no mapped message yields an empty string, which
                            // falls back to the generic retry text.
                            if (errString.equalsIgnoreCase("")) {
                                errString = getResources().getString(R.string.server_error_retry);
                            }

                            DialogHelper.showMessage(PermissionManageActivity.this, errString, null,false);

                        } else {
                            // successful
                            SarvApplication.getDeviceStore().removeSubUser(imei, friendNumber);

                            loadDevicePermissions();

                            toast = ToastHelper.showToast(PermissionManageActivity.this, toast, getResources().getString(R.string.success2), true, false);
                        }
                    }

                }else {
                    DialogHelper.showMessage(PermissionManageActivity.this, getResources().getString(R.string.server_response_error), null,false);
                }
            }
        });
    }

    /**
     * Builds the dialog once and reuses it afterwards; every call posts another 60-second timeout,
     * and dismissProgressDialog clears all pending ones at once.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.server_waiting));
            progressDialog.setIcon(ContextCompat.getDrawable(this, R.mipmap.about));
            progressDialog.setIndeterminate(true);
            // Not cancellable by the user; only dismissProgressDialog or the timeout closes it.
            progressDialog.setCancelable(false);

            progressDialog.show();

            handler.postDelayed(timeoutRunnable, 60000);

        } else {
            handler.postDelayed(timeoutRunnable, 60000);
            progressDialog.show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_manage);

        initViews();

        if(getIntent()!=null){
            deviceName= getIntent().getStringExtra("deviceName");
            if(deviceName!=null)
                deviceNameText.setText(deviceName);
            // Must be set before onResume, which runs after onCreate and reads it in
            // loadDevicePermissions.
            deviceImei= getIntent().getStringExtra("deviceImei");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

       // Reloading here picks up changes made in AccessPermissionActivity once the user returns
       // from it.
       loadDevicePermissions();

    }

    @Override
    protected void onDestroy() {
        // Also removes pending timeouts, so timeoutRunnable cannot show a message after the
        // activity is gone.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Creates a new adapter on each call instead of updating the old one; a null list from the
     * store returns early and leaves any earlier adapter in place.
     */
    private void loadDevicePermissions(){

        ArrayList<SubUser> subUser= SarvApplication.getDeviceStore().getSubUsers(deviceImei);

        if(subUser==null) return;

        permissionAdapter= new PermissionAdapter(this, subUser);
        recyclerView.setAdapter(permissionAdapter);

        permissionAdapter.setOnItemClickListener(new PermissionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final PermissionAdapter.ViewHolder vh, int position) {
                // vh.subUser is the entry bound to the tapped row, so the position argument is not
                // needed.
                showOptionsDialog(PermissionManageActivity.this, vh.subUser);
            }
        });
    }

    private void initViews() {
        deviceNameText = (TextView) findViewById(R.id.txtDeviceName);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (Button) findViewById(R.id.btnAdd);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        addButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void dismissProgressDialog() {
        // A null token removes every callback and message on this handler, which here means every
        // pending timeoutRunnable.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Runs the request only when NetworkHelper reports the device online; the offline path closes
     * any progress dialog and shows the not-online message.
     */
    void ensureOnlineThenAdd(final String imei, final String friendNumber){

        NetworkHelper.checkOnline(PermissionManageActivity.this, new NetworkHelper.NetworkCallback() {
            @Override
            public void onOnline(Context context) {
                addPermission(imei, friendNumber);
            }

            @Override
            public void onOffline(Context context) {
                dismissProgressDialog();
                DialogHelper.showMessage(PermissionManageActivity.this, getResources().getString(R.string.notonline), null, false);
            }
        });

    }

    /**
     * Shows an edit/delete/cancel sheet for one sub-user; each action dismisses the sheet first,
     * and the returned dialog is already showing.
     */
    public AlertDialog showOptionsDialog(final Context context, final SubUser subUser) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.LimitAlertDialogStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog attaches it through setView.
        View customTitleView = inflater.inflate(R.layout.ap_options_layout, null);

        TextView txtCancel= (TextView) customTitleView.findViewById(R.id.txtCancel);
        Button editButton= (Button) customTitleView.findViewById(R.id.btn_edit);
        Button deleteButton = (Button) customTitleView.findViewById(R.id.btnDelete);

        builder.setView(customTitleView);

        FontHelper.setFont(context, editButton, FontType.IRANSANS);
        FontHelper.setFont(context, deleteButton, FontType.IRANSANS);
        FontHelper.setFont(context, txtCancel, FontType.IRANSANS);

        final AlertDialog dialog = builder.create();
        dialog.show();

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(context, AccessPermissionActivity.class);
                intent.putExtra("deviceName", deviceName);
                // Passes this sub-user's own IMEI, number and permission number so the editor
                // opens for that entry, whereas the add button passes only the name and IMEI.
                intent.putExtra("deviceImei", subUser.getImei());
                intent.putExtra("subUserNo", subUser.getSubUserNo());
                intent.putExtra("permissionNo", subUser.getPermissionNo());
                startActivity(intent);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The sub-user number sits in quotes on its own line between the two string
                // resources.
                String msg= getResources().getString(R.string.permission_delete)+"\n'"+subUser.getSubUserNo()+"'\n"+ getResources().getString(R.string.is_confirmed);

                DialogHelper.showConfirmDialog(PermissionManageActivity.this, msg, null, getResources().getString(R.string.accept), null, getResources().getString(R.string.cancel), false, null, new DialogCallback2() {
                    @Override
                    public void onAccept(Context context) {
                        // Accepting starts the online check, which then calls addPermission with
                        // permission 0 for this sub-user.
                        ensureOnlineThenAdd(subUser.getImei(), subUser.getSubUserNo());
                    }

                    @Override
                    public void onCancel(Context context) {

                    }

                    @Override
                    public void onDismiss(Context context) {

                    }
                });
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnAdd:

                Device device= SarvApplication.getDeviceStore().getDeviceByImei(deviceImei);

                // DeviceInfo.UNLIMITED_CREDIT always passes this check, and any other value must
                // be above zero; for example, credit 0 shows the alert and returns without opening
                // the editor.
                if(device.getCredit()!= DeviceInfo.UNLIMITED_CREDIT &&device.getCredit()<=0) {
                    device.getHelper().showAlert(PermissionManageActivity.this, getResources().getString(R.string.gprs_credit_finish), null);
                    return;
                }

                Intent intent = new Intent(this, AccessPermissionActivity.class);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("deviceImei", deviceImei);
                startActivity(intent);

                break;

            case R.id.btnCancel:
                finish();
                break;
        }
    }
}

/*
 * Lists the stored devices, active device first, and opens a per-device options dialog to make a
 * device active, edit it, change its access or delete it. Setting and deleting share one
 * non-cancelable progress dialog, wait one second in showProgressDialog, check connectivity and
 * then call the server through Retrofit. A delete passes the server's integer reply to
 * handleSetDeviceResult, which removes the device locally only on the Success code; a 60-second
 * timeout reports null instead. onResume fills the list, after a token refresh or at once when
 * offline, and a poll posted from onCreate reloads it a minute later with an error toast.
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
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.ApiClient;
import com.brirotix.motorcycle.helper.AuthHelper;
import com.brirotix.motorcycle.helper.DeviceAdapter;
import com.brirotix.motorcycle.helper.DeviceHelper;
import com.brirotix.motorcycle.helper.DialogCallback;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.NetworkHelper;
import com.brirotix.motorcycle.helper.PrefKey;
import com.brirotix.motorcycle.models.Device;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.ToastHelper;
import util.NetworkUtils;
import utils.PrefsHelper;

public class DeviceSelectActivity extends AppCompatActivity {
    /**
     * Created on first use by showProgressDialog and reused for every later wait. The callbacks
     * that end a wait cancel it.
     */
    private ProgressDialog progressDialog;
    /**
     * Sorted list shown by the adapter. Item click positions index into it, and
     * DeleteClickListener reads its size through getDevices to detect a sole device.
     */
    private ArrayList<Device> devices;
    private RecyclerView deviceList;
    /**
     * Last toast returned by ToastHelper.showToast. It is passed back in on the next call and
     * replaced by that call's result.
     */
    private Toast toast;
    /**
     * Set in onCreate and onResume and cleared in onStop, so getCurrentContext returns null while
     * the activity is stopped.
     */
    static Context currentContext;

    private Handler timeoutHandler = new Handler();
    /**
     * Posted by createTimeoutAction a minute after a delete wait begins. If no reply has removed
     * it by then, it reports a null result, which handleSetDeviceResult shows as an error dialog.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            handleSetDeviceResult(null, null, false);
        }
    };

    private Handler pollHandler = new Handler();
    /**
     * Posted from onCreate a minute after the first wait begins. It ends the wait, drops any other
     * pending poll, shows a server-error toast and reloads the list. Exceptions from these steps
     * are swallowed.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null)
                progressDialog.cancel();
            pollHandler.removeCallbacksAndMessages(null);

            try {
                toast = ToastHelper.showToast(DeviceSelectActivity.this, toast,
                        getResources().getString(R.string.server_error_message), true, false);

                reloadDeviceList();
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Work that showProgressDialog runs one second after it shows the dialog.
     */
    interface DelayedAction {
        void runDelayed();
    }

    /**
     * Package-level access for DeleteClickListener to the list currently shown.
     */
    static ArrayList<Device> getDevices(DeviceSelectActivity activity) {
        return activity.devices;
    }

    /**
     * Toast for set-active outcomes, kept separate from toast.
     */
    Toast statusToast;
    /**
     * Builds the set-active step for device d. Whether the device is offline, the call fails, or
     * the server replies, the same three things happen: d becomes active in the local store, the
     * options dialog is dismissed and the list reloads. The outcomes differ only in the toast,
     * which reports sync success solely for a 200 reply whose body is the Success code.
     */
    DelayedAction createSetDeviceAction(Device d, AlertDialog dialog) {
        return new DelayedAction() {
            @Override
            public void runDelayed() {
                NetworkHelper.checkOnline(DeviceSelectActivity.this, new NetworkHelper.NetworkCallback() {
                    @Override
                    public void onFailure(Context cc) {
                        if (progressDialog != null)
                            progressDialog.cancel();
                        statusToast = ToastHelper.showToast(DeviceSelectActivity.this, statusToast,
                                getResources().getString(R.string.set_device_success_server_sync_failed), true, false);

                        SarvApplication.getDeviceStore().setActiveDeviceId(d.getId());
                        dialog.dismiss();
                        reloadDeviceList();
                    }

                    @Override
                    public void onSuccess(Context cc) {
                        ApiClient c = ApiClient.getInstance();

                        // The server identifies the device by its IMEI, while the local store is
                        // updated by the device's id.
                        Call<Integer> t = c.setDeviceActive(d.getImei());
                        Callback<Integer> callback = new Callback<Integer>() {
                            @Override
                            public void onResponse(Call<Integer> call, Response<Integer> response) {
                                if (progressDialog != null)
                                    progressDialog.cancel();

                                String msgStr = getResources().getString(R.string.set_device_success_server_sync_failed);

                                // The message changes to sync success only when code() is 200 and body()
                                // equals the Success code. Anything else keeps the sync-failed
                                // text.
                                if (response.code() == 200) {
                                    if (response.body() != null && (response.body()) == DialogHelper.ResultCode.Success.getCode()) {
                                        msgStr = getResources().getString(R.string.set_device_success_server_sync_success);
                                    }
                                }
                                statusToast = ToastHelper.showToast(DeviceSelectActivity.this, statusToast, msgStr, true, false);

                                SarvApplication.getDeviceStore().setActiveDeviceId(d.getId());
                                dialog.dismiss();
                                reloadDeviceList();
                            }

                            @Override
                            public void onFailure(Call<Integer> call, Throwable throwable) {
                                if (progressDialog != null)
                                    progressDialog.cancel();
                                statusToast = ToastHelper.showToast(DeviceSelectActivity.this, statusToast,
                                        getResources().getString(R.string.set_device_success_server_sync_failed), true, false);

                                SarvApplication.getDeviceStore().setActiveDeviceId(d.getId());
                                dialog.dismiss();
                                reloadDeviceList();
                            }
                        };
                        t.enqueue(callback);
                    }
                });
            }
        };
    }

    /**
     * Shows the dialog before wiring the buttons, so the method returns it already visible. Every
     * button listener closes over this device and this dialog.
     */
    public AlertDialog showDeviceOptionsDialog(final Context context, final Device device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.LimitAlertDialogStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.device_options_layout, null);
        TextView cancelText = (TextView) dialogView.findViewById(R.id.txtCancel);
        Button setButton = (Button) dialogView.findViewById(R.id.btnSet);
        Button editButton = (Button) dialogView.findViewById(R.id.btnEdit);
        Button accessButton = (Button) dialogView.findViewById(R.id.btnAcces);
        Button deleteButton = (Button) dialogView.findViewById(R.id.btnDelete);

        builder.setView(dialogView);

        FontHelper.setFont(context, setButton, FontHelper.FontType.IRANSANS);
        FontHelper.setFont(context, editButton, FontHelper.FontType.IRANSANS);
        FontHelper.setFont(context, accessButton, FontHelper.FontType.IRANSANS);
        FontHelper.setFont(context, deleteButton, FontHelper.FontType.IRANSANS);
        FontHelper.setFont(context, cancelText, FontHelper.FontType.IRANSANS);
        final AlertDialog dialog = builder.create();
        dialog.show();

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These checks run in a fixed order, and the first one that matches shows a
                // message and stops. The order is: the target is already active, the current
                // active device has pending commands, the current active device is live.
                if (device.isActive()) {
                    DialogHelper.showMessageDialog(context, getResources().getString(R.string.device_already_set), null, false);
                    return;
                }

                Device activeDevice = SarvApplication.getDeviceStore().getActiveDevice();
                Long t = activeDevice.getLastcommandtime();
                // If the active device's last command time is more than 120 000 ms old, its
                // command time is refreshed before pending commands are counted. For example, t =
                // 1 000 and now = 122 001 gives 122 001 > 121 000, so the time is refreshed.
                if (Calendar.getInstance().getTimeInMillis() > t + (120 * 1000)) {
                    SarvApplication.getDeviceStore().refreshDeviceCommandTime(activeDevice);
                }

                if (SarvApplication.getDeviceStore().getPendingCommands(activeDevice).size() > 0) {
                    String msg = getResources().getString(R.string.device_change_error);
                    DialogHelper.showMessageDialog(context, msg, null, false);

                    return;
                }

                if (SarvApplication.getDeviceStore().getActiveDevice().isLive()) {
                    DialogHelper.showMessageDialog(context, getResources().getString(R.string.device_isLive), null, false);
                    return;
                }

                // Clears queued messages on the map holder's handler that matches the stored map
                // type (default 0). Any other map type touches no handler.
                int currentMapType = PrefsHelper.getInt(context, PrefKey.MapType.name(), 0);
                if (currentMapType == MapSettingActivity.MapType.googleMap.getValue()) {
                    Handler googleMapHandler = GoogleMapHolder.mapHandler;
                    if (googleMapHandler != null)
                        googleMapHandler.removeCallbacksAndMessages(null);
                } else if (currentMapType == MapSettingActivity.MapType.osm.getValue()) {
                    Handler osmHandler = OsmMapHolder.mapHandler;
                    if (osmHandler != null)
                        osmHandler.removeCallbacksAndMessages(null);
                }

                // The options dialog stays open here; createSetDeviceAction dismisses it once the
                // outcome is known.
                showProgressDialog(createSetDeviceAction(device, dialog));
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a device for which isMine is true can be edited; the editor receives edit
                // mode and the IMEI.
                if (!device.isMine()) {
                    DialogHelper.showMessageDialog(context, getResources().getString(R.string.device_hasNotPermission), null, false);
                    return;
                } else {
                    dialog.dismiss();
                    Intent i = new Intent(DeviceSelectActivity.this, DeviceEditActivity.class);
                    i.putExtra("regMode", "edit");
                    i.putExtra("deviceImei", device.getImei());
                    startActivity(i);
                }
            }
        });

        accessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Access management follows the same isMine rule and passes the device name and
                // IMEI.
                if (!device.isMine()) {
                    DialogHelper.showMessageDialog(context, getResources().getString(R.string.device_isNotMine), null, false);
                    return;
                } else {
                    dialog.dismiss();
                    Intent i = new Intent(DeviceSelectActivity.this, PermissionManageActivity.class);
                    i.putExtra("deviceName", device.getName());
                    i.putExtra("deviceImei", device.getImei());
                    startActivity(i);
                }
            }
        });

        // The delete listener reads the list size through getDevices to choose between the two
        // confirm flows.
        deleteButton.setOnClickListener(new DeleteClickListener(this, device, context, dialog));


        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * When offline, shows the notonline message and does nothing else. When online, passes the
     * same flag on to activateDevice, which sends the request.
     */
    void checkOnlineAndActivate(Device device, boolean dialog) {
        NetworkHelper.checkOnline(this, new NetworkHelper.NetworkCallback() {
            @Override
            public void onFailure(Context cc) {
                String msg = getResources().getString(R.string.notonline);
                DialogHelper.showMessageDialog(cc, msg, null, false);
            }

            @Override
            public void onSuccess(Context cc) {

                activateDevice(device, dialog);
            }
        });
    }

    /**
     * Single place where a delete outcome is handled, whether it comes from a reply or from the
     * timeout. It first ends the wait and removes the timeout, so the timeout cannot report a
     * second result. Only a non-null response equal to the Success code removes the device from
     * the store; null or any other code leads to a message dialog.
     */
    void handleSetDeviceResult(Integer response, Device device, boolean dialog) {
        if (progressDialog != null)
            progressDialog.cancel();
        timeoutHandler.removeCallbacksAndMessages(null);

        if (response != null && response == DialogHelper.ResultCode.Success.getCode()) {
            SarvApplication.getDeviceStore().removeDevice(device);
            // A true flag comes from the sole-active-device flow. It clears notifications, opens
            // SelectActivity, and finishAffinity closes this activity together with those below it
            // in the task.
            if (dialog) {
                NotificationManagerCompat.from(DeviceSelectActivity.this).cancelAll();
                // Go to SelectActivity
                startActivity(new Intent(this, SelectActivity.class));

                // Close all activities
                finishAffinity();
                finish();
            } else {
                // auto refresh
                reloadDeviceList();
                // The list was reloaded after removeDevice, so it no longer shows the deleted
                // device when this success message appears.
                String msg = getResources().getString(R.string.device_delete_success);
                DialogHelper.showMessageDialog(DeviceSelectActivity.this, msg, null, false);

                // When the store has no active device, for example after the active one was
                // deleted, the first remaining device (if any) becomes active and is announced
                // through DeviceHelper.
                if (SarvApplication.getDeviceStore().getActiveDevice() == null) {
                    ArrayList<Device> devices = SarvApplication.getDeviceStore().getAllDevices();
                    if (devices != null && devices.size() > 0) {
                        Device d = devices.get(0);

                        SarvApplication.getDeviceStore().setActiveDeviceId(d.getId());
                        DeviceHelper.notifyActiveDevice(DeviceSelectActivity.this, d);
                    }
                }
            }
        } else {

            try {
                // A null response shows this fixed text and returns. Null arrives from the
                // timeout, a non-200 reply, a null body or a network failure.
                if (response == null) {
                    String msg = "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u0627\u0633\u062e \u0627\u0632 \u0633\u0631\u0648\u0631";
                    DialogHelper.showMessageDialog(DeviceSelectActivity.this, msg, null, false);
                    return;
                }

                // DialogHelper maps any other code to text, and an empty result falls back to
                // server_error_retry. Exceptions thrown while showing the message are swallowed.
                String msg = DialogHelper.getErrorMessage(DeviceSelectActivity.this, response);
                if (msg.equalsIgnoreCase(""))
                    msg = getResources().getString(R.string.server_error_retry);
                DialogHelper.showMessageDialog(DeviceSelectActivity.this, msg, null, false);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Starts a delete request. It shows the wait, arms the 60-second timeout after the one-second
     * delay and sends fetchDeviceId for the IMEI. The delete flag is forwarded unchanged to
     * handleSetDeviceResult.
     */
    void activateDevice(Device device, boolean delete) {
        DelayedAction showDialogAction = createTimeoutAction();
        showProgressDialog(showDialogAction);

        final ApiClient c = ApiClient.getInstance();
        Call<Integer> t = c.fetchDeviceId(device.getImei());
        Callback<Integer> callback = new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (progressDialog != null)
                    progressDialog.cancel();
                // Removing the timeout here stops timeoutRunnable from reporting a second, null
                // result.
                timeoutHandler.removeCallbacksAndMessages(null);

                int responseCode = response.code();
                // A code other than 200, or a null body, is reported and routed to the error branch.
                if (responseCode != 200 || response.body() == null) {
                    // The user sees this toast and also the null-result dialog from
                    // handleSetDeviceResult.
                    toast = ToastHelper.showToast(DeviceSelectActivity.this, toast,
                            getResources().getString(R.string.server_response_error), true, false);
                    handleSetDeviceResult(null, null, delete);
                    return;
                }

                // The body is not used as an id; handleSetDeviceResult compares it with the
                // Success code.
                Integer deviceId = response.body();
                handleSetDeviceResult(deviceId, device, delete);
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable throwable) {
                if (progressDialog != null)
                    progressDialog.cancel();
                timeoutHandler.removeCallbacksAndMessages(null);

                // A transport failure shows the connectivity toast, followed by the null-result
                // dialog.
                toast = ToastHelper.showToast(DeviceSelectActivity.this, toast,
                        getResources().getString(R.string.InternetCheck), true, false);
                handleSetDeviceResult(null, null, delete);
            }
        };
        t.enqueue(callback);
    }

    /**
     * Posts timeoutRunnable 60 000 ms out on timeoutHandler, where onDestroy and
     * handleSetDeviceResult can remove it.
     */
    DelayedAction createTimeoutAction() {
        return new DelayedAction() {
            @Override
            public void runDelayed() {
                timeoutHandler.postDelayed(timeoutRunnable, 1000 * 60);
            }
        };
    }

    /**
     * Creates the dialog once, shows it, and after 1 000 ms runs the action through a Handler
     * bound to the calling thread's looper.
     */
    private void showProgressDialog(DelayedAction runnable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(DeviceSelectActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.server_waiting));
            progressDialog.setIcon(ContextCompat.getDrawable(this, R.mipmap.about));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runnable.runDelayed();
            }
        }, 1000);
    }

    /**
     * Rebuilds the list from the store each time: fetch, sort, then attach a new adapter. The
     * click listener indexes the sorted devices field, so positions match what is shown.
     */
    private void reloadDeviceList() {
        devices = SarvApplication.getDeviceStore().getAllDevices();
        sortDevicesActiveFirst();
        DeviceAdapter adapter = new DeviceAdapter(DeviceSelectActivity.this, devices);
        deviceList.setAdapter(adapter);

        adapter.setOnItemClickListener(new DeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DeviceAdapter.ViewHolder holder, int position) {
                showDeviceOptionsDialog(DeviceSelectActivity.this, devices.get(position));
            }
        });
    }

    public static Context getCurrentContext() {
        return currentContext;
    }

    /**
     * Moves the first active device to the front, then the devices for which isMine is true, then
     * the rest, with each group keeping store order. Example: [A other, B mine active, C mine, D
     * other] becomes [B, C, A, D].
     */
    private void sortDevicesActiveFirst() {
        ArrayList<Device> sortedDevices = new ArrayList<>();

        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).isActive()) {
                sortedDevices.add(devices.get(i));
                // Removing the active entry keeps it out of the two later passes. The break ends
                // the loop right after the removal, so the shifted indexes are never used.
                devices.remove(i);
                break;
            }
        }

        for (Device d : devices) {
            if (d.isMine())
                sortedDevices.add(d);
        }

        for (Device d : devices) {
            if (!d.isMine())
                sortedDevices.add(d);
        }

        devices.clear();
        devices = sortedDevices;
    }

    // region Poll
    DelayedAction createPollAction() {
        // Posts pollRunnable a minute out on pollHandler, where onResume and onDestroy can remove
        // it.
        return new DelayedAction() {
            @Override
            public void runDelayed() {
                pollHandler.postDelayed(pollRunnable, 1000 * 60);
            }
        };
    }
    // endregion

    public void AddDevice(View view) {
        // Adding a device is refused while the active device is live. Otherwise, a confirm dialog
        // leads to SelectActivity and closes the activities in this task.
        if (SarvApplication.getDeviceStore().getActiveDevice().isLive()) {
            DialogHelper.showMessageDialog(DeviceSelectActivity.this, getResources().getString(R.string.device_isLive), null, false);
            return;
        }

        DialogCallback callBack = new DialogCallback() {
            @Override
            public void onConfirm(Context selectActivity) {
                // Before leaving, saves the active device's id under lastactiveid, if there is an
                // active device.
                if (SarvApplication.getDeviceStore().getActiveDevice() != null)
                    PrefsHelper.setInt(DeviceSelectActivity.this, PrefKey.lastactiveid.name(), SarvApplication.getDeviceStore().getActiveDevice().getId());
                Intent i = new Intent(DeviceSelectActivity.this, SelectActivity.class);
                startActivity(i);

                finishAffinity();
                finish();
            }

            @Override
            public void onCancel(Context context) {
            }
        };

        String title = getResources().getString(R.string.add_device_verify);
        String tag = "";
        DialogHelper.showConfirmDialog(DeviceSelectActivity.this,
                title, tag, getResources().getString(R.string.yes), getResources().getString(R.string.no),
                null, false, callBack);
    }

    public void CancelDevice(View view) {
        // Returns to MainActivity on the stored fragment index (2 if unset), starting a fresh task
        // and clearing the old one.
        int selectedItem = PrefsHelper.getInt(this, PrefKey.current_fragment.name(), 2);
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("current_fragment", selectedItem);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then MainActivity is started the same way as
        // in CancelDevice.
        super.onBackPressed();
        int selectedItem = PrefsHelper.getInt(this, PrefKey.current_fragment.name(), 2);
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("current_fragment", selectedItem);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainActivity.skipRefresh = false;
        currentContext = this;
        setContentView(R.layout.activity_device_select);

        TextView title = (TextView) findViewById(R.id.title);
        View btnAdd = findViewById(R.id.btnAdd);
        FontHelper.setFont(DeviceSelectActivity.this, btnAdd, FontHelper.FontType.IRANSANS_BOLD);

        View btnCancel = findViewById(R.id.btnCancel);
        FontHelper.setFont(DeviceSelectActivity.this, btnCancel, FontHelper.FontType.IRANSANS_BOLD);

        View btnHome = findViewById(R.id.btnHome);
        FontHelper.setFont(DeviceSelectActivity.this, btnHome, FontHelper.FontType.MATERIAL);

        // Uses a vertical LinearLayoutManager; reloadDeviceList attaches the adapters later.
        deviceList = (RecyclerView) findViewById(R.id.devicesRecyclerView);
        androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(this);
        deviceList.setLayoutManager(layoutManager);

        FontHelper.setFont(DeviceSelectActivity.this, title, FontHelper.FontType.IRANSANS);

        // The list is not filled here; onResume does that. The wait shown here carries the poll
        // action, so pollRunnable reloads the list after a minute unless its callbacks are removed
        // first.
        DelayedAction action = createPollAction();
        showProgressDialog(action);
    }

    @Override
    protected void onDestroy() {
        // Cancels the wait and clears both handler queues, so pending timeout or poll runnables do
        // not run after the activity is destroyed.
        if (progressDialog != null)
            progressDialog.cancel();

        if (timeoutHandler != null)
            timeoutHandler.removeCallbacksAndMessages(null);
        if (pollHandler != null)
            pollHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        currentContext = this;

        // When offline, the list comes from the local store alone, the wait ends and the poll is
        // dropped.
        if (!NetworkUtils.isOnline(DeviceSelectActivity.this)) {
            reloadDeviceList();
            DialogHelper.showMessageDialog(DeviceSelectActivity.this,
                    getResources().getString(R.string.notonline2), null, false);

            if (progressDialog != null)
                progressDialog.cancel();
            pollHandler.removeCallbacksAndMessages(null);
        } else {
            // When online, tokens are refreshed first. On any result the wait ends, the poll is
            // dropped and the list is reloaded, with a toast that depends on whether the refresh
            // succeeded.
            AuthHelper.refreshTokens(this, new AuthHelper.TokenCallback() {
                @Override
                public void onResult(AuthHelper.TokenResult result) {
                    if (progressDialog != null)
                        progressDialog.cancel();
                    pollHandler.removeCallbacksAndMessages(null);
                    if (result != AuthHelper.TokenResult.SUCCESS) {
                        toast = ToastHelper.showToast(DeviceSelectActivity.this, toast,
                                getResources().getString(R.string.server_error_message), false, false);
                    } else {
                        toast = ToastHelper.showToast(DeviceSelectActivity.this, toast,
                                getResources().getString(R.string.device_list_update), false, false);
                    }
                    reloadDeviceList();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        currentContext = null;
    }
}

/*
 * Shows the user's first and last names from preferences and a list of clients fetched from the
 * server, lets the user save the names, and lets the user remove clients. onResume runs a
 * connectivity check and then fetchUserInfo, whose reply is parsed into clientList, reordered with
 * the default client first and bound to the RecyclerView. Tapping a row opens the options dialog,
 * whose delete button is handled by ClientOptionsListener, and deleteClient removes a client on
 * the server and then from clientList. Fetching and deleting share one loading dialog and one
 * timeout runnable: showLoadingDialog schedules it and each network callback removes it before
 * closing the dialog.
 */
package com.brirotix.motorcycle;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.ApiClient;
import com.brirotix.motorcycle.helper.ClientListAdapter;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.NetworkHelper;
import com.brirotix.motorcycle.helper.PrefKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.PrefsHelper;
import ui.ToastHelper;

public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {


    EditText firstNameInput;
    EditText lastNameInput;
    /**
     * Last toast shown; every ToastHelper.show call is given it and its return value replaces it.
     */
    Toast toast;
    Button cancelButton;
    Button saveButton;
    private RecyclerView clientRecyclerView;
    private ProgressDialog loadingDialog;
    /**
     * Rows on screen. Each adapter is built over this same list object and row taps index into it
     * by position, so it must match what was last bound.
     */
    ArrayList<ClientItem> clientList = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so the timeout runnable runs on the main
     * thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Runs 60 seconds after showLoadingDialog unless a callback removed it first. It closes the
     * loading dialog and shows the server error toast, but it does not cancel the request, so a
     * late reply still runs its callback.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null)
                loadingDialog.cancel();
            toast = ToastHelper.show(UserInfoActivity.this, toast, getResources().getString(R.string.server_response_error), true, false);

        }
    };

    /**
     * Requests the client list and walks the JSON reply level by level. It binds the list only
     * when AnswerStatus is success and a Clients array is present; the other paths end in a toast
     * or in whatever checkAnswerStatus does.
     */
    private void fetchUserInfo() {
        showLoadingDialog();
        ApiClient.getService().getClients()
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> a, Throwable t) {
                        // Removing the timeout first stops it from firing a second error after
                        // this callback has already handled the request.
                        handler.removeCallbacks(timeoutRunnable);
                        if (loadingDialog != null)
                            loadingDialog.cancel();
                        toast = ToastHelper.show(UserInfoActivity.this, toast, getResources().getString(R.string.error_login), true, false);
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handler.removeCallbacks(timeoutRunnable);
                        if (loadingDialog != null)
                            loadingDialog.cancel();

                        // Only HTTP 200 is parsed; any other code drops to the generic error toast
                        // at the end.
                        if (response.code() == 200) {
                            if (!response.body().isJsonNull()) {
                                JsonObject object = response.body().getAsJsonObject();

                                if (!object.isJsonNull()) {

                                    if (!object.get("AnswerStatus").isJsonNull()) {
                                        int answerStatus = object.get("AnswerStatus").getAsInt();
                                        // When checkAnswerStatus returns false, this callback
                                        // stops without a toast of its own.
                                        if (!DialogHelper.checkAnswerStatus(UserInfoActivity.this, answerStatus))
                                            return;
                                        // A success status without a Clients array also drops to
                                        // the final error toast.
                                        if (answerStatus == DialogHelper.ResultCode.Success.getValue()) {
                                            JsonArray clients = object.has("Clients") && object.get("Clients").isJsonArray() ? object.get("Clients").getAsJsonArray() : null;
                                            if (clients != null && !clients.isJsonNull()) {
                                                // The list is cleared only after the Clients value
                                                // passes its isJsonNull() check. A reply without it leaves
                                                // the entries already on screen.
                                                clientList.clear();
                                                for (int i = 0; i < clients.size(); i++) {
                                                    if (clients.get(i).isJsonNull())
                                                        continue;

                                                    JsonObject client = clients.get(i).getAsJsonObject();
                                                    // An entry missing any of ClientType, ClientID or
                                                    // Description, or holding null in one, is skipped
                                                    // without notice, so the list may have fewer rows
                                                    // than the array.
                                                    if (!client.has("ClientType") || client.get("ClientType").isJsonNull() ||
                                                            !client.has("ClientID") || client.get("ClientID").isJsonNull() ||
                                                            !client.has("Description") || client.get("Description").isJsonNull())
                                                        continue;

                                                    int clientType = client.get("ClientType").getAsInt();
                                                    String clientId = client.get("ClientID").getAsString();
                                                    String clientDescription = client.get("Description").getAsString();
                                                    ClientItem item = new ClientItem(clientType, clientId, clientDescription);
                                                    clientList.add(item);
                                                }
                                                // Reordering must come before binding so that the
                                                // adapter shows the default client in row 0.
                                                moveDefaultClientToTop();
                                                bindClientList(clientList);
                                                return;
                                            }
                                        } else {
                                            // For a non-success status the mapped server message
                                            // is shown; an empty mapping falls back to the generic
                                            // login error.
                                            String errorMessage = DialogHelper.getAnswerMessage(UserInfoActivity.this, answerStatus);
                                            if (!errorMessage.equalsIgnoreCase(""))
                                                toast = ToastHelper.show(UserInfoActivity.this, toast, errorMessage, true, false);
                                            else
                                                toast = ToastHelper.show(UserInfoActivity.this, toast, getResources().getString(R.string.error_login), true, false);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        toast = ToastHelper.show(UserInfoActivity.this, toast, getResources().getString(R.string.error_login), true, false);
                    }
                });
    }

    /**
     * Asks the server to delete one client. The reply body is a bare Integer result code, handled
     * with the same success, mapped-message and fallback steps as the fetch.
     */
    private void deleteClient(final String clientId) {
        showLoadingDialog();
        ApiClient.getService().deleteClient(clientId)
                .enqueue(new Callback<Integer>() {

                    @Override
                    public void onFailure(Call<Integer> call, Throwable t) {
                        handler.removeCallbacks(timeoutRunnable);
                        if (loadingDialog != null)
                            loadingDialog.cancel();
                        toast = ToastHelper.show(UserInfoActivity.this, toast, getResources().getString(R.string.server_response_error), true, false);
                    }

                    @Override
                    public void onResponse(Call<Integer> call, Response<Integer> response) {
                        handler.removeCallbacks(timeoutRunnable);
                        if (loadingDialog != null)
                            loadingDialog.cancel();

                        if (response.code() == 200) {

                            if (response.body() != null) {
                                Integer resultCode = null;
                                resultCode = response.body();
                                if (resultCode != null) {
                                    if (!DialogHelper.checkAnswerStatus(UserInfoActivity.this, resultCode))
                                        return;

                                    // On success the first entry whose ID matches, ignoring case,
                                    // is removed and its description kept for the message. With no
                                    // match the list is rebound unchanged and the description
                                    // stays empty.
                                    if (resultCode == DialogHelper.ResultCode.Success.getValue()) {
                                        String deletedClientDescription = "";
                                        for (int i = 0; i < clientList.size(); i++) {

                                            if (clientList.get(i).clientId.equalsIgnoreCase(clientId)) {
                                                deletedClientDescription = clientList.get(i).description;
                                                clientList.remove(i);
                                                break;
                                            }
                                        }

                                        // Rebinding makes a new adapter so that the positions used
                                        // by row taps match the shortened list.
                                        bindClientList(clientList);
                                        // The description is placed between the two fixed phrases
                                        // as it is, with no spaces added.
                                        String message = "کاربر" + deletedClientDescription + "با موفقیت حذف شد.";
                                        DialogHelper.showMessage(UserInfoActivity.this, message, null, false);
                                        return;
                                    } else {
                                        String errorMessage = DialogHelper.getAnswerMessage(UserInfoActivity.this, resultCode);
                                        if (!errorMessage.equalsIgnoreCase(""))
                                            toast = ToastHelper.show(UserInfoActivity.this, toast, errorMessage, true, false);
                                        else
                                            toast = ToastHelper.show(UserInfoActivity.this, toast, getResources().getString(R.string.error_login), true, false);
                                    }
                                    return;
                                }
                            }
                        }
                        // Reached on a non-200 code or a null body.
                        toast = ToastHelper.show(UserInfoActivity.this, toast, getResources().getString(R.string.server_response_error), true, false);
                    }
                });
    }

    /**
     * Cleans both names, writes the cleaned text back into the inputs, and sends it with the
     * stored main user number. Newlines are stripped and each name is cut to its first 100
     * characters; for example, a pasted 130-character name keeps characters 0 to 99.
     */
    private void saveUserInfo() {

        final String mainUserNo = PrefsHelper.getString(this, PrefKey.mainUserNo.name(), "");
        String firstName = firstNameInput.getText().toString().replaceAll("\n", "");
        if (firstName.length() > 100) {
            firstName = firstName.substring(0, 100);
        }
        firstNameInput.setText(firstName);

        String lastName = lastNameInput.getText().toString().replaceAll("\n", "");
        if (lastName.length() > 100) {
            lastName = lastName.substring(0, 100);
        }
        lastNameInput.setText(lastName);

        Map<String, String> params = new HashMap<>();
        params.put("userNumber", mainUserNo);
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        // Final copies let the anonymous callback store exactly the values that were sent.
        String finalFirstName = firstName;
        String finalLastName = lastName;
        ApiClient.getService().updateUserInfo(params)
                .enqueue(new Callback<Integer>() {

                    @Override
                    public void onFailure(Call<Integer> call, Throwable t) {
                        toast = ToastHelper.show(UserInfoActivity.this, toast, getResources().getString(R.string.error_login), false, false);
                    }

                    @Override
                    public void onResponse(Call<Integer> call, Response<Integer> response) {
                        if (response.code() == 200) {

                            if (response.body() != null) {
                                Integer resultCode = null;

                                resultCode = response.body();
                                if (resultCode != null) {

                                    if (!DialogHelper.checkAnswerStatus(UserInfoActivity.this, resultCode))
                                        return;

                                    // Only on success are the names stored locally and the screen
                                    // closed. On any other result the user stays on the form with
                                    // the entered text.
                                    if (resultCode == DialogHelper.ResultCode.Success.getValue()) {
                                        toast = ToastHelper.show(UserInfoActivity.this, toast, getResources().getString(R.string.success), false, false);

                                        PrefsHelper.putString(UserInfoActivity.this, PrefKey.userFistName.name(), finalFirstName);
                                        PrefsHelper.putString(UserInfoActivity.this, PrefKey.userLastName.name(), finalLastName);
                                        finish();
                                        return;
                                    } else {
                                        String errorMessage = DialogHelper.getAnswerMessage(UserInfoActivity.this, resultCode);
                                        if (!errorMessage.equalsIgnoreCase(""))
                                            toast = ToastHelper.show(UserInfoActivity.this, toast, errorMessage, false, false);
                                        else
                                            toast = ToastHelper.show(UserInfoActivity.this, toast, getResources().getString(R.string.error_login), false, false);
                                    }

                                    return;
                                }
                            }
                        }

                        toast = ToastHelper.show(UserInfoActivity.this, toast, getResources().getString(R.string.error_login), false, false);

                    }
                });
    }

    /**
     * Fills each input from preferences; an empty stored value leaves the field blank and asks for
     * focus. The first name is checked last, so when both are empty the focus ends on the
     * first-name field.
     */
    private void loadSavedUserInfo() {

        String savedUserName = PrefsHelper.getString(this, PrefKey.userFistName.name(), "");
        String savedUserLastName = PrefsHelper.getString(this, PrefKey.userLastName.name(), "");

        if (!savedUserLastName.equalsIgnoreCase("")) {
            lastNameInput.setText(savedUserLastName);
        } else {
            lastNameInput.requestFocus();
        }
        if (!savedUserName.equalsIgnoreCase("")) {
            firstNameInput.setText(savedUserName);
        } else {
            firstNameInput.requestFocus();
        }
        final String mainUserNo = PrefsHelper.getString(this, PrefKey.mainUserNo.name(), "");
    }

    /**
     * Builds the progress dialog once and reuses it for later requests. It is not cancelable, so
     * back presses and taps outside it do not close it.
     */
    private void showLoadingDialog() {

        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(UserInfoActivity.this);
            loadingDialog.setMessage(getResources().getString(R.string.server_waiting));
            loadingDialog.setIcon(ContextCompat.getDrawable(UserInfoActivity.this, R.mipmap.about));
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(false);
        }
        // هر زمان درخواست جدید زدی، تایمر صبر کنه
        handler.postDelayed(timeoutRunnable, 60000);
        loadingDialog.show();
    }

    /**
     * Both buttons send their clicks to this activity's onClick.
     */
    private void initViews() {

        firstNameInput = findViewById(R.id.txtUserName);

        lastNameInput = findViewById(R.id.txtUserLastName);

        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        clientRecyclerView = findViewById(R.id.userRecyclerView);
    }

    /**
     * Saves only when a connection is present; offline shows a toast and leaves the inputs
     * unchanged.
     */
    private void saveWithNetworkCheck() {

        NetworkHelper.checkConnection(UserInfoActivity.this, new NetworkHelper.NetworkCallback() {
            @Override
            public void onOffline(Context context) {
                toast = ToastHelper.show(UserInfoActivity.this, toast, getResources().getString(R.string.notonline), false, false);
            }

            @Override
            public void onOnline(Context context) {
                saveUserInfo();
            }
        });
    }

    /**
     * Makes a new adapter on every call instead of updating the old one. The click handler reads
     * the clientList field, not this parameter; every caller here passes that same field.
     */
    private void bindClientList(ArrayList<ClientItem> clientList) {
        ClientListAdapter clientAdapter = new ClientListAdapter(this, clientList);
        clientRecyclerView.setAdapter(clientAdapter);
        clientAdapter.setOnItemClickListener(new ClientListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ClientListAdapter.ClientViewHolder holder, int position) {
                showClientOptionsDialog(UserInfoActivity.this, UserInfoActivity.this.clientList.get(position));
            }
        });
    }

    /**
     * Rebuilds clientList with the stored default client (case-insensitive ID match) at index 0
     * and the rest in their original order. For example, [A, B, C] with default B becomes [B, A,
     * C]. Without a match the list keeps its order.
     */
    private void moveDefaultClientToTop() {
        String existingDefaultClientId = PrefsHelper.getString(this, PrefKey.clientId.name(), "");
        ArrayList<ClientItem> temp = new ArrayList<>();
        ClientItem defaultClient = null;
        for (int i = 0; i < clientList.size(); i++) {
            // If more than one entry matches, only the last match is kept as the default, and the
            // earlier matches are left out of the rebuilt list.
            if (clientList.get(i).clientId.equalsIgnoreCase(existingDefaultClientId))
                defaultClient = clientList.get(i);
            else
                temp.add(clientList.get(i));
        }

        clientList.clear();
        if (defaultClient != null)
            clientList.add(0, defaultClient);
        clientList.addAll(temp);
    }

    /**
     * Called from onResume, so the list reloads each time the screen comes to the front. Offline
     * shows a dialog here, not a toast.
     */
    void fetchUserInfoWithNetworkCheck() {

        NetworkHelper.checkConnection(UserInfoActivity.this, new NetworkHelper.NetworkCallback() {
            @Override
            public void onOffline(Context context) {
                DialogHelper.showMessage(context, getResources().getString(R.string.notonline), null, false);
            }

            @Override
            public void onOnline(Context context) {
                fetchUserInfo();
            }
        });
    }

    /**
     * Shows a connecting toast before the connectivity check, then deletes only when online.
     */
    void deleteClientWithNetworkCheck(final String clientId) {
        toast = ToastHelper.show(UserInfoActivity.this, toast, getResources().getString(R.string.server_connecting), true, false);
        NetworkHelper.checkConnection(UserInfoActivity.this, new NetworkHelper.NetworkCallback() {
            @Override
            public void onOffline(Context context) {
                DialogHelper.showMessage(context, getResources().getString(R.string.notonline), null, false);
            }

            @Override
            public void onOnline(Context context) {
                deleteClient(clientId);
            }
        });
    }
    /**
     * Inflates the options layout into a styled dialog and shows it, then wires the buttons; the
     * click handlers still work after show() because they are plain view listeners. Delete
     * receives this dialog so that ClientOptionsListener can close it, and cancel only dismisses
     * it.
     */
    public AlertDialog showClientOptionsDialog(Context context, ClientItem clientItem) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.LimitAlertDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.client_options_layout, null);

        TextView txtCancel = (TextView) view.findViewById(R.id.txtCancel);
        Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
        btnDelete.setText("حذف کاربر از لیست کاربران مجاز");

        builder.setView(view);
        FontHelper.setFont(context, btnDelete, FontHelper.FontType.IRANSANS);
        FontHelper.setFont(context, txtCancel, FontHelper.FontType.IRANSANS);

        // create and show the alert dialog
        final AlertDialog dialog = builder.create();
        dialog.show();

        btnDelete.setOnClickListener(new ClientOptionsListener(this, dialog, context, clientItem));

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Has the public (View) signature that Android requires for a handler named in a layout's
     * onClick attribute; it only closes the screen.
     */
    public void CloseUserInfo(View view) {

        finish();
    }

    /**
     * Dispatches on the view ID. Cancel closes the screen without saving; save goes through the
     * connectivity check.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnSave:
                saveWithNetworkCheck();
                break;
        }
    }

    /**
     * Sets up views and saved names. The client list is fetched in onResume, so here the
     * RecyclerView needs only its layout manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();
        loadSavedUserInfo();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        clientRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Removes every pending callback, including the timeout, so that none can show a toast or
     * touch the dialog after the screen is gone. It then closes a showing loading dialog so its
     * window is not left attached.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Runs after onCreate and after every return to this screen, so fetching here refreshes the
     * list each time.
     */
    @Override
    protected void onResume() {

        super.onResume();
        fetchUserInfoWithNetworkCheck();
    }

    /**
     * Holds one row: its type, the ID used to match the default client and to delete it, and the
     * description that is shown and used in the deletion message. As a non-static inner class,
     * each instance keeps a reference to its activity.
     */
    public class ClientItem {
        ClientItem(int clientType, String clientId, String description) {
            this.clientType = clientType;
            this.clientId = clientId;
            this.description = description;
        }

        public int clientType;
        public String clientId;
        public String description;
    }
}

/*
 * Holds the app-wide session state and a persisted login flag, and sends credit updates to the
 * server. updateCredit is static, so it takes its context, handler and callback as arguments and
 * records each outcome in preferences under "CreditUpdate". On confirmed success it also sets the
 * credit preferences and empties the given handler's queue.
 */
package com.brirotix.motorcycle.helper;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import com.brirotix.motorcycle.business.Constants;
import com.google.gson.JsonObject;
import com.brirotix.motorcycle.model.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.NetworkUtils;
import utils.PrefsHelper;

public class AppManager extends Application {
    private Session session = null;
    private boolean creditUpdated = false;
    private String token = "";

    // Sends the payment token to the server; on success or without a token the pending callbacks are cancelled.
    public static void updateCredit(final Context context, String token, int nTry, final Handler handler, final Runnable callback) {
        // With no connection nothing is saved and the handler's queued work stays in place.
        if (NetworkUtils.isConnected(context)) {
            ApiService api = ApiClient.create(Constants.BASE_URL);
            String imei = PrefsHelper.getString(context, "imei", "");
            // A null token is not equal to "", so it is still sent.
            if (!"".equals(token))
                api.updateCredit(imei, nTry, token).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.code() == 200) {
                            // Boolean.valueOf gives true only for the text "true", in any letter
                            // case, so any other status text counts as a failure.
                            boolean status = Boolean.valueOf(response.body().get("status").getAsString());
                            if (status) {
                                // Success marks credit as present and clears "refID" and
                                // "PayDays".
                                PrefsHelper.save(context, "CreditUpdate", true);
                                PrefsHelper.save(context,"HasCredit", true);
                                PrefsHelper.save(context,"refID", "");
                                PrefsHelper.save(context,"PayDays", 0);
                                handler.removeCallbacks(callback);
                                // Passing null removes every callback and message on this handler,
                                // not only the given callback.
                                handler.removeCallbacksAndMessages(null);
                            } else
                                PrefsHelper.save(context, "CreditUpdate", false);
                        } else
                            PrefsHelper.save(context, "CreditUpdate", false);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {
                        // A network failure leaves the handler's queued callbacks in place.
                        PrefsHelper.save(context, "CreditUpdate", false);
                    }
                });
            else {
                handler.removeCallbacks(callback);
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void setSession(Session session) {
        // creditUpdated is reset only for the first session or one with a different id. A non-null
        // session is needed here once one is stored.
        if (this.session == null || !this.session.getId().equals(session.getId()))
            creditUpdated = false;
        this.session = session;
        // The token is cleared on every call, even when the id is the same.
        this.setToken("");
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoggedIn(boolean loggedIn) {
        // The flag is stored as the text "true" or "false" because isLoggedIn reads it back as a
        // string.
        if (loggedIn)
            PrefsHelper.save(this, "login", "true");
        else
            PrefsHelper.save(this, "login", "false");
    }

    public boolean isLoggedIn() {
        return PrefsHelper.getString(this, "login", "false").equals("true");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}

package com.brirotix.motorcycle.helper;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import c.b_2;
import c.d;
import c.l;
import com.google.a.m;
import com.brirotix.commonhelper.NetworkHelper;
import com.brirotix.commonhelper.PreferenceHelper;
import com.brirotix.motorcycle.model.Session;

public class AppManager extends Application {
    private Session session = null;
    private boolean creditUpdated = false;
    private String token = "";

    // Sends the payment token to the server; on success or without a token the pending callbacks are cancelled.
    public static void updateCredit(final Context context, String token, int nTry, final Handler handler, final Runnable callback) {
        // Without a connection nothing is sent and nothing is cancelled, so scheduled callbacks
        // keep running and "CreditUpdate" is left as it was.
        if (NetworkHelper.isConnected(context)) {
            ApiService api = ApiClient.create(Constants.BASE_URL);
            String imei = PreferenceHelper.getString(context, "imei", "");
            // A null token still takes the request branch, because "".equals(null) is false.
            if (!"".equals(token))
                api.updateCredit(imei, nTry, token).a(new d<m>() {
                    @Override
                    public void a(b_2<m> call, l<m> response) {
                        if (response.a() == 200) {
                            boolean status = Boolean.valueOf(response.b().a("status").g());
                            if (status) {
                                PreferenceHelper.save(context, "CreditUpdate", true);
                                PreferenceHelper.save(context,"HasCredit", true);
                                PreferenceHelper.save(context,"refID", "");
                                PreferenceHelper.save(context,"PayDays", 0);
                                handler.removeCallbacks(callback);
                                // Passing null clears every callback and message on this handler,
                                // not just the given callback.
                                handler.removeCallbacksAndMessages(null);
                            } else
                                PreferenceHelper.save(context, "CreditUpdate", false);
                        } else
                            PreferenceHelper.save(context, "CreditUpdate", false);
                    }

                    @Override
                    public void a(b_2<m> call, Throwable throwable) {
                        // On a request failure the callbacks stay scheduled, so a later retry can
                        // still run.
                        PreferenceHelper.save(context, "CreditUpdate", false);
                    }
                });
            else {
                handler.removeCallbacks(callback);
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void setSession(Session session) {
        // The flag resets only for the first session or a different id. The argument must be
        // non-null once a session is set.
        if (this.session == null || !this.session.getId().equals(session.getId()))
            creditUpdated = false;
        this.session = session;
        this.setToken("");
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoggedIn(boolean loggedIn) {
        if (loggedIn)
            PreferenceHelper.save(this, "login", "true");
        else
            PreferenceHelper.save(this, "login", "false");
    }

    public boolean isLoggedIn() {
        // A missing key reads as logged out.
        return PreferenceHelper.getString(this, "login", "false").equals("true");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}

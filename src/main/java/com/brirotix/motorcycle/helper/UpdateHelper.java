/*
 * Checks the installed version against the server and offers an update. checkForUpdate sends the
 * stored client id and user number to the login call and compares LastAndroidVersion with the
 * installed version code. A newer version goes through showUpdateMessage to requestUpdate's yes/no
 * dialog. Only with showLatest does it report being current or a failed call.
 */
package com.brirotix.motorcycle.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.brirotix.motorcycle.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.PrefsHelper;

/**
 * App updates for the old Java screens: the server's login answer tells the latest version
 * (LastAndroidVersion); an update opens the app's store page.
 */
public class UpdateHelper {
    private static final UpdateHelper instance = new UpdateHelper();

    public static UpdateHelper getInstance() {
        return instance;
    }

    /** Asks the server for the latest version; with showLatest the user also hears when this one is the latest. */
    public void checkForUpdate(Activity activity, boolean showLatest) {
        Map<String, Object> body = new HashMap<>();
        body.put("clientID", PrefsHelper.getString(activity, PrefKey.clientId.name(), ""));
        body.put("userNumber", PrefsHelper.getString(activity, PrefKey.mainUserNo.name(), ""));
        // Retrofit runs the call in the background and on Android delivers the callbacks on the
        // main thread, which the Toast and dialog need.
        ApiClient.getService().login(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject answer = response.body();
                // An error response with no body, or a missing or JSON-null field, returns quietly
                // even when showLatest is set.
                if (answer == null || answer.get("LastAndroidVersion") == null || answer.get("LastAndroidVersion").isJsonNull())
                    return;
                try {
                    long current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
                    // The check is numeric: server 42 against installed 41 opens the update
                    // dialog, and 41 or lower goes to the showLatest branch.
                    if (answer.get("LastAndroidVersion").getAsInt() > current)
                        showUpdateMessage(activity, activity.getString(R.string.app_new_revision_available));
                    else if (showLatest)
                        Toast.makeText(activity, R.string.app_is_latest, Toast.LENGTH_LONG).show();
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures show only when the user asked, so a background check stays silent.
                if (showLatest)
                    Toast.makeText(activity, R.string.server_response_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Asks the user to update; yes opens the app's store page. */
    public static void requestUpdate(Context context, String message) {
        // Only the positive callback is handled here, so choosing no leads to no further action
        // from this code.
        DialogHelper.showConfirmDialog(context, message, null, context.getString(R.string.yes), context.getString(R.string.no), null, true,
                new DialogCallback() {
                    @Override
                    public void onPositive(Context context) {
                        try {
                            // Opens the download_weblink address in any app that can view it; when
                            // none exists the exception is printed and nothing else happens.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.download_weblink))));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Forwards to requestUpdate; checkForUpdate uses this name.
     */
    public static void showUpdateMessage(Context context, String message) {
        requestUpdate(context, message);
    }
}

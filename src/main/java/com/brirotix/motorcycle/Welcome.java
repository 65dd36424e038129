/*
 * A start screen that fills three client preferences when they are empty: the client id and
 * description from DeviceInfo, and the main user number from the current device. It then opens the
 * next activity, PasswordActivity when no main user number is stored and LoginActivity otherwise.
 */
package com.brirotix.motorcycle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.brirotix.motorcycle.helper.DeviceInfo;
import com.brirotix.motorcycle.helper.PrefKey;
import com.brirotix.motorcycle.models.Device;
import utils.PrefsHelper;

public class Welcome extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        try {
            if (PrefsHelper.getString(this, PrefKey.clientId.name(), "").equalsIgnoreCase("")) {
                PrefsHelper.putString(this, PrefKey.clientId.name(), DeviceInfo.getDeviceId(this));
            }
            if (PrefsHelper.getString(this, PrefKey.clientDesc.name(), "").equalsIgnoreCase("")) {
                PrefsHelper.putString(this, PrefKey.clientDesc.name(), DeviceInfo.getDeviceDescription());
            }
            if (PrefsHelper.getString(this, PrefKey.mainUserNo.name(), "").equalsIgnoreCase("")) {
                // A null current device leaves mainUserNo empty, which routes to PasswordActivity.
                Device findById = SarvApplication.getDeviceStore().getCurrentDevice();
                if (findById != null) {
                    PrefsHelper.putString(this, PrefKey.mainUserNo.name(), findById.getUserNumber());
                }
            }
            navigateToNext();
        } catch (Exception e) {
            // Any exception above, including one from navigation, retries navigation once after
            // 2000 ms on this thread's looper; preferences not yet filled stay empty.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateToNext();
                }
            }, 2000);
        }
    }

    private void navigateToNext() {
        startActivity(PrefsHelper.getString(this, PrefKey.mainUserNo.name(), "").equalsIgnoreCase("") ? new Intent(this, PasswordActivity.class) : new Intent(this, LoginActivity.class));
        finish();
    }
}

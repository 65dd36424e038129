/*
 * Shows a read-only status screen for the device currently selected in the application object.
 * onCreate does all the work in one pass: it inflates the layout, applies fonts, fills each field
 * from the Device's getters, and toggles which rows are visible. The close handler only finishes
 * the activity. When no device is selected, the identity and sensor fields stay as laid out and
 * the app version is still shown. The method then returns before the credit, guarantee, arm state,
 * time and GPS fields are touched.
 */
package com.brirotix.motorcycle;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.DeviceInfo;
import com.brirotix.motorcycle.models.Device;
import location.GpsLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class StatusActivity extends AppCompatActivity {

    /**
     * The layout's click attribute binds to this method by name, so the single View parameter and
     * the name must stay as they are.
     */
    public void OnClickBtnClose(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        TextView txtARM = (TextView) findViewById(R.id.txtARM);
        TextView txtTime = (TextView) findViewById(R.id.txtTime);
        TextView txtGpsBlindZone = (TextView) findViewById(R.id.txtGpsBlindZone);

        TextView txtModel = (TextView) findViewById(R.id.txtModel);
        TextView txtDevice = (TextView) findViewById(R.id.txtDevice);
        TextView txtCreditDur = (TextView) findViewById(R.id.txtCreditDur);
        TextView txtGuaranteeDur = (TextView) findViewById(R.id.txtGuaranteeDur);
        TextView txtImei = (TextView) findViewById(R.id.txtImei);
        TextView txtSimNo = (TextView) findViewById(R.id.txtSimNo);
        TextView txtUserNo = (TextView) findViewById(R.id.txtUserNo);
        TextView txtAppRev = (TextView) findViewById(R.id.txtAppRev);
        TextView txtSensorLevel = (TextView) findViewById(R.id.txtSensorLevel);
        LinearLayout linear_SensorLevel = (LinearLayout) findViewById(R.id.linear_SensorLevel);
        // This may be null, so the first half of onCreate guards each device read and the second
        // half relies on the early return below.
        Device devic = SarvApplication.getInstance().getSelectedDevice();
        View tmpView ;

        // The heading only needs a font, so it is fetched as a plain View rather than a TextView.
        tmpView = findViewById(R.id.txtStatus);
        FontHelper.setFont(this, tmpView, FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.setFont(this, txtTime, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, txtGpsBlindZone, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, txtModel, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, txtDevice, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtModellbl), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtDevicelbl), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtCreditDurlbl), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtCreditDur), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtGuaranteeDurlbl), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtGuaranteeDur), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtARMlbl), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, txtARM, FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.setFont(this, findViewById(R.id.txtAppRevlbl), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtSimNolbl), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtUserNolbl), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtImeilbl), FontHelper.FontType.IRANSANS_FANUM);

        FontHelper.setFont(this, findViewById(R.id.txtSimNo), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtUserNo), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtImei), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtAppRev), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.txtSensorLevel), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(this, findViewById(R.id.SensorLevellbl), FontHelper.FontType.IRANSANS_FANUM);

        if (devic != null) {
            txtDevice.setText(devic.getName());
            // For a device that isn't the user's own, the IMEI and the user number are both
            // replaced by the same fixed label, so neither value is shown.
            if (devic.isMine())
                txtImei.setText(devic.getImei());
            else
                txtImei.setText("\u06a9\u0627\u0631\u0628\u0631 \u0645\u0647\u0645\u0627\u0646");

            txtSimNo.setText(devic.getDeviceNumber());
            if (devic.isMine())
                txtUserNo.setText(devic.getUserNumber());
            else
                txtUserNo.setText("\u06a9\u0627\u0631\u0628\u0631 \u0645\u0647\u0645\u0627\u0646");

            String sensor = devic.getSensorSetting();
            // A null or empty setting is handled the same as high, so a missing value never leaves
            // the sensor label blank.
            if (sensor == null || sensor.equalsIgnoreCase("") || sensor.equalsIgnoreCase(Device.SensorSetting.high.name()))
                txtSensorLevel.setText("\u0632\u06cc\u0627\u062f");
            else if (sensor.equalsIgnoreCase(Device.SensorSetting.medium.name())) {
                // Medium gets its own label only on F100R devices; on any other type a medium
                // setting shows the same label as low.
                if(devic.getType().equalsIgnoreCase(Device.DeviceType.F100R.name()))
                    txtSensorLevel.setText("\u0645\u062a\u0648\u0633\u0637");
                else txtSensorLevel.setText("\u06a9\u0645");
            } else if (sensor.equalsIgnoreCase(Device.SensorSetting.low.name()))
                txtSensorLevel.setText("\u06a9\u0645");
        }

        Resources res = getResources();
        // The first line of the revision resource is read and discarded, and the
        // try-with-resources closes the reader and the underlying stream.
        InputStream in_s = res.openRawResource(R.raw.revision);
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in_s))) {
            br.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Uses versionCode, the integer build number; if the package lookup fails, the field
            // keeps its layout text.
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            int version = pInfo.versionCode;
            txtAppRev.setText(String.valueOf(version));
        } catch (PackageManager.NameNotFoundException e) { }

        // Everything below dereferences the device, so the method must stop here when none is
        // selected.
        if (devic == null)
            return;

        String text;

            // Values of 100000 and up count as permanent, and 1 to 99999 show the day count with a
            // suffix, so 45 shows 45 followed by it. A value at or below zero shows as finished in
            // red, unless it equals the DeviceInfo.CREDIT_UNKNOWN sentinel, which gets the unknown
            // text instead.
            int numDate = devic.getCredit();
            if (numDate >= 100000) {
                text = getResources().getString(R.string.credit_permanent);
                txtCreditDur.setText(text);
            }
            else if (numDate > 0) {
                text = numDate + " روز";
                txtCreditDur.setText(text);
            }
            else if (numDate != DeviceInfo.CREDIT_UNKNOWN)
            {
                text = getResources().getString(R.string.finished_short);
                txtCreditDur.setText(text);
                txtCreditDur.setTextColor(ContextCompat.getColor(this, R.color.red));
            }
            else
            {
                text = getResources().getString(R.string.your_credit_unknown);
                txtCreditDur.setText(text);
            }

        // Unlike credit, the guarantee uses the sign alone: a positive value shows days, exactly 0
        // shows finished in red, and any negative value shows the unknown text.
        int intges = devic.getGuaranteeDay();
            if (intges > 0) {
                text = intges + " روز";
                txtGuaranteeDur.setText(text);
            }
            else if (intges == 0)
            {
                text = getResources().getString(R.string.finished_short);
                txtGuaranteeDur.setText(text);
                txtGuaranteeDur.setTextColor(ContextCompat.getColor(this, R.color.red));
            }
            else
                {
                    text = getResources().getString(R.string.your_credit_unknown);
                    txtGuaranteeDur.setText(text);
                }

        boolean val = devic.isArm();
        if (val == true) {
            txtARM.setTextColor(ContextCompat.getColor(this, R.color.dark_green));
            text = getResources().getString(R.string.active);
            txtARM.setText(text);
            // This relies on the sensor text set above. If the setting matched no branch, the
            // label keeps its layout text, and the sensor row is shown only while the device is
            // armed and that text is non-empty.
            if(!txtSensorLevel.getText().toString().equalsIgnoreCase(""))
                linear_SensorLevel.setVisibility(View.VISIBLE);
            else linear_SensorLevel.setVisibility(View.GONE);
        } else {
            txtARM.setTextColor(ContextCompat.getColor(this, R.color.red));
            text = getResources().getString(R.string.disactive);
            txtARM.setText(text);
            linear_SensorLevel.setVisibility(View.GONE);
        }
        // The model and time views are handed to the device's helper together with the device, and
        // the helper decides what to apply to them.
        final ArrayList<View> textViews = new ArrayList<>();
        textViews.add(txtModel);
        textViews.add(txtTime);
        devic.getHelper().applyToViews(this, textViews, devic);

        GpsLocation location = devic.getLastLocation();
        // Builds a two-line string: the fixed heading, a newline, then either the last location's
        // time or the no-update text when there is no location or its time is empty.
        String time = getString(R.string.update_motor_time) + "\n";
        if (location == null || location.getTime().equalsIgnoreCase(""))
            time = time + getString(R.string.update_time_null);
        else time = time+location.getTime();

        txtTime.setText(time);

        // The blind-zone notice is visible only while the device reports being in a GPS blind
        // zone.
        if (devic.isBlindGpsZone())
            txtGpsBlindZone.setVisibility(View.VISIBLE);
        else txtGpsBlindZone.setVisibility(View.GONE);

        // This runs last, so a user without Map permission has the time view hidden even after the
        // helper and the time text have filled it.
        if(!PermissionFlags.hasPermission(devic, PermissionFlags.PermissionFlag.Map))
            txtTime.setVisibility(View.GONE);
    }

}

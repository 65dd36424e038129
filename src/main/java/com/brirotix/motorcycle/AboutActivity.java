/*
 * Runs the about screen: it fills in the version text, sets fonts on its labels and buttons, and
 * supplies layout click handlers that open the dialer, links, an in-app web view, a PDF download
 * or an update check. onCreate builds the version text from the package version code and the first
 * line of the raw revision resource, and shows a dialog when the current device is a monitor.
 * While it exists, a receiver for the app-local "SMSReceiver" broadcast reacts to update markers
 * in its sms extra. The static currentContext points to this activity from onCreate or onResume
 * until onStop.
 */
package com.brirotix.motorcycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.commonhelper.ToolbarHelper;
import com.brirotix.commonhelper.WebviewHelper;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.UpdateHelper;
import com.brirotix.motorcycle.models.Device;
import ui.ToastHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutActivity extends AppCompatActivity {

    /**
     * Registered at most once per instance: onResume and onPause register only while this is still
     * null, and onDestroy unregisters it.
     */
    private BroadcastReceiver smsReceiver;
    /**
     * Static, so getCurrentContext can reach the about screen from elsewhere; it is set in
     * onCreate and onResume and cleared in onStop, so it reads null while the activity is stopped.
     */
    private static Context currentContext;
    /**
     * Taken from the device store's current device in onCreate; DownloadPdf relies on it being set
     * there first.
     */
    private Device device;

    /**
     * Registers as RECEIVER_NOT_EXPORTED, so only broadcasts sent from inside this app with the
     * "SMSReceiver" action reach onReceive.
     */
    private void registerSmsReceiver() {
        IntentFilter intentFilter = new IntentFilter("SMSReceiver");
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String deviceIMEI = intent.getStringExtra("device_imei");
                // Selects the device named in the broadcast before reacting, so the store's
                // current device follows the device that sent the message.
                SarvApplication.getDeviceStore().selectDevice(deviceIMEI);
                String message = intent.getStringExtra("sms");
                // Matches the sms extra by substring: the true marker shows the update prompt, the
                // false marker shows a fixed toast, and any other text is ignored. The true marker
                // is checked first, so a message containing both markers gets the prompt.
                if (message.contains("app_need_update_true")) {
                    UpdateHelper.showUpdateMessage(context, context.getString(R.string.app_new_revision_available));
                } else if (message.contains("app_need_update_false")) {
                    // Passes the previously shown toast to ToastHelper and keeps the toast it
                    // returns, as every toast call in this class does.
                    toast = ToastHelper.showToast(AboutActivity.this, toast, "این برنامه آخرین نسخه است.", false, false);
                }
            }
        };
        ContextCompat.registerReceiver(this, smsReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static Context getCurrentContext() {
        return currentContext;
    }

    /**
     * Must run after setContentView because it looks the views up by id: every button gets the
     * bold face, and the text and label views get the FANUM face.
     */
    private void applyFonts(Context context) {
        FontHelper.applyFont(context, this.findViewById(R.id.textView), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(context, this.findViewById(R.id.txtCompanyTitle), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(context, this.findViewById(R.id.btnTelegram), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(context, this.findViewById(R.id.txtVersionCode), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(context, this.findViewById(R.id.txtAbout), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(context, this.findViewById(R.id.txtTelephone), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(context, this.findViewById(R.id.txtTelephoneLabel), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(context, this.findViewById(R.id.txtCompanyWebsite), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(context, this.findViewById(R.id.txtCompanyWebsitelbl), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(context, this.findViewById(R.id.btnUpdate), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(context, this.findViewById(R.id.btnShowSite), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(context, this.findViewById(R.id.btnInstagram), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(context, this.findViewById(R.id.btnWizerWebsite), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(context, this.findViewById(R.id.btnWebApp), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(context, this.findViewById(R.id.btnOnlineChat), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(context, this.findViewById(R.id.btnContactWizer), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(context, this.findViewById(R.id.btnAskQuestion), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(context, this.findViewById(R.id.btnDownload), FontHelper.FontType.IRANSANS_BOLD);
    }

    /**
     * Layout onClick handler, like the other public methods that take a View here; it delegates to
     * the UpdateHelper singleton.
     */
    public void CheckUpdate(View view) {

        UpdateHelper.getInstance().checkForUpdate(this, true);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the user still places the
     * call.
     */
    public void ContactWizer(View view) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:02100000000"));
        startActivity(callIntent);
    }

    /**
     * Uses the device fetched in onCreate, not the device store's selection at click time.
     */
    public void DownloadPdf(View view) {
        device.getHelper().downloadPdf(this);
    }

    /**
     * Each of these link handlers reads a URL string resource and hands it to whichever app
     * handles ACTION_VIEW; ShowWebSite alone uses WebviewHelper instead.
     */
    public void ShowAskQuestionWebLink(View view) {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.ask_question_weblink))));
    }

    public void ShowDownloadWebLink(View view) {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.download_weblink))));
    }

    public void ShowInstagram(View view) {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.instagramLink))));
    }

    public void ShowOnlineChatWebLink(View view) {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.online_chat_weblink))));
    }

    public void ShowTelegram(View view) {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.telegramLink))));
    }

    public void ShowWebApp(View view) {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.wizerWebApp))));
    }

    public void ShowWebSite(View view) {
        WebviewHelper.start(this, getResources().getString(R.string.companyWebsite));
    }

    public void ShowWizerWebSite(View view) {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.wizerWebsite))));
    }

    /**
     * Last toast shown by this screen, passed back to ToastHelper on the next call.
     */
    Toast toast;

    /**
     * Plays the btt_start/btt_finish transition, the same as the toolbar back button set up in
     * onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.btt_start, R.anim.btt_finish);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so getCurrentContext is valid as soon as creation starts.
        currentContext = this;
        MainActivity.isActive = false;
        setContentView(R.layout.about_activity);

        // The toolbar back action mirrors onBackPressed: finish, then the same transition.
        ToolbarHelper.setup(this, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                finish();
                overridePendingTransition(R.anim.btt_start, R.anim.btt_finish);
            }
        });
        ((ImageView) this.findViewById(R.id.imgLogo1)).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.header_machine));
        TextView textViewVersionName = this.findViewById(R.id.txtVersionCode);
        String revText = null;
        applyFonts(this);
        String versionName = "";
        // Fetched before the isMonitor check below, which reads it.
        device = SarvApplication.getDeviceStore().getCurrentDevice();

        // The revision number is the first line of the raw "revision" resource
        InputStream inputStream = getResources().openRawResource(R.raw.revision);
        // try-with-resources closes the reader and with it the raw resource stream; on failure
        // revText keeps its null start value.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            revText = bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(device.isMonitor()){
            DialogHelper.showMessage(this,getResources().getString(R.string.tracker_ask),null,false);
        }

        try {
            // Uses the version code, not the version name, despite the variable names; with
            // version code 42 and a revision line of 7 the text becomes "(" plus the
            // versionname_txt label plus "42.7) ".
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            versionName = String.valueOf(versionCode);
            textViewVersionName.setText("(" + getString(R.string.versionname_txt) + versionName + "." + revText + ") " );
        } catch (PackageManager.NameNotFoundException e) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registering here means the receiver keeps listening after the activity leaves the
        // foreground, until onDestroy.
        if (smsReceiver == null)
            registerSmsReceiver();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Restores the static reference that onStop cleared when the activity returns.
        currentContext = this;

        if (smsReceiver == null)
            registerSmsReceiver();
    }

    @Override

    protected void onStop() {
        super.onStop();
        // From here until the next onResume, getCurrentContext returns null even though the
        // receiver stays registered.
        currentContext = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a registered receiver is unregistered, since unregisterReceiver throws
        // IllegalArgumentException for one it does not know; clearing the field keeps the guards
        // in onPause and onResume consistent.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }
}

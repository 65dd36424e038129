/*
 * Shows the about screen for the app. onCreate inflates the layout, makes the toolbar back action
 * finish the activity, shows a logo whose drawable resource id the launching intent passes under
 * "logo", applies fonts to the text views and adds the installed version code to the version text.
 * ShowWebSite opens the website URL string resource in WebviewHelper.
 */
package com.brirotix.commonhelper;

import com.brirotix.motorcycle.R;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutHelper extends androidx.appcompat.app.AppCompatActivity {
    private ImageView logoView;

    /**
     * Takes a View so the layout can bind it as an onClick handler; the view itself is not used.
     */
    public void ShowWebSite(View view) {
        String url = getResources().getString(R.string.website_url);
        WebviewHelper.start(this, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        ToolbarHelper.setup(this, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        final Intent intent = this.getIntent();
        // Gives 0 when the caller put no "logo" extra in the intent.
        final int logoResourceId = intent.getIntExtra("logo", 0);
        this.logoView = (ImageView) findViewById(R.id.logo);
        this.logoView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, logoResourceId));
        FontHelper.applyFont(this, findViewById(R.id.about_title), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(this, findViewById(R.id.about_text), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(this, findViewById(R.id.version_text), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(this, findViewById(R.id.developer_text), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(this, findViewById(R.id.address_text), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(this, findViewById(R.id.phone_text), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(this, findViewById(R.id.email_text), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(this, findViewById(R.id.website_text), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(this, findViewById(R.id.contact_header), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(this, findViewById(R.id.website_header), FontHelper.FontType.IRANSANS_BOLD);

        final TextView textView = (TextView) this.findViewById(R.id.version_text);
        final Context context = this.getApplicationContext();
        PackageInfo pInfo = null;
        // If the package lookup throws NameNotFoundException, the exception is dropped and the
        // version text keeps whatever the layout gave it.
        try {
            // Flags 0 ask for no extra package data; only versionCode is read from the result.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final String versionCode = String.valueOf(pInfo.versionCode);
            // For example, if version_label resolved to "v" and versionCode were 12, the text
            // would read "(v12)".
            textView.setText("(" + getString(R.string.version_label) + versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}

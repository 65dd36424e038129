/*
 * Shows a web page inside the app. start launches this activity with the URL in the "url" extra.
 * onCreate sets up the toolbar back action, loads that URL into the WebView, and hides the loading
 * layout once a page finishes loading.
 */
package com.brirotix.commonhelper;

import com.brirotix.motorcycle.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class WebviewHelper extends androidx.appcompat.app.AppCompatActivity {
    private LinearLayout loadingView;

    public static void start(final Context context, String url) {
        // The cast throws ClassCastException unless context is an Activity, so callers must pass
        // one.
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, WebviewHelper.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ToolbarHelper.setup(this, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        this.loadingView = (LinearLayout) this.findViewById(R.id.loading_layout);

        final Intent intent = this.getIntent();
        // Null if the activity was started without the "url" extra, as start always adds it.
        final String url = intent.getStringExtra("url");
        WebView webView = (WebView) this.findViewById(R.id.web_view);
        // onPageFinished runs for each finished load, but the loading layout is only ever hidden,
        // so it stays hidden during later navigations.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                loadingView.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

}

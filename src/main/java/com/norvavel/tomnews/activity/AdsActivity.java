/*
 * Shows one web page in the activity_xy layout with JavaScript on, titles it with the app name,
 * and closes on the back button.
 */
package com.norvavel.tomnews.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norvavel.tomnews.R;

/**
 * The welcome ad's page: loads the "adurl" extra; "adid" names the ad.
 */
public class AdsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy);
        WebView webView = findViewById(R.id.wb);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.app_name));
        String adurl = getIntent().getStringExtra("adurl");
        // Without a usable adurl, nothing is loaded and the page stays blank.
        if (adurl != null && !adurl.isEmpty()) {
            webView.loadUrl(adurl);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only closes this page and returns to whatever started it.
                finish();
            }
        });
    }
}

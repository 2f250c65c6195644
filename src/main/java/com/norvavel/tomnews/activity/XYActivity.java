/*
 * Shows the user agreement or the privacy policy in a WebView, chosen by the "type" extra, with a
 * back button that closes the screen.
 */
package com.norvavel.tomnews.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.tomnews.R;

public class XYActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy);
        WebView webView = findViewById(R.id.wb);
        TextView tv_title = findViewById(R.id.tv_title);
        // Only "ys" selects the privacy policy; "xy" or any other value shows the user agreement.
        if (getIntent() != null && getIntent().getStringExtra("type").equals("ys")) {

            tv_title.setText("隐私政策");
            webView.loadUrl("http://news.portal.example/app/privacy.html");
        } else {
            tv_title.setText("用户协议");
            webView.loadUrl("http://news.portal.example/app/agreement.html");
        }

        ImageView btn_back = findViewById(R.id.btn_back);

        // Going back just finishes this Activity, returning to whatever started it.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

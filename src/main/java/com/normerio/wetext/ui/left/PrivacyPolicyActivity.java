/*
 * Shows the privacy policy page from the configured website in a ProgressWebView, reloading it on
 * every resume. The address is the website URL plus "/privacy", with "http" rewritten to "https".
 * Load errors go through errorHandler, which replaces the page with an error text in a large font.
 * onResume restores the saved default font size before loading, so a previous error does not leave
 * the page enlarged.
 */
package com.normerio.wetext.ui.left;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.normerio.R;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.ui.webview.ProgressWebView;

public class PrivacyPolicyActivity extends Activity implements ProgressWebView.WebErrorListener {
    ProgressWebView webView;
    int defaultFontSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policay_layout);
        webView = (ProgressWebView)findViewById(R.id.webview);

        TextView contentView = (TextView) findViewById(R.id.btn_back);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Saved before an error can change the size, so onResume can restore it.
        defaultFontSize = webSettings.getDefaultFontSize();

        webView.setOnReceivedErrorListener(this);

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // Only http and https download URLs are opened with an external ACTION_VIEW
                // handler.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    Intent action = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(action);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        String privacyPolicyUrl = MyApplication.ServerConfig.websiteUrl + "/privacy";
        privacyPolicyUrl = privacyPolicyUrl.replace("http","https");
        webView.getSettings().setDefaultFontSize(defaultFontSize);
        webView.loadUrl(privacyPolicyUrl);
    }

    @Override
    public void onReceivedError() {
        Message message = errorHandler.obtainMessage();
        message.what = 1;
        errorHandler.sendMessage(message);
    }

    /**
     * Code 1 sets the font size to 60 and swaps the content for an error string.
     */
    protected Handler errorHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                webView.getSettings().setDefaultFontSize(60);
                String message = "Loading Error!";
                webView.loadData(message, "text/html", "utf-8");
                break;
            }
        }
    };
}

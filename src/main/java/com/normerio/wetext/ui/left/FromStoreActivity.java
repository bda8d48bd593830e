/*
 * Shows a server web page in a ProgressWebView, choosing the page from the static mode field each
 * time the activity resumes. Each builder joins the server's support home URL with country code,
 * display name, language and app version as query parameters. One builder instead fills
 * placeholders in a configured template. Load errors reported by the web view go to errorHandler,
 * which swaps the page for an error text in a large font. onResume restores the saved default font
 * size before loading, so a previous error does not leave the page enlarged.
 */
package com.normerio.wetext.ui.left;

import android.annotation.SuppressLint;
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
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.ui.webview.ProgressWebView;

public class FromStoreActivity extends Activity implements
        ProgressWebView.WebErrorListener {
    ProgressWebView webView;
    TextView backButton;
    int defaultFontSize;

    /**
     * Static and shared by every instance, so callers set it before starting the activity.
     * onResume compares it to four values, and any other value loads nothing.
     */
    public static String mode = "get_rates";

    String buildPaymentsUrl() {
        String url = MyApplication.ServerConfig.supportHomeUrl
                + "/payments.html" + "?id="
                + MyApplication.ServerConfig.countryCode + "&callpin="
                + MyApplication.ServerConfig.displayName + "&language="
                + AccountInfo.getLanguage() + "&appversion="
                + MyApplication.DeviceInfo.appVersion ;
        return url;
    }

    String buildCallsUrl() {
        String url = MyApplication.ServerConfig.supportHomeUrl + "/calls.html"
                + "?id=" + MyApplication.ServerConfig.countryCode + "&callpin="
                + MyApplication.ServerConfig.displayName + "&language="
                + AccountInfo.getLanguage() + "&appversion="
                + MyApplication.DeviceInfo.appVersion ;
        return url;
    }

    /**
     * The two branches differ only in the premium flag (yes or no); both put the account language
     * into both "co" and "language".
     */
    String buildRatesUrl() {
        String url;
        if (AccountInfo.isPremium()) {
            url = MyApplication.ServerConfig.supportHomeUrl + "/rates.html"
                    + "?premium=yes"
                    + "&co="
                    + AccountInfo.getLanguage()
                    + "&id="
                    + MyApplication.ServerConfig.countryCode
                    + "&callpin="
                    + MyApplication.ServerConfig.displayName
                    + "&language="
                    + AccountInfo.getLanguage()
                    + "&appversion="
                    + MyApplication.DeviceInfo.appVersion ;
        } else {
            url = MyApplication.ServerConfig.supportHomeUrl + "/rates.html"
                    + "?premium=no"
                    + "&co="
                    + AccountInfo.getLanguage()
                    + "&id="
                    + MyApplication.ServerConfig.countryCode
                    + "&callpin="
                    + MyApplication.ServerConfig.displayName
                    + "&language="
                    + AccountInfo.getLanguage()
                    + "&appversion="
                    + MyApplication.DeviceInfo.appVersion;
        }
        return url;
    }

    String buildPaypalUrl() {
        // Reads ServerConfig.userAgent as a URL template. With country code US,
        // "…?c=((id))((and))t=1" becomes "…?c=US&t=1".
        String url = MyApplication.ServerConfig.userAgent;
        url = url.replace("((id))", MyApplication.ServerConfig.countryCode);
        url = url.replace("((and))", "&");
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policay_layout);
        webView = (ProgressWebView) findViewById(R.id.webview);
        TextView contentView = (TextView) findViewById(R.id.private_policy);
        contentView.setText("");

        backButton = (TextView)findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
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
        // Saved before any error can raise the size, so onResume can restore it.
        defaultFontSize = webSettings.getDefaultFontSize();


        webView.setOnReceivedErrorListener(this);

        // Downloads with http or https URLs are handed to an external ACTION_VIEW handler; any
        // other scheme is ignored.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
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

        String urlFrom = getIntent().getStringExtra("from");
        // A "from" extra of "phone" labels the back button for the phone screen; any other value,
        // or none, labels it for the store.
        if(urlFrom!=null && urlFrom.equals("phone")) {
            backButton.setText("< " + getString(R.string.phone));
        } else {
            backButton.setText("< " + getString(R.string.store));
        }

        webView.getSettings().setDefaultFontSize(defaultFontSize);
        // The page is reloaded on every resume, not only on creation.
        if (mode.equals("get_rates")) {
            webView.loadUrl(buildRatesUrl());
        } else if (mode.equals("his_call")) {
            webView.loadUrl(buildCallsUrl());
        } else if (mode.equals("his_payments")) {
            webView.loadUrl(buildPaymentsUrl());
        } else if (mode.equals("paypal")) {
            webView.loadUrl(buildPaypalUrl());
        }
    }

    @Override
    public void onReceivedError() {
        Message message = errorHandler.obtainMessage();
        message.what = 1;
        errorHandler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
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

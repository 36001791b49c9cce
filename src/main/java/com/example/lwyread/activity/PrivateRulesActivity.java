package com.example.lwyread.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.lwyread.R;
import com.example.lwyread.util.SysConfig;

/**
 * Shows the extra "title" and loads the extra "link" in a WebView.
 */
public class PrivateRulesActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initToolbar(getIntent().getStringExtra("title"));

        WebView webView = (WebView) findViewById(R.id.wv_content);
        // Links open inside this screen instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link").replace(SysConfig.DEFAULT_SERVER, SysConfig.SERVER));
    }
}

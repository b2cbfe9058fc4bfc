/*
 * Displays one URL from its intent in a WebView, with the intent's title in the toolbar and an up
 * arrow that closes the activity.
 */
package com.seltatra.hider.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.launcher3.R;

/**
 * Shows one web page (EXTRA_KEY_URL) under a toolbar titled EXTRA_KEY_TITLE; links open in place.
 */
public class WebViewActivity extends AppCompatActivity {

    public static final String EXTRA_KEY_TITLE = "EXTRA_KEY_TITLE";
    public static final String EXTRA_KEY_URL = "EXTRA_KEY_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hider_activity_webview);
        setSupportActionBar(findViewById(R.id.webview_toolbar));
        // getSupportActionBar is non-null only because the toolbar was installed just before, so
        // these two steps must keep their order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_KEY_TITLE));

        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_KEY_URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes, returning to whatever started this activity rather than to a
            // declared parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Loads a page given by intent extras into a WebView, with JavaScript and a wide viewport turned
 * on. Links matching Patterns.WEB_URL load inside the same WebView, and any other URL is handed to
 * other apps through an ACTION_VIEW intent. The back key walks the WebView history before falling
 * back to normal back handling.
 */
package com.melvatro.android.melvatro.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvatro.android.melvatro.AbstractActivity;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.ActionBarUtilities;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.remote.MelvatroURL;

/**
 * Shows an Melvatro page in an embedded WebView under a given title. The intent is built with
 * createIntent.
 */
public class WebViewActivity extends AbstractActivity {
    public static final String TITLE_ID_EXTRA_KEY = "title_id";
    public static final String MELVATRO_URL_EXTRA_KEY = "melvatro_url";

    private int titleID;
    private MelvatroURL melvatroURL;
    private WebView webView;

    /**
     * Puts in both extras that onCreate checks for, so an intent built here passes those checks.
     */
    public static Intent createIntent(Context context, int titleID, MelvatroURL melvatroURL) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_ID_EXTRA_KEY, titleID);
        intent.putExtra(MELVATRO_URL_EXTRA_KEY, melvatroURL);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Both extras are required. The 0 default below is never used, because a missing title
        // extra already throws here.
        if (!intent.hasExtra(TITLE_ID_EXTRA_KEY)) {
            throw new IllegalArgumentException("WebViewActivity has to have an int for the TITLE_ID_EXTRA_KEY (title_id) key!");
        }
        if (!intent.hasExtra(MELVATRO_URL_EXTRA_KEY)) {
            throw new IllegalArgumentException("WebViewActivity has to have an MelvatroURL for the MELVATRO_URL_EXTRA_KEY (melvatro_url) key!");
        }

        titleID = intent.getIntExtra(TITLE_ID_EXTRA_KEY, 0);
        melvatroURL = intent.getParcelableExtra(MELVATRO_URL_EXTRA_KEY);

        // The layout is set only after the extras are checked, so a bad intent fails before any
        // view is built.
        setContentView(R.layout.activity_web_view);

        ActionBarUtilities.setTitle(this, getSupportActionBar(), new ActionBarTitle(titleID));

        webView = (WebView) findViewById(R.id.web_view_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport lets the page be scaled to fit the screen
        // width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean shouldOverrideURLLoading;

                // Both branches return true, so the WebView never follows a link on its own. Web
                // URLs are loaded explicitly into the same view, and every other URL is offered to
                // an external app.
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    view.loadUrl(url);
                    shouldOverrideURLLoading = true;
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // A scheme that no app handles leaves the page as it is.
                    }
                    shouldOverrideURLLoading = true;
                }

                return shouldOverrideURLLoading;
            }
        });
        webView.loadUrl(melvatroURL.getURL());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webView is null until onCreate assigns it. The activity handles back normally only when
        // there is no earlier page in the WebView history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

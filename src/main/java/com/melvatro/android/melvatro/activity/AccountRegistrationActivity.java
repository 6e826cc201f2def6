package com.melvatro.android.melvatro.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvatro.android.melvatro.AbstractActivity;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.ActionBarUtilities;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.remote.MelvatroURL;
import com.melvatro.android.melvatro.view.FormReadingWebView;

/**
 * Hosts the registration web page and sends any email and password read from its form back to the
 * caller as the activity result.
 */
public class AccountRegistrationActivity
    extends AbstractActivity
{

  public static final String EMAIL_EXTRA_KEY = "email";
  public static final String PASSWORD_EXTRA_KEY = "password";

  private FormReadingWebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_registration);

    ActionBarTitle title = new ActionBarTitle(R.string.account_registration_title);
    ActionBarUtilities.setTitle(this, getSupportActionBar(), title);

    webView = findViewById(R.id.account_registration_web_view);
    // If the layout has no web view, the activity stays open with only its title set.
    if (webView == null)
    {
      return;
    }

    WebSettings settings = webView.getSettings();
    // JavaScript must stay enabled, or the form reading script injected in onPageFinished cannot
    // run.
    settings.setJavaScriptEnabled(true);
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);
    webView.initializeFormReading();
    webView.setWebViewClient(new WebViewClient()
    {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        // This URL marks the end of registration. It is never loaded; it only closes the activity.
        if (url.equals("melvatro://registration-completed"))
        {
          completedRegistration();

          return true;
        }
        else
        {
          // Every other URL loads in this same view, so the form reading script is injected on
          // each page.
          view.loadUrl(url);
        }

        return true;
      }

      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
      {
        // Forwards to the string overload so both API paths share one completion check.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
      }

      @Override
      public void onPageFinished(WebView view, String url)
      {
        super.onPageFinished(view, url);

        if (!(view instanceof FormReadingWebView))
        {
          return;
        }

        FormReadingWebView webView = (FormReadingWebView) view;
        // The script is injected again after each page finishes loading.
        webView.injectFormReadingScript();
      }
    });

    webView.setListener(new FormReadingWebView.IFormReadingListener()
    {
      @Override
      public void readFormData(FormReadingWebView view, String email, String password)
      {
        updateCredentials(email, password);
      }
    });

    MelvatroURL URL = MelvatroURL.getRegisterAccountURL(this);
    webView.loadUrl(URL.getURL());
  }

  /**
   * Each form read replaces the pending result, so the caller gets the last credentials read. The
   * result is set even if the completion URL is never reached.
   */
  private void updateCredentials(String email, String password)
  {
    Intent intent = new Intent();
    intent.putExtra(EMAIL_EXTRA_KEY, email);
    intent.putExtra(PASSWORD_EXTRA_KEY, password);

    setResult(RESULT_OK, intent);
  }

  private void completedRegistration()
  {
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back steps through the web history first and leaves the activity only when there is no page
    // to go back to.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack())
    {
      webView.goBack();

      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

}

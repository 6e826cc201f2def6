package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * WebView that reads the e-mail and password fields of the page's forms when a form is submitted
 * and hands them to its listener on the main thread. JavaScript must be enabled.
 */
public class FormReadingWebView extends WebView {

    private static final String JAVASCRIPT_INTERFACE_NAME = "FormReader";
    /**
     * Adds a submit listener to every form on the page. It reads the form's first e-mail field and
     * first password field.
     */
    private static final String FORM_READING_SCRIPT = "javascript:(function() {"
            + "var forms = document.getElementsByTagName('form');"
            + "for (var i = 0; i < forms.length; i++) {"
            + "forms[i].addEventListener('submit', function(event) {"
            + "var email = event.target.querySelector('input[type=email], input[name*=email]');"
            + "var password = event.target.querySelector('input[type=password]');"
            + "if (email && password) {"
            + JAVASCRIPT_INTERFACE_NAME + ".readFormData(email.value, password.value);"
            + "}"
            + "});"
            + "}"
            + "})()";

    private IFormReadingListener listener;

    public FormReadingWebView(Context context) {
        super(context);
    }

    public FormReadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeFormReading() {
        addJavascriptInterface(new FormReader(), JAVASCRIPT_INTERFACE_NAME);
    }

    /**
     * Call when each page has finished loading.
     */
    public void injectFormReadingScript() {
        loadUrl(FORM_READING_SCRIPT);
    }

    public void setListener(IFormReadingListener listener) {
        this.listener = listener;
    }

    private class FormReader {

        /**
         * Called by the page on the JavaScript thread.
         */
        @JavascriptInterface
        public void readFormData(final String email, final String password) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.readFormData(FormReadingWebView.this, email, password);
                    }
                }
            });
        }
    }

    public interface IFormReadingListener {
        void readFormData(FormReadingWebView view, String email, String password);
    }
}

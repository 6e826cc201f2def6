/*
 * Displays the bundled software license text from an asset file in a WebView under a fixed title.
 * loadLicenses reads the asset into a string, and onCreate passes that string to the WebView as
 * UTF-8 HTML.
 */
package com.melvatro.android.melvatro.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.melvatro.android.melvatro.AbstractActivity;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.ActionBarUtilities;
import com.melvatro.android.melvatro.R;

import java.io.InputStream;

import se.sylemex.foundation.io.APInputStreamDrainer;

public class SoftwareLicensesActivity extends AbstractActivity {
    private static final String LICENSES_FILE_NAME = "software_licenses.xml";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_licenses);

        ActionBarUtilities.setTitle(this, getSupportActionBar(), new ActionBarTitle(R.string.software_licenses));

        WebView webView = (WebView) findViewById(R.id.software_licenses_web_view);
        String licenses = loadLicenses();
        // loadData treats the string as the page content itself, not as a URL, so a failed read
        // shows a blank page.
        webView.loadData(licenses, "text/html; charset=UTF-8", null);
    }

    private String loadLicenses() {
        String licenses;

        try {
            AssetManager assetManager = getAssets();
            InputStream inputStream = assetManager.open(LICENSES_FILE_NAME);
            APInputStreamDrainer inputStreamDrainer = new APInputStreamDrainer(inputStream);
            licenses = inputStreamDrainer.getString();
        } catch (Exception e) {
            licenses = "";
        }

        return licenses;
    }
}

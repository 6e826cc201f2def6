package com.melvatro.android.melvatro;

import android.os.Bundle;
import android.view.MenuItem;

import se.sylemex.foundation.APAbstractFragmentActivity;

/**
 * Base of the app's activities that host fragments. The action bar's home button goes back.
 */
public abstract class AbstractFragmentActivity extends APAbstractFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    protected void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.melvatro.android.melvatro;

import android.support.v7.app.ActionBar;

/**
 * A fragment that fills the content area and sets the action bar title.
 */
public interface IContentFragment {

    /**
     * Null leaves the action bar title as it is (for example tab pages).
     */
    ActionBarTitle getActionBarTitle();

    ActionBar getActionBar();

    AbstractFragment getFragment();
}

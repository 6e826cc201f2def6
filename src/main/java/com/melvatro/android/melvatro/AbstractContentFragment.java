package com.melvatro.android.melvatro;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

/**
 * Base of the content fragments. Action bar handling is delegated to a ContentFragmentExtension
 * that lives from onCreate to onDestroy.
 */
public abstract class AbstractContentFragment extends AbstractFragment implements IContentFragment {

    private ContentFragmentExtension extension;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onStart and getActionBar use it. Calling those after
        // onDestroy hits a null extension.
        extension = new ContentFragmentExtension(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        extension.onStart();
    }

    @Override
    public ActionBar getActionBar() {
        return extension.getActionBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        extension.onDestroy();
        extension = null;
    }

    @Override
    public AbstractFragment getFragment() {
        return this;
    }
}

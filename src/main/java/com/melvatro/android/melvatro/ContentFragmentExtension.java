package com.melvatro.android.melvatro;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * The action bar part of a content fragment, shared by the content fragment bases. It lives from
 * the fragment's onCreate to its onDestroy.
 */
public class ContentFragmentExtension {

    private IContentFragment fragment;

    public ContentFragmentExtension(IContentFragment fragment) {
        this.fragment = fragment;
    }

    public void onStart() {
        // Applied on every start, so a fragment coming back from the back stack sets its title
        // again.
        ActionBarTitle title = fragment.getActionBarTitle();
        if (title == null) {
            return;
        }
        FragmentActivity activity = fragment.getFragment().getActivity();
        ActionBarUtilities.setTitle(activity, getActionBar(), title);
    }

    public ActionBar getActionBar() {
        AppCompatActivity activity = (AppCompatActivity) fragment.getFragment().getActivity();
        return activity.getSupportActionBar();
    }

    public void onDestroy() {
        fragment = null;
    }
}

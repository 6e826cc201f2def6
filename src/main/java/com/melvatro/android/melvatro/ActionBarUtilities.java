package com.melvatro.android.melvatro;

import android.content.Context;
import android.support.v7.app.ActionBar;

/**
 * Applies an ActionBarTitle: an image title shows the image as logo instead of the text.
 */
public final class ActionBarUtilities {

    private ActionBarUtilities() {
        // Static methods only
    }

    public static void setTitle(Context context, ActionBar actionBar, ActionBarTitle title) {
        // Screens without an action bar have nothing to set.
        if (actionBar == null) {
            return;
        }
        if (title.hasImage()) {
            actionBar.setLogo(title.getImageID());
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        } else {
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title.getTitle(context));
        }
    }
}

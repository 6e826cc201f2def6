package com.melvatro.android.melvatro;

import android.content.Context;

/**
 * An action bar title: a string resource, a plain string or an image.
 */
public class ActionBarTitle {

    private final int titleID;
    private final String title;
    private final int imageID;

    public ActionBarTitle(int titleID) {
        this(titleID, null, 0);
    }

    public ActionBarTitle(String title) {
        this(0, title, 0);
    }

    private ActionBarTitle(int titleID, String title, int imageID) {
        this.titleID = titleID;
        this.title = title;
        this.imageID = imageID;
    }

    public static ActionBarTitle newImageTitle(int imageID) {
        return new ActionBarTitle(0, null, imageID);
    }

    public boolean hasImage() {
        return imageID != 0;
    }

    public int getImageID() {
        return imageID;
    }

    public String getTitle(Context context) {
        if (title != null) {
            return title;
        }
        return context.getString(titleID);
    }
}

package com.melvatro.android.melvatro.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import se.sylemex.foundation.view.APAbstractListAdapterDecorator;

/**
 * The app's list adapter decorator base; the foundation's decorator does the work.
 */
public abstract class AbstractListAdapterDecorator extends APAbstractListAdapterDecorator {

    protected AbstractListAdapterDecorator(BaseAdapter listAdapter, Context context) {
        super(listAdapter, context);
    }
}

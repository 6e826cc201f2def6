/*
 * Forwards each scroll callback of an AbsListView to a fixed array of listeners, in constructor
 * order, so several listeners can share one list view.
 */
package se.sylemex.foundation.view;

import android.widget.AbsListView;

public class APCompoundOnScrollListener implements AbsListView.OnScrollListener {

    private final AbsListView.OnScrollListener[] listeners;

    public APCompoundOnScrollListener(AbsListView.OnScrollListener... listeners) {
        // An explicit null argument becomes an empty array, so both loops then do nothing.
        if (listeners != null) {
            this.listeners = listeners;
        } else {
            this.listeners = new AbsListView.OnScrollListener[0];
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

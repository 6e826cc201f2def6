/*
 * Adapts a RecyclerView scroll listener to an AbsListView one, so code written for list views can
 * follow a RecyclerView's scroll state. Only state changes are forwarded, because onScrolled is
 * not overridden.
 */
package com.melvatro.android.melvatro.view;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

/**
 * Passes a RecyclerView's scroll state changes to a list view scroll listener. The listener gets
 * no list view.
 */
public class RecyclerViewScrollListenerAdapter extends RecyclerView.OnScrollListener {

    private final AbsListView.OnScrollListener listener;

    public RecyclerViewScrollListenerAdapter(AbsListView.OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        listener.onScrollStateChanged(null, getScrollState(newState));
    }

    private static int getScrollState(int recyclerViewScrollState) {
        // Dragging maps to touch scroll and settling maps to fling; idle and any other value fall
        // through to idle.
        switch (recyclerViewScrollState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                return AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            case RecyclerView.SCROLL_STATE_SETTLING:
                return AbsListView.OnScrollListener.SCROLL_STATE_FLING;
            default:
                return AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        }
    }
}

/*
 * Callback for a click on a RecyclerView row, given the adapter and position.
 */
package com.melvatro.android.melvatro.adapter;

import android.support.v7.widget.RecyclerView;

public interface IRecyclerAdapterItemClickListener {
    void clickedItem(RecyclerView.Adapter<?> adapter, int position);
}

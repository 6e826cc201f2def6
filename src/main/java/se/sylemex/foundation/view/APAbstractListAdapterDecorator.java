/*
 * Wraps a BaseAdapter so that subclasses can change how its items are shown, while every adapter
 * query falls through to the wrapped one unless overridden. The constructor subscribes to the
 * wrapped adapter, so its change notices pass through the dataChanged hook to this adapter's own
 * observers, such as the list view. A subclass that changes the row count must override getCount
 * together with getItem, getItemId, getView and the view-type methods, because the defaults assume
 * that positions match one to one.
 */
package se.sylemex.foundation.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * <p>Base of the list adapters that decorate another adapter: everything is forwarded to the wrapped adapter, and its
 * data set changes are passed on through {@link #dataChanged()}.</p>
 */
public abstract class APAbstractListAdapterDecorator extends BaseAdapter {

    protected final BaseAdapter listAdapter;
    /**
     * Not used in this class; it is there for subclasses that inflate their own rows.
     */
    protected final LayoutInflater layoutInflater;

    protected APAbstractListAdapterDecorator(BaseAdapter listAdapter, Context context) {
        this.listAdapter = listAdapter;
        this.layoutInflater = LayoutInflater.from(context);

        // The observer is never unregistered, so the wrapped adapter keeps this decorator
        // reachable for as long as the wrapped adapter lives.
        listAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // The hook runs before the notice, so a subclass can rebuild derived state before
                // the list re-queries counts and positions.
                dataChanged();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                // Invalidation skips the dataChanged hook and is only passed on.
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Called when the wrapped adapter's data changed, before the change is notified.
     */
    protected void dataChanged() {
    }

    @Override
    public int getCount() {
        return listAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return listAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return listAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return listAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return listAdapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView comes from this adapter's recycler, so it is only safe to hand it down while
        // the view types match the wrapped adapter's.
        return listAdapter.getView(position, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        return listAdapter.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return listAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return listAdapter.isEnabled(position);
    }
}

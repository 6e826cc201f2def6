/*
 * Wraps another list adapter and appends one footer row after its items, inflated from a layout
 * the subclass supplies. Count, item, ID, view type and enabled state all go through
 * isFooterPosition, which treats the position equal to the wrapped adapter's count as the footer
 * when shouldShowFooter allows it. The footer view is inflated once and then reused. With STATIC
 * binding it is bound when it is inflated. With DYNAMIC binding it is bound on the first footer
 * getView after each dataChanged, which clears the bound flag.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AbstractFooterAppendingListAdapterDecorator extends AbstractListAdapterDecorator {
    private final ListItemBindType bindType;
    private View _footerView;
    private boolean bound;

    protected AbstractFooterAppendingListAdapterDecorator(BaseAdapter adapter, Context context) {
        super(adapter, context);

        // Read once in the constructor, while the superclass constructor chain is still running,
        // so an override of getBindType must not depend on fields the subclass sets in its own
        // constructor.
        this.bindType = this.getBindType();
    }

    protected ListItemBindType getBindType() {
        return ListItemBindType.STATIC;
    }

    @Override
    protected void dataChanged() {
        super.dataChanged();

        this.reset();
    }

    private void reset() {
        this.bound = false;
    }

    @Override
    public int getCount() {
        if (this.listAdapter.isEmpty()) {
            // An empty wrapped adapter gives one row only when both hooks allow the footer; with
            // the default hooks it gives 0 rows, so nothing is shown.
            return this.shouldShowFooterWhenEmpty() && this.shouldShowFooter() ? 1 : 0;
        } else {
            int count = this.listAdapter.getCount();

            if (!this.shouldShowFooter()) {
                return count;
            }

            // For example, 5 wrapped rows plus the footer give 6, and the footer sits at position
            // 5.
            return count + 1;
        }
    }

    protected boolean shouldShowFooterWhenEmpty() {
        return false;
    }

    @Override
    public Object getItem(int position) {
        return this.isFooterPosition(position) ? null : this.listAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return this.isFooterPosition(position) ? -1L : this.listAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // IGNORE_ITEM_VIEW_TYPE keeps the footer view from being passed back as a convertView for
        // a wrapped row.
        return this.isFooterPosition(position) ? IGNORE_ITEM_VIEW_TYPE : this.listAdapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.isFooterPosition(position)) {
            View footerView = this.getFooterView(parent);

            // A DYNAMIC footer is rebound only once per data change, not on every getView, because
            // bound stays true until dataChanged calls reset.
            if (this.bindType == ListItemBindType.DYNAMIC && !this.bound) {
                this.bindFooterView(footerView);

                this.bound = true;
            }

            return footerView;
        } else {
            return this.listAdapter.getView(position, convertView, parent);
        }
    }

    private View getFooterView(ViewGroup parent) {
        if (this._footerView == null) {
            this._footerView = this.createFooterView(parent);
        }

        return this._footerView;
    }

    protected View createFooterView(ViewGroup parent) {
        View view = this.layoutInflater.inflate(this.getLayoutID(), parent, false);

        if (this.bindType == ListItemBindType.STATIC) {
            this.bindFooterView(view);
        }

        return view;
    }

    protected abstract int getLayoutID();

    protected void bindFooterView(View footerView) {

    }

    /**
     * Reporting false makes the list ask isEnabled for each position, which is where the footer's
     * enabled state comes from.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return this.isFooterPosition(position) ? this.isFooterEnabled() : this.listAdapter.isEnabled(position);
    }

    public boolean isFooterPosition(int position) {
        // When the wrapped adapter is empty its count is 0, so position 0 is the footer; this
        // matches the count of 1 that getCount gives in that case.
        return position == this.listAdapter.getCount() && this.shouldShowFooter();
    }

    protected boolean shouldShowFooter() {
        return true;
    }

    protected boolean isFooterEnabled() {
        return false;
    }
}

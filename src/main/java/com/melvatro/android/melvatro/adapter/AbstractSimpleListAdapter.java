/*
 * Shows a list of objects as single-text rows, optionally with an extra "all" row at position 0.
 * When that option is on, each position above 0 maps to object index position - 1, and the leading
 * row yields a null item and ID -1. Subclasses supply each object's title and ID and may change
 * the title resource of the "all" row. setObjects swaps in a new list and notifies observers.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;

import java.util.List;

public abstract class AbstractSimpleListAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final boolean includeAllObjectsOption;
    private final LayoutInflater layoutInflater;
    protected List<T> objects;

    protected AbstractSimpleListAdapter(Context context) {
        this(context, false);
    }

    protected AbstractSimpleListAdapter(Context context, boolean includeAllAuctionsOption) {
        super();

        this.context = context;

        this.includeAllObjectsOption = includeAllAuctionsOption;

        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected void setObjects(List<T> objects) {
        this.objects = objects;

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (this.objects != null) {
            int objectsCount = this.objects.size();

            // For example, 3 objects with the option on give 4 rows; with no list set the count is
            // 0, so the "all" row appears only once objects exist.
            return this.includeAllObjectsOption ? objectsCount + 1 : objectsCount;
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.isAllObjectsIndicator(position) ? null : this.getObject(position);
    }

    @Override
    public long getItemId(int position) {
        return this.isAllObjectsIndicator(position) ? -1L : this.getObjectID(this.getObject(position), position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list supplies no recycled view; otherwise the text
            // is rewritten on the view it passes in.
            convertView = this.layoutInflater.inflate(this.getItemLayoutID(position), parent, false);
        }

        TextView titleTextView = (TextView) convertView.findViewById(R.id.simple_item_text_view);

        if (this.isAllObjectsIndicator(position)) {
            titleTextView.setText(this.getAllObjectsIndicatorItemTitle());
        } else {
            titleTextView.setText(this.getObjectTitle(this.getObject(position)));
        }

        return convertView;
    }

    protected String getAllObjectsIndicatorItemTitle() {
        return this.context.getString(this.getAllObjectsIndicatorItemTitleID());
    }

    protected int getAllObjectsIndicatorItemTitleID() {
        return R.string.all;
    }

    protected T getObject(int position) {
        // With the "all" row at position 0, position 1 reads index 0 and position 3 reads index 2.
        int objectIndex = this.includeAllObjectsOption ? position - 1 : position;

        return this.objects.get(objectIndex);
    }

    protected boolean isAllObjectsIndicator(int position) {
        return this.includeAllObjectsOption && position == 0;
    }

    protected int getItemLayoutID(int position) {
        return R.layout.adapter_simple_item;
    }

    /**
     * By default the row position doubles as the item ID.
     */
    protected long getObjectID(T object, int position) {
        return position;
    }

    protected String getObjectTitle(T object) {
        return null;
    }
}

/*
 * Shows a fixed array of sort types, one text row each, labelled with the string resource that
 * MiscellaneousFormatter returns for the type. Items are the SortType values themselves, and the
 * row position serves as the ID.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;
import com.melvatro.android.melvatro.view.MiscellaneousFormatter;

public class AuctionSortTypeListAdapter extends BaseAdapter {
    private final SortType[] sortTypes;
    private final LayoutInflater layoutInflater;

    public AuctionSortTypeListAdapter(Context context, SortType[] sortTypes) {
        super();

        this.sortTypes = sortTypes;

        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.sortTypes.length;
    }

    @Override
    public Object getItem(int position) {
        return this.sortTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given; the text is rewritten on every call
            // either way.
            convertView = this.layoutInflater.inflate(R.layout.adapter_simple_item, parent, false);
        }

        SortType sortType = this.sortTypes[position];

        TextView sortTypeTextView = (TextView) convertView.findViewById(R.id.simple_item_text_view);

        // The formatter returns a string resource ID, so this uses the resource overload of
        // setText.
        sortTypeTextView.setText(MiscellaneousFormatter.getSortTypeStringID(sortType));

        return convertView;
    }
}

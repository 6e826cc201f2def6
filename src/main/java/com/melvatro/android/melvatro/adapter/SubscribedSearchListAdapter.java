/*
 * Lists subscribed searches as rows showing the search string, category and auction house. Any
 * part the search lacks shows the all string instead. setSearches replaces the list and
 * removeSearch drops one entry, and both refresh the view. Rows are recycled, and each field is
 * set on every bind, so no text carries over from an earlier row.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.SubscribedSearch;
import com.melvatro.android.melvatro.view.MiscellaneousFormatter;

import java.util.List;

public class SubscribedSearchListAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;

    /**
     * Null until setSearches is called, and getCount counts null as empty.
     */
    private List<SubscribedSearch> searches;

    public SubscribedSearchListAdapter(Context context) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSearches(List<SubscribedSearch> searches) {
        this.searches = searches;
        notifyDataSetChanged();
    }

    /**
     * List.remove(Object) drops the first element equal to the search. A list has to have been set
     * first.
     */
    public void removeSearch(SubscribedSearch search) {
        this.searches.remove(search);
        notifyDataSetChanged();
    }

    public List<SubscribedSearch> getSearches() {
        return searches;
    }

    @Override
    public int getCount() {
        if (searches != null) {
            return searches.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return searches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The search's own ID serves as the row ID.
        return searches.get(position).getID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, which works because every text view below is
        // overwritten.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_subscribed_search_item, parent, false);
        }

        SubscribedSearch search = searches.get(position);

        TextView textView = (TextView) convertView.findViewById(R.id.subscribed_search_search_string_text_view);
        // Each field falls back to the all string, so a search with no string, category or auction
        // house shows all in all three fields.
        if (search.hasSearchString()) {
            textView.setText(search.getSearchString());
        } else {
            textView.setText(R.string.all);
        }

        textView = (TextView) convertView.findViewById(R.id.subscribed_search_category_text_view);
        if (search.hasCategoryID()) {
            textView.setText(MiscellaneousFormatter.getAuctionCategoryName(search.getCategory()));
        } else {
            textView.setText(R.string.all);
        }

        textView = (TextView) convertView.findViewById(R.id.subscribed_search_auction_house_text_view);
        if (search.hasAuctionHouseID()) {
            textView.setText(search.getAuctionHouse().getName());
        } else {
            textView.setText(R.string.all);
        }

        return convertView;
    }
}

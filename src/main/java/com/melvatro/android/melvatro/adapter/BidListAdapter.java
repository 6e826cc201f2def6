/*
 * Shows a list of bids, using one row layout for automatic bids and another for manual ones.
 * getItemViewType reports 1 for automatic and 0 for manual, so the list recycles only views of the
 * matching layout, and getView relies on that when it reuses a convertView without checking its
 * layout. Each row shows bidder text over a colored BidderNumberBackground, the date, and the
 * amount with a color chosen per bid.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.Bid;
import com.melvatro.android.melvatro.view.AuctionFormatter;
import com.melvatro.android.melvatro.view.BidderNumberBackground;

import java.util.List;

import se.sylemex.foundation.view.APViewUtilities;

public class BidListAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater layoutInflater;
    private List<Bid> bids;

    public BidListAdapter(Context context) {
        super();

        this.context = context;

        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setBids(List<Bid> bids) {
        this.bids = bids;

        this.notifyDataSetChanged();
    }

    public List<Bid> getBids() {
        return this.bids;
    }

    @Override
    public int getCount() {
        return this.bids != null ? this.bids.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns, 0 and 1.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return this.bids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return this.bids.get(position).getID();
    }

    @Override
    public int getItemViewType(int position) {
        return this.bids.get(position).isAutomatic() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bid bid = this.bids.get(position);

        if (convertView == null) {
            // The layout is chosen only when inflating; a recycled view already has the right one
            // because it came from a row with the same view type.
            convertView = this.layoutInflater.inflate(bid.isAutomatic() ? R.layout.adapter_automatic_bid_item : R.layout.adapter_bid_item, parent, false);
        }

        View bidderNumberView = convertView.findViewById(R.id.bid_item_bidder_number_text_view);

        ((TextView) bidderNumberView).setText(AuctionFormatter.getBidderText(this.context, bid));
        this.updateBidderNumberBackground(bidderNumberView, bid);

        TextView bidDateView = (TextView) convertView.findViewById(R.id.bid_item_date_text_view);

        bidDateView.setText(AuctionFormatter.getAuctionDateString(this.context, bid.getDate()));

        TextView bidAmountView = (TextView) convertView.findViewById(R.id.bid_item_amount_text_view);

        bidAmountView.setText(AuctionFormatter.getCurrencyString(this.context, bid.getAuction(), bid.getAmount()));
        // The amount's text color is chosen for each bid by AuctionFormatter, so recycled rows
        // always get a fresh color.
        bidAmountView.setTextColor(AuctionFormatter.getBidAmountTextColor(this.context, bid));

        return convertView;
    }

    private void updateBidderNumberBackground(View view, Bid bid) {
        Drawable background = view.getBackground();
        BidderNumberBackground bidderNumberBackground;

        // The first bind of a view installs a new BidderNumberBackground; later binds of that view
        // find it, cast it and only change its color.
        if (background == null) {
            bidderNumberBackground = new BidderNumberBackground(this.context);

            APViewUtilities.setBackground(view, bidderNumberBackground);
        } else {
            bidderNumberBackground = (BidderNumberBackground) background;
        }

        bidderNumberBackground.setColor(bid.getBidderColorCode());
    }
}

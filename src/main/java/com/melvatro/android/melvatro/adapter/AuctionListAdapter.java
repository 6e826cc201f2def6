/*
 * ListView adapter over a shared AuctionAdapter that holds the auction data and binds the rows.
 * Each mutating call forwards to the AuctionAdapter and then notifies observers so the list
 * redraws. Row views are recycled, with their ViewHolder kept in the view's tag. pause, resume and
 * teardown forward the screen's lifecycle to the row countdown updater.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.Auction;

import java.util.List;

public class AuctionListAdapter extends BaseAdapter {
    private final AuctionAdapter adapter;

    public AuctionListAdapter(Context context) {
        super();

        this.adapter = new AuctionAdapter(context, R.layout.adapter_auction_item);
    }

    public void setAuctions(List<Auction> auctions) {
        this.adapter.setAuctions(auctions);

        this.notifyDataSetChanged();
    }

    public void appendAuctions(List<Auction> auctions) {
        this.adapter.appendAuctions(auctions);

        this.notifyDataSetChanged();
    }

    public void reset() {
        this.adapter.reset();

        this.notifyDataSetChanged();
    }

    public List<Auction> getAuctions() {
        return this.adapter.getAuctions();
    }

    public Auction getAuction(int position) {
        return this.adapter.getAuction(position);
    }

    public void updateAuction(Auction auction) {
        this.adapter.updateAuction(auction);

        this.notifyDataSetChanged();
    }

    public void removeAuction(Auction auction) {
        this.adapter.removeAuction(auction);

        this.notifyDataSetChanged();
    }

    public void pause() {
        this.adapter.pause();
    }

    public void resume() {
        this.adapter.resume();
    }

    public void teardown() {
        this.adapter.teardown();
    }

    @Override
    public int getCount() {
        return this.adapter.getAuctionCount();
    }

    @Override
    public Object getItem(int position) {
        return this.adapter.getAuction(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are the auctions' own IDs, so they stay with an auction when its position
        // changes.
        return this.adapter.getAuction(position).getID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuctionAdapter.ViewHolder viewHolder;

        if (convertView == null) {
            convertView = this.adapter.createView(parent);

            viewHolder = new AuctionAdapter.ViewHolder(convertView);

            // Keeping the holder in the tag lets a recycled row skip its child-view lookups.
            convertView.setTag(viewHolder);
        } else {
            // Every recycled view came from this adapter, so its tag is always a ViewHolder.
            viewHolder = (AuctionAdapter.ViewHolder) convertView.getTag();
        }

        this.adapter.bind(viewHolder, position);

        return convertView;
    }
}

/*
 * RecyclerView adapter over a shared AuctionAdapter that holds the auction data and binds the
 * rows. Each mutating call forwards to the AuctionAdapter and then calls notifyDataSetChanged, so
 * the whole list is rebound. Each created row gets a click listener that reports the row's current
 * adapter position to an optional IRecyclerAdapterItemClickListener. pause, resume and teardown
 * forward lifecycle calls to the row countdown updater.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvatro.android.melvatro.data.model.Auction;

import java.util.List;

public class AuctionRecyclerAdapter extends RecyclerView.Adapter<AuctionRecyclerAdapter.RecyclerViewHolder> {
    private final AuctionAdapter adapter;
    private IRecyclerAdapterItemClickListener listener;

    public AuctionRecyclerAdapter(Context context, int auctionItemLayoutID) {
        super();

        this.adapter = new AuctionAdapter(context, auctionItemLayoutID);
    }

    public void setListener(IRecyclerAdapterItemClickListener listener) {
        this.listener = listener;
    }

    public IRecyclerAdapterItemClickListener getListener() {
        return this.listener;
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
    public int getItemCount() {
        return this.adapter.getAuctionCount();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.adapter.createView(parent);

        AuctionAdapter.ViewHolder viewHolder = new AuctionAdapter.ViewHolder(view);

        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view, viewHolder);

        // The listener is attached once per view holder, not per bind, so it reads the position
        // when the click happens rather than capturing it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after rows exist
                // still receives their clicks, and clicks with none set are dropped.
                if (AuctionRecyclerAdapter.this.listener == null) {
                    return;
                }

                // This is RecyclerView.NO_POSITION when the row no longer has an adapter position;
                // the value is passed to the listener as is.
                int position = recyclerViewHolder.getAdapterPosition();

                AuctionRecyclerAdapter.this.listener.clickedItem(AuctionRecyclerAdapter.this, position);
            }
        });

        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        this.adapter.bind(holder.viewHolder, position);
    }

    /**
     * Pairs the RecyclerView holder with the AuctionAdapter holder that bind needs.
     */
    protected static final class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private AuctionAdapter.ViewHolder viewHolder;

        public RecyclerViewHolder(View itemView, AuctionAdapter.ViewHolder viewHolder) {
            super(itemView);

            this.viewHolder = viewHolder;
        }
    }
}

/*
 * Holds the auction list and the row-binding logic that the ListView and RecyclerView auction
 * adapters share, without itself being an adapter. Display values for each position are computed
 * lazily into a ValueCache array sized to the list, so rebinding a row reuses strings that were
 * already formatted. setAuctions, reset and removeAuction drop the whole cache, appendAuctions
 * grows it and keeps existing entries, and updateAuction clears only the replaced entry. Callers
 * build views with createView, wrap them in a ViewHolder and pass that to bind. Remaining time and
 * end date go to a TimedItemUpdater, whose lifecycle calls the owner forwards.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.misc.TimedItemUpdater;
import com.melvatro.android.melvatro.view.AuctionFormatter;
import com.melvatro.android.melvatro.view.TimedAuctionTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.joda.time.DateTime;

import se.sylemex.foundation.util.APArrayUtilities;
import se.sylemex.foundation.util.APCollectionUtilities;

public class AuctionAdapter {
    private final Context context;
    private final int auctionItemLayoutID;
    private final LayoutInflater layoutInflater;
    private final TimedItemUpdater itemUpdater;
    private final ImageLoader imageLoader;
    private List<Auction> auctions;
    private DisplayImageOptions _displayOptions;
    /**
     * Slot i holds the values for auctions.get(i), or null until first bound; a null array is
     * rebuilt at the current list size on its next use.
     */
    private ValueCache[] _cache;

    public AuctionAdapter(Context context, int auctionItemLayoutID) {
        super();

        this.context = context;

        this.auctionItemLayoutID = auctionItemLayoutID;

        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.itemUpdater = new TimedItemUpdater();

        this.imageLoader = ImageLoader.getInstance();
    }

    public void setAuctions(List<Auction> auctions) {
        this.auctions = auctions;

        this.invalidateCache();
    }

    public void appendAuctions(List<Auction> auctions) {
        APCollectionUtilities.addUniqueObjects(this.auctions, auctions);

        // The cache is enlarged rather than dropped, so values already computed for earlier rows
        // are kept at the same indices.
        this.increaseCacheSize();
    }

    public void reset() {
        this.itemUpdater.reset();

        this.auctions = null;

        this.invalidateCache();
    }

    public List<Auction> getAuctions() {
        return this.auctions;
    }

    public Auction getAuction(int position) {
        return this.auctions != null ? this.auctions.get(position) : null;
    }

    public void updateAuction(Auction auction) {
        // replace reports the index of the replaced auction, so only that row's cached values need
        // recomputing.
        int index = APCollectionUtilities.replace(this.auctions, auction);

        // NULL_INDEX means the auction was not in the list, so there is nothing to invalidate.
        if (index == APCollectionUtilities.NULL_INDEX) {
            return;
        }

        this.invalidateCacheEntry(index);
    }

    public void removeAuction(Auction auction) {
        // Removing an item shifts every later position, which would misalign cached entries, so
        // the whole cache is dropped.
        this.auctions.remove(auction);

        this.invalidateCache();
    }

    public int getAuctionCount() {
        return this.auctions != null ? this.auctions.size() : 0;
    }

    public View createView(ViewGroup parent) {
        return this.layoutInflater.inflate(this.auctionItemLayoutID, parent, false);
    }

    public void bind(ViewHolder viewHolder, int position) {
        // The cached strings are reused, but the countdown is handed to the item updater on every
        // bind with a freshly read remaining time.
        ValueCache cacheEntry = this.getCacheEntry(position);

        this.imageLoader.displayImage(cacheEntry.thumbnailURI, viewHolder.thumbnailImageView, this.getDisplayOptions());
        viewHolder.titleTextView.setText(cacheEntry.title);
        viewHolder.bidInformationDescriptionTextView.setText(cacheEntry.bidInformationDescription);
        viewHolder.bidInformationTextView.setText(cacheEntry.bidInformation);
        this.itemUpdater.updateItem(viewHolder.timeLeftTimedTextView, cacheEntry.remainingTime, cacheEntry.endDayDateTime);
    }

    public ValueCache getCacheEntry(int position) {
        ValueCache[] cache = this.getCache();
        // position must lie within the array, which was sized from the auction count when it was
        // created or last grown.
        ValueCache cacheEntry = cache[position];

        Auction auction = this.auctions.get(position);

        if (cacheEntry == null) {
            cacheEntry = new ValueCache();

            cacheEntry.thumbnailURI = auction.getThumbnailURL();

            cacheEntry.title = auction.getTitle();

            // The shown amount is chosen in order: the highest bid if any bids exist, else the
            // starting bid if the auction prefers it, else the estimate.
            if (auction.hasBids()) {
                cacheEntry.bidInformationDescription = this.context.getString(R.string.auction_item_highest_bid_text);

                cacheEntry.bidInformation = AuctionFormatter.getCurrencyString(this.context, auction, auction.getHighestBidAmount());
            } else if (auction.isPreferingStartingBidOverEstimate()) {
                cacheEntry.bidInformationDescription = this.context.getString(R.string.auction_item_starting_bid_text);

                cacheEntry.bidInformation = AuctionFormatter.getCurrencyString(this.context, auction, auction.getStartingBidAmount());
            } else {
                cacheEntry.bidInformationDescription = this.context.getString(R.string.auction_item_estimate_text);

                cacheEntry.bidInformation = AuctionFormatter.getCurrencyString(this.context, auction, auction.getEstimate());
            }

            cacheEntry.endDayDateTime = auction.getEndDayDateTime();

            cache[position] = cacheEntry;
        }

        // Refreshed on every call, cached or not, because the remaining time changes while the
        // formatted strings do not.
        cacheEntry.remainingTime = auction.getRemainingTime();

        return cacheEntry;
    }

    private DisplayImageOptions getDisplayOptions() {
        if (this._displayOptions == null) {
            DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();

            displayOptionsBuilder.cacheInMemory(true);

            // The placeholder is shown both while loading and on failure, and resetting the view
            // clears a recycled row's old image before the new one loads.
            displayOptionsBuilder.showImageOnLoading(R.drawable.auction_thumbnail_placeholder);
            displayOptionsBuilder.showImageOnFail(R.drawable.auction_thumbnail_placeholder);
            displayOptionsBuilder.resetViewBeforeLoading(true);

            this._displayOptions = displayOptionsBuilder.build();
        }

        return this._displayOptions;
    }

    private ValueCache[] getCache() {
        if (this._cache == null) {
            // Sized to the current count, so with no list set the array has length 0.
            this._cache = new ValueCache[this.getAuctionCount()];
        }

        return this._cache;
    }

    private void increaseCacheSize() {
        ValueCache[] oldCache = this.getCache();
        // For example, an old cache of 20 slots and a list now holding 30 keeps slots 0 to 19, and
        // slots 20 to 29 start null and fill on first bind.
        ValueCache[] newCache = new ValueCache[this.auctions.size()];

        System.arraycopy(oldCache, 0, newCache, 0, oldCache.length);

        this._cache = newCache;
    }

    private void invalidateCacheEntry(int index) {
        ValueCache[] cache = this.getCache();

        // Indices outside the current array are ignored.
        if (!APArrayUtilities.isIndexInBounds(cache, index)) {
            return;
        }

        cache[index] = null;
    }

    private void invalidateCache() {
        this._cache = null;
    }

    public void pause() {
        this.itemUpdater.pause();
    }

    public void resume() {
        this.itemUpdater.resume();
    }

    public void teardown() {
        this.itemUpdater.teardown();
    }

    /**
     * Formatted values for one row, created only by the outer class through the private
     * constructor.
     */
    public static final class ValueCache {
        private String thumbnailURI;
        private String title;
        private String bidInformationDescription;
        private String bidInformation;
        private long remainingTime;
        private DateTime endDayDateTime;

        private ValueCache() {
        }
    }

    /**
     * Looks up a row's child views once; the time-left text view is wrapped in a
     * TimedAuctionTextView, which bind hands to the item updater.
     */
    public static final class ViewHolder {
        private ImageView thumbnailImageView;
        private TextView titleTextView;
        private TextView bidInformationDescriptionTextView;
        private TextView bidInformationTextView;
        private TextView timeLeftTextView;
        private TimedAuctionTextView timeLeftTimedTextView;

        public ViewHolder(View view) {
            super();

            this.thumbnailImageView = (ImageView) view.findViewById(R.id.auction_item_thumbnail_image_view);
            this.titleTextView = (TextView) view.findViewById(R.id.auction_item_title_text_view);
            this.bidInformationDescriptionTextView = (TextView) view.findViewById(R.id.auction_item_bid_information_description_text_view);
            this.bidInformationTextView = (TextView) view.findViewById(R.id.auction_item_bid_information_text_view);
            this.timeLeftTextView = (TextView) view.findViewById(R.id.auction_item_time_left_text_view);
            this.timeLeftTimedTextView = new TimedAuctionTextView(this.timeLeftTextView);
        }
    }
}

/*
 * Lists one group of the bidder's auctions, chosen by a BidderAuctionType. It plugs that type into
 * the AbstractAuctionsFragment template in three places: the cache key, the paged remote request
 * and the local query factory. The type travels through the arguments as its integer identifier
 * and is turned back into the enum in onCreate.
 */
package com.melvatro.android.melvatro.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.misc.AuctionCollectionCache;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.request.auction.BidderAuctionType;
import com.melvatro.android.melvatro.remote.request.auction.ILocalAuctionQueryFactory;

public class BidderAuctionTypeAuctionsFragment extends AbstractAuctionsFragment {

    public static final String BIDDER_AUCTION_TYPE_KEY = "type";

    private BidderAuctionType type;

    public static BidderAuctionTypeAuctionsFragment newInstance(BidderAuctionType type) {
        BidderAuctionTypeAuctionsFragment fragment = new BidderAuctionTypeAuctionsFragment();
        Bundle arguments = new Bundle();
        // The enum is stored as its identifier and turned back by fromIdentifier, so the two must
        // map to each other.
        arguments.putInt(BIDDER_AUCTION_TYPE_KEY, type.getIdentifier());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The type is resolved before super.onCreate is called. That way it is already set if the
        // base class calls the overrides below during creation. Missing arguments or a missing key
        // throw.
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("Found no arguments in BidderAuctionTypeAuctionsFragment onCreate()!");
        }
        if (!arguments.containsKey(BIDDER_AUCTION_TYPE_KEY)) {
            throw new IllegalArgumentException("BidderAuctionTypeAuctionsFragment has to have an BidderAuctionType in its arguments for the BIDDER_AUCTION_TYPE_KEY (type) key!");
        }
        type = BidderAuctionType.fromIdentifier(arguments.getInt(BIDDER_AUCTION_TYPE_KEY));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected AuctionCollectionCache createCache(SharedPreferences sharedPreferences) {
        // Each type gets its own cache, keyed by its auction group ID in the shared preferences.
        return new AuctionCollectionCache(type.getAuctionGroupID(), sharedPreferences);
    }

    @Override
    protected IRequest<?> createRequest(IRequestFactory requestFactory, int pageSize, int pageNumber) {
        // The base class supplies the page size and page number, and the type selects which bidder
        // auctions the server returns.
        return requestFactory.createBidderAuctionsRequest(type, pageSize, pageNumber);
    }

    @Override
    protected ILocalAuctionQueryFactory getLocalQueryFactory() {
        // The type itself serves as the local query factory for cached auctions.
        return type;
    }

    @Override
    public ActionBarTitle getActionBarTitle() {
        return null;
    }
}

/*
 * Auction list for one auction house, which is passed in the fragment arguments. The query it
 * supplies to the base class filters by that house and sorts by end date, and the house name is
 * the action bar title. AuctionHouseFragment opens it from its view-auctions button.
 */
package com.melvatro.android.melvatro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

public class AuctionHouseAuctionsFragment extends AbstractQueryBasedAuctionsFragment
{
    /**
     * Key under which newInstance stores the house and onCreate reads it back.
     */
    public static final String AUCTION_HOUSE_KEY = "auction_house";

    private AuctionHouse auctionHouse;

    public static AuctionHouseAuctionsFragment newInstance(AuctionHouse auctionHouse)
    {
        AuctionHouseAuctionsFragment fragment = new AuctionHouseAuctionsFragment();

        Bundle args = new Bundle();
        args.putParcelable(AUCTION_HOUSE_KEY, auctionHouse);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();
        // Missing arguments or a missing house key throw before the superclass runs.
        if (arguments == null) {
            throw new IllegalArgumentException("Found no arguments in AuctionHouseAuctionsFragment onCreate()!");
        } else if (!arguments.containsKey(AUCTION_HOUSE_KEY)) {
            throw new IllegalArgumentException("AuctionHouseAuctionsFragment has to have an AuctionHouse in its arguments for the AUCTION_HOUSE_KEY (" + AUCTION_HOUSE_KEY + ") key!");
        }

        // Set before super.onCreate so createQueryBuilder and the title can use it once the base
        // class asks.
        auctionHouse = arguments.getParcelable(AUCTION_HOUSE_KEY);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public ActionBarTitle getActionBarTitle()
    {
        return new ActionBarTitle(auctionHouse.getName());
    }

    @NonNull @Override
    protected AuctionQueryBuilder createQueryBuilder()
    {
        // The base class calls this at most once and caches the resulting builder and query.
        final AuctionQueryBuilder queryBuilder = new AuctionQueryBuilder();
        queryBuilder.setSortType(SortType.END_DATE);
        // Filters by house rather than by category, which is the one difference from the category
        // lists.
        queryBuilder.setAuctionHouse(auctionHouse);
        return queryBuilder;
    }
}

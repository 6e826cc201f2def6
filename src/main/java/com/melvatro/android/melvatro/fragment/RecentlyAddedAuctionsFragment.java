/*
 * Lists auctions sorted by most recent, using a query builder whose only setting is the RECENT
 * sort type.
 */
package com.melvatro.android.melvatro.fragment;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

public class RecentlyAddedAuctionsFragment extends AbstractQueryBasedAuctionsFragment
{
    public static RecentlyAddedAuctionsFragment newInstance() { return new RecentlyAddedAuctionsFragment(); }

    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.recently_added);
    }

    protected AuctionQueryBuilder createQueryBuilder() { return createRecentlyAddedQueryBuilder(); }

    /**
     * Static and public, so the same recently-added query can be built without an instance of this
     * fragment.
     */
    public static AuctionQueryBuilder createRecentlyAddedQueryBuilder() {
        AuctionQueryBuilder queryBuilder = new AuctionQueryBuilder();
        queryBuilder.setSortType(SortType.RECENT);

        return queryBuilder;
    }
}

/*
 * Unfiltered auction list sorted by end date. The top-level category list opens it when the
 * selection is null, and it has a fixed string resource as its title.
 */
package com.melvatro.android.melvatro.fragment;

import android.support.annotation.NonNull;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

public class AuctionCategoryRootResultFragment extends AbstractQueryBasedAuctionsFragment
{
    public static AuctionCategoryRootResultFragment newInstance()
    {
        return new AuctionCategoryRootResultFragment();
    }

    @NonNull
    @Override
    public ActionBarTitle getActionBarTitle()
    {
        return new ActionBarTitle(R.string.auction_category_all_auctions);
    }

    @NonNull
    @Override
    protected AuctionQueryBuilder createQueryBuilder()
    {
        // No category or house is set, so the query covers all auctions; only the sort order is
        // fixed.
        AuctionQueryBuilder queryBuilder = new AuctionQueryBuilder();
        queryBuilder.setSortType(SortType.END_DATE);
        return queryBuilder;
    }
}

/*
 * Supplies the query-based auction list with a query sorted by end date and limited to highlighted
 * auctions. The builder factory is public and static, so the same query can be built without
 * creating this fragment.
 */
package com.melvatro.android.melvatro.fragment;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

public class HighlightedAuctionsFragment extends AbstractQueryBasedAuctionsFragment {

    public static HighlightedAuctionsFragment newInstance() {
        return new HighlightedAuctionsFragment();
    }

    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.highlighted);
    }

    @Override
    protected AuctionQueryBuilder createQueryBuilder() {
        return createHighlightedQueryBuilder();
    }

    /**
     * Same sort as the ending-soon query; the highlighted flag is the only difference, and each
     * call returns a new builder.
     */
    public static AuctionQueryBuilder createHighlightedQueryBuilder() {
        AuctionQueryBuilder builder = new AuctionQueryBuilder();
        builder.setSortType(SortType.END_DATE);
        builder.setHighlighted(true);
        return builder;
    }
}

/*
 * Supplies the query-based auction list with a query sorted by auction end date and no other
 * filter. The builder factory is public and static, so the same query can be built without
 * creating this fragment.
 */
package com.melvatro.android.melvatro.fragment;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

public class EndingSoonAuctionsFragment extends AbstractQueryBasedAuctionsFragment {

    public static EndingSoonAuctionsFragment newInstance() {
        return new EndingSoonAuctionsFragment();
    }

    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.ending_soon);
    }

    @Override
    protected AuctionQueryBuilder createQueryBuilder() {
        return createEndingSoonQueryBuilder();
    }

    /**
     * Creates a new builder on every call, so a caller that changes the result does not affect any
     * other list.
     */
    public static AuctionQueryBuilder createEndingSoonQueryBuilder() {
        AuctionQueryBuilder builder = new AuctionQueryBuilder();
        builder.setSortType(SortType.END_DATE);
        return builder;
    }
}

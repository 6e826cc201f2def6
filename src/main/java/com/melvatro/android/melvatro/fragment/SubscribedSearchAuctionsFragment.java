/*
 * Lists auctions for one SubscribedSearch passed in the arguments, taking both the query builder
 * and the query from that search instead of building them here.
 */
package com.melvatro.android.melvatro.fragment;

import android.os.Bundle;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.SubscribedSearch;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;

public class SubscribedSearchAuctionsFragment extends AbstractQueryBasedAuctionsFragment
{
    public static final String SEARCH_KEY = "search";

    private SubscribedSearch search;

    public static SubscribedSearchAuctionsFragment newInstance(SubscribedSearch subscribedSearch) {
        SubscribedSearchAuctionsFragment subscribedSearchAuctionsFragment = new SubscribedSearchAuctionsFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(SEARCH_KEY, subscribedSearch);
        subscribedSearchAuctionsFragment.setArguments(arguments);

        return subscribedSearchAuctionsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The search is read and checked before super.onCreate, so it is already set for anything
        // that runs after this method.
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("Found no arguments in SubscribedSearchAuctionsFragment onCreate()!");
        }
        if (!arguments.containsKey(SEARCH_KEY)) {
            throw new IllegalArgumentException("SubscribedSearchAuctionsFragment has to have a SubscribedSearch in its arguments for the SubscribedSearchAuctionsFragment (" + SEARCH_KEY + ") key!");
        }
        search = arguments.getParcelable(SEARCH_KEY);

        super.onCreate(savedInstanceState);
    }

    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.subscribed_search);
    }

    @Override
    protected AuctionQueryBuilder createQueryBuilder() {
        // Both overrides read from the search field, which onCreate sets; calling them before
        // onCreate has run would dereference null.
        return search.getQueryBuilder();
    }

    @Override
    protected IAuctionQuery getQuery() {
        return search.getQuery();
    }
}

/*
 * Supplies the auction list base class with one search query, which is built lazily from a builder
 * each subclass provides, and adds a search action to the options menu. Subclasses only implement
 * createQueryBuilder. On first use getQuery builds the query once, and that same object then feeds
 * the cache, the paged remote request and the local query factory, so all three filter and sort
 * alike. Both getters cache their value, so changes made to the builder after the first getQuery
 * call do not reach the query.
 */
package com.melvatro.android.melvatro.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.activity.AuctionSearchActivity;
import com.melvatro.android.melvatro.misc.AuctionCollectionCache;
import com.melvatro.android.melvatro.misc.AuctionQueryCache;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;
import com.melvatro.android.melvatro.remote.request.auction.ILocalAuctionQueryFactory;

public abstract class AbstractQueryBasedAuctionsFragment extends AbstractAuctionsFragment
{
    private AuctionQueryBuilder _queryBuilder;
    private IAuctionQuery _query;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu, and the search action would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.auction_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.auction_search_action) {
            presentAuctionSearch();
            // Returning true consumes the tap, so the superclass never sees the search item.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void presentAuctionSearch()
    {
        Intent intent = new Intent(getContext(), AuctionSearchActivity.class);
        // The search screen receives the builder, not the built query, so it can start from this
        // list's filters and adjust them.
        intent.putExtra("query_builder", getQueryBuilder());
        startActivity(intent);
    }

    @Override
    protected AuctionCollectionCache createCache(SharedPreferences preferences)
    {
        // The cache is tied to the same query the requests use, so cached pages match what the
        // server returns for it.
        return new AuctionQueryCache(getQuery(), preferences);
    }

    @Override
    protected IRequest<?> createRequest(IRequestFactory requestFactory, int pageSize, int pageNumber)
    {
        // Page size and number come from the base class; the query adds the filters and sort
        // order.
        return requestFactory.createAuctionsRequest(pageSize, pageNumber, getQuery());
    }

    @Override
    protected ILocalAuctionQueryFactory getLocalQueryFactory()
    {
        return getQuery();
    }

    /**
     * Called at most once per fragment instance, through getQueryBuilder; must not return null.
     */
    @NonNull
    protected abstract AuctionQueryBuilder createQueryBuilder();

    protected AuctionQueryBuilder getQueryBuilder()
    {
        if (_queryBuilder == null) {
            _queryBuilder = createQueryBuilder();
        }

        return _queryBuilder;
    }

    protected IAuctionQuery getQuery()
    {
        // Built only once; later edits to the builder are not reflected here.
        if (_query == null) {
            _query = getQueryBuilder().build();
        }

        return _query;
    }
}

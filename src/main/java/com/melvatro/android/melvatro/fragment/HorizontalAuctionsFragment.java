/*
 * Shows a horizontally scrolling row of auctions defined by an AuctionQueryBuilder passed in the
 * fragment arguments. onCreate reads the builder, and getQuery builds one IAuctionQuery from it
 * that every data hook uses: the cache, the remote request, the local query and the local delete
 * query. Both applyData paths end in setAuctions, which fills a lazily created adapter that is
 * resumed, paused and torn down with the fragment lifecycle. The swipe-refresh layout serves only
 * as a refresh spinner, enabled just while a refresh load runs, and item taps go to the host's
 * IHorizontalAuctionsListener.
 */
package com.melvatro.android.melvatro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.AuctionRecyclerAdapter;
import com.melvatro.android.melvatro.adapter.IRecyclerAdapterItemClickListener;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.IDeleteQuery;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.misc.AuctionQueryCache;
import com.melvatro.android.melvatro.misc.IDynamicDataHandlerCache;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;
import com.melvatro.android.melvatro.remote.request.response.AuctionsResponse;
import com.melvatro.android.melvatro.view.RecyclerViewScrollListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class HorizontalAuctionsFragment extends AbstractDynamicDataFragment {

    /**
     * Bundle key under which newInstance stores the builder and which onCreate requires.
     */
    public static final String QUERY_BUILDER_KEY = "query_builder";

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set in onCreate from the arguments; getQuery depends on it, so no data hook may run before
     * onCreate.
     */
    private AuctionQueryBuilder queryBuilder;

    /**
     * Created on first use by getListAdapter and reset to null in onDestroy.
     */
    private AuctionRecyclerAdapter _listAdapter;
    /**
     * Built once from queryBuilder and shared by all data hooks, so the remote request, cache and
     * local queries describe the same auctions.
     */
    private IAuctionQuery _query;

    public static HorizontalAuctionsFragment newInstance(AuctionQueryBuilder queryBuilder) {
        HorizontalAuctionsFragment fragment = new HorizontalAuctionsFragment();
        Bundle arguments = new Bundle();
        // Stored as a Parcelable in the arguments, which Android keeps when it recreates the
        // fragment.
        arguments.putParcelable(QUERY_BUILDER_KEY, queryBuilder);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A fragment created without newInstance has no arguments and fails here instead of later
        // in getQuery.
        if (arguments == null) throw new IllegalArgumentException("Found no arguments in HorizontalAuctionsFragment onCreate()!");
        if (arguments.containsKey(QUERY_BUILDER_KEY) == false) {
            throw new IllegalArgumentException("HorizontalAuctionsFragment has to have an AuctionQueryBuilder in its arguments for the QUERY_BUILDER_KEY (" + QUERY_BUILDER_KEY + ") key!");
        }
        queryBuilder = arguments.getParcelable(QUERY_BUILDER_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_horizontal_auctions, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.horizontal_auctions_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent);
        // Disabled so the user cannot pull to refresh; only startLoading(true) turns it on, for
        // the length of one load.
        swipeRefreshLayout.setEnabled(false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.horizontal_auctions_recycler_view);
        recyclerView.setHasFixedSize(true);
        Context context = getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // Same adapter instance across view recreations, since getListAdapter creates it only
        // once.
        AuctionRecyclerAdapter adapter = getListAdapter();
        recyclerView.setAdapter(adapter);
        // Universal Image Loader's PauseOnScrollListener is built with pause-on-scroll and
        // pause-on-fling both true, so image loading stops while the row moves.
        recyclerView.addOnScrollListener(new RecyclerViewScrollListenerAdapter(new PauseOnScrollListener(ImageLoader.getInstance(), true, true)));

        adapter.setListener(new IRecyclerAdapterItemClickListener() {
            @Override
            public void clickedItem(RecyclerView.Adapter<?> adapter, int position) {
                AuctionRecyclerAdapter listAdapter = (AuctionRecyclerAdapter) adapter;
                // The adapter maps the tapped position back to its Auction before it is passed on.
                clickedAuction(listAdapter.getAuction(position));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getListAdapter().resume();
    }

    @Override
    protected void startLoading(boolean refreshing) {
        // A refresh shows the swipe spinner instead of the base loading display; any other load
        // uses the base class's loading display.
        if (refreshing) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(true);
        } else {
            super.startLoading(false);
        }
    }

    @Override
    protected void finishLoading() {
        // isRefreshing tells which indicator startLoading used; the layout is disabled again so
        // pull-to-refresh stays off between refreshes.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        } else {
            super.finishLoading();
        }
    }

    /**
     * Lets the host push a changed auction into the row without reloading the query.
     */
    public void externalAuctionUpdateHint(Auction auction) {
        getListAdapter().updateAuction(auction);
    }

    private AuctionRecyclerAdapter getListAdapter() {
        if (_listAdapter == null) {
            _listAdapter = new AuctionRecyclerAdapter(getActivity(), R.layout.adapter_horizontal_auction_item);
        }
        return _listAdapter;
    }

    private void clickedAuction(Auction auction) {
        IHorizontalAuctionsListener listener = getListener(IHorizontalAuctionsListener.class);
        // Without a host listener a tap is ignored.
        if (listener == null) return;
        listener.clickedAuction(this, auction);
    }

    @Override
    protected IDynamicDataHandlerCache createCache(DataService dataService) {
        // Caches results for this fragment's query on top of the DataService's shared data cache.
        return new AuctionQueryCache(getQuery(), dataService.getDataCache());
    }

    @Override
    protected IRequest<?> createRequest(IRequestFactory requestFactory) {
        // The 20 passed here matches the 20 in createQuery, so remote and local reads ask for the
        // same amount.
        return requestFactory.createAuctionsRequest(20, 0, getQuery());
    }

    @Override
    protected IDataQuery createQuery() {
        return getQuery().localRepresentation(20);
    }

    @Override
    protected IDeleteQuery createDeleteQuery() {
        // Built from the same query, so local deletes cover the rows this row displays.
        return getQuery().localDeleteQueryRepresentation();
    }

    @Override
    protected void applyData(IRequestResponse response) {
        // The cast relies on the auctions request answering with an AuctionsResponse.
        AuctionsResponse auctionsResponse = (AuctionsResponse) response;
        setAuctions(auctionsResponse.getAuctions());
    }

    @Override
    protected void applyData(List<? extends IDataObject> objects) {
        // Unchecked cast: it assumes the local query only returns Auction objects.
        setAuctions((List<Auction>) objects);
    }

    private void setAuctions(List<Auction> auctions) {
        getListAdapter().setAuctions(auctions);
    }

    protected IAuctionQuery getQuery() {
        if (_query == null) {
            // Throws NullPointerException if reached before onCreate has set queryBuilder.
            _query = queryBuilder.build();
        }
        return _query;
    }

    @Override
    protected long getDataPersistenceValidityTime() {
        // Locally stored data counts as valid for 120000 ms, that is two minutes.
        return 120000L;
    }

    @Override
    protected boolean applyDataFromResponse(IRequestResponse response) {
        // Returns true for every response, whatever its content.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the resume in onResume.
        getListAdapter().pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter may never have been created; after teardown it is cleared, so a later
        // getListAdapter call builds a new one.
        if (_listAdapter != null) {
            _listAdapter.teardown();
            _listAdapter = null;
        }
    }

    /**
     * Implemented by the host and found with getListener; it receives both this fragment and the
     * tapped Auction.
     */
    public interface IHorizontalAuctionsListener {
        void clickedAuction(HorizontalAuctionsFragment fragment, Auction auction);
    }
}

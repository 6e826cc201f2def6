/*
 * Shows auctions in a paginated list, 20 per page, through one AuctionListAdapter that is created
 * on first use and torn down on destroy. Subclasses supply a SharedPreferences-based cache and a
 * local query factory, which gives both the query for persisted auctions and the delete query.
 * Server responses are cast to IAuctionCollectionResponse and either replace or extend the
 * adapter's auctions; persisted results replace them. Tapping an auction goes to an
 * IAuctionsListener if one is found, otherwise AuctionActivity opens, and the auction it returns
 * is fed back as an update hint.
 */
package com.melvatro.android.melvatro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.activity.AuctionActivity;
import com.melvatro.android.melvatro.adapter.AuctionListAdapter;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.IDeleteQuery;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.misc.AuctionCollectionCache;
import com.melvatro.android.melvatro.misc.IDynamicDataHandlerCache;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.request.auction.ILocalAuctionQueryFactory;
import com.melvatro.android.melvatro.remote.request.response.IAuctionCollectionResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import se.sylemex.foundation.util.APCollectionUtilities;
import se.sylemex.foundation.view.APCompoundOnScrollListener;
import se.sylemex.foundation.view.APPaginationListAdapterDecorator;

public abstract class AbstractAuctionsFragment extends AbstractDataListingFragment {

    private static final int AUCTION_REQUEST_CODE = 1001;

    private AuctionListAdapter _listAdapter;

    @Override
    protected void setupPagination(ListView listView, APPaginationListAdapterDecorator paginationListAdapter) {
        // The two true flags pause image loading during both scrolling and flinging; the compound
        // listener forwards each scroll event to the pagination decorator and to this pause
        // listener, since a ListView holds only one scroll listener.
        PauseOnScrollListener imageLoaderScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        listView.setOnScrollListener(new APCompoundOnScrollListener(paginationListAdapter, imageLoaderScrollListener));
    }

    @Override
    protected AuctionListAdapter getListAdapter() {
        // The list view, the response callbacks and the lifecycle methods all reach the adapter
        // through this getter, so they share one instance until onDestroy clears it.
        if (_listAdapter == null) {
            _listAdapter = new AuctionListAdapter(getActivity());
        }
        return _listAdapter;
    }

    @Override
    protected int getPageSize() {
        return 20;
    }

    @Override
    protected IDynamicDataHandlerCache createCache(DataService dataService) {
        // The data cache is handed to the abstract SharedPreferences overload, so each subclass
        // chooses which AuctionCollectionCache backs its listing.
        return createCache(dataService.getDataCache());
    }

    @Override
    protected void setupCache(IDynamicDataHandlerCache cache) {
        getPaginationListAdapter().setUpToDate(cache.isUpToDate());
    }

    @Override
    protected boolean shouldDeleteData() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        getListAdapter().resume();
    }

    @Override
    protected void selectedObject(Object object) {
        // Every item is cast to Auction, so the adapter must hold only auctions.
        Auction auction = (Auction)object;
        // If a listener is found, the tap is passed to it and no activity is started here.
        IAuctionsListener listener = getListener(IAuctionsListener.class);
        if (listener != null) {
            listener.clickedAuction(this, auction);
        }
        else {
            presentAuction(auction);
        }
    }

    protected void presentAuction(Auction auction) {
        Intent intent = new Intent(getActivity(), AuctionActivity.class);
        // The auction is stored under the key "auction", and onActivityResult reads it back under
        // the same key.
        intent.putExtra("auction", auction);
        startActivityForResult(intent, AUCTION_REQUEST_CODE);
    }

    @Override
    protected IDataQuery createQuery() {
        return getLocalQueryFactory().localRepresentation();
    }

    @Override
    protected IDeleteQuery getDeleteQuery() {
        return getLocalQueryFactory().localDeleteQueryRepresentation();
    }

    @Override
    protected int getObjectCount(IRequestResponse response) {
        IAuctionCollectionResponse auctionCollectionResponse = (IAuctionCollectionResponse)response;
        return APCollectionUtilities.getNullSafeCount(auctionCollectionResponse.getAuctions());
    }

    @Override
    protected void applyData(IRequestResponse response) {
        IAuctionCollectionResponse auctionCollectionResponse = (IAuctionCollectionResponse)response;
        getListAdapter().setAuctions(auctionCollectionResponse.getAuctions());
    }

    @Override
    protected void appendData(IRequestResponse response) {
        IAuctionCollectionResponse auctionCollectionResponse = (IAuctionCollectionResponse)response;
        getListAdapter().appendAuctions(auctionCollectionResponse.getAuctions());
    }


    @Override
    protected void applyData(List<? extends IDataObject> dataObjects) {
        // The local query from getLocalQueryFactory is expected to yield Auction objects, which
        // replace the adapter's current list.
        getListAdapter().setAuctions((List<Auction>)dataObjects);
    }

    public void externalAuctionUpdateHint(final Auction auction) {
        // The adapter update runs through performStateDependantAction rather than directly.
        // Auctions returned from AuctionActivity also arrive here.
        performStateDependantAction(new Runnable() {
            @Override
            public void run() {
                getListAdapter().updateAuction(auction);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        getListAdapter().pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter may never have been created if getListAdapter was never called. Clearing the
        // field makes a later call build a fresh adapter instead of reusing a torn-down one.
        if (_listAdapter != null) {
            _listAdapter.teardown();
            _listAdapter = null;
        }
    }

    @Override
    protected boolean isPaginating() {
        return true;
    }

    @Override
    protected long getReturnDataPersistenceValidityTime() {
        // 30 * 60 * 1000 = 1,800,000, which is 30 minutes in milliseconds.
        return 30 * 60 * 1000;
    }

    @Override
    protected long getDataPersistenceValidityTime() {
        // 2 * 60 * 1000 = 120,000, which is 2 minutes in milliseconds.
        return 2 * 60 * 1000;
    }

    @Override
    protected int getPaginationLoadingItemLayoutID() {
        return R.layout.adapter_auction_pagination_loading_item;
    }

    @Override
    protected int getPaginationUpToDateItemLayoutID() {
        return R.layout.adapter_auction_pagination_up_to_date_item;
    }

    @Override
    protected int getNoDataIndicatingItemLayoutID() {
        return R.layout.adapter_no_auctions_indicating_item;
    }

    protected abstract AuctionCollectionCache createCache(SharedPreferences preferences);
    protected abstract ILocalAuctionQueryFactory getLocalQueryFactory();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return carrying AUCTION_REQUEST_CODE is handled. The auction it brings
        // back replaces the matching entry through externalAuctionUpdateHint.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AUCTION_REQUEST_CODE:
                    Auction finishedAuction = data.getParcelableExtra(
                            "auction");
                    externalAuctionUpdateHint(finishedAuction);
                    break;
            }
        }
    }

    /**
     * Lets the host receive auction taps in place of the default AuctionActivity launch.
     */
    public interface IAuctionsListener {
        public void clickedAuction(AbstractAuctionsFragment fragment, Auction auction);
    }
}

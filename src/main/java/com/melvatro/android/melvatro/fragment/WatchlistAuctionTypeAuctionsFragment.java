/*
 * Lists the watchlist auctions of one WatchlistAuctionType, as one tab of the watchlist screen.
 * newInstance stores the type's integer identifier in the arguments, and onCreate turns it back
 * into the type before the base class starts. The cache, the remote request and the local query
 * factory all read that type. A long press asks for confirmation, then sends a watchlist-removal
 * request with a post-processor that deletes the auction locally for this type's group. The
 * adapter row is removed at once.
 */
package com.melvatro.android.melvatro.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.IDataAction;
import com.melvatro.android.melvatro.IRemoteAction;
import com.melvatro.android.melvatro.async.request.IRequestExecutor;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.data.DataQueryFactory;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.misc.AuctionCollectionCache;
import com.melvatro.android.melvatro.remote.DataDeletingRequestPostProcessor;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestPostProcessor;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.remote.request.auction.ILocalAuctionQueryFactory;
import com.melvatro.android.melvatro.remote.request.auction.WatchlistAuctionType;
import com.melvatro.android.melvatro.view.DialogFactory;
import com.melvatro.android.melvatro.view.ToastFactory;
import com.melvatro.android.melvatro.view.notifier.WatchlistModificationNotifier;

public class WatchlistAuctionTypeAuctionsFragment extends AbstractAuctionsFragment {

    /**
     * The same key is written by newInstance and read in onCreate, so changing it in one place
     * alone makes onCreate throw.
     */
    public static final String WATCHLIST_AUCTION_TYPE_KEY = "type";


    public static WatchlistAuctionTypeAuctionsFragment newInstance(WatchlistAuctionType type) {
        WatchlistAuctionTypeAuctionsFragment fragment = new WatchlistAuctionTypeAuctionsFragment();
        Bundle bundle = new Bundle();
        // The enum is stored as its int identifier. WatchlistAuctionType.fromIdentifier turns it
        // back into the type in onCreate.
        bundle.putInt(WATCHLIST_AUCTION_TYPE_KEY, type.getIdentifier());
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public ActionBarTitle getActionBarTitle() {
        return null;
    }


    /**
     * Null until onCreate runs. Every override below dereferences it, so none may be called before
     * then.
     */
    private WatchlistAuctionType type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Fails fast when the fragment was built without newInstance, for example with the plain
        // constructor, which sets no arguments.
        if (args == null) {
            throw new IllegalArgumentException("Found no arguments in WatchlistAuctionTypeAuctionsFragment onCreate()!");
        } else if (!args.containsKey(WATCHLIST_AUCTION_TYPE_KEY)) {
            throw new IllegalArgumentException("WatchlistAuctionTypeAuctionsFragment has to have an WatchlistAuctionType in its arguments for the WATCHLIST_AUCTION_TYPE_KEY (" + WATCHLIST_AUCTION_TYPE_KEY + ") key!");
        }
        int identifier = args.getInt(WATCHLIST_AUCTION_TYPE_KEY);
        type = WatchlistAuctionType.fromIdentifier(identifier);
        // super.onCreate comes after type is set, so type is already available if the base class
        // calls createCache, createRequest or getLocalQueryFactory during its own onCreate.
        super.onCreate(savedInstanceState);
    }


    @Override
    protected AuctionCollectionCache createCache(SharedPreferences preferences) {
        // The cache is keyed by the type's auction group ID, so types with different group IDs
        // keep separate cached collections in the same preferences.
        return new AuctionCollectionCache(type.getAuctionGroupID(), preferences);
    }

    @Override
    protected IRequest<?> createRequest(IRequestFactory factory, int pageSize, int pageNumber) {
        // The type is forwarded with the paging values so the server returns only this tab's
        // auctions, one page at a time.
        return factory.createWatchlistAuctionsRequest(type, pageSize, pageNumber);
    }

    @Override
    protected ILocalAuctionQueryFactory getLocalQueryFactory() {
        // The type enum itself implements ILocalAuctionQueryFactory, so local queries follow the
        // same type as the remote request.
        return type;
    }


    @Override
    protected boolean longPressedObject(Object object) {
        // The cast assumes the base class's list rows are Auction objects.
        Auction auction = (Auction) object;
        suggestAuctionRemoval(auction);
        return true;
    }


    private void suggestAuctionRemoval(final Auction auction) {
        DialogFactory.showWatchlistAuctionRemovingQuestionDialog(getActivity(), new Runnable() {
            @Override
            public void run() {
                removeAuction(auction);
            }
        });
    }

    private void removeAuction(final Auction auction) {
        // Builds the local delete first, inside performDataAction, then issues the remote removal
        // inside performRemoteAction carrying that delete.
        performDataAction(
                new IDataAction() {
                    @Override
                    public void perform(DataService dataService) {


                        final IRequestPostProcessor postProcessor = new DataDeletingRequestPostProcessor(
                                DataQueryFactory.deleteAuctionByGroupID(auction, type.getAuctionGroupID())
                        );

                        performRemoteAction(new IRemoteAction() {
                            @Override
                            public void perform(RemoteService remoteService) {
                                final FragmentActivity activity = getActivity();
                                ToastFactory.showRemovingFromWatchlistToast(activity);
                                IRequestFactory requestFactory = remoteService.getRequestFactory();
                                IRequestExecutor requestExecutor = remoteService.getRequestExecutor();
                                RequestDescriptor requestDescriptor = new RequestDescriptor(
                                        requestFactory.createWatchlistRemovingRequest(auction),
                                        postProcessor
                                );
                                requestExecutor.executeRequest(new WatchlistModificationNotifier(activity), requestDescriptor);
                                // The row is removed right after the request is handed to the
                                // executor, not when a response arrives.
                                getListAdapter().removeAuction(auction);
                            }
                        });
                    }
                }
        );
    }
}

/*
 * Resolves an internal URL passed in the fragment arguments into either an Auction or a
 * SubscribedSearch, then hands the result to an IInternalURLLoadingListener. Loading starts only
 * after the transition completes. An auction takes one remote request. A subscribed search first
 * has its dependencies resolved through a DependencyResolver; the subscribed searches are then
 * requested remotely and the matching one is read back from local data by ID. Results return
 * through processRequestCompletion and processRetrievedData, keyed by the two identifiers. Both
 * success paths pass through a shared presentation timer, started in load(), before the listener
 * is called, and failures are shown on the LoadingLayout.
 */
package com.melvatro.android.melvatro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvatro.android.melvatro.AbstractContentFragment;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.IDataAction;
import com.melvatro.android.melvatro.IRemoteAction;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.async.request.IRequestExecutor;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.data.DataQueryFactory;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.IInternalURL;
import com.melvatro.android.melvatro.data.model.SubscribedSearch;
import com.melvatro.android.melvatro.misc.DependencyResolver;
import com.melvatro.android.melvatro.misc.SubscribedSearchDependencyDescriptor;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.remote.request.response.AuctionResponse;
import com.melvatro.android.melvatro.view.loading.ILoadingRetryHandler;
import com.melvatro.android.melvatro.view.loading.LoadingLayout;

import java.util.List;

import se.sylemex.foundation.util.APCollectionUtilities;
import se.sylemex.foundation.view.APPresentationTimer;

public class InternalURLLoadingFragment extends AbstractContentFragment
        implements DependencyResolver.IDependencyResolvingListener
{
    /**
     * Implemented by the host, which getListener looks up at notification time; exactly one of the
     * two callbacks fires per successful load.
     */
    public interface IInternalURLLoadingListener {
        void loadedAuction(InternalURLLoadingFragment internalURLLoadingFragment, Auction auction);
        void loadedSubscribedSearch(InternalURLLoadingFragment internalURLLoadingFragment, SubscribedSearch subscribedSearch);
    }

    /**
     * AUCTION_LOADING_IDENTIFIER tags the auction request. The identifier on the next line tags
     * both the subscribed-search request and the later local query; the two never collide because
     * they arrive through different callbacks.
     */
    private static final int AUCTION_LOADING_IDENTIFIER = 1;
    private static final int SUBSCRIBED_SEARCH_LOADING_IDENTIFIER = 2;

    public static final String INTERNAL_URL_KEY = "internal_url";

    /**
     * Read once in onCreate; its type picks which loading path load() follows.
     */
    private IInternalURL url;

    private LoadingLayout loadingLayout;

    private DependencyResolver dependencyResolver;

    /**
     * Created lazily by getLoadingPresentationTimer so the instance started in load() is the same
     * one finished in the completion methods.
     */
    private APPresentationTimer _loadingPresentationTimer;

    /**
     * The URL travels as a Parcelable argument so onCreate can restore it whenever the fragment is
     * recreated.
     */
    public static InternalURLLoadingFragment newInstance(IInternalURL internalURL) {
        InternalURLLoadingFragment internalURLLoadingFragment = new InternalURLLoadingFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(INTERNAL_URL_KEY, internalURL);
        internalURLLoadingFragment.setArguments(arguments);

        return internalURLLoadingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Both checks fail fast: without a URL, load() would have nothing to switch on.
        if (arguments == null) {
            throw new IllegalArgumentException("Found no arguments in InternalURLLoadingFragment onCreate()!");
        }
        if (!arguments.containsKey(INTERNAL_URL_KEY)) {
            throw new IllegalArgumentException("InternalURLLoadingFragment has to have an IInternalURL in its arguments for the INTERNAL_URL_KEY (" + INTERNAL_URL_KEY + ") key!");
        }
        url = arguments.getParcelable(INTERNAL_URL_KEY);
    }

    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.internal_url_loading_title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_internal_url_loading, container, false);

        // The old layout is kept so that a recreated view carries over the loading or error state
        // it was already showing.
        LoadingLayout previousLoadingLayout = loadingLayout;
        loadingLayout = (LoadingLayout)inflatedView.findViewById(R.id.loading_layout);
        loadingLayout.copyState(previousLoadingLayout);

        return inflatedView;
    }

    @Override
    protected void transitionCompleted() {
        super.transitionCompleted();

        // The layout is put into its loading state before any request is issued, so an early
        // failure has a layout to report on.
        loadingLayout.load();
        load();
    }

    private void load() {
        getLoadingPresentationTimer().time();

        // Types other than AUCTION and SUBSCRIBED_SEARCH fall through with no request, leaving the
        // layout in its loading state.
        switch (url.getType()) {
            case AUCTION:
                loadAuction();
                break;
            case SUBSCRIBED_SEARCH:
                prepareSubscribedSearchLoading();
                break;
        }
    }

    private void loadAuction() {
        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService remoteService) { loadAuction(remoteService); }
        });
    }

    private void loadAuction(RemoteService remoteService) {
        IRequestFactory requestFactory = remoteService.getRequestFactory();
        IRequestExecutor requestExecutor = remoteService.getRequestExecutor();

        // The auction ID comes from the URL; the request's result returns through
        // processRequestCompletion under AUCTION_LOADING_IDENTIFIER.
        long auctionID = url.getAuctionItemID();
        IRequest<?> request = requestFactory.createItemAuctionRequest(auctionID);
        requestExecutor.executeRequest(this, new RequestDescriptor(request, AUCTION_LOADING_IDENTIFIER));
    }

    private void prepareSubscribedSearchLoading() {
        performDataAction(new IDataAction() {
            @Override
            public void perform(DataService dataService) {
                prepareSubscribedSearchLoading(dataService);
            }
        });
    }

    private void prepareSubscribedSearchLoading(DataService dataService) {
        // The resolver is built, given its listener and set up only once, so a later pass, such as
        // a retry, reuses the same instance and its state.
        if (dependencyResolver == null) {
            dependencyResolver = new DependencyResolver(new SubscribedSearchDependencyDescriptor());
            dependencyResolver.setListener(this);
            dependencyResolver.setup(dataService);
        }

        // If the dependencies are already satisfied, resolution is skipped and the subscribed
        // searches are requested right away; otherwise resolvedDependencies continues the chain.
        if (dependencyResolver.areDependenciesMet()) {
            loadSubscribedSearch();
        }
        else {
            resolveSubscribedSearchDependencies();
        }
    }

    private void resolveSubscribedSearchDependencies() {
        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService remoteService) {
                // Runs again on each retry from dependencyResolvingFailed, using the resolver kept
                // in the field.
                dependencyResolver.resolveDependencies(remoteService);
            }
        });
    }

    private void loadSubscribedSearch() {
        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService remoteService) { loadSubscribedSearch(remoteService); }
        });
    }

    private void loadSubscribedSearch(RemoteService remoteService) {
        IRequestFactory requestFactory = remoteService.getRequestFactory();
        IRequestExecutor requestExecutor = remoteService.getRequestExecutor();

        IRequest<?> request = requestFactory.createSubscribedSearchesRequest();
        requestExecutor.executeRequest(this, new RequestDescriptor(request, SUBSCRIBED_SEARCH_LOADING_IDENTIFIER));
    }

    @Override
    public void dependencyResolvingFailed(DependencyResolver dependencyResolver,
                                          final IRequestResponse requestResponse) {
        // The error display is wrapped in a state-dependent action instead of touching
        // loadingLayout directly from the resolver callback.
        performStateDependantAction(new Runnable() {
            @Override
            public void run() {
                // The retry handler restarts only dependency resolution, not the whole load,
                // because the resolver is already set up.
                loadingLayout.encounteredError(new ILoadingRetryHandler() {
                    @Override
                    public void retry() { resolveSubscribedSearchDependencies(); }
                }, getErrorMessage(requestResponse));
            }
        });
    }

    @Override
    public void resolvedDependencies(DependencyResolver dependencyResolver) {
        // Second step of the subscribed-search path, reached only after the resolver reports
        // success.
        loadSubscribedSearch();
    }

    @Override
    protected void processRequestCompletion(RequestDescriptor requestDescriptor,
                                            IRequestResponse requestResponse,
                                            int requestIdentifier) {
        super.processRequestCompletion(requestDescriptor, requestResponse, requestIdentifier);

        // A failed response of either identifier goes to requestFailed with the layout, so neither
        // success branch below ever sees an unsuccessful response.
        if (!requestResponse.isSuccessful()) {
            requestFailed(loadingLayout, requestDescriptor, requestResponse);
            return;
        }

        switch (requestIdentifier) {
            case AUCTION_LOADING_IDENTIFIER:
                // The cast relies on the auction request producing an AuctionResponse.
                AuctionResponse auctionResponse = (AuctionResponse)requestResponse;
                finishedLoadingAuction(auctionResponse.getAuction());
                break;
            case SUBSCRIBED_SEARCH_LOADING_IDENTIFIER:
                // A successful subscribed-searches request does not carry the result itself; the
                // search is then found in local data by the ID from the URL.
                retrievePersistedSubscribedSearch();
                break;
        }
    }

    private void retrievePersistedSubscribedSearch() {
        performDataAction(new IDataAction() {
            @Override
            public void perform(DataService dataService) { retrievePersistedSubscribedSearch(dataService); }
        });
    }

    private void retrievePersistedSubscribedSearch(DataService dataService) {
        // The result arrives in processRetrievedData under the same identifier used for the remote
        // request.
        dataService.getDataRetriever().executeDataQuery(this,
                DataQueryFactory.findSubscribedSearchByID(url.getSubscribedSearchID()),
                SUBSCRIBED_SEARCH_LOADING_IDENTIFIER);
    }

    @Override
    protected void processRetrievedData(List<? extends IDataObject> dataObjects, int identifier) {
        super.processRetrievedData(dataObjects, identifier);

        switch (identifier) {
            case SUBSCRIBED_SEARCH_LOADING_IDENTIFIER:
                try {
                    // Exactly one matching object is expected. Any exception from the extraction
                    // or from the cast, for example when no row matched, turns into a fatal error
                    // with no retry.
                    SubscribedSearch subscribedSearch = (SubscribedSearch)APCollectionUtilities.getOnlyObject(dataObjects);
                    finishedLoadingSubscribedSearch(subscribedSearch);
                }
                catch (Exception exception) {
                    loadingLayout.encounteredFatalError(getString(R.string.loading_layout_default_fatal_error_message));
                }
                break;
        }
    }

    private void finishedLoadingAuction(final Auction auction) {
        // The listener call is passed to done() rather than made directly, so the timer that
        // load() started decides when the completion runs.
        getLoadingPresentationTimer().done(new Runnable() {
            @Override
            public void run() {
                performStateDependantAction(new Runnable() {
                    @Override
                    public void run() { notifyAuctionLoadingCompletion(auction); }
                });
            }
        });
    }

    private void notifyAuctionLoadingCompletion(Auction auction) {
        // With no listener found, the loaded auction is simply dropped.
        IInternalURLLoadingListener internalURLLoadingListener = getListener(IInternalURLLoadingListener.class);
        if (internalURLLoadingListener == null) {
            return;
        }

        internalURLLoadingListener.loadedAuction(this, auction);
    }

    private void finishedLoadingSubscribedSearch(final SubscribedSearch subscribedSearch) {
        getLoadingPresentationTimer().done(new Runnable() {
            @Override
            public void run() {
                performStateDependantAction(new Runnable() {
                    @Override
                    public void run() { notifySubscribedSearchLoadingCompletion(subscribedSearch); }
                });
            }
        });
    }

    private void notifySubscribedSearchLoadingCompletion(SubscribedSearch subscribedSearch) {
        IInternalURLLoadingListener internalURLLoadingListener = getListener(IInternalURLLoadingListener.class);
        if (internalURLLoadingListener == null) {
            return;
        }

        internalURLLoadingListener.loadedSubscribedSearch(this, subscribedSearch);
    }

    /**
     * Lazily created with a minimum presentation time of 1500, in the timer's own units.
     */
    private APPresentationTimer getLoadingPresentationTimer() {
        if (_loadingPresentationTimer == null) {
            _loadingPresentationTimer = new APPresentationTimer();
            _loadingPresentationTimer.setMinimumPresentationTime(1500);
        }
        return _loadingPresentationTimer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the listener stops resolver callbacks from reaching this destroyed fragment;
        // nulling the field means a new fragment starts with a fresh resolver.
        if (dependencyResolver != null) {
            dependencyResolver.setListener(null);
            dependencyResolver = null;
        }
    }
}

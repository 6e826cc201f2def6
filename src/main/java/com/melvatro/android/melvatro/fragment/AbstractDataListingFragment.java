/*
 * Shows a list whose data comes from remote requests and, optionally, from persisted storage, with
 * swipe-to-refresh and optional pagination. onCreateView wires a chain of adapter decorators: a
 * no-content indicator around a pagination decorator around the subclass adapter.
 * transitionCompleted creates the cache and chooses one of three first loads: an initial remote
 * fetch, a persisted-data query or an invalidating delete. Results come back through
 * processRequestCompletion, processRetrievedData and processPersistedData, which tell loads apart
 * by integer identifiers, and subclasses fill the list through applyData and appendData. The cache
 * field is null until transitionCompleted runs and again after onDestroy, and onStart does nothing
 * in either state.
 */
package com.melvatro.android.melvatro.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melvatro.android.melvatro.AbstractContentFragment;
import com.melvatro.android.melvatro.IDataAction;
import com.melvatro.android.melvatro.IRemoteAction;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.IDeleteQuery;
import com.melvatro.android.melvatro.misc.ClassBasedDynamicDataHandlerCache;
import com.melvatro.android.melvatro.misc.IDynamicDataHandlerCache;
import com.melvatro.android.melvatro.misc.InMemoryDynamicDataHandlerCache;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.view.ToastFactory;
import com.melvatro.android.melvatro.view.loading.LoadingLayout;

import java.util.Date;
import java.util.List;

import se.sylemex.foundation.util.APDateUtilities;
import se.sylemex.foundation.view.APNoContentIndicatingListAdapterDecorator;
import se.sylemex.foundation.view.APPaginationListAdapterDecorator;
import se.sylemex.foundation.view.IAPPaginator;

public abstract class AbstractDataListingFragment extends AbstractContentFragment implements IAPPaginator, APNoContentIndicatingListAdapterDecorator.IAPContentSource {

    /**
     * Identifiers are scoped per callback. Request, retrieval and delete completions arrive in
     * separate methods, so INITIAL, PERSISTED and REFRESH_DATA_DELETE can all be 1 without
     * clashing. Within each callback the values are distinct: request ids 1, 2 and 3, retrieval
     * ids 1 and 2, delete ids 1 and 2.
     */
    protected static final int INITIAL_REMOTE_DATA_FETCH_IDENTIFIER = 1;

    protected static final int PERSISTED_DATA_FETCH_IDENTIFIER = 1;

    protected static final int REFRESH_DATA_DELETE_IDENTIFIER = 1;

    protected static final int INVALIDATION_DATA_DELETE_IDENTIFIER = 2;

    protected static final int PAGINATION_REMOTE_DATA_FETCH_IDENTIFIER = 3;

    protected static final int REFRESH_REMOTE_DATA_FETCH_IDENTIFIER = 2;
    protected static final int POST_RESPONSE_PERSISTED_DATA_FETCH_IDENTIFIER = 2;

    /**
     * Two minutes. It is used for the age check in transitionCompleted and, by default, for the
     * check in onStart.
     */
    private static final long DEFAULT_DATA_PERSISTENCE_VALIDITY_TIME = APDateUtilities.getMinutesInMilliseconds(2);

    private static final short DEFAULT_PAGINATION_THRESHOLD = 5;

    /**
     * Delay before a failed page request is retried. The pagination callback stays pending in the
     * meantime.
     */
    private static final long PAGINATION_RETRY_DELAY = APDateUtilities.getSecondsInMilliseconds(5);

    protected LoadingLayout loadingLayout;

    private APPaginationListAdapterDecorator _paginationListAdapter;
    /**
     * Callback handed in by the most recent paginate call. Once that page's response has been
     * appended, done() is called and the field is cleared.
     */
    private IAPPaginator.IAPPaginationCallback _paginationCallback;
    private APNoContentIndicatingListAdapterDecorator _noContentIndicatingListAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;

    private IDynamicDataHandlerCache cache;

    /**
     * Consumed by startLoading, which resets it, so a forced refresh applies to one load only.
     */
    private boolean forceRefresh;

    /**
     * Set once the first data set, remote or persisted, has been applied. It gates shouldPaginate
     * and is reported to the no-content decorator through hasInitializedContent.
     */
    private boolean initializedData;

    /**
     * Tells the fragment to force refresh its data upon starting loading.
     * @param forceRefresh if the fragment should force refresh its data.
     */
    public void setForceRefresh(boolean forceRefresh)
    {
        this.forceRefresh = forceRefresh;
    }

    public boolean willForceRefresh()
    {
        return forceRefresh;
    }

    /**
     * Inflates the layout and wires the list view to the no-content decorator, which wraps the
     * pagination decorator when isPaginating() is true. The previous LoadingLayout reference is
     * kept so that, when the view is recreated, the new layout can take over its state through
     * copyState. On the first call that previous value is null. The decorators are created once
     * and cached, so a recreated view attaches the same adapter instances.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutID(), parent, false);
        LoadingLayout previousLoadingLayout = loadingLayout;
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        loadingLayout.copyState(previousLoadingLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.data_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent);
        listView = (ListView) view.findViewById(R.id.data_list_view);
        APNoContentIndicatingListAdapterDecorator noContentAdapter = getNoContentIndicatingListAdapter();
        noContentAdapter.setListView(listView);
        listView.setAdapter(noContentAdapter);
        if (isPaginating()) {
            APPaginationListAdapterDecorator paginator = getPaginationListAdapter();
            // This fragment is the paginator registered in getPaginationListAdapter, so
            // scroll-driven page loads come back to shouldPaginate, isUpToDate and paginate.
            setupPagination(listView, paginator);
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh resets the cache and page state and reloads through refreshData.
                // The responses are matched by the REFRESH identifiers.
                refreshData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The item is looked up through the list view's adapter, which is the outermost
                // decorator, not the subclass adapter directly.
                selectedObject(parent.getItemAtPosition(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                return longPressedObject(parent.getItemAtPosition(position));
            }
        });
        return view;
    }

    /**
     * @return the layout which should back this fragment's view
     */
    protected int getLayoutID()
    {
        return R.layout.fragment_default_data_lising;
    }

    /**
     * @return the list adapter used to drive this fragment's list view.
     */
    protected abstract BaseAdapter getListAdapter();

    /**
     * @return the layout ID of the item to display when there is no content.
     */
    protected abstract int getNoDataIndicatingItemLayoutID();

    /**
     * @return the layout ID of the item to use to indicate loading in pagination mode.
     */
    protected int getPaginationLoadingItemLayoutID()
    {
        return R.layout.adapter_default_pagination_loading_item;
    }

    /**
     * @return layout ID of item to use to indicate that all content has been listed. Defaults to 0.
     */
    protected int getPaginationUpToDateItemLayoutID()
    {
        return 0;
    }

    /**
     * @return is pagination active? Defaults to <code>false</code>
     */
    protected boolean isPaginating()
    {
        return false;
    }

    /**
     * @return the page size to request upon paging through content. Defaults to 25.
     */
    protected int getPageSize()
    {
        return 25;
    }

    /**
     * Built lazily on first use and then reused. It wraps getListAdapter() and registers this
     * fragment as paginator.
     */
    protected APPaginationListAdapterDecorator getPaginationListAdapter()
    {
        if (_paginationListAdapter == null) {
            BaseAdapter adapter = getListAdapter();
            _paginationListAdapter = new APPaginationListAdapterDecorator(adapter, getActivity());
            _paginationListAdapter.setLoadingViewLayoutID(getPaginationLoadingItemLayoutID());
            _paginationListAdapter.setUpToDateViewLayoutID(getPaginationUpToDateItemLayoutID());
            _paginationListAdapter.setPaginationThreshold(DEFAULT_PAGINATION_THRESHOLD);
            _paginationListAdapter.setPaginator(this);
        }
        return _paginationListAdapter;
    }

    /**
     * @return the list adapter 'chain' root used to drive the fragment's list view.
     */
    protected APNoContentIndicatingListAdapterDecorator getNoContentIndicatingListAdapter()
    {
        if (_noContentIndicatingListAdapter == null) {
            // When paginating, the chain is no-content, then pagination, then the subclass
            // adapter. Otherwise the pagination decorator is never created.
            BaseAdapter adapter = (isPaginating()) ? getPaginationListAdapter() : getListAdapter();
            _noContentIndicatingListAdapter = new APNoContentIndicatingListAdapterDecorator(adapter, getActivity());
            _noContentIndicatingListAdapter.setNoContentIndicatorViewLayoutID(getNoDataIndicatingItemLayoutID());
            _noContentIndicatingListAdapter.setContentSource(this);

        }
        return _noContentIndicatingListAdapter;
    }

    protected void setupPagination(ListView listView, APPaginationListAdapterDecorator paginator)
    {
        listView.setOnScrollListener(paginator);
    }

    /**
     * On return to the fragment, reloads when data was fetched before and is older than
     * getReturnDataPersistenceValidityTime(). The refresh spinner is switched on first, so the
     * REFRESH completion path stops it, and shouldPaginate refuses page loads while it spins.
     * Nothing happens while cache is null, that is before transitionCompleted has run or after
     * onDestroy.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        if (cache == null) {
            return;
        }
        if (!shouldClearDataOnStart()) {
            return;
        }
        if (!cache.hasFetchedData()) {
            return;
        }
        if (shouldClearPersistedData(getReturnDataPersistenceValidityTime())) {
            swipeRefreshLayout.setRefreshing(true);
            refreshData();
        }
    }

    /**
     * Tells whether data caches and data upon view start should be cleared.
     * @return if it should be cleared. Defaults to <code>true</code>
     */
    protected boolean shouldClearDataOnStart()
    {
        return true;
    }

    protected long getReturnDataPersistenceValidityTime()
    {
        return DEFAULT_DATA_PERSISTENCE_VALIDITY_TIME;
    }


    /**
     * @return whether data is stored via persister (Default is <code>true</code>)
     */
    protected boolean isPersistingData()
    {
        return true;
    }

    /**
     * Chooses the first load. Without persistence, an in-memory cache is created and the initial
     * remote fetch always runs. With persistence, the class-keyed cache is created inside a data
     * action. Data fetched before is invalidated when it is stale or a forced refresh is set, and
     * is otherwise read from the persister. Data never fetched triggers the initial remote fetch.
     */
    @Override
    protected void transitionCompleted()
    {
        super.transitionCompleted();
        if (!isPersistingData()) {
            cache = createCache();
            setupCache(cache);
            startLoading();
            fetchInitialData();
            return;
        }
        // prepare() runs before the asynchronous data action. startLoading, called inside it,
        // switches to the loading state only when a network load or invalidation follows. A plain
        // persisted read ends in finishedLoading in processRetrievedData.
        loadingLayout.prepare();
        performDataAction(new IDataAction()
        {
            @Override
            public void perform(DataService dataService)
            {
                cache = createCache(dataService);
                setupCache(cache);
                if (cache.hasFetchedData()) {
                    if (shouldClearPersistedData() || willForceRefresh()) {
                        startLoading();
                        invalidateData(dataService);
                    } else {
                        fetchPersistedData(PERSISTED_DATA_FETCH_IDENTIFIER);
                    }
                } else {
                    startLoading();
                    fetchInitialData();
                }
            }

        });
    }

    private void startLoading()
    {
        forceRefresh = false;
        loadingLayout.load();
    }

    /**
     * @return create the cache to use to house the returned data cached dynamically through this
     * fragment's lifecycle. Defaults to <code>ClassBasedDynamicDataHandlerCache</code> using the
     * data service's data cache.
     */
    protected IDynamicDataHandlerCache createCache(DataService dataService)
    {
        return new ClassBasedDynamicDataHandlerCache(getStaticDataClass(), dataService.getDataCache());
    }

    /**
     * Used when isPersistingData() is false, in place of the class-keyed cache built from the data
     * service.
     */
    protected IDynamicDataHandlerCache createCache()
    {
        return new InMemoryDynamicDataHandlerCache();
    }

    /**
     * @return the class keying the data cached statically through the application lifecycle.
     * Defaults to <code>getClass()</code>
     */
    protected Class<?> getStaticDataClass()
    {
        return getClass();
    }

    /**
     * Allows for setting up of cache created.
     * @param cache cache created.
     */
    protected void setupCache(IDynamicDataHandlerCache cache)
    {

    }

    private void fetchInitialData()
    {
        fetchData(INITIAL_REMOTE_DATA_FETCH_IDENTIFIER, 0);
    }

    private void fetchNewData()
    {
        fetchData(REFRESH_REMOTE_DATA_FETCH_IDENTIFIER, 0);
    }

    /**
     * Initial and refresh fetches request page 0. Later pages come from
     * cache.incrementPageNumber() in paginate.
     */
    private void fetchData(int identifier, int page)
    {
        fetchData(identifier, getPageSize(), page);
    }

    private void fetchData(final int identifier, final int pageSize, final int page)
    {
        performRemoteAction(new IRemoteAction()
        {
            @Override
            public void perform(RemoteService remoteService)
            {
                fetchData(remoteService, identifier, pageSize, page);
            }
        });
    }

    /**
     * The descriptor carries the identifier back into processRequestCompletion, which is how
     * initial, refresh and page responses are told apart.
     */
    private void fetchData(RemoteService service, int identifier, int pageSize, int page)
    {
        IRequest<?> request = createRequest(service.getRequestFactory(), pageSize, page);
        service.getRequestExecutor().executeRequest(this, new RequestDescriptor(request, identifier));
    }

    private void fetchPersistedData(final int identifier)
    {
        performDataAction(new IDataAction()
        {
            @Override
            public void perform(DataService dataService)
            {
                fetchPersistedData(dataService, identifier);
            }
        });
    }

    private void fetchPersistedData(DataService dataService, int identifier)
    {
        IDataQuery query = createQuery();
        dataService.getDataRetriever().executeDataQuery(this, query, identifier);
    }

    /**
     * The null default is passed unchanged to executeDataQuery, so persisting subclasses that
     * reach a persisted read override it.
     */
    protected IDataQuery createQuery() {
        return null;
    }

    protected boolean shouldClearPersistedData()
    {
        return shouldClearPersistedData(getDataPersistenceValidityTime());
    }

    /**
     * A cache with no last update date counts as stale. With the default two minutes, a last
     * update 90 seconds ago gives false and one 3 minutes ago gives true.
     */
    protected boolean shouldClearPersistedData(long validityTime)
    {
        Date lastUpdate = cache.getLastUpdateDate();
        if (lastUpdate == null) {
            return true;
        }
        return APDateUtilities.hasTimePassed(lastUpdate, validityTime);
    }

    protected long getDataPersistenceValidityTime()
    {
        return DEFAULT_DATA_PERSISTENCE_VALIDITY_TIME;
    }

    /**
     * Refresh path: the cache and page state are reset first. Then either the persisted rows are
     * deleted, and the delete completion calls fetchNewData, or the remote refresh fetch starts at
     * once.
     */
    private void refreshData()
    {
        reset();
        if (isPersistingData() && shouldDeleteData()) {
            deleteData(REFRESH_DATA_DELETE_IDENTIFIER);
        } else {
            fetchNewData();
        }
    }

    /**
     * Mirrors refreshData but uses the INVALIDATION and INITIAL identifiers. A failure therefore
     * goes to requestFailed on the loading layout rather than a toast, and the delete runs with
     * the data service already in hand.
     */
    private void invalidateData(DataService dataService)
    {
        reset();
        if (isPersistingData() && shouldDeleteData()) {
            deleteData(dataService, INVALIDATION_DATA_DELETE_IDENTIFIER);
        } else {
            fetchInitialData();
        }
    }

    /**
     * Resetting the pagination decorator along with the cache keeps both in step before the reload
     * starts from page 0.
     */
    private void reset()
    {
        cache.reset();
        if (isPaginating()) {
            getPaginationListAdapter().reset();
        }
    }

    private void deleteData(final int identifier)
    {
        performDataAction(new IDataAction()
        {
            @Override
            public void perform(DataService dataService)
            {
                deleteData(dataService, identifier);
            }
        });
    }

    private void deleteData(DataService dataService, int identifier)
    {
        IDeleteQuery deleteQuery = getDeleteQuery();
        dataService.getDataPersister().deleteData(this, deleteQuery, identifier);
    }

    /**
     * @return whether data should be attempted deleted before being fetched.
     * Defaults to <code>false</code>
     */
    protected boolean shouldDeleteData()
    {
        return false;
    }

    /**
     * @return delete query to delete data.
     * Defaults to <code>null</code>
     */
    protected IDeleteQuery getDeleteQuery()
    {
        return null;
    }

    /**
     * Refuses page loads during a swipe refresh and before the first data set has been applied.
     */
    @Override
    public boolean shouldPaginate(APPaginationListAdapterDecorator sender)
    {
        return ((!swipeRefreshLayout.isRefreshing()) && (initializedData));
    }

    @Override
    public boolean isUpToDate(APPaginationListAdapterDecorator sender)
    {
        return cache.isUpToDate();
    }

    /**
     * The decorator's pageNumber argument is not used; the page number comes from
     * cache.incrementPageNumber(). The callback is kept for the response.
     */
    @Override
    public void paginate(APPaginationListAdapterDecorator sender, int pageNumber, IAPPaginator.IAPPaginationCallback callback)
    {
        _paginationCallback = callback;
        fetchData(PAGINATION_REMOTE_DATA_FETCH_IDENTIFIER, cache.incrementPageNumber());
    }

    @Override
    public boolean hasInitializedContent(APNoContentIndicatingListAdapterDecorator sender)
    {
        return initializedData;
    }

    /**
     * Failures are handled per identifier. An initial fetch hands off to requestFailed with the
     * loading layout. A refresh stops the spinner and shows a toast. A page fetch is retried after
     * PAGINATION_RETRY_DELAY through performStateDependantAction, with the pagination callback
     * still pending.
     */
    @Override
    protected void processRequestCompletion(final RequestDescriptor requestDescriptor, final IRequestResponse requestResponse, final int identifier)
    {
        super.processRequestCompletion(requestDescriptor, requestResponse, identifier);
        if (!requestResponse.isSuccessful()) {
            switch (identifier) {
                case INITIAL_REMOTE_DATA_FETCH_IDENTIFIER:
                    requestFailed(loadingLayout, requestDescriptor, requestResponse);
                    break;

                case REFRESH_REMOTE_DATA_FETCH_IDENTIFIER:
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    ToastFactory.showDataRefreshErrorToast(getActivity());
                    break;

                case PAGINATION_REMOTE_DATA_FETCH_IDENTIFIER:
                    performStateDependantAction(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            retry(requestDescriptor, requestResponse);
                        }
                    }, PAGINATION_RETRY_DELAY);
                    break;
            }
            return;
        }
        // upToDate stays true when not paginating. When paginating, a page shorter than the page
        // size marks the end: with a page size of 25, 25 objects give false and 10 give true. With
        // the default getObjectCount of 0, every response counts as up to date. A refresh does not
        // set the cache flag directly; its value reaches the cache through fetchedData instead.
        boolean upToDate = true;
        if (isPaginating()) {
            int objectCount = getObjectCount(requestResponse);
            upToDate = objectCount < getPageSize();
            if ((identifier != REFRESH_REMOTE_DATA_FETCH_IDENTIFIER) && (upToDate)) {
                cache.setUpToDate(true);
            }
        }
        switch (identifier) {

            case INITIAL_REMOTE_DATA_FETCH_IDENTIFIER:
            case REFRESH_REMOTE_DATA_FETCH_IDENTIFIER:
                // The fetch time is recorded before the subclass decides whether to use the
                // response. The age checks in onStart and transitionCompleted therefore count from
                // here even when persisted data is shown instead.
                cache.fetchedData(new Date(), upToDate);
                if (!applyDataFromResponse(requestResponse)) {
                    // initializedData and the loading state are then settled in
                    // processRetrievedData under POST_RESPONSE_PERSISTED_DATA_FETCH_IDENTIFIER.
                    fetchPersistedData(POST_RESPONSE_PERSISTED_DATA_FETCH_IDENTIFIER);
                    return;
                }
                initializedData = true;
                applyData(requestResponse);
                switch (identifier) {

                    case INITIAL_REMOTE_DATA_FETCH_IDENTIFIER:
                        loadingLayout.finishedLoading();
                        break;

                    // A refresh normally runs with the spinner on, started either by a swipe or by
                    // onStart. If the spinner has already stopped, the loading layout is finished
                    // instead.
                    case REFRESH_REMOTE_DATA_FETCH_IDENTIFIER:
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            loadingLayout.finishedLoading();
                        }
                        break;
                }
                break;

            case PAGINATION_REMOTE_DATA_FETCH_IDENTIFIER:
                appendData(requestResponse);
                // Only paginate sets this callback, so it is checked before being completed and
                // cleared.
                if (_paginationCallback != null) {
                    _paginationCallback.done();
                    _paginationCallback = null;
                }
                break;
        }
    }

    /**
     * @return the number of objects returned in the response.
     */
    protected int getObjectCount(IRequestResponse response)
    {
        return 0;
    }

    /**
     * Tells whether response data should be applied.
     * If not, the persisted data is fetched and applied instead.
     * Defaults to <code>true</code>
     * @param response the response received from the server.
     * @return if data should be applied.
     */
    protected boolean applyDataFromResponse(IRequestResponse response)
    {
        return true;
    }

    /**
     * Applies data received in response.
     * @param response the response received from the server.
     */
    protected void applyData(IRequestResponse response)
    {

    }

    /**
     * Appends data received in response.
     * Called when fetching the pagination data.
     * @param response the response received from the server.
     */
    protected void appendData(IRequestResponse response)
    {

    }

    /**
     * Both persisted reads end the same way. They mark the data as initialized, hand the rows to
     * applyData, then stop whichever indicator is active: the swipe spinner if it is refreshing,
     * otherwise the loading layout.
     */
    @Override
    protected void processRetrievedData(List<? extends IDataObject> dataObjects, int identifier)
    {
        super.processRetrievedData(dataObjects, identifier);
        switch (identifier) {

            case PERSISTED_DATA_FETCH_IDENTIFIER:
            case POST_RESPONSE_PERSISTED_DATA_FETCH_IDENTIFIER:
                initializedData = true;
                applyData(dataObjects);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    loadingLayout.finishedLoading();
                }
                break;
        }
    }

    /**
     * Delete completions continue the reload without looking at the success flag. Invalidation
     * restarts with the initial fetch and refresh with the refresh fetch, so later failures are
     * reported under the matching request identifier.
     */
    @Override
    protected void processPersistedData(boolean success, int identifier)
    {
        super.processPersistedData(success, identifier);
        switch (identifier) {

            case INVALIDATION_DATA_DELETE_IDENTIFIER:
                fetchInitialData();
                break;

            case REFRESH_DATA_DELETE_IDENTIFIER:
                fetchNewData();
                break;
        }
    }

    protected void applyData(List<? extends IDataObject> dataObjects)
    {

    }

    /**
     * With cache null, onStart returns early until transitionCompleted builds a new cache.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        cache = null;
    }

    /**
     * Create the remote request used to fetch data from the server.
     * @param requestFactory the request factory to use to create the request.
     * @return The request to use to fetch data.
     */
    protected abstract IRequest<?> createRequest(IRequestFactory requestFactory, int pageSize, int pageNumber);

    /**
     * Called when a view in the list is selected.
     * @param selectedObject the object of the list which was selected.
     */
    protected void selectedObject(Object selectedObject)
    {

    }

    /**
     * Called when a view in the list is long pressed.
     * @param selectedObject the object of the list which was selected.
     * @return if the event was handled
     */
    protected boolean longPressedObject(Object selectedObject)
    {
        return false;
    }

}

/*
 * Loads a data set from the server or from persisted storage and hands it to applyData.
 * transitionCompleted creates a class-keyed cache and picks one of three paths by cache state: a
 * remote fetch, an invalidation, or a persisted read. Invalidation resets the cache and deletes
 * persisted data, then fetches remotely. Completions return through processRequestCompletion,
 * processRetrievedData and processPersistedData, told apart by integer identifiers. onStart
 * repeats the staleness check on return and can reread persisted data when a local refresh is
 * pending; it does nothing while cache is null, before the first transition and after onDestroy.
 */
package com.melvatro.android.melvatro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melvatro.android.melvatro.AbstractFragment;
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
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.view.loading.LoadingLayout;

import java.util.Date;
import java.util.List;

import se.sylemex.foundation.util.APDateUtilities;

public abstract class AbstractDynamicDataFragment extends AbstractFragment {

    /**
     * Request, retrieval and delete identifiers arrive in separate callbacks, so equal values do
     * not clash. In processRetrievedData, REMOTE_DATA_FETCH_IDENTIFIER has the same value 1 as
     * PERSISTED_DATA_FETCH_IDENTIFIER.
     */
    private static final int REMOTE_DATA_FETCH_IDENTIFIER = 1;

    private static final int PERSISTED_DATA_FETCH_IDENTIFIER = 1;

    private static final int INVALIDATION_DATA_DELETE_IDENTIFIER = 1;

    private static final int LOCAL_REFRESH_DATA_FETCH_IDENTIFIER = 2;

    /**
     * Ten minutes, a longer window than the listing fragment's two-minute default.
     */
    private static final long DATA_PERSISTENCE_VALIDITY_TIME = APDateUtilities.getMinutesInMilliseconds(10);

    private IDynamicDataHandlerCache cache;

    protected LoadingLayout loadingLayout;

    /**
     * Cleared by onStart once its guards have passed. An onStart that returns early leaves the
     * flag set.
     */
    private boolean pendingLocalRefresh;

    /**
     * Tells the fragment that a local data refresh is pending upon starting the fragment.
     * @param pendingLocalRefresh if the fragment should refresh its local data.
     */
    public void setPendingLocalRefresh(boolean pendingLocalRefresh)
    {
        this.pendingLocalRefresh = pendingLocalRefresh;
    }

    /**
     * Tells whether a local data refresh is pending.
     * @return if a local data refresh is pending.
     */
    public boolean hasPendingLocalRefresh()
    {
        return pendingLocalRefresh;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The previous LoadingLayout is kept so that a recreated view's layout can take over its
        // state through copyState. On first creation it is null.
        LoadingLayout previousLoadingLayout = loadingLayout;
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        loadingLayout.copyState(previousLoadingLayout);
    }

    /**
     * Staleness wins over a pending local refresh. Stale data is invalidated with the
     * refresh-style loading indicator. Only fresh data is reread under
     * LOCAL_REFRESH_DATA_FETCH_IDENTIFIER, which applies the rows without touching the loading
     * layout.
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
        if (shouldClearPersistedData()) {
            startLoading(true);
            invalidateData();
        } else if (hasPendingLocalRefresh()) {
            fetchPersistedData(LOCAL_REFRESH_DATA_FETCH_IDENTIFIER);
        }
        pendingLocalRefresh = false;
    }

    /**
     * Tells whether data caches and data upon view start should be cleared.
     * @return if it should be cleared. Defaults to <code>true</code>
     */
    protected boolean shouldClearDataOnStart()
    {
        return true;
    }

    /**
     * Runs the first load. Data never fetched leads to a remote fetch, and data older than the
     * validity time leads to invalidation. Otherwise the persisted rows are read under identifier
     * 1, which finishes the loading layout in processRetrievedData.
     */
    @Override
    protected void transitionCompleted()
    {
        super.transitionCompleted();
        loadingLayout.prepare();

        performDataAction(new IDataAction() {
            @Override
            public void perform(DataService dataService)
            {
                cache = createCache(dataService);
                if (!cache.hasFetchedData()) {
                    startLoading(false);
                    fetchRemoteData();
                } else if (shouldClearPersistedData()) {
                    startLoading(false);
                    invalidateData(dataService);
                } else {
                    fetchPersistedData(dataService, PERSISTED_DATA_FETCH_IDENTIFIER);
                }
            }
        });
    }

    /**
     * indicateRefresh is true only when called from onStart, where data was already shown. The
     * first load passes false.
     */
    protected void startLoading(boolean indicateRefresh)
    {
        loadingLayout.load(indicateRefresh);
    }

    /**
     * @return create the cache to use to house the returned data. Defaults to <code>ClassBasedDynamicDataHandlerCache</code> using the
     * data service's data cache.
     */
    protected IDynamicDataHandlerCache createCache(DataService dataService)
    {
        return new ClassBasedDynamicDataHandlerCache(getDynamicDataClass(), dataService.getDataCache());
    }

    /**
     * @return the class keying the cached data. Defaults to <code>getClass()</code>
     */
    protected Class<?> getDynamicDataClass()
    {
        return getClass();
    }

    /**
     * A cache with no last update date counts as stale. With the default ten minutes, an update 5
     * minutes old is kept and one 11 minutes old is cleared.
     */
    private boolean shouldClearPersistedData()
    {
        Date lastUpdate = cache.getLastUpdateDate();
        if (lastUpdate == null) {
            return true;
        }
        return APDateUtilities.hasTimePassed(lastUpdate, getDataPersistenceValidityTime());
    }

    protected long getDataPersistenceValidityTime()
    {
        return DATA_PERSISTENCE_VALIDITY_TIME;
    }

    private void fetchRemoteData()
    {
        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService remoteService)
            {
                fetchRemoteData(remoteService);
            }
        });
    }

    private void fetchRemoteData(RemoteService remoteService)
    {
        IRequest<?> request = createRequest(remoteService.getRequestFactory());
        remoteService.getRequestExecutor().executeRequest(this, new RequestDescriptor(request, REMOTE_DATA_FETCH_IDENTIFIER));
    }

    private void fetchPersistedData(final int identifier)
    {
        performDataAction(new IDataAction() {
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

    private void invalidateData()
    {
        performDataAction(new IDataAction() {
            @Override
            public void perform(DataService dataService)
            {
                invalidateData(dataService);
            }
        });
    }

    /**
     * The cache is reset before the delete is issued. The remote fetch follows only once the
     * delete completes, in processPersistedData.
     */
    private void invalidateData(DataService dataService)
    {
        cache.reset();
        IDeleteQuery query = createDeleteQuery();
        dataService.getDataPersister().deleteData(this, query, INVALIDATION_DATA_DELETE_IDENTIFIER);
    }

    /**
     * Only REMOTE_DATA_FETCH_IDENTIFIER is handled. The fetch time is recorded before the subclass
     * decides how to use the response, so the age checks count from here either way. With the
     * default applyDataFromResponse of false, the response is not applied directly. Instead,
     * persisted rows are read under identifier 1 and finishLoading runs in processRetrievedData.
     */
    @Override
    protected void processRequestCompletion(RequestDescriptor requestDescriptor, IRequestResponse requestResponse,
        int identifier)
    {
        super.processRequestCompletion(requestDescriptor, requestResponse, identifier);

        switch (identifier) {

            case REMOTE_DATA_FETCH_IDENTIFIER:

                if (!requestResponse.isSuccessful()) {
                    requestFailed(loadingLayout, requestDescriptor, requestResponse);
                    return;
                }
                cache.fetchedData(new Date());
                if (!applyDataFromResponse(requestResponse)) {
                    fetchPersistedData(PERSISTED_DATA_FETCH_IDENTIFIER);
                    return;
                }
                applyData(requestResponse);
                finishLoading();
                break;
        }
    }

    /**
     * Tells whether response data should be applied.
     * If not, the persisted data is fetched and applied instead.
     * Defaults to <code>false</code>
     * @param response the response received from the server.
     * @return if data should be applied.
     */
    protected boolean applyDataFromResponse(IRequestResponse response)
    {
        return false;
    }

    /**
     * Applies data received in response.
     * @param response the response received from the server.
     */
    protected void applyData(IRequestResponse response)
    {

    }

    @Override
    protected void processRetrievedData(List<? extends IDataObject> dataObjects, int identifier)
    {
        super.processRetrievedData(dataObjects, identifier);
        switch (identifier) {

            // This label has the value 1, the same as PERSISTED_DATA_FETCH_IDENTIFIER. Every
            // persisted read with that value, whether from transitionCompleted or after a remote
            // response, lands here and finishes loading. A local refresh (2) only applies the
            // data.
            case LOCAL_REFRESH_DATA_FETCH_IDENTIFIER:
            case REMOTE_DATA_FETCH_IDENTIFIER:
                applyData(dataObjects);
                if (identifier == REMOTE_DATA_FETCH_IDENTIFIER) {
                    finishLoading();
                }
                break;
        }
    }

    /**
     * Called to finish the fragment's loading upon receiving data.
     * Defaults to <code>loadingLayout.finishedLoading()</code>.
     */
    protected void finishLoading() {
        loadingLayout.finishedLoading();
    }

    /**
     * The delete's success flag is not checked; the remote fetch starts either way.
     */
    @Override
    protected void processPersistedData(boolean success, int identifier)
    {
        super.processPersistedData(success, identifier);
        switch (identifier) {

            case INVALIDATION_DATA_DELETE_IDENTIFIER:
                fetchRemoteData();
                break;
        }
    }

    /**
     * With cache null, onStart returns early until transitionCompleted creates a new cache.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        cache = null;
    }

    /**
     * Called to apply data loaded from persister or received from server.
     * @param dataObjects data objects loaded
     */
    protected abstract void applyData(List<? extends IDataObject> dataObjects);

    protected abstract IRequest<?> createRequest(IRequestFactory requestFactory);

    /**
     * Used for every persisted read, including the local refresh from onStart.
     */
    protected abstract IDataQuery createQuery();

    /**
     * Built on each invalidation and passed to the persister's delete, which runs before the
     * remote fetch.
     */
    protected abstract IDeleteQuery createDeleteQuery();

}

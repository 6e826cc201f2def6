/*
 * Loads a set of constant data from the server once and afterwards from local storage. Each
 * completed transition creates a cache for the data class. If its fetched flag is clear, the
 * loading layout spins and a remote request goes out; otherwise the local query runs. A successful
 * response sets the flag, then either the subclass applies the response directly or the data is
 * read back through the local query. Both paths end in applyData and finishedLoading. Failures go
 * to requestFailed, and invalidateData clears the flag so the next transition fetches from the
 * server again.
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
import com.melvatro.android.melvatro.misc.ClassBasedSimpleDataHandlerCache;
import com.melvatro.android.melvatro.misc.ISimpleDataHandlerCache;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.view.loading.LoadingLayout;

import java.util.List;

public abstract class AbstractConstantDataFragment extends AbstractFragment {

    /**
     * Both identifiers are 1, but they are only compared in separate callbacks, request completion
     * and retrieved data, so the two paths do not mix.
     */
    private static final int CONSTANT_DATA_FETCH_IDENTIFIER = 1;
    private static final int CONSTANT_REMOTE_DATA_FETCH_IDENTIFIER = 1;

    private ISimpleDataHandlerCache cache;
    protected LoadingLayout loadingLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keeps the layout from any earlier view just long enough to copy its state into the newly
        // found one, so the new layout carries on where the old one was.
        LoadingLayout temporaryLoadingLayout = loadingLayout;
        loadingLayout = (LoadingLayout)view.findViewById(R.id.loading_layout);
        loadingLayout.copyState(temporaryLoadingLayout);
    }

    @Override
    protected void transitionCompleted() {
        super.transitionCompleted();

        loadingLayout.prepare();

        performDataAction(new IDataAction() {
            @Override
            public void perform(DataService dataService) {
                // A new cache object is built on every transition from getConstantDataClass and
                // the data service's data cache. Whether the server is asked again depends on the
                // flag that cache reports.
                cache = createCache(dataService);

                if (!cache.hasFetchedData()) {
                    loadingLayout.load();

                    performRemoteAction(new IRemoteAction() {
                        @Override
                        public void perform(RemoteService remoteService) {
                            fetchRemoteData(remoteService);
                        }
                    });
                }
                else {
                    fetchPersistedData(dataService);
                }
            }
        });
    }

    protected ISimpleDataHandlerCache createCache(DataService dataService) {
        return new ClassBasedSimpleDataHandlerCache(getConstantDataClass(), dataService.getDataCache());
    }

    /**
     * By default the concrete fragment class is the key, so each subclass gets its own fetched
     * flag unless it overrides this, as the auction-categories fragment does with
     * AuctionCategory.class.
     */
    protected Class<?> getConstantDataClass() {
        return getClass();
    }

    private void fetchRemoteData(RemoteService remoteService) {
        IRequest<?> request = createRequest(remoteService.getRequestFactory());
        remoteService.getRequestExecutor().executeRequest(this, new RequestDescriptor(request, CONSTANT_REMOTE_DATA_FETCH_IDENTIFIER));
    }

    private void fetchPersistedData(DataService dataService) {
        IDataQuery query = createQuery();
        dataService.getDataRetriever().executeDataQuery(this, query, CONSTANT_DATA_FETCH_IDENTIFIER);
    }

    @Override
    protected void processRequestCompletion(RequestDescriptor requestDescriptor, final IRequestResponse response, int identifier) {
        super.processRequestCompletion(requestDescriptor, response, identifier);
        switch (identifier) {
            case CONSTANT_REMOTE_DATA_FETCH_IDENTIFIER:
                // The flag is set only on success, so a failed fetch leaves the next transition to
                // try the server again.
                if (response.isSuccessful()) {
                    cache.setFetchedData(true);

                    // With the default false, the data is read back from local storage and
                    // finished in processRetrievedData. A subclass returning true applies the
                    // response itself and finishes loading here.
                    if (!applyDataFromResponse(response)) {
                        performDataAction(new IDataAction() {
                            @Override
                            public void perform(DataService dataService) {
                                fetchPersistedData(dataService);
                            }
                        });
                    }
                    else {
                        applyData(response);
                        loadingLayout.finishedLoading();
                    }
                }
                else {
                    requestFailed(loadingLayout, requestDescriptor, response);
                }
                break;
        }
    }

    @Override
    protected void processRetrievedData(List<? extends IDataObject> dataObjects, int identifier) {
        super.processRetrievedData(dataObjects, identifier);
        switch (identifier) {
            case CONSTANT_DATA_FETCH_IDENTIFIER:
                applyData(dataObjects);
                loadingLayout.finishedLoading();
                break;
        }
    }

    protected abstract IRequest<?> createRequest(IRequestFactory requestFactory);
    protected abstract IDataQuery createQuery();
    /**
     * Empty by default; it is only called when applyDataFromResponse returns true.
     */
    protected void applyData(IRequestResponse response) {
    }
    protected abstract void applyData(List<? extends IDataObject> collection);
    protected boolean applyDataFromResponse(IRequestResponse response) {
        return false;
    }

    protected void invalidateData() {
        // Before the first transition there is no cache, so there is no flag to clear.
        if (cache == null) {
            return;
        }
        cache.setFetchedData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cache = null;
    }

}

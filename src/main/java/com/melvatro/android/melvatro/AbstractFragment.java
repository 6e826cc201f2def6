package com.melvatro.android.melvatro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvatro.android.melvatro.async.data.IDataPersistResultReceiver;
import com.melvatro.android.melvatro.async.data.IDataReceiver;
import com.melvatro.android.melvatro.async.request.IRequestResponseReceiver;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.view.loading.ILoadingRetryHandler;
import com.melvatro.android.melvatro.view.loading.LoadingLayout;

import java.util.List;

import se.sylemex.foundation.APAbstractFragment;
import se.sylemex.foundation.APAsynchronousLocalServiceConnection;

/**
 * Base of the app's fragments. It binds the remote and data services from onCreate to onDestroy
 * and receives request, data and persist results, which reach the process* hooks once the
 * fragment is resumed.
 */
public abstract class AbstractFragment extends APAbstractFragment
        implements IRequestResponseReceiver, IDataReceiver, IDataPersistResultReceiver {

    private APAsynchronousLocalServiceConnection<RemoteService> remoteServiceConnection;
    private APAsynchronousLocalServiceConnection<DataService> dataServiceConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Bound before super.onCreate, so actions from child set-up or subclasses are queued until
        // the services are bound.
        Activity activity = getActivity();

        remoteServiceConnection = new APAsynchronousLocalServiceConnection<>(activity);
        remoteServiceConnection.bind(new Intent(activity, RemoteService.class));

        dataServiceConnection = new APAsynchronousLocalServiceConnection<>(activity);
        dataServiceConnection.bind(new Intent(activity, DataService.class));

        super.onCreate(savedInstanceState);
    }

    protected void performRemoteAction(IRemoteAction action) {
        remoteServiceConnection.connect(action);
    }

    protected void performDataAction(IDataAction action) {
        dataServiceConnection.connect(action);
    }

    @Override
    public boolean canReceiveCallback() {
        return !isDead();
    }

    @Override
    public void requestCompleted(final RequestDescriptor requestDescriptor, final IRequestResponse response, final int identifier) {
        performStateDependantAction(new Runnable() {
            @Override
            public void run() {
                processRequestCompletion(requestDescriptor, response, identifier);
            }
        });
    }

    @Override
    public void retrievedData(final List<? extends IDataObject> objects, final int identifier) {
        performStateDependantAction(new Runnable() {
            @Override
            public void run() {
                processRetrievedData(objects, identifier);
            }
        });
    }

    @Override
    public void persistedData(final boolean result, final int identifier) {
        performStateDependantAction(new Runnable() {
            @Override
            public void run() {
                processPersistedData(result, identifier);
            }
        });
    }

    protected void processRequestCompletion(RequestDescriptor requestDescriptor, IRequestResponse response, int identifier) {
        //Override as desired...
    }

    protected void processRetrievedData(List<? extends IDataObject> dataObjects, int identifier) {
        //Override as desired...
    }

    protected void processPersistedData(boolean success, int identifier) {
        //Override as desired...
    }

    /**
     * Shows the error on the loading layout; its retry sends the same request again.
     */
    protected void requestFailed(LoadingLayout loadingLayout, final RequestDescriptor requestDescriptor, final IRequestResponse response) {
        loadingLayout.encounteredError(new ILoadingRetryHandler() {
            @Override
            public void retry() {
                AbstractFragment.this.retry(requestDescriptor, response);
            }
        }, getErrorMessage(response));
    }

    /**
     * Sends the descriptor again, so the result comes back with the same identifier.
     */
    protected void retry(final RequestDescriptor requestDescriptor, IRequestResponse response) {
        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService remoteService) {
                remoteService.getRequestExecutor().executeRequest(AbstractFragment.this, requestDescriptor);
            }
        });
    }

    protected String getErrorMessage(IRequestResponse response) {
        if (response.getErrorCode() == IRequestResponse.NETWORK_ERROR_ERROR_CODE) {
            return getString(R.string.error_message_network);
        } else if (response.hasErrorMessage()) {
            return response.getErrorMessage();
        } else {
            return getString(R.string.error_message_generic);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Actions still waiting for a binding are dropped with it.
        remoteServiceConnection.unbind();
        dataServiceConnection.unbind();
    }
}

package com.melvatro.android.melvatro;

import com.melvatro.android.melvatro.remote.RemoteService;

import se.sylemex.foundation.APAsynchronousLocalServiceConnection;

/**
 * An action that runs once the RemoteService is bound.
 */
public interface IRemoteAction extends APAsynchronousLocalServiceConnection.IAPAsynchronousServiceAction<RemoteService> {
}

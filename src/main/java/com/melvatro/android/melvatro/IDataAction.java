package com.melvatro.android.melvatro;

import com.melvatro.android.melvatro.data.DataService;

import se.sylemex.foundation.APAsynchronousLocalServiceConnection;

/**
 * An action that runs once the DataService is bound.
 */
public interface IDataAction extends APAsynchronousLocalServiceConnection.IAPAsynchronousServiceAction<DataService> {
}

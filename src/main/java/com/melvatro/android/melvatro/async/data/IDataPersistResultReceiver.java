/*
 * Callback for persist and delete requests: result is the service's success flag, and id echoes
 * the caller's id.
 */
package com.melvatro.android.melvatro.async.data;

import com.melvatro.android.melvatro.async.IAsynchronousCallbackReceiver;

public interface IDataPersistResultReceiver extends IAsynchronousCallbackReceiver {
    void persistedData(boolean result, int id);
}

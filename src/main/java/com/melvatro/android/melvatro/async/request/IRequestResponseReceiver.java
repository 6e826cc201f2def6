/*
 * Callback for a finished remote request, given the descriptor it was sent with, the response and
 * the caller's identifier.
 */
package com.melvatro.android.melvatro.async.request;

import com.melvatro.android.melvatro.async.IAsynchronousCallbackReceiver;
import com.melvatro.android.melvatro.remote.IRequestResponse;

public interface IRequestResponseReceiver extends IAsynchronousCallbackReceiver {
    void requestCompleted(RequestDescriptor requestDescriptor, IRequestResponse response, int identifier);
}

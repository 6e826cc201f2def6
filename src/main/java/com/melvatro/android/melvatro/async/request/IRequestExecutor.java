/*
 * Sends a described request; its response arrives later at the given receiver.
 */
package com.melvatro.android.melvatro.async.request;

public interface IRequestExecutor {
    void executeRequest(IRequestResponseReceiver receiver, RequestDescriptor requestDescriptor);
}

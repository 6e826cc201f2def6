/*
 * Runs remote requests through RequestService. executeRequest asks the mapper for a post processor
 * and builds a request intent. It passes the intent to the inherited execute together with the
 * descriptor's identifier and a metadata bundle that holds the descriptor. When the service
 * completes, processResponse reads the response from the reply intent and the descriptor back from
 * the metadata. It hands both, with the identifier, to the receiver.
 */
package com.melvatro.android.melvatro.async.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvatro.android.melvatro.async.AbstractAsynchronousProcessor;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestPostProcessor;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RequestService;

public class DefaultRequestExecutor
        extends AbstractAsynchronousProcessor<IRequestResponseReceiver>
        implements IRequestExecutor {
    /**
     * Key of the descriptor in the metadata bundle; processResponse reads it back under the same
     * key.
     */
    private final static String REQUEST_DESCRIPTOR_KEY = "request_descriptor";

    private final IRequestPostProcessorMapper postProcessorMapper;

    public DefaultRequestExecutor(Context context, IRequestPostProcessorMapper postProcessorMapper) {
        super(context);

        if (postProcessorMapper == null) {
            throw new IllegalArgumentException("postProcessorMapper cannot be null!");
        }

        this.postProcessorMapper = postProcessorMapper;
    }

    @Override
    public void executeRequest(IRequestResponseReceiver receiver, RequestDescriptor requestDescriptor) {
        IRequest<?> request = requestDescriptor.getRequest();

        // May be null, as the default mapper returns when no processor applies; it is passed to
        // the intent factory as it is.
        IRequestPostProcessor requestPostProcessor = postProcessorMapper.getPostProcessor(requestDescriptor);

        Intent intent = RequestService.newRequestIntent(context, request, requestPostProcessor);

        // The descriptor travels in the metadata bundle and is handed back in processResponse
        Bundle metadata = new Bundle();
        metadata.putParcelable(REQUEST_DESCRIPTOR_KEY, requestDescriptor);

        // The descriptor's identifier, or -1 when none was set, is the identifier that
        // processResponse forwards to the receiver.
        execute(intent, receiver, metadata, requestDescriptor.getIdentifier());
    }

    @Override
    protected void enqueueWork(Intent intent) {
        RequestService.enqueueWork(context, intent);
    }

    @Override
    protected String getCompletionNotification() {
        return RequestService.COMPLETION_NOTIFICATION;
    }

    @Override
    protected void processResponse(Intent payloadData, Bundle metadata, IRequestResponseReceiver receiver, int identifier) {
        // The service reply carries the response under the "response" key.
        IRequestResponse response = payloadData.getParcelableExtra("response");

        RequestDescriptor descriptor = metadata.getParcelable(REQUEST_DESCRIPTOR_KEY);

        receiver.requestCompleted(descriptor, response, identifier);
    }
}

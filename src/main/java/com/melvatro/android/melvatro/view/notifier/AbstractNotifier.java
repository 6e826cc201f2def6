/*
 * Base for receivers that turn a finished asynchronous request into a message for the user. The
 * final requestCompleted takes the request out of its descriptor and passes it, with the response,
 * to the subclass hook. Any exception from that hook is swallowed.
 */
package com.melvatro.android.melvatro.view.notifier;

import android.content.Context;

import com.melvatro.android.melvatro.async.request.IRequestResponseReceiver;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestResponse;

public abstract class AbstractNotifier implements IRequestResponseReceiver {

    protected final Context context;

    protected AbstractNotifier(final Context context) {
        // A null context is rejected here because each subclass hook passes it straight to the
        // toast and dialog factories.
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null!");
        }
        this.context = context;
    }

    @Override
    public final void requestCompleted(final RequestDescriptor descriptor, final IRequestResponse response, final int requestId) {
        try {
            // This call is inside the try, so a null descriptor or a failing getRequest also ends
            // silently instead of reaching the caller.
            processRequestCompletion(descriptor.getRequest(), response);
        } catch (final Exception e) {
            // Failures while notifying the user are ignored
        }
    }
    
    @Override
    public boolean canReceiveCallback() {
        return true;
    }

    protected abstract void processRequestCompletion(final IRequest<?> request, final IRequestResponse response) throws Exception;
}

/*
 * Wraps another request executor so that a request rejected with the authentication error status
 * triggers an authentication request and is then resent with the new session. Each outgoing
 * request is paired with a decorator that holds back the inner response. While the authenticating
 * flag is set, new requests and further rejected ones are parked in pendingRequestRetries instead
 * of being sent. When the authentication reply arrives, the flag is cleared, and the triggering
 * request and all parked ones are either updated and resent or finished as failures. Resends go
 * straight to the inner executor with the caller's receiver, so they get no second authentication
 * attempt.
 */
package com.melvatro.android.melvatro.async.request;

import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestResponse;

import java.util.LinkedList;
import java.util.List;

public class AutomaticAuthenticationRequestExecutorDecorator implements IRequestExecutor {
    private final IRequestExecutor requestExecutor;
    private final IAuthenticationHandler authenticationHandler;

    /**
     * Requests waiting on the authentication in flight; they are added only while authenticating
     * is true, and the list is emptied after each authentication reply.
     */
    private final List<RequestWrappingResponseReceiverDecorator> pendingRequestRetries;

    /**
     * True from sending the authentication request until its reply is handled; while it is set,
     * executeRequest sends nothing to the inner executor.
     */
    private boolean authenticating;

    public AutomaticAuthenticationRequestExecutorDecorator(IRequestExecutor requestExecutor, IAuthenticationHandler authenticationHandler) {
        if (requestExecutor == null) {
            throw new IllegalArgumentException("requestExecutor cannot be null!");
        }

        if (authenticationHandler == null) {
            throw new IllegalArgumentException("authenticationHandler cannot be null!");
        }

        this.requestExecutor = requestExecutor;
        this.authenticationHandler = authenticationHandler;
        this.pendingRequestRetries = new LinkedList<>();
    }

    @Override
    public void executeRequest(IRequestResponseReceiver receiver, RequestDescriptor requestDescriptor) {
        if (authenticating) {
            // A parked request has no response yet (lastResponse stays null), which later tells
            // notifyRequestFailure to send it rather than report a failure.
            RequestWrappingResponseReceiverDecorator wrapperReceiver = new RequestWrappingResponseReceiverDecorator(receiver, requestDescriptor);

            awaitAuthentication(wrapperReceiver);
        } else {
            // On completion, the interceptor decides whether to pass the response on or start
            // authentication.
            AuthenticationErrorInterceptionDecorator authInterceptor = new AuthenticationErrorInterceptionDecorator(receiver, requestDescriptor);

            requestExecutor.executeRequest(authInterceptor, requestDescriptor);
        }
    }

    private void authenticate(RequestWrappingResponseReceiverDecorator retry) {
        // Another rejected request came back during authentication; it is parked with its response
        // and is resent after success or reported after failure.
        if (authenticating) {
            awaitAuthentication(retry);
        } else if (authenticationHandler.canCreateAuthenticationRequest()) {
            // Set before sending, so requests arriving in the meantime are parked.
            authenticating = true;

            IRequest<?> authenticationRequest = authenticationHandler.createAuthenticationRequest();
            // The authentication reply goes to a decorator that carries the triggering request's
            // receiver and descriptor, so that request can be resent or finished from
            // processAuthenticationResponse.
            AuthenticationResponseReceiverDecorator authenticationReceiver = new AuthenticationResponseReceiverDecorator(
                    retry.receiver, retry.requestDescriptor
            );

            requestExecutor.executeRequest(authenticationReceiver, new RequestDescriptor(authenticationRequest));
        } else {
            // Without credentials, the caller gets the original authentication error response.
            retry.notifyRequestCompletion();
        }
    }

    private void awaitAuthentication(RequestWrappingResponseReceiverDecorator request) {
        pendingRequestRetries.add(request);
    }

    private void processAuthenticationResponse(RequestWrappingResponseReceiverDecorator authenticationResponseReceiver, IRequestResponse response) {
        // Cleared first, so requests issued from the callbacks below take the normal path.
        authenticating = false;

        if (!response.isSuccessful()) {
            // Only the authentication error status tells the handler that authentication failed;
            // other failure statuses leave it alone.
            if (response.getStatusCode() == IRequestResponse.AUTHENTICATION_ERROR_STATUS_CODE) {
                authenticationHandler.authenticationFailed();
            }

            // This decorator already holds the authentication reply, so the triggering request's
            // receiver is completed with that failed response, under the request's own descriptor
            // and identifier.
            notifyRequestFailure(authenticationResponseReceiver);

            notifyRequestFailures();
        } else {
            authenticationHandler.processAuthenticationResponse(response);

            retryRequest(authenticationResponseReceiver);

            // Parked requests are resent after the triggering one, and then the list is cleared.
            executePendingRequests();
        }
    }

    private void executePendingRequests() {
        // Retry requests received while we were performing an authentication call
        // N.B. We currently do NOT handle consecutive 401 response codes (i.e. the user doesn't re-authenticate),
        // Would require us to keep track of retries and handle 401 responses gracefully
        for (RequestWrappingResponseReceiverDecorator requestDecorator : pendingRequestRetries) {
            retryRequest(requestDecorator);
        }

        processedPendingRequests();
    }

    private void retryRequest(RequestWrappingResponseReceiverDecorator requestDecorator) {
        // Lets the handler put the new session on the request before it is resent.
        authenticationHandler.updateRequest(requestDecorator.requestDescriptor.getRequest());

        // Sent with the caller's receiver, not an interceptor, so a second authentication error
        // reaches the caller unchanged.
        executeRequest(requestDecorator);
    }

    private void notifyRequestFailures() {
        for (RequestWrappingResponseReceiverDecorator requestDecorator : pendingRequestRetries) {
            notifyRequestFailure(requestDecorator);
        }

        processedPendingRequests();
    }

    private void processedPendingRequests() {
        pendingRequestRetries.clear();
    }

    private void notifyRequestFailure(RequestWrappingResponseReceiverDecorator requestDecorator) {
        // A null response means the request was parked before it was ever sent, so it is sent now
        // without interception rather than failed; a rejected request that was parked is instead
        // completed with its stored response.
        if (requestDecorator.lastResponse == null) {
            executeRequest(requestDecorator);
        } else {
            requestDecorator.notifyRequestCompletion();
        }
    }

    private void executeRequest(RequestWrappingResponseReceiverDecorator requestDecorator) {
        requestExecutor.executeRequest(requestDecorator.receiver, requestDecorator.requestDescriptor);
    }

    /**
     * Base for the receivers here: it forwards to the wrapped receiver and tolerates a null one,
     * which counts as able to receive callbacks.
     */
    private static abstract class AbstractRequestResponseReceiverDecorator implements IRequestResponseReceiver {
        protected final IRequestResponseReceiver receiver;

        protected AbstractRequestResponseReceiverDecorator(IRequestResponseReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public boolean canReceiveCallback() {
            return (receiver == null || receiver.canReceiveCallback());
        }

        @Override
        public void requestCompleted(RequestDescriptor requestDescriptor, IRequestResponse response, int identifier) {
            if (receiver == null) {
                return;
            }

            receiver.requestCompleted(requestDescriptor, response, identifier);
        }
    }

    private static class RequestWrappingResponseReceiverDecorator extends AbstractRequestResponseReceiverDecorator {
        /**
         * Response from the inner executor, held until the outcome is decided; null while the
         * request is parked unsent.
         */
        protected IRequestResponse lastResponse;

        protected RequestDescriptor requestDescriptor;

        protected RequestWrappingResponseReceiverDecorator(IRequestResponseReceiver receiver, RequestDescriptor requestDescriptor) {
            super(receiver);

            this.requestDescriptor = requestDescriptor;
        }

        @Override
        public void requestCompleted(RequestDescriptor requestDescriptor, IRequestResponse response, int identifier) {
            // Only records the response; the caller is told later through notifyRequestCompletion.
            lastResponse = response;
        }

        protected void notifyRequestCompletion() {
            // Uses the stored descriptor and its identifier, not those of the completed call, so
            // an authentication reply is reported under the original request.
            super.requestCompleted(requestDescriptor, lastResponse, requestDescriptor.getIdentifier());
        }
    }

    private class AuthenticationResponseReceiverDecorator extends RequestWrappingResponseReceiverDecorator {
        private AuthenticationResponseReceiverDecorator(IRequestResponseReceiver receiver, RequestDescriptor requestDescriptor) {
            super(receiver, requestDescriptor);
        }

        @Override
        public void requestCompleted(RequestDescriptor requestDescriptor, IRequestResponse response, int identifier) {
            super.requestCompleted(requestDescriptor, response, identifier);

            // Recorded first, so lastResponse is set when the outcome is processed.
            processAuthenticationResponse(this, response);
        }
    }

    private class AuthenticationErrorInterceptionDecorator extends RequestWrappingResponseReceiverDecorator {
        private AuthenticationErrorInterceptionDecorator(IRequestResponseReceiver receiver, RequestDescriptor requestDescriptor) {
            super(receiver, requestDescriptor);
        }

        @Override
        public void requestCompleted(RequestDescriptor requestDescriptor, IRequestResponse response, int identifier) {
            super.requestCompleted(requestDescriptor, response, identifier);

            // Example: a non-authentication request answered with the authentication error status
            // starts authentication, while the same status on the authentication request itself,
            // or any other response, passes straight to the caller.
            if (!response.isSuccessful() &&
                    !authenticationHandler.isAuthenticationRequest(requestDescriptor.getRequest()) &&
                    response.getStatusCode() == IRequestResponse.AUTHENTICATION_ERROR_STATUS_CODE) {
                authenticate(this);
            } else {
                notifyRequestCompletion();
            }
        }
    }
}

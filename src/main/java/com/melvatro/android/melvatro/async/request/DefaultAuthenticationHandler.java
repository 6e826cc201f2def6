/*
 * Implements the authentication hooks around a shared RemoteContext. Authentication is attempted
 * only when the context holds credentials, and the request factory builds the authentication
 * request. A successful reply stores its session token in the context, a failure invalidates the
 * context, and secure requests get the current token before they are resent.
 */
package com.melvatro.android.melvatro.async.request;

import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.ISecureRequest;
import com.melvatro.android.melvatro.remote.RemoteContext;
import com.melvatro.android.melvatro.remote.request.AuthenticationRequest;
import com.melvatro.android.melvatro.remote.request.response.AuthenticationResponse;

public class DefaultAuthenticationHandler implements IAuthenticationHandler {
    private final RemoteContext remoteContext;
    private final IRequestFactory requestFactory;

    public DefaultAuthenticationHandler(RemoteContext remoteContext, IRequestFactory requestFactory) {
        if (remoteContext == null) {
            throw new IllegalArgumentException("remoteContext cannot be null!");
        }

        if (requestFactory == null) {
            throw new IllegalArgumentException("requestFactory cannot be null!");
        }

        this.remoteContext = remoteContext;
        this.requestFactory = requestFactory;
    }

    @Override
    public boolean canCreateAuthenticationRequest() {
        return remoteContext.hasCredentials();
    }

    @Override
    public IRequest<?> createAuthenticationRequest() {
        return requestFactory.createAuthenticationRequest();
    }

    @Override
    public boolean isAuthenticationRequest(IRequest<?> request) {
        // Matching is by type, so any subclass of AuthenticationRequest counts as well.
        return request instanceof AuthenticationRequest;
    }

    @Override
    public void processAuthenticationResponse(IRequestResponse response) {
        // The response must be an AuthenticationResponse; any other type throws ClassCastException
        // here.
        AuthenticationResponse concreteResponse = (AuthenticationResponse)response;

        remoteContext.setSessionToken(concreteResponse.getSessionToken());
    }

    @Override
    public void authenticationFailed() {
        remoteContext.invalidate();
    }

    @Override
    public void updateRequest(IRequest<?> request) {
        // Only an ISecureRequest carries a session token; other requests are left as they are.
        if (!(request instanceof ISecureRequest)) {
            return;
        }

        ((ISecureRequest) request).setSessionToken(remoteContext.getSessionToken());
    }
}

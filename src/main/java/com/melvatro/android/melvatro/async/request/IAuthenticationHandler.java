/*
 * Hooks that the automatic-authentication decorator uses to decide whether it can authenticate, to
 * build and recognise the authentication request, to store or drop its outcome and to prepare
 * requests for resending.
 */
package com.melvatro.android.melvatro.async.request;

import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestResponse;

public interface IAuthenticationHandler {
    boolean canCreateAuthenticationRequest();

    IRequest<?> createAuthenticationRequest();
    boolean isAuthenticationRequest(IRequest<?> request);

    void processAuthenticationResponse(IRequestResponse response);
    void authenticationFailed();

    void updateRequest(IRequest<?> request);
}

/*
 * Request that carries a session token and can declare authentication optional, which lets
 * RemoteContext build it without a token.
 */
package com.melvatro.android.melvatro.remote;

public interface ISecureRequest<T extends IRequestResponse> extends IRequest<T>
{
    boolean isAuthenticationOptional();
    
    void setSessionToken(String sessionToken);
    
    String getSessionToken();
}

package com.melvatro.android.melvatro.remote;

import android.os.Parcel;

import okhttp3.HttpUrl;

/**
 * Base class for all requests that require authentication using a session token.
 *
 * @param <T> the type of response this request executes to
 */
public abstract class AbstractSecureRequest<T extends IRequestResponse> extends AbstractRequest<T> implements ISecureRequest<T> {
	private static final String SESSION_TOKEN_PARAMETER = "token";
	
	/**
	 * Not final, because setSessionToken can replace the token after construction.
	 */
	private String sessionToken;

	protected AbstractSecureRequest(Parcel parcel) {
		super(parcel);

		// Read after the superclass fields, matching the order in writeToParcel. May be null.
		sessionToken = parcel.readString();
	}

	protected AbstractSecureRequest(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	@Override
	public void setSessionToken(String token) {
		sessionToken = token;
	}
	@Override
	public String getSessionToken() {
		return sessionToken;
	}

	@Override
	protected HttpUrl.Builder getURLBuilder() throws Exception {
		HttpUrl.Builder builder = super.getURLBuilder();

		// all requests need to be authenticated with a session token,
		// except from when authentication is optional
		// and session token is missing
		if (sessionToken != null) {
			// The token is sent as the "token" query parameter.
			builder.addQueryParameter(SESSION_TOKEN_PARAMETER, sessionToken);
		} else if (!isAuthenticationOptional()) {
			throw new IllegalStateException("sessionToken == null && isAuthenticationOptional() == false");
		}
		return builder;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);

		parcel.writeString(sessionToken);
	}

	@Override
	public boolean isAuthenticationOptional() {
		return false;
	}

	@Override
	public String toString() {
		return super.toString() + " - Secure request; sessionToken: " + sessionToken;
	}

}

/*
 * Logs a user in by POSTing their email and password as a multipart form to the session path, and
 * expects an AuthenticationResponse back. The public constructor checks the credentials once and
 * keeps them in a final field; getRequestBuilder reads them each time the body is built. When the
 * request is parceled, the username and password follow the base class data as two strings. The
 * Parcel constructor reads them back in that order to rebuild plain-text credentials. toString
 * shows the email and masks the password.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractRequest;
import com.melvatro.android.melvatro.remote.request.response.AuthenticationResponse;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;

import se.sylemex.foundation.security.APPlainTextUserCredentials;
import se.sylemex.foundation.security.IAPUserCredentials;

public class AuthenticationRequest extends AbstractRequest<AuthenticationResponse> {

    public static final Parcelable.Creator<AuthenticationRequest> CREATOR = new Parcelable.Creator<AuthenticationRequest>() {
        @Override
        public AuthenticationRequest createFromParcel(Parcel in) {
            return new AuthenticationRequest(in);
        }

        @Override
        public AuthenticationRequest[] newArray(int size) {
            return new AuthenticationRequest[size];
        }
    };

    private final static String AUTHENTICATION_PATH = "session";

    private final static String EMAIL_KEY = "email";
    private final static String PASSWORD_KEY = "password";

    /**
     * Set in either constructor; the Parcel path skips the null and isSet checks and wraps
     * whatever two strings it reads.
     */
    private final IAPUserCredentials credentials;

    public AuthenticationRequest(Parcel in) {
        super(in);
        // Must come after super(in) and read the username before the password, the order
        // writeToParcel writes them; otherwise the fields would be swapped or misaligned.
        final String username = in.readString();
        final String password = in.readString();
        credentials = new APPlainTextUserCredentials(username, password);
    }

    public AuthenticationRequest(IAPUserCredentials credentials) {
        super();

        // Both checks throw before the field is assigned, so a request built this way always holds
        // non-null credentials that are set.
        if (credentials == null) {
            throw new IllegalArgumentException("credentials cannot be null!");
        }
        if (!credentials.isSet()) {
            throw new IllegalArgumentException("credentials has to be set!");
        }
        this.credentials = credentials;
    }

    // Overridden methods
    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        Request.Builder requestBuilder = super.getRequestBuilder();
        // Two form parts, email then password, are taken from the credentials at the moment the
        // request is built.
        requestBuilder.post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(EMAIL_KEY, credentials.getUsername())
                .addFormDataPart(PASSWORD_KEY, credentials.getPassword())
                .build());
        return requestBuilder;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        HttpUrl.Builder urlBuilder = super.getURLBuilder();
        urlBuilder.addPathSegment(AUTHENTICATION_PATH);
        return urlBuilder;
    }

    @Override
    protected Class<AuthenticationResponse> getResponseClass() {
        return AuthenticationResponse.class;
    }

    @Override
    public AuthenticationResponse createEmptyResponse() {
        return new AuthenticationResponse();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base data goes first, then the two strings, mirroring the reads in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(credentials.getUsername());
        dest.writeString(credentials.getPassword());
    }

    @Override
    public String toString() {
        // Only the username is printed; the password is replaced with asterisks.
        return super.toString() + " - Authentication request; email: " + credentials.getUsername() + ", password: ***";
    }
}

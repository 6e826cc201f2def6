/*
 * Fetches the signed-in user's profile with an authenticated GET to profile.json, and parses the
 * reply as a ProfileResponse. The token is the only state, and it is held and parceled by the
 * secure base class. This class adds a path segment and picks the method on top of the base
 * builders.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractSecureRequest;
import com.melvatro.android.melvatro.remote.request.response.ProfileResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class ProfileRequest extends AbstractSecureRequest<ProfileResponse> {

    public static final Parcelable.Creator<ProfileRequest> CREATOR = new Parcelable.Creator<ProfileRequest>() {
        @Override
        public ProfileRequest createFromParcel(Parcel in) {
            return new ProfileRequest(in);
        }

        @Override
        public ProfileRequest[] newArray(int size) {
            return new ProfileRequest[size];
        }
    };

    private final static String PROFILE_PATH = "profile.json";

    /**
     * Passes through; this class writes no extra parcel data.
     */
    public ProfileRequest(Parcel in) {
        super(in);
    }

    public ProfileRequest(String token) {
        super(token);
    }

    // Overridden methods
    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        Request.Builder requestBuilder = super.getRequestBuilder();
        // Keeps the base builder's setup and only chooses GET.
        requestBuilder.get();
        return requestBuilder;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        HttpUrl.Builder urlBuilder = super.getURLBuilder();
        // One segment appended after whatever path the base URL builder already holds.
        urlBuilder.addPathSegment(PROFILE_PATH);
        return urlBuilder;
    }

    @Override
    protected Class<ProfileResponse> getResponseClass() {
        return ProfileResponse.class;
    }

    @Override
    public ProfileResponse createEmptyResponse() {
        // Returns a blank response of the type getResponseClass names.
        return new ProfileResponse();
    }

    @Override
    public String toString() {
        return super.toString() + " - Profile request";
    }

}

/*
 * Builds an authenticated GET that fetches the user's saved searches. It adds no fields of its
 * own. The base request class supplies the token and base URL, and this class only sets the
 * method, appends one fixed path segment and names SubscribedSearchesResponse as the type to parse
 * into.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractSecureRequest;
import com.melvatro.android.melvatro.remote.request.response.SubscribedSearchesResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class SubscribedSearchesRequest extends AbstractSecureRequest<SubscribedSearchesResponse> {
    private static final String SUBSCRIBED_SEARCHES_PATH = "saved_searches.json";
    public SubscribedSearchesRequest(final String authorizationToken) {
        super(authorizationToken);
    }

    //region AbstractSecureRequest
    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        final Request.Builder builder = super.getRequestBuilder();

        builder.get();

        return builder;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        final HttpUrl.Builder builder = super.getURLBuilder();

        // The .json suffix is part of this single segment, so the address ends in
        // saved_searches.json.
        builder.addPathSegment(SUBSCRIBED_SEARCHES_PATH);

        return builder;
    }

    @Override
    protected Class<SubscribedSearchesResponse> getResponseClass() {
        return SubscribedSearchesResponse.class;
    }

    @Override
    public SubscribedSearchesResponse createEmptyResponse() {
        return new SubscribedSearchesResponse();
    }
    //endregion

    //region Parcelable
    //region AbstractSecureRequest
    public SubscribedSearchesRequest(final Parcel in) {
        // Only the base fields are read, which matches there being no writeToParcel override here;
        // a new field would need both a read here and a write there, in the same order.
        super(in);
    }
    //endregion

    public static final Parcelable.Creator<SubscribedSearchesRequest> CREATOR = new Parcelable.Creator<SubscribedSearchesRequest>() {
        @Override
        public SubscribedSearchesRequest createFromParcel(final Parcel source) {
            return new SubscribedSearchesRequest(source);
        }

        @Override
        public SubscribedSearchesRequest[] newArray(final int size) {
            return new SubscribedSearchesRequest[size];
        }
    };
    //endregion

    //region Object
    @Override
    public String toString() {
        return super.toString() + " - Subscribed searches request";
    }
    //endregion
}

/*
 * Saves a search as a subscription through an authenticated POST to saved_searches. The query
 * decides which fields go into the multipart form: getRequestBuilder wraps the body builder in
 * FormRemoteParameters and lets the query write itself into it. The query is parceled after the
 * base class data as a nested Parcelable, and the reply is parsed as a SearchSubscriptionResponse.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractSecureRequest;
import com.melvatro.android.melvatro.remote.FormRemoteParameters;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;
import com.melvatro.android.melvatro.remote.request.response.SearchSubscriptionResponse;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;

public class SearchSubscriptionRequest extends AbstractSecureRequest<SearchSubscriptionResponse> {

    public static final Parcelable.Creator<SearchSubscriptionRequest> CREATOR = new Parcelable.Creator<SearchSubscriptionRequest>() {
        @Override
        public SearchSubscriptionRequest createFromParcel(Parcel in) {
            return new SearchSubscriptionRequest(in);
        }

        @Override
        public SearchSubscriptionRequest[] newArray(int size) {
            return new SearchSubscriptionRequest[size];
        }
    };

    private final static String SEARCH_SUBSCRIPTION_PATH = "saved_searches";

    /**
     * Not checked in the constructor; it is first used when the body is built or the request is
     * parceled.
     */
    private final IAuctionQuery query;

    public SearchSubscriptionRequest(Parcel in) {
        super(in);
        // Uses this class's class loader to find the query's concrete Parcelable type, and is read
        // after super(in) to match writeToParcel.
        query = in.readParcelable(SearchSubscriptionRequest.class.getClassLoader());
    }

    public SearchSubscriptionRequest(String token, IAuctionQuery query) {
        super(token);
        this.query = query;
    }



    // Overridden methods
    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        Request.Builder requestBuilder = super.getRequestBuilder();
        // The form parts are not fixed here; whatever the query adds through the
        // FormRemoteParameters wrapper lands in this builder.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        final FormRemoteParameters htmlFormParameters = new FormRemoteParameters(bodyBuilder);
        // Must run before build() below, since the body is frozen once built.
        query.remoteRepresentation(htmlFormParameters);
        requestBuilder.post(bodyBuilder.build());
        return requestBuilder;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        HttpUrl.Builder urlBuilder = super.getURLBuilder();
        urlBuilder.addPathSegment(SEARCH_SUBSCRIPTION_PATH);
        return urlBuilder;
    }

    @Override
    protected Class<SearchSubscriptionResponse> getResponseClass() {
        return SearchSubscriptionResponse.class;
    }

    @Override
    public SearchSubscriptionResponse createEmptyResponse() {
        return new SearchSubscriptionResponse();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base data, the same position the Parcel constructor reads it from.
        dest.writeParcelable(query, flags);
    }

    @Override
    public String toString() {
        // The query is printed through its own toString, so the log text depends on that
        // implementation.
        return super.toString() + " - Search subscription request; query: " + query;
    }
}

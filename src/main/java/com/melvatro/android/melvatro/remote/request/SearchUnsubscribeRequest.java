/*
 * Builds an authenticated DELETE that removes one saved search on the server, identified by its
 * numeric ID. The base request class drives the call. It asks getRequestBuilder for the method,
 * getURLBuilder for the address, and getResponseClass or createEmptyResponse for the result type.
 * The search ID is the only state added here, so it is the only extra field carried across a
 * Parcel.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.model.SubscribedSearch;
import com.melvatro.android.melvatro.remote.AbstractSecureRequest;
import com.melvatro.android.melvatro.remote.request.response.SearchUnsubscribeResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class SearchUnsubscribeRequest extends AbstractSecureRequest<SearchUnsubscribeResponse> {
    private static final String SEARCH_UNSUBSCRIBE_PATH = "saved_searches";
    private final long searchID;

    public SearchUnsubscribeRequest(final String authorizationToken, final SubscribedSearch subscribedSearch) {
        // Only the search's ID is kept; the SubscribedSearch object itself is neither stored nor
        // parcelled.
        this(authorizationToken, subscribedSearch.getID());
    }

    public SearchUnsubscribeRequest(final String authorizationToken, final long searchID) {
        super(authorizationToken);

        this.searchID = searchID;
    }

    //region AbstractSecureRequest
    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        final Request.Builder builder = super.getRequestBuilder();

        // delete() is applied to the builder the base class returned, so whatever that builder
        // already holds is kept and only the method is set.
        builder.delete();

        return builder;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        final HttpUrl.Builder builder = super.getURLBuilder();

        builder.addPathSegment(SEARCH_UNSUBSCRIBE_PATH);
        // The ID becomes its own path segment after the fixed one, so search ID 17 yields an
        // address ending in saved_searches/17.
        builder.addPathSegment(String.valueOf(searchID));

        return builder;
    }

    @Override
    protected Class<SearchUnsubscribeResponse> getResponseClass() {
        return SearchUnsubscribeResponse.class;
    }

    @Override
    public SearchUnsubscribeResponse createEmptyResponse() {
        return new SearchUnsubscribeResponse();
    }
    //endregion

    //region Parcelable
    //region AbstractSecureRequest
    public SearchUnsubscribeRequest(final Parcel in) {
        super(in);

        // Must read in the same order writeToParcel writes: the base fields first, then the ID.
        searchID = in.readLong();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(searchID);
    }
    //endregion

    public static final Parcelable.Creator<SearchUnsubscribeRequest> CREATOR = new Parcelable.Creator<SearchUnsubscribeRequest>() {
        @Override
        public SearchUnsubscribeRequest createFromParcel(final Parcel source) {
            return new SearchUnsubscribeRequest(source);
        }

        @Override
        public SearchUnsubscribeRequest[] newArray(final int size) {
            return new SearchUnsubscribeRequest[size];
        }
    };
    //endregion

    //region Object
    @Override
    public String toString() {
        return super.toString() + " - Search unsubscribe request" +
               "; searchID: " + searchID;
    }
    //endregion
}

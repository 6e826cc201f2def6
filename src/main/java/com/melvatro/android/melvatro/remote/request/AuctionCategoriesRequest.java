/*
 * Builds the GET call that fetches auction categories. It takes the URL builder from its base
 * class and adds the categories.json segment. It sets GET on the request builder and names
 * AuctionCategoriesResponse as the type the reply is parsed into. It has no fields of its own, so
 * both the Parcel constructor and the no-argument constructor just defer to the base class.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractRequest;
import com.melvatro.android.melvatro.remote.request.response.AuctionCategoriesResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class AuctionCategoriesRequest extends AbstractRequest<AuctionCategoriesResponse> {

    public static final Parcelable.Creator<AuctionCategoriesRequest> CREATOR = new Parcelable.Creator<AuctionCategoriesRequest>() {
        @Override
        public AuctionCategoriesRequest createFromParcel(Parcel in) {
            return new AuctionCategoriesRequest(in);
        }

        @Override
        public AuctionCategoriesRequest[] newArray(int size) {
            return new AuctionCategoriesRequest[size];
        }
    };

    /**
     * Appended as one path segment after whatever path the base URL builder already holds.
     */
    private final static String CATEGORIES_PATH = "categories.json";

    /**
     * Nothing extra is read here, because this class never writes anything beyond what the base
     * class writes.
     */
    public AuctionCategoriesRequest(Parcel in) {
        super(in);
    }

    public AuctionCategoriesRequest() {
        super();
    }

    // Overridden methods
    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        // Starts from the base builder so whatever the base class sets up is kept; only the HTTP
        // method is chosen here.
        Request.Builder requestBuilder = super.getRequestBuilder();
        requestBuilder.get();
        return requestBuilder;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        HttpUrl.Builder urlBuilder = super.getURLBuilder();
        urlBuilder.addPathSegment(CATEGORIES_PATH);
        return urlBuilder;
    }

    @Override
    protected Class<AuctionCategoriesResponse> getResponseClass() {
        return AuctionCategoriesResponse.class;
    }

    /**
     * Returns a new, blank instance of the same class that getResponseClass names, so the two stay
     * consistent.
     */
    @Override
    public AuctionCategoriesResponse createEmptyResponse() {
        return new AuctionCategoriesResponse();
    }

    @Override
    public String toString() {
        return super.toString() + " - Auction categories request";
    }

}

/*
 * Builds the GET call that fetches the list of auction houses from the companies.json path. It
 * parses the reply as an AuctionHousesResponse. Each hook extends what the base class builds
 * rather than replacing it: one adds a single path segment, the other selects GET. It carries no
 * state beyond the base class, so parceling is handled entirely there.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractRequest;
import com.melvatro.android.melvatro.remote.request.response.AuctionHousesResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class AuctionHousesRequest extends AbstractRequest<AuctionHousesResponse> {

    public static final Parcelable.Creator<AuctionHousesRequest> CREATOR = new Parcelable.Creator<AuctionHousesRequest>() {
        @Override
        public AuctionHousesRequest createFromParcel(Parcel in) {
            return new AuctionHousesRequest(in);
        }

        @Override
        public AuctionHousesRequest[] newArray(int size) {
            return new AuctionHousesRequest[size];
        }
    };

    /**
     * Added as a single path segment after any path already on the base URL builder.
     */
    private final static String AUCTION_HOUSES_PATH = "companies.json";

    /**
     * Reads nothing of its own, since writeToParcel is not overridden and only base data is
     * written.
     */
    public AuctionHousesRequest(Parcel in) {
        super(in);
    }

    public AuctionHousesRequest() {
        super();
    }


    // Overridden methods
    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        // Keeps the base builder's setup and only switches the method to GET.
        Request.Builder requestBuilder = super.getRequestBuilder();
        requestBuilder.get();
        return requestBuilder;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        HttpUrl.Builder urlBuilder = super.getURLBuilder();
        urlBuilder.addPathSegment(AUCTION_HOUSES_PATH);
        return urlBuilder;
    }

    @Override
    protected Class<AuctionHousesResponse> getResponseClass() {
        return AuctionHousesResponse.class;
    }

    @Override
    public AuctionHousesResponse createEmptyResponse() {
        // Matches the class returned by getResponseClass, giving a blank response of the expected
        // type.
        return new AuctionHousesResponse();
    }

    @Override
    public String toString() {
        return super.toString() + " - Auction houses request";
    }
}

/*
 * Fetches one auction item with a GET whose path depends on whether the ID refers to an item from
 * an auction. The base request class supplies the token and base URL. This class adds the path,
 * names AuctionResponse as the result type and marks authentication as optional. The ID and the
 * flag are the only extra state, and both are carried across a Parcel.
 */
package com.melvatro.android.melvatro.remote.request.auction;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractSecureRequest;
import com.melvatro.android.melvatro.remote.request.response.AuctionResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

import se.sylemex.foundation.util.APParcelUtilities;

public class AuctionRequest extends AbstractSecureRequest<AuctionResponse> {
    private static final String AUCTION_ITEM_PATH_PREFIX = "items";
    private static final String AUCTION_AUCTION_PATH = "from_auction";
    private static final String AUCTION_PATH_SUFFIX = ".json";

    /**
     * When true, an extra from_auction segment goes before the ID in the path.
     */
    private final boolean fromAuction;
    private final long id;

    public AuctionRequest(final String authorizationToken, final long id, final boolean fromAuction) {
        super(authorizationToken);

        this.id = id;
        this.fromAuction = fromAuction;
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

        // For example, ID 42 with fromAuction true gives items/from_auction/42.json, and with
        // false it gives items/42.json.
        builder.addPathSegment(AUCTION_ITEM_PATH_PREFIX);

        if(fromAuction) {
            builder.addPathSegment(AUCTION_AUCTION_PATH);
        }

        // The suffix is joined to the ID inside one segment, so "42.json" is a single path part
        // rather than two.
        builder.addPathSegment(String.valueOf(id) + AUCTION_PATH_SUFFIX);

        return builder;
    }

    @Override
    protected Class<AuctionResponse> getResponseClass() {
        return AuctionResponse.class;
    }

    @Override
    public boolean isAuthenticationOptional() {
        // Reports to the base class that this request does not require authentication; how a call
        // without a token is handled is decided there.
        return true;
    }

    @Override
    public AuctionResponse createEmptyResponse() {
        return new AuctionResponse();
    }
    //endregion

    //region Parcelable
    //region AbstractSecureRequest
    public AuctionRequest(final Parcel in) {
        super(in);

        // Order mirrors writeToParcel: the ID first, then the flag.
        id = in.readLong();
        fromAuction = APParcelUtilities.readBoolean(in);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(id);
        APParcelUtilities.writeBoolean(dest, fromAuction);
    }
    //endregion

    public static final Parcelable.Creator<AuctionRequest> CREATOR = new Parcelable.Creator<AuctionRequest>() {
        @Override
        public AuctionRequest createFromParcel(final Parcel source) {
            return new AuctionRequest(source);
        }

        @Override
        public AuctionRequest[] newArray(final int size) {
            return new AuctionRequest[size];
        }
    };
    //endregion

    //region Object
    @Override
    public String toString() {
        return super.toString() + " - Auction request" +
               "; id: " + id +
               ", auctionID: " + fromAuction;
    }
    //endregion
}

/*
 * Fetches one page of watchlist auctions for a WatchlistAuctionType as a GET. The URL gains
 * "watchlist" and then a per-type file, so ENDED yields .../watchlist/ended.json. After parsing,
 * the response is tagged with the type. Parceling writes the base fields and then the type's
 * identifier, and the parcel constructor reads them back in that order.
 */
package com.melvatro.android.melvatro.remote.request.auction;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractPaginationRequest;
import com.melvatro.android.melvatro.remote.request.response.WatchlistAuctionsResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** Watchlist auctions request. */
public class WatchlistAuctionsRequest extends AbstractPaginationRequest<WatchlistAuctionsResponse> {

    private static final String WATCHLIST_AUCTIONS_PATH_PREFIX = "watchlist";
    /**
     * The constructor does not check this for null, but getPath and writeToParcel dereference it,
     * so a type is required.
     */
    private final WatchlistAuctionType type;

    public static final Parcelable.Creator<WatchlistAuctionsRequest> CREATOR = new Parcelable.Creator<WatchlistAuctionsRequest>() {
        @Override
        public WatchlistAuctionsRequest createFromParcel(Parcel parcel) {
            return new WatchlistAuctionsRequest(parcel);
        }

        @Override
        public WatchlistAuctionsRequest[] newArray(int i) {
            return new WatchlistAuctionsRequest[i];
        }
    };

    @SuppressWarnings("WeakerAccess")
    public WatchlistAuctionsRequest(Parcel parcel) {
        super(parcel);
        // Reads the integer written by writeToParcel. fromIdentifier throws for anything but 0 or
        // 1.
        type = WatchlistAuctionType.fromIdentifier(parcel.readInt());
    }

    public WatchlistAuctionsRequest(String sessionToken, WatchlistAuctionType type, int pageSize, int pageNumber) {
        super(sessionToken, pageSize, pageNumber);
        this.type = type;
    }

    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        Request.Builder requestBuilder = super.getRequestBuilder();
        // Sets the method to GET on top of the base builder setup, so no request body is sent.
        return requestBuilder.get();
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        HttpUrl.Builder builder = super.getURLBuilder();
        builder.addPathSegment(WATCHLIST_AUCTIONS_PATH_PREFIX);
        // This segment must follow the prefix, giving watchlist/active.json rather than the
        // reverse.
        builder.addPathSegment(getPath(type));
        return builder;
    }

    private String getPath(WatchlistAuctionType type) {
        switch (type) {
            case ACTIVE:
                return "active.json";
            case ENDED:
                return "ended.json";
            default:
                throw new IllegalArgumentException("Unknown WatchlistAuctionType: " + type);
        }
    }

    @Override
    protected Class<WatchlistAuctionsResponse> getResponseClass() {
        return WatchlistAuctionsResponse.class;
    }

    @Override
    protected void finalizeResponse(WatchlistAuctionsResponse response) {
        super.finalizeResponse(response);
        // Tags the response with its type after the base finalization, so whoever holds the
        // response can tell which watchlist it came from.
        response.setType(type);
    }

    @Override
    public WatchlistAuctionsResponse createEmptyResponse() {
        return new WatchlistAuctionsResponse();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Writes the identifier rather than the ordinal or the group ID. It must match
        // fromIdentifier in the parcel constructor.
        parcel.writeInt(type.getIdentifier());
    }

    @Override
    public String toString() {
        return super.toString() + " - Watchlist auctions request; type: " + type;
    }

}

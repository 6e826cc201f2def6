/*
 * Fetches one page of the auctions a bidder takes part in, chosen by BidderAuctionType, as a GET.
 * The URL appends "bidding" and then a per-type file name, so WON yields .../bidding/won.json
 * after whatever the base builder produced. The parsed response is tagged with the type. Parceling
 * stores the type as its integer identifier after the base fields.
 */
package com.melvatro.android.melvatro.remote.request.auction;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractPaginationRequest;
import com.melvatro.android.melvatro.remote.request.response.BidderAuctionsResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** Bidder auctions request. */
public class BidderAuctionsRequest extends AbstractPaginationRequest<BidderAuctionsResponse> {

    private static final String BIDDER_AUCTIONS_PATH_PREFIX = "bidding";
    /**
     * The constructor does not check this for null, yet getPath and writeToParcel dereference it,
     * so callers must pass a type.
     */
    private final BidderAuctionType type;

    public static final Parcelable.Creator<BidderAuctionsRequest> CREATOR = new Parcelable.Creator<BidderAuctionsRequest>() {
        @Override
        public BidderAuctionsRequest createFromParcel(Parcel parcel) {
            return new BidderAuctionsRequest(parcel);
        }

        @Override
        public BidderAuctionsRequest[] newArray(int i) {
            return new BidderAuctionsRequest[i];
        }
    };

    @SuppressWarnings("WeakerAccess")
    public BidderAuctionsRequest(Parcel parcel) {
        super(parcel);
        // Reads the identifier written by writeToParcel. fromIdentifier rejects anything outside 0
        // to 2.
        type = BidderAuctionType.fromIdentifier(parcel.readInt());
    }

    public BidderAuctionsRequest(String sessionToken, BidderAuctionType type, int pageSize, int pageNumber) {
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
        builder.addPathSegment(BIDDER_AUCTIONS_PATH_PREFIX);
        builder.addPathSegment(getPath(type));
        return builder;
    }

    /**
     * Maps each type to its final path segment. The default branch is reached only if a constant
     * exists without a case here.
     */
    private String getPath(BidderAuctionType type) {
        switch (type) {
            case ACTIVE:
                return "active.json";
            case WON:
                return "won.json";
            case LOST:
                return "lost.json";
            default:
                throw new IllegalArgumentException("Unknown BidderAuctionType: " + type);
        }
    }

    @Override
    protected Class<BidderAuctionsResponse> getResponseClass() {
        return BidderAuctionsResponse.class;
    }

    @Override
    protected void finalizeResponse(BidderAuctionsResponse response) {
        super.finalizeResponse(response);
        // Tags the response with the requested type after the base finalization has run.
        response.setType(type);
    }

    @Override
    public BidderAuctionsResponse createEmptyResponse() {
        return new BidderAuctionsResponse();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Writes getIdentifier, not the ordinal or the group ID, so it must stay in step with
        // fromIdentifier in the parcel constructor.
        parcel.writeInt(type.getIdentifier());
    }

    @Override
    public String toString() {
        return super.toString() + " - Bidder auctions request; type: " + type;
    }

}

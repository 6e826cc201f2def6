/*
 * Builds a paginated GET for the auctions listing. The URL gets an "items.json" segment, and then
 * the held IAuctionQuery writes its own parameters onto the same URL builder. After parsing, the
 * query is attached to the AuctionsResponse so the results stay linked to the search that produced
 * them. The request is Parcelable: the base fields go first and the query after, and both are read
 * back in that same order.
 */
package com.melvatro.android.melvatro.remote.request.auction;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractPaginationRequest;
import com.melvatro.android.melvatro.remote.IRemoteParameters;
import com.melvatro.android.melvatro.remote.QueryRemoteParameters;
import com.melvatro.android.melvatro.remote.request.response.AuctionsResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** Auctions request. */
public class AuctionsRequest extends AbstractPaginationRequest<AuctionsResponse> {

    private static final String AUCTIONS_PATH = "items.json";
    /**
     * Never null when built by the public constructor, which rejects null. The parcel constructor
     * restores whatever writeToParcel stored.
     */
    private final IAuctionQuery query;

    public static final Parcelable.Creator<AuctionsRequest> CREATOR = new Parcelable.Creator<AuctionsRequest>() {
        @Override
        public AuctionsRequest createFromParcel(Parcel parcel) {
            return new AuctionsRequest(parcel);
        }

        @Override
        public AuctionsRequest[] newArray(int i) {
            return new AuctionsRequest[i];
        }
    };

    @SuppressWarnings("WeakerAccess")
    public AuctionsRequest(Parcel parcel) {
        super(parcel);
        // Must come after super(parcel) because writeToParcel writes the base fields before the
        // query. Reading in any other order would misalign the parcel.
        query = parcel.readParcelable(AuctionsRequest.class.getClassLoader());
    }

    public AuctionsRequest(String sessionToken, int pageSize, int pageNumber, IAuctionQuery query) {
        super(sessionToken, pageSize, pageNumber);
        if (query == null) {
            throw new IllegalArgumentException("query cannot be null!");
        }
        this.query = query;
    }

    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        Request.Builder requestBuilder = super.getRequestBuilder();
        return requestBuilder.get();
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public boolean isAuthenticationOptional() {
        // Bidder and watchlist requests do not override this. Auction listings alone report that
        // authentication is optional.
        return true;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        HttpUrl.Builder builder = super.getURLBuilder();

        builder.addPathSegment(AUCTIONS_PATH);

        IRemoteParameters remoteParameters = new QueryRemoteParameters(builder);
        // The query writes its parameters through a QueryRemoteParameters that wraps this builder,
        // so they land on the URL after the items.json segment. If the query throws, URL building
        // stops.
        query.remoteRepresentation(remoteParameters);

        return builder;
    }

    @Override
    protected Class<AuctionsResponse> getResponseClass() {
        return AuctionsResponse.class;
    }

    @Override
    protected void finalizeResponse(AuctionsResponse response) {
        super.finalizeResponse(response);
        // Runs after the base finalization and stores the query on the response, so anything
        // reading the response can see which query produced it.
        response.setQuery(query);
    }

    @Override
    public AuctionsResponse createEmptyResponse() {
        return new AuctionsResponse();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Written after the base fields, matching the read order in the parcel constructor.
        parcel.writeParcelable(query, i);
    }

    @Override
    public String toString() {
        return super.toString() + " - Auction request; query: " + query;
    }

}

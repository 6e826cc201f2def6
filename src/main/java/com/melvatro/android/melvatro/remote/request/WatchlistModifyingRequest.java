/*
 * Adds an auction to the user's watchlist or removes it, both through one authenticated endpoint.
 * The modification type picks the HTTP method and where the auction ID goes. Adding posts the ID
 * as a form field, while removing sends a DELETE with the ID as a query parameter. The same type
 * is set on each response, whether it was parsed or created empty, so the response records which
 * change it answers.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.remote.AbstractSecureRequest;
import com.melvatro.android.melvatro.remote.request.response.WatchlistModifyingResponse;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class WatchlistModifyingRequest extends AbstractSecureRequest<WatchlistModifyingResponse> {
    private static final String WATCHLIST_MODIFICATION_PATH = "watchlist";
    private static final String AUCTION_ID_KEY = "item_id";

    private final long auctionID;
    private final WatchlistModificationType type;

    public WatchlistModifyingRequest(final String authorizationToken, final Auction auction, final WatchlistModificationType type) {
        // Only the auction's ID is kept; the Auction object is not stored.
        this(authorizationToken, auction.getID(), type);
    }

    public WatchlistModifyingRequest(final String authorizationToken, final long auctionID, final WatchlistModificationType type) {
        super(authorizationToken);

        this.auctionID = auctionID;
        this.type = type;
    }

    //region AbstractSecureRequest
    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        final Request.Builder builder = super.getRequestBuilder();

        // For ADD the ID travels in a multipart form body. For REMOVE, which has no body,
        // getURLBuilder puts it in the query instead, so either way the ID is sent once.
        switch(type) {
            case ADD: {
                final RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart(AUCTION_ID_KEY, String.valueOf(auctionID))
                        .build();
                builder.post(requestBody);
                break;
            }

            case REMOVE: {
                builder.delete();
                break;
            }
        }

        return builder;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        final HttpUrl.Builder builder = super.getURLBuilder();

        builder.addPathSegment(WATCHLIST_MODIFICATION_PATH);

        // Mirrors getRequestBuilder: only REMOVE adds the ID, giving an address like
        // watchlist?item_id=42, while ADD leaves it ending in watchlist.
        if(type == WatchlistModificationType.REMOVE) {
            builder.addQueryParameter(AUCTION_ID_KEY, String.valueOf(auctionID));
        }

        return builder;
    }

    @Override
    protected Class<WatchlistModifyingResponse> getResponseClass() {
        return WatchlistModifyingResponse.class;
    }

    @Override
    protected void finalizeResponse(final WatchlistModifyingResponse watchlistModifyingResponse) {
        // The base step runs first and the type is set after it, so the response ends up with this
        // request's type.
        super.finalizeResponse(watchlistModifyingResponse);

        watchlistModifyingResponse.setType(type);
    }

    @Override
    public WatchlistModifyingResponse createEmptyResponse() {
        final WatchlistModifyingResponse watchlistModificationResponse = new WatchlistModifyingResponse();
        // An empty response gets the type as well, so callers see the same type whether or not a
        // reply was parsed.
        watchlistModificationResponse.setType(type);

        return watchlistModificationResponse;
    }
    //endregion

    //region Parcelable
    //region AbstractSecureRequest
    public WatchlistModifyingRequest(final Parcel in) {
        super(in);

        auctionID = in.readLong();
        // Reads the int written by getIdentifier after the auction ID, matching writeToParcel's
        // order; a value outside 0 and 1 makes fromIdentifier throw IllegalArgumentException.
        type = WatchlistModificationType.fromIdentifier(in.readInt());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(auctionID);
        dest.writeInt(type.getIdentifier());
    }
    //endregion

    public static final Parcelable.Creator<WatchlistModifyingRequest> CREATOR = new Parcelable.Creator<WatchlistModifyingRequest>() {
        @Override
        public WatchlistModifyingRequest createFromParcel(final Parcel source) {
            return new WatchlistModifyingRequest(source);
        }

        @Override
        public WatchlistModifyingRequest[] newArray(final int size) {
            return new WatchlistModifyingRequest[size];
        }
    };
    //endregion

    //region Object
    @Override
    public String toString() {
        return super.toString() + " - Watchlist modifying request" +
               "; auctionID: " + auctionID +
               ", type: " + type;
    }
    //endregion
}

/*
 * Places a bid on one auction through an authenticated POST. The target URL is formed from the
 * auction ID, and the bid amount is sent as a single multipart form field. The ID and amount are
 * final and come either from an Auction, whose ID is copied out, or straight from the caller. They
 * are appended to the parcel after the base class data and read back in the same order. The reply
 * is parsed as a BidPlacementResponse.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.remote.AbstractSecureRequest;
import com.melvatro.android.melvatro.remote.request.response.BidPlacementResponse;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;

public class BidPlacementRequest extends AbstractSecureRequest<BidPlacementResponse> {

    public static final Parcelable.Creator<BidPlacementRequest> CREATOR = new Parcelable.Creator<BidPlacementRequest>() {
        @Override
        public BidPlacementRequest createFromParcel(Parcel in) {
            return new BidPlacementRequest(in);
        }

        @Override
        public BidPlacementRequest[] newArray(int size) {
            return new BidPlacementRequest[size];
        }
    };

    private final static String BID_PLACEMENT_PATH_PREFIX = "items";
    private final static String BID_PLACEMENT_PATH_SUFFIX = "max_bids";
    private final static String AMOUNT_KEY = "amount";

    /**
     * Only the numeric ID is kept, so the Auction given to the convenience constructor is not held
     * by this request.
     */
    private final long auctionID;
    private final double amount;

    public BidPlacementRequest(Parcel in) {
        super(in);
        auctionID = in.readLong();
        amount = in.readDouble();
    }

    /**
     * Delegates to the ID-based constructor; a null auction fails on getID before any field is
     * set.
     */
    public BidPlacementRequest(String token, Auction auction, double amount) {
        this(token, auction.getID(), amount);
    }

    public BidPlacementRequest(String token, long auctionID, double amount) {
        super(token);
        this.auctionID = auctionID;
        this.amount = amount;
    }

    /**
     * The amount is read from the field as set at construction; the bid carries no other state.
     */
    public double getAmount() {
        return amount;
    }

    // Overridden methods
    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        Request.Builder requestBuilder = super.getRequestBuilder();
        // String.valueOf on a double gives Java's decimal text, e.g. 150.0 is sent as "150.0" and
        // 12500000.0 as "1.25E7".
        requestBuilder.post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(AMOUNT_KEY, String.valueOf(amount))
                .build());
        return requestBuilder;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        HttpUrl.Builder urlBuilder = super.getURLBuilder();
        // The three segments are added in order to give items/<id>/max_bids; e.g. auctionID 42
        // yields .../items/42/max_bids.
        urlBuilder.addPathSegment(BID_PLACEMENT_PATH_PREFIX);
        urlBuilder.addPathSegment(String.valueOf(auctionID));
        urlBuilder.addPathSegment(BID_PLACEMENT_PATH_SUFFIX);
        return urlBuilder;
    }

    @Override
    protected Class<BidPlacementResponse> getResponseClass() {
        return BidPlacementResponse.class;
    }

    @Override
    public BidPlacementResponse createEmptyResponse() {
        return new BidPlacementResponse();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: base data, then the long ID, then the
        // double amount.
        super.writeToParcel(dest, flags);
        dest.writeLong(auctionID);
        dest.writeDouble(amount);
    }

    @Override
    public String toString() {
        return super.toString() + " - Bid placement request; auctionID: " + auctionID + ", amount: " + amount;
    }

}

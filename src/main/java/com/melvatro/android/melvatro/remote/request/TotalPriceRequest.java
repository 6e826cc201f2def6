/*
 * Asks the server for an auction's price including fees, given a price and a currency. The auction
 * ID, currency and price are sent as query parameters on a GET. The base request class supplies
 * the token and base URL and parses the reply into a TotalPriceResponse. The currency and price
 * can be read back through the two getters, and all three values are carried across a Parcel.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractSecureRequest;
import com.melvatro.android.melvatro.remote.request.response.TotalPriceResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class TotalPriceRequest extends AbstractSecureRequest<TotalPriceResponse> {
    private static final String TOTAL_PRICE_PATH = "price_with_fees.json";

    private static final String AUCTION_ID_PARAMETER = "auction_id";
    private static final String CURRENCY_PARAMETER = "currency";
    private static final String PRICE_PARAMETER = "price";

    private final long auctionID;
    private final String currency;
    private final double price;

    public TotalPriceRequest(final String authorizationToken, final long auctionID, final String currency, final double price) {
        super(authorizationToken);

        this.auctionID = auctionID;
        this.currency = currency;
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public double getPrice() {
        return price;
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

        // The query parameters below are appended after this segment, so the address reads
        // price_with_fees.json?auction_id=…&currency=…&price=….
        builder.addPathSegment(TOTAL_PRICE_PATH);

        // The auction ID is sent as its decimal string, for example 42 becomes auction_id=42.
        builder.addQueryParameter(AUCTION_ID_PARAMETER, String.valueOf(auctionID));
        builder.addQueryParameter(CURRENCY_PARAMETER, currency);
        // The cast drops the fraction before sending, so a price of 1250.75 goes out as
        // price=1250, while the field, the Parcel and toString keep the full 1250.75.
        builder.addQueryParameter(PRICE_PARAMETER, String.valueOf((int)price));

        return builder;
    }

    @Override
    protected Class<TotalPriceResponse> getResponseClass() {
        return TotalPriceResponse.class;
    }

    @Override
    public TotalPriceResponse createEmptyResponse() {
        return new TotalPriceResponse();
    }
    //endregion

    //region Parcelable
    //region AbstractSecureRequest
    public TotalPriceRequest(final Parcel in) {
        super(in);

        // Read order must mirror writeToParcel exactly: auction ID, currency, then price.
        auctionID = in.readLong();
        currency = in.readString();
        price = in.readDouble();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(auctionID);
        dest.writeString(currency);
        dest.writeDouble(price);
    }
    //endregion

    public static final Parcelable.Creator<TotalPriceRequest> CREATOR = new Parcelable.Creator<TotalPriceRequest>() {
        @Override
        public TotalPriceRequest createFromParcel(final Parcel source) {
            return new TotalPriceRequest(source);
        }

        @Override
        public TotalPriceRequest[] newArray(final int size) {
            return new TotalPriceRequest[size];
        }
    };
    //endregion

    //region Object
    @Override
    public String toString() {
        return super.toString() + " - Total price request" +
               "; auctionID: " + auctionID +
               ", currency: " + currency +
               ", price: " + price;
    }
    //endregion
}

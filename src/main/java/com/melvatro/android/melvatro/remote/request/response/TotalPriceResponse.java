/*
 * Holds two prices from the server, one with fees and one without, mapped from the JSON keys
 * "price_with_fees" and "price_without_fees". It has no bundle support. Callers read the values
 * through the getters, and when the object is parcelled the two doubles are written after the base
 * state.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TotalPriceResponse extends AbstractRequestResponse
{
    /**
     * Being a primitive, it stays 0.0 if the key is missing rather than becoming null.
     */
    @JsonProperty("price_with_fees")
    private double totalPrice;

    /**
     * Also 0.0 when the key is absent, so a missing value cannot be told apart from a real zero.
     */
    @JsonProperty("price_without_fees")
    private double price;



    public TotalPriceResponse()
    {
        // Needed for JSON mapping using ObjectMapper.
    }



    public double getTotalPrice()
    {
        return totalPrice;
    }



    public double getPrice()
    {
        return price;
    }



    @Override
    public String toString()
    {
        // Both prices are printed only for successful responses.
        return super.toString() + " - Total price response"
            + (isSuccessful() ? "; totalPrice: " + totalPrice + ", price: " + price : "");
    }



    //
    // Parcelable (note: do not add any new member variables without preserving backwards compatibility).
    //

    @Override
    public void writeToParcel(Parcel inDest, int inFlags)
    {
        super.writeToParcel(inDest, inFlags);

        // totalPrice goes first and price second; the parcel constructor must read in this same
        // order, or the two values swap.
        inDest.writeDouble(totalPrice);
        inDest.writeDouble(price);
    }



    public TotalPriceResponse(Parcel inSource)
    {
        super(inSource);

        // Reads the doubles in write order after the base state.
        totalPrice = inSource.readDouble();
        price = inSource.readDouble();
    }
    public static final Parcelable.Creator<TotalPriceResponse> CREATOR = new Parcelable.Creator<TotalPriceResponse>()
    {
        public TotalPriceResponse createFromParcel(Parcel inParcel)
        {
            return new TotalPriceResponse(inParcel);
        }

        public TotalPriceResponse[] newArray(int inSize)
        {
            return new TotalPriceResponse[inSize];
        }
    };
}

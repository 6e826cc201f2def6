/*
 * Holds the server's reply to placing a bid. Jackson maps the JSON "item" object onto a single
 * Auction, which callers read through getAuction and which the base response can wrap in a
 * one-entry data bundle. The object can also be passed as a Parcelable. The base class writes and
 * reads its own state first, then this class appends or reads the auction, so both directions must
 * keep that order.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.DefaultDataBundle;
import com.melvatro.android.melvatro.data.DefaultDataBundleEntry;
import com.melvatro.android.melvatro.data.IDataBundle;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import se.sylemex.foundation.util.APParcelUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidPlacementResponse extends AbstractRequestResponse
{
    /**
     * Filled by Jackson from the "item" key; stays null when the key is absent, so getAuction can
     * return null.
     */
    @JsonProperty("item")
    private Auction auction;



    public BidPlacementResponse()
    {
        // Inherited default do nothing constructor.
    }



    public Auction getAuction()
    {
        return auction;
    }



    @Override
    protected IDataBundle createDataBundle()
    {
        return new DefaultDataBundle(new DefaultDataBundleEntry(auction));
    }



    /**
     * Returns true unconditionally, so bundling is allowed even when no auction was mapped.
     */
    @Override
    public boolean canBundleData()
    {
        return true;
    }



    @Override
    public String toString()
    {
        // The auction is printed only for successful responses; a failed one shows just the base
        // text and the label.
        return super.toString() + " - Bid placement response"
            + (isSuccessful() ? "; auction: " + auction : "");
    }



    //
    // Parcelable (note: do not add any new member variables without preserving backwards compatibility).
    //

    @Override
    public void writeToParcel(Parcel inDest, int inFlags)
    {
        super.writeToParcel(inDest, inFlags);

        // Written after the base state; the null-safe helper lets a missing auction be written and
        // read back as null.
        APParcelUtilities.writeNullSafeParcelable(inDest, auction, inFlags);
    }



    public BidPlacementResponse(Parcel inSource)
    {
        super(inSource);

        // Mirrors writeToParcel: the base constructor consumes its state first, then the auction
        // is read.
        auction = APParcelUtilities.readNullSafeParcelable(inSource, BidPlacementResponse.class);
    }
    public static final Parcelable.Creator<BidPlacementResponse> CREATOR = new Parcelable.Creator<BidPlacementResponse>()
    {
        public BidPlacementResponse createFromParcel(Parcel inParcel)
        {
            return new BidPlacementResponse(inParcel);
        }

        public BidPlacementResponse[] newArray(int inSize)
        {
            return new BidPlacementResponse[inSize];
        }
    };
}

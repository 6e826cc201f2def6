/*
 * Holds the auctions returned for a bidder, mapped from the JSON "items" array, plus a
 * BidderAuctionType that callers set afterwards with setType because it is not read from JSON.
 * Once a type is set, the response can be bundled; the bundle carries the raw list and that list
 * grouped by the type. Implementing IAuctionCollectionResponse lets code read the auctions without
 * knowing this class. Parcelling writes base state, the auctions array, a presence flag and then
 * the type identifier, and the parcel constructor reads them back in that same order.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.DefaultDataBundle;
import com.melvatro.android.melvatro.data.DefaultDataBundleEntry;
import com.melvatro.android.melvatro.data.IDataBundle;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.melvatro.android.melvatro.remote.request.auction.BidderAuctionType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

import se.sylemex.foundation.util.APParcelUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidderAuctionsResponse extends AbstractRequestResponse implements IAuctionCollectionResponse
{
    @JsonProperty("items")
    private List<Auction> auctions;

    /**
     * Carries no JSON annotation, so after mapping it is null until setType is called.
     */
    private BidderAuctionType type;



    public BidderAuctionsResponse()
    {
        // Needed for JSON mapping using ObjectMapper.
    }



    @Override
    public List<Auction> getAuctions()
    {
        return auctions;
    }



    public void setType(BidderAuctionType inType)
    {
        type = inType;
    }



    public BidderAuctionType getType()
    {
        return type;
    }



    /**
     * Bundling depends on a set type because createDataBundle calls type.groupAuctions, which
     * cannot run on a null type.
     */
    @Override
    public boolean canBundleData()
    {
        return type != null;
    }



    @Override
    protected IDataBundle createDataBundle()
    {
        return new DefaultDataBundle(new DefaultDataBundleEntry(auctions),
                                     new DefaultDataBundleEntry(type.groupAuctions(auctions)));
    }



    @Override
    public String toString()
    {
        return super.toString() + " - Bidder auctions response"
            + (isSuccessful() ? "; auction count: " + (auctions == null ? 0 : auctions.size()) + ", type: " + type : "");
    }



    //
    // Parcelable (note: do not add any new member variables without preserving backwards compatibility).
    //

    @Override
    public void writeToParcel(Parcel inDest, int inFlags)
    {
        super.writeToParcel(inDest, inFlags);

        // A null list is written as an empty array, so after a round trip auctions is an empty
        // list rather than null.
        inDest.writeParcelableArray(auctions != null ? auctions.toArray(new Auction[auctions.size()]) : new Auction[0], inFlags);

        // The boolean flag tells the reader whether an int follows; without it a null type could
        // not be told apart from a written identifier.
        if (type != null)
        {
            APParcelUtilities.writeBoolean(inDest, true);
            inDest.writeInt(type.getIdentifier());
        }
        else
        {
            APParcelUtilities.writeBoolean(inDest, false);
        }
    }



    public BidderAuctionsResponse(Parcel inSource)
    {
        super(inSource);

        // Read right after the base state, matching the write order.
        Parcelable[] parcelables = inSource.readParcelableArray(BidderAuctionsResponse.class.getClassLoader());

        // The untyped Parcelable array is copied into an Auction array so the list has the right
        // element type; Arrays.asList makes a fixed-size list backed by that array.
        Auction[] auctionArray = new Auction[parcelables.length];
        System.arraycopy(parcelables, 0, auctionArray, 0, parcelables.length);
        auctions = Arrays.asList(auctionArray);

        // The int is read only when the flag says one was written; otherwise type stays null and
        // canBundleData returns false.
        if (APParcelUtilities.readBoolean(inSource))
        {
            type = BidderAuctionType.fromIdentifier(inSource.readInt());
        }
    }
    public static final Parcelable.Creator<BidderAuctionsResponse> CREATOR = new Parcelable.Creator<BidderAuctionsResponse>()
    {
        public BidderAuctionsResponse createFromParcel(Parcel inParcel)
        {
            return new BidderAuctionsResponse(inParcel);
        }

        public BidderAuctionsResponse[] newArray(int inSize)
        {
            return new BidderAuctionsResponse[inSize];
        }
    };
}

/*
 * Holds a JSON-mapped list of auctions from the "items" key, plus a WatchlistAuctionType that is
 * set separately, and carries both through an Android Parcel. The parcel constructor reads fields
 * in the same order writeToParcel writes them: superclass state, then the auction array, then a
 * presence flag, then the type identifier only when the flag is true. Data bundling is enabled
 * only once a type is set, because the second bundle entry groups the auctions by that type.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.DefaultDataBundle;
import com.melvatro.android.melvatro.data.DefaultDataBundleEntry;
import com.melvatro.android.melvatro.data.IDataBundle;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.melvatro.android.melvatro.remote.request.auction.WatchlistAuctionType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

import se.sylemex.foundation.util.APParcelUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WatchlistAuctionsResponse extends AbstractRequestResponse implements IAuctionCollectionResponse {

    /**
     * Rebuilds instances through the parcel constructor, so its read order must stay in step with
     * writeToParcel.
     */
    public static final Parcelable.Creator<WatchlistAuctionsResponse> CREATOR =
            new Parcelable.Creator<WatchlistAuctionsResponse>() {
                public WatchlistAuctionsResponse createFromParcel(Parcel parcel) {
                    return new WatchlistAuctionsResponse(parcel);
                }

                public WatchlistAuctionsResponse[] newArray(int size) {
                    return new WatchlistAuctionsResponse[size];
                }
            };

    /**
     * Jackson fills this from the "items" key. After unparceling it is a fixed-size list backed by
     * an array.
     */
    @JsonProperty("items")
    private List<Auction> auctions;

    /**
     * Not mapped from JSON. It stays null until setType is called or a parcelled type is restored.
     */
    private WatchlistAuctionType type;

    public WatchlistAuctionsResponse(Parcel parcel) {
        super(parcel);

        // readParcelableArray returns Parcelable[], so the elements are copied into an Auction[].
        // A null list was written as an empty array, so this yields an empty list rather than
        // null.
        Parcelable[] auctionArray = parcel.readParcelableArray(WatchlistAuctionsResponse.class.getClassLoader());
        Auction[] auctionItems = new Auction[auctionArray.length];
        System.arraycopy(auctionArray, 0, auctionItems, 0, auctionArray.length);
        auctions = Arrays.asList(auctionItems);

        // The identifier follows only when the flag is true; otherwise type stays null.
        if (APParcelUtilities.readBoolean(parcel)) {
            type = WatchlistAuctionType.fromIdentifier(parcel.readInt());
        }
    }

    public WatchlistAuctionsResponse() {
        super();
    }

    @Override
    public List<Auction> getAuctions() {
        return auctions;
    }

    public void setType(WatchlistAuctionType type) {
        this.type = type;
    }

    public WatchlistAuctionType getType() {
        return type;
    }

    @Override
    public boolean canBundleData() {
        // Requires WatchlistAuctionType
        return type != null;
    }

    @Override
    protected IDataBundle createDataBundle() {
        // Relies on type being non-null, which canBundleData checks. The second entry holds type's
        // grouping of the same auctions.
        return new DefaultDataBundle(
                new DefaultDataBundleEntry(auctions),
                new DefaultDataBundleEntry(type.groupAuctions(auctions)));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // A null list is written as an empty array so the reading side always finds an array.
        out.writeParcelableArray(auctions != null ? auctions.toArray(new Auction[auctions.size()]) : new Auction[0], flags);
        if (type != null) {
            APParcelUtilities.writeBoolean(out, true);
            out.writeInt(type.getIdentifier());
        } else {
            APParcelUtilities.writeBoolean(out, false);
        }
    }

    @Override
    public String toString() {
        // Count and type are appended only for a successful response, and a null list counts as 0.
        return super.toString() + " - Watchlist auctions response" + (isSuccessful() ? ("; auction count: " + (auctions == null ? 0 : auctions.size()) + ", type: " + type) : "");
    }
}

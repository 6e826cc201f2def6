/*
 * Pairs one auction with a numeric group ID as its own ORMLite row, so several auctions can share
 * one group. It implements IDataObject directly, handling its own Parcel fields and reporting no
 * relationships. groupAuctions builds the rows for a whole list of auctions at once.
 */
package com.melvatro.android.melvatro.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.IDataObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import se.sylemex.foundation.util.APCollectionUtilities;

@DatabaseTable(tableName = "AuctionGroup")
public class AuctionGroup implements IDataObject {

    public static final String ID_COLUMN_NAME = "id";
    public static final String GROUP_ID_COLUMN_NAME = "groupID";
    public static final String AUCTION_ID_COLUMN_NAME = "auctionID";

    public static final Parcelable.Creator<AuctionGroup> CREATOR = new Parcelable.Creator<AuctionGroup>() {
        @Override
        public AuctionGroup createFromParcel( Parcel in ) {
            return new AuctionGroup( in );
        }

        @Override
        public AuctionGroup[] newArray( int size ) {
            return new AuctionGroup[size];
        }
    };


    /**
     * Generated by ORMLite on insert, so objects built in code hold 0 until they are stored.
     */
    @DatabaseField( generatedId = true )
    private long id;

    @DatabaseField
    private long groupID;

    /**
     * Stored as a foreign key in the column named by AUCTION_ID_COLUMN_NAME.
     */
    @DatabaseField( columnName = AUCTION_ID_COLUMN_NAME, foreign = true )
    private Auction auction;


    public AuctionGroup(final Parcel inParcel) {
        this.id = inParcel.readLong();
        this.groupID = inParcel.readLong();
        // Read with this class's loader; the order id, groupID, auction must match writeToParcel.
        this.auction = inParcel.readParcelable(AuctionGroup.class.getClassLoader());
    }

    public AuctionGroup(final long inGroupID, final Auction inAuction) {
        this.groupID = inGroupID;
        this.auction = inAuction;
    }

    public AuctionGroup() {}


    public long getID() {
        return this.id;
    }

    public long getGroupID() {
        return this.groupID;
    }

    public Auction getAuction() {
        return this.auction;
    }


    // ===========
    // IDataObject

    /**
     * Nope, auction group objects doesn't have any relationships.
     */
    @Override
    public boolean hasRelationships() {
        return false;
    }

    /**
     * Nope, auction group objects doesn't have any relationships.
     */
    @Override
    public IDataObject[][] getRelationships() {
        return null;
    }

    @Override
    public void onRetrieved() {
        // Nop.
    }

    // ===========


    // =======
    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeLong( this.id );
        dest.writeLong( this.groupID );
        dest.writeParcelable( this.auction, flags );
    }

    // -------


    public static AuctionGroup[] groupAuctions(final List<Auction> inAuctions, final long inGroupID) {

        final AuctionGroup[] auctionGroups;

        // Missing or empty input yields a zero-length array, never null. Otherwise there is one
        // group per auction, in list order, all sharing the ID. For example, three auctions with
        // group 7 give three rows, each with groupID 7 and id 0.
        if ( !APCollectionUtilities.hasContent(inAuctions) ) {
            auctionGroups = new AuctionGroup[0];
        } else {
            auctionGroups = new AuctionGroup[inAuctions.size()];
            for (int i = 0; i < auctionGroups.length; i++) {
                final Auction auction = inAuctions.get(i);
                auctionGroups[i] = new AuctionGroup(inGroupID, auction); // pass the group ID and our auction to the sub-group
            }
        }

        return auctionGroups;
    }
}

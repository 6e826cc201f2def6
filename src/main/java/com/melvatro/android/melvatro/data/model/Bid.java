/*
 * Represents one bid in an auction, read from JSON, stored with ORMLite and passed in a Parcel.
 * Bids are ordered by index in reverse. compareTo puts a higher index first, compare picks the bid
 * with the lower or equal index, and getReverseComparator sorts ascending by index. Color and date
 * are derived lazily from the stored string and the seconds timestamp, then cached in unstored
 * fields. The auction link is a database foreign key set through setAuction and is not written to
 * the Parcel.
 */
package com.melvatro.android.melvatro.data.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.AbstractDataObject;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Comparator;
import java.util.Date;

import se.sylemex.foundation.util.APDateUtilities;
import se.sylemex.foundation.util.APParcelUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "Bid")
public class Bid extends AbstractDataObject implements Comparable<Bid> {

    /**
     * Column names for queries on this table, matching the field names ORMLite uses; automatic has
     * no constant.
     */
    public static final String INDEX_COLUMN_NAME = "index";
	public static final String AMOUNT_COLUMN_NAME = "amount";
    public static final String BIDDER_NUMBER_COLUMN_NAME = "bidderNumber";
	public static final String BIDDER_COLOR_CODE_STRING_COLUMN_NAME = "bidderColorCodeString";
    public static final String MET_RESERVE_COLUMN_NAME = "metReserve";
    public static final String PLACED_BY_AUTHENTICATED_BIDDER_COLUMN_NAME = "placedByAuthenticatedBidder";
    public static final String AUTHENTICATED_BIDDER_MAX_BID_AMOUNT_COLUMN_NAME = "authenticatedBidderMaxBidAmount";
    public static final String TIMESTAMP_COLUMN_NAME = "timestamp";
    public static final String AUCTION_ID_COLUMN_NAME = "auctionID";


    public static final Creator<Bid> CREATOR = new Creator<Bid>() {
        @Override
        public Bid createFromParcel( final Parcel inParcel ) {
            return new Bid( inParcel );
        }

        @Override
        public Bid[] newArray( int size ) {
            return new Bid[size];
        }
    };

	/**
	 * Sole ordering key for compareTo; it comes from JSON, the database, the Parcel or setIndex.
	 */
	@DatabaseField
	private int index;

    @DatabaseField
    private double amount;

	@JsonProperty("bidder")
    @DatabaseField
    private int bidderNumber; // May be same as others in another auction.

	@JsonProperty("color")
	@DatabaseField
	private String bidderColorCodeString;

    @JsonProperty("reserve_met")
    @DatabaseField
    private boolean metReserve;

    @JsonProperty("your_bid")
    @DatabaseField
    private boolean placedByAuthenticatedBidder;

    @JsonProperty("your_max_bid")
    @DatabaseField
    private double authenticatedBidderMaxBidAmount;

    @JsonProperty("auto")
    @DatabaseField
    private boolean automatic; // If the bid was placed automatically.

    @JsonProperty
    @DatabaseField
    private long timestamp; // Seconds since epoch.

    @DatabaseField( columnName = AUCTION_ID_COLUMN_NAME, foreign = true )
	private Auction auction;


	/**
	 * Cached result of parsing bidderColorCodeString; 0 marks it as not yet parsed.
	 */
	private int _bidderColorCode;
    /**
     * Cached Date built from timestamp; it is neither stored nor parceled.
     */
    private Date _date;


	public Bid( final Parcel inParcel ) {
		super( inParcel );

		this.index = inParcel.readInt();
		this.amount = inParcel.readDouble();
		this.bidderNumber = inParcel.readInt();
		this.bidderColorCodeString = inParcel.readString();
        this.metReserve = APParcelUtilities.readBoolean(inParcel);
        this.placedByAuthenticatedBidder = APParcelUtilities.readBoolean(inParcel);
		this.authenticatedBidderMaxBidAmount = inParcel.readDouble();
        this.automatic = APParcelUtilities.readBoolean(inParcel);
        // Fields are read in the order writeToParcel writes them. auction is not in the parcel, so
        // an unparceled bid has a null auction.
        this.timestamp = inParcel.readLong();
	}

    public Bid() {}

    protected void setIndex( final int inIndex) {
		this.index = inIndex;
	}

	public int getIndex() {
		return this.index;
	}

	public double getAmount() {
		return this.amount;
	}

    public int getBidderNumber() {
        return this.bidderNumber;
    }

	public int getBidderColorCode() {
		// A color that parses to 0, fully transparent black, cannot be told apart from the unset
		// cache, so it is parsed again on each call. Color.parseColor throws
		// IllegalArgumentException for a string it does not recognise.
		if ( this._bidderColorCode == 0 ) {
			this._bidderColorCode = Color.parseColor( this.bidderColorCodeString );
		}
		return this._bidderColorCode;
	}

    public boolean didMeetReserve() {
        return this.metReserve;
    }

    public boolean isPlacedByAuthenticatedBidder() {
        return this.placedByAuthenticatedBidder;
    }

    public double getAuthenticatedBidderMaxBidAmount() {
        return this.authenticatedBidderMaxBidAmount;
    }

    public boolean isAutomatic() {
        return this.automatic;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public Date getDate() {
        if ( this._date == null ) {
            // The Date is built once from the seconds timestamp through
            // APDateUtilities.toJavaTimestamp and then cached.
            this._date = new Date( APDateUtilities.toJavaTimestamp(this.timestamp) );
        }
        return this._date;
    }


	/**
	 * Returns this bid if it compares greater than or equal to the provided bid
	 * (i.e. its index is not higher), otherwise the provided bid.
	 *
	 * @param inBid The other bid.
	 *
	 * @return This bid if the provided bid is null or has an index not lower than this one, otherwise the provided bid.
	 */
	public Bid compare( final Bid inBid ) {
        final Bid greatestBid;
        // A null argument yields this bid. For example, with this index 3 and argument index 5,
        // compareTo gives 1, which is >= 0, so this bid, the lower index, is returned. On equal
        // indexes this bid also wins.
        if ( inBid == null ) {
            greatestBid = this;
        } else {
            final int comparison = this.compareTo( inBid );

            if ( comparison >= 0 ) {
                greatestBid = this;
            } else {
                greatestBid = inBid;
            }
        }
        return greatestBid;
	}


    // ==================
    // Comparable interface

    @Override
    public int compareTo( final Bid inBid ) {
        final int comparison;

        // Only index is compared; amount and timestamp play no part. For example, index 7 against
        // 2 gives -1, so natural sorting places 7 before 2. A null argument throws
        // NullPointerException.
        if ( this.index > inBid.getIndex() ) {
            comparison = -1; // Inverse ordering: a greater index sorts first.
        } else if ( this.index < inBid.getIndex() ) {
            comparison = 1;
        } else {
            comparison = 0;
        }

        return comparison;
    }

    // ==================


    /**
	 * Should only be called when first parsing this object.
	 */
	protected void setAuction( final Auction inAuction ) {
		this.auction = inAuction;
	}
	
	public Auction getAuction() {
		return this.auction;
	}
	
	
	
	// ========
	// Parcelable methods

	@Override
	public void writeToParcel( final Parcel outParcel, final int flags ) {
		super.writeToParcel( outParcel, flags );

        // The order must match the Parcel constructor exactly; booleans go through
        // APParcelUtilities on both sides.
        outParcel.writeInt( this.index );
        outParcel.writeDouble( this.amount );
		outParcel.writeInt(this.bidderNumber);
		outParcel.writeString( this.bidderColorCodeString );
        APParcelUtilities.writeBoolean( outParcel, this.metReserve );
        APParcelUtilities.writeBoolean( outParcel, this.placedByAuthenticatedBidder );
		outParcel.writeDouble( this.authenticatedBidderMaxBidAmount );
        APParcelUtilities.writeBoolean( outParcel, this.automatic );
        outParcel.writeLong( this.timestamp );
	}
	
	// --------


	@Override
	public String toString() {
		StringBuffer returnBuffer = new StringBuffer(256);
		
		returnBuffer.append( super.toString() );
		
		returnBuffer.append( " - Bid; " );
		returnBuffer.append( "index: " );
		returnBuffer.append( this.index );
		returnBuffer.append( ", amount: " );
		returnBuffer.append( this.amount );
        returnBuffer.append(", bidderNumber: ");
        returnBuffer.append( this.bidderNumber );
		returnBuffer.append(", bidderColorCodeString: ");
		returnBuffer.append( this.bidderColorCodeString );
        returnBuffer.append(", metReserve: ");
        returnBuffer.append(this.metReserve);
        returnBuffer.append(", placedByAuthenticatedBidder: ");
        returnBuffer.append(this.placedByAuthenticatedBidder);
        returnBuffer.append(", authenticatedBidderMaxBidAmount: ");
		returnBuffer.append( this.authenticatedBidderMaxBidAmount );
        returnBuffer.append(", automatic: ");
        returnBuffer.append( this.automatic );
        returnBuffer.append(", timestamp: ");
        returnBuffer.append( this.timestamp );

		return returnBuffer.toString();
	}

    /**
     * Created on first request and then shared by every caller.
     */
    private static Comparator<Bid> _reverseComparator = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances. The comparator
     * negates compareTo, so indexes sort ascending: 7 and 2 sort as 2, 7.
     */
    public static synchronized Comparator<Bid> getReverseComparator() {
        if ( _reverseComparator == null ) {
            _reverseComparator = new Comparator<Bid>() {
                @Override
                public int compare(Bid bid, Bid bid2) {
                    return bid.compareTo( bid2 ) * -1;
                }
            };
        }
        return _reverseComparator;
    }
}

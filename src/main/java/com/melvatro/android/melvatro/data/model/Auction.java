/*
 * Defines an auction record that Jackson fills from JSON, ORMLite stores in the "Auction" table,
 * and Android passes between components as a Parcel. JSON setters spread the remote data over flat
 * stored fields: the item and auction ids go to different slots, the three suggested bids become
 * three columns, the images become a thumbnail URL plus raw JSON text, and the bid list also
 * yields the count, highest amount and latest timestamp. Getters build derived values (type,
 * state, dates, image sets, sorted bids, highest bid) on first use and cache them in
 * underscore-prefixed fields for the life of the instance. getStatus combines end time, state,
 * type, reserve and bid ownership into one status for the authenticated bidder.
 */
package com.melvatro.android.melvatro.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.AbstractDataObject;
import com.melvatro.android.melvatro.data.IDataObject;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import se.sylemex.foundation.util.APCollectionUtilities;
import se.sylemex.foundation.util.APDateUtilities;
import se.sylemex.foundation.util.APParcelUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "Auction")
public class Auction extends AbstractDataObject {

    /**
     * Rebuilds an auction through the Parcel constructor, so the read order there must keep
     * matching writeToParcel.
     */
    public static final Parcelable.Creator<Auction> CREATOR = new Parcelable.Creator<Auction>() {
        @Override
        public Auction createFromParcel(Parcel source) {
            return new Auction(source);
        }

        @Override
        public Auction[] newArray(int size) {
            return new Auction[size];
        }

    };

    /**
     * Most of these strings equal the name of a persisted field below; the ones for reserve_met
     * and finalized do not.
     */
    public static final String ITEM_ID = "itemID";
    public static final String END_TIMESTAMP_COLUMN_NAME = "endTimestamp";
    public static final String STATE_COLUMN_NAME = "stateString";
    public static final String TYPE_COLUMN_NAME = "typeString";
    public static final String LOCATION_COLUMN_NAME = "location";
    public static final String PLACEMENT_COLUMN_NAME = "placement";
    public static final String AUCTION_HOUSE_ID_COLUMN_NAME = "auctionHouseID";
    public static final String LAST_BID_TIMESTAMP_COLUMN_NAME = "lastBidTimestamp";
    public static final String HIGHEST_BID_AMOUNT_COLUMN_NAME = "highestBidAmount";
    public static final String BID_COUNT_COLUMN_NAME = "bidCount";
    public static final String TITLE_COLUMN_NAME = "title";
    public static final String DESCRIPTION_COLUMN_NAME = "description";
    public static final String CONDITION_COLUMN_NAME = "condition";
    public static final String URL_COLUMN_NAME = "url";
    public static final String RESERVE_MET_COLUMN_NAME = "reserve_met";
    public static final String ESTIMATE_COLUMN_NAME = "estimate";
    public static final String PREFERS_STARTING_BID_OVER_ESTIMATE_COLUMN_NAME = "prefersStartingBidOverEstimate";
    public static final String STARTING_BID_AMOUNT_COLUMN_NAME = "startingBidAmount";
    public static final String PUBLISH_TIMESTAMP_COLUMN_NAME = "publishTimestamp";
    public static final String CATEGORY_ID_COLUMN_NAME = "categoryID";
    public static final String FINALIZED_COLUMN_NAME = "finalized";
    public static final String TRANSPORTATION_INFORMATION_COLUMN_NAME = "transportationInformation";
    public static final String TRANSPORTATION_PRICE_STRING_COLUMN_NAME = "transportationPriceString";

    // Fields
    @DatabaseField
    private long itemID;
    @DatabaseField
    private String title;
    @DatabaseField
    private String description;
    @DatabaseField
    private String condition;
    @DatabaseField
    private String url;
    @DatabaseField
    @JsonProperty("reserve_met")
    private boolean reserveMet;
    @DatabaseField
    private double estimate;
    @DatabaseField
    @JsonProperty("next_bid_amount")
    private double nextBidAmount;
    @DatabaseField
    @JsonProperty("starting_bid_amount")
    private double startingBidAmount;
    @DatabaseField
    @JsonProperty("prefer_starting_bid_amount_to_estimate")
    private boolean prefersStartingBidOverEstimate;
    @DatabaseField
    private String currency;
    @DatabaseField
    @JsonProperty("category_id")
    private long categoryID;
    @DatabaseField
    @JsonProperty("company_id")
    private long auctionHouseID;
    @DatabaseField
    private String location;
    @DatabaseField
    private String placement;
    @DatabaseField
    @JsonProperty("transport_price")
    private String transportationPriceString;
    @DatabaseField
    @JsonProperty("transport_info")
    private String transportationInformation;
    @DatabaseField
    @JsonProperty("type")
    private String typeString;
    /**
     * Cache for getType, parsed from typeString on first call; _state below works the same way
     * from stateString.
     */
    private AuctionType _type;
    @DatabaseField
    @JsonProperty("state")
    private String stateString;
    private AuctionState _state;
    @DatabaseField
    @JsonProperty("published_at")
    private long publishTimestamp;
    private Date _publishDate;
    @DatabaseField
    @JsonProperty("ends_at")
    private long endTimestamp;
    private Date _endDate;
    private DateTime _endDateTime;
    private DateTime _endDayDateTime;
    @DatabaseField
    private double firstSuggestedBidAmount;
    @DatabaseField
    private double secondSuggestedBidAmount;
    @DatabaseField
    private double thirdSuggestedBidAmount;
    /**
     * Cache for getSuggestedBidAmounts, built once from the three stored suggested amounts.
     */
    private double[] _suggestedBidAmounts;
    @DatabaseField
    private long lastBidTimestamp;
    private Date _lastBidDate;
    @DatabaseField
    private double highestBidAmount;
    @DatabaseField
    private int bidCount;
    @DatabaseField
    private String thumbnailURL;
    @DatabaseField
    private String imageSetJSON;
    private List<ImageSet> _imageSets;
    /**
     * Filled by ORMLite from the Bid table and ignored by Jackson, whose "bids" key goes to
     * setBidsRemotely instead.
     */
    @ForeignCollectionField(eager = true)
    @JsonIgnore
    private ForeignCollection<Bid> bids;
    /**
     * Bids from JSON or a Parcel; getBids prefers this list over the stored collection.
     */
    private List<Bid> internalBids;
    private List<Bid> _sortedBids;
    private Bid _highestBid;

    // MARK - Constructors

    public Auction(Parcel source) {
        super(source);
        itemID = source.readLong();
        title = source.readString();
        description = source.readString();
        condition = source.readString();
        url = source.readString();
        reserveMet= APParcelUtilities.readBoolean(source);
        estimate = source.readDouble();
        nextBidAmount = source.readDouble();
        startingBidAmount = source.readDouble();
        prefersStartingBidOverEstimate = APParcelUtilities.readBoolean(source);
        currency = source.readString();
        categoryID = source.readLong();
        auctionHouseID = source.readLong();
        location = source.readString();
        placement = source.readString();
        transportationPriceString = source.readString();
        transportationInformation = source.readString();
        typeString = source.readString();
        stateString = source.readString();
        publishTimestamp = source.readLong();
        endTimestamp = source.readLong();
        firstSuggestedBidAmount = source.readDouble();
        secondSuggestedBidAmount = source.readDouble();
        thirdSuggestedBidAmount = source.readDouble();
        lastBidTimestamp = source.readLong();
        highestBidAmount = source.readDouble();
        bidCount = source.readInt();
        thumbnailURL = source.readString();
        imageSetJSON = source.readString();
        // The array copy checks each element's runtime type, so every parcelled element has to be
        // a Bid.
        Parcelable[] parcelables = source.readParcelableArray(Auction.class.getClassLoader());
        Bid[] bids = new Bid[parcelables.length];
        System.arraycopy(parcelables, 0, bids, 0, parcelables.length);
        // setBids only links each bid back to this auction; the bid count, highest amount and last
        // bid time were already read from the Parcel above.
        this.setBids(Arrays.asList(bids));
    }

    public Auction() {
    }

    // MARK - Model

    @Override
    @JsonProperty("id")
    protected void setID(long itemID) {
        // JSON "id" is the item id and is kept here, not in the superclass id.
        this.itemID = itemID;
    }

    /**
     * JSON "auction_id" goes to the superclass id, which only getAuctionID reads back here.
     */
    @JsonProperty("auction_id")
    private void setAuctionID(long auctionID) {
        super.setID(auctionID);
    }

    /**
     * Returns the item id, so equals and anything else that calls getID compare items, not
     * auctions.
     */
    @Override
    public long getID() {
        return itemID;
    }

    public long getItemID() {
        return itemID;
    }

    public long getAuctionID() {
        return super.getID();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCondition() {
        return condition;
    }

    public String getURL() {
        return url;
    }

    public boolean hasReserveBeenMet() {
        return reserveMet;
    }

    public double getEstimate() {
        return estimate;
    }

    public double getNextBidAmount() {
        return nextBidAmount;
    }

    public double getStartingBidAmount() {
        return startingBidAmount;
    }

    public boolean isPreferingStartingBidOverEstimate() {
        return prefersStartingBidOverEstimate;
    }

    public String getCurrency() {
        return currency;
    }

    public long getCategoryID() {
        return categoryID;
    }

    public long getAuctionHouseID() {
        return auctionHouseID;
    }

    public String getLocation() {
        return location;
    }

    public String getPlacement() {
        return placement;
    }

    public String getTransportationPriceString() {
        return transportationPriceString;
    }

    public String getTransportationInformation() {
        return transportationInformation;
    }
    
    public AuctionType getType() {
        if (_type == null) {
            _type = AuctionType.fromRemoteRepresentation(this.typeString);
        }
        return _type;
    }

    public AuctionState getState() {
        if (_state == null) {
            _state = AuctionState.fromRemoteRepresentation(this.stateString);
        }
        return _state;
    }

    public Date getPublishDate() {
        if (_publishDate == null) {
            // Built once from the converted publishTimestamp; later changes to that field do not
            // reach the cached Date.
            _publishDate = new Date(APDateUtilities.toJavaTimestamp(publishTimestamp));
        }
        return _publishDate;
    }

    public boolean hasEnded() {
        // Based on getEndDate, so it uses the same converted end timestamp as getRemainingTime.
        return APDateUtilities.hasDatePassed(getEndDate(), APDateUtilities.MILLISECONDS_PER_SECOND);
    }

    public long getRemainingTime() {
        return APDateUtilities.getRemainingTime(getEndDate());
    }

    public Date getEndDate() {
        if (_endDate == null) {
            // getEndTimestamp converts the raw stored value first; getEndDateTime and
            // getEndDayDateTime both build on this cached Date.
            _endDate = new Date(getEndTimestamp());
        }
        return _endDate;
    }

    public DateTime getEndDateTime() {
        if (_endDateTime == null) {
            _endDateTime = new DateTime(getEndDate());
        }
        return _endDateTime;
    }

    public DateTime getEndDayDateTime() {
        if (_endDayDateTime == null) {
            // Keeps the calendar day of the end time with the time set to midnight, in the default
            // zone of the Joda DateTime built from the end Date.
            _endDayDateTime = getEndDateTime().withTimeAtStartOfDay();
        }
        return _endDayDateTime;
    }

    public long getEndTimestamp() {
        return APDateUtilities.toJavaTimestamp(endTimestamp);
    }

    /**
     * Fills the three suggested-bid columns from the JSON list.
     */
    @JsonProperty("suggested_bid_amounts")
    private void setSuggestedBidAmounts(List<Double> suggestedBidAmounts) {
        // Anything but exactly three entries clears all three to zero; for example [10.0, 20.0]
        // gives 0, 0, 0, while [10.0, 20.0, 30.0] gives 10, 20, 30.
        if (APCollectionUtilities.getNullSafeCount(suggestedBidAmounts) != 3) {
            this.firstSuggestedBidAmount = this.secondSuggestedBidAmount = this.thirdSuggestedBidAmount = 0;
            return;
        }
        this.firstSuggestedBidAmount = suggestedBidAmounts.get(0).doubleValue();
        this.secondSuggestedBidAmount = suggestedBidAmounts.get(1).doubleValue();
        this.thirdSuggestedBidAmount = suggestedBidAmounts.get(2).doubleValue();
    }

    public double getFirstSuggestedBidAmount() {
        return firstSuggestedBidAmount;
    }

    public double getSecondSuggestedBidAmount() {
        return secondSuggestedBidAmount;
    }

    public double getThirdSuggestedBidAmount() {
        return thirdSuggestedBidAmount;
    }

    /**
     * Returns the same cached array on every call, so a caller that writes into it changes what
     * later callers see.
     */
    public double[] getSuggestedBidAmounts() {
        if (_suggestedBidAmounts == null) {
            _suggestedBidAmounts = new double[]{firstSuggestedBidAmount, secondSuggestedBidAmount, thirdSuggestedBidAmount};
        }
        return _suggestedBidAmounts;
    }

    public boolean isFinalized() {
        // Taken from the parsed state, not from a stored flag.
        return getState().isClosed();
    }

    public Date getLastBidDate() {
        if (_lastBidDate == null) {
            _lastBidDate = new Date(getLastBidTimestamp());
        }
        return _lastBidDate;
    }

    public long getLastBidTimestamp() {
        return APDateUtilities.toJavaTimestamp(lastBidTimestamp);
    }

    public double getHighestBidAmount() {
        return highestBidAmount;
    }

    public int getBidCount() {
        return bidCount;
    }

    public boolean hasBids() {
        // Uses the stored count, not the bid collection, so it works even when no bid objects are
        // loaded.
        return bidCount > 0;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    /**
     * Returns null when there are no image sets, otherwise the first one.
     */
    public ImageSet getDefaultImageSet() {
        List<ImageSet> imageSets = getImageSets();
        if (!APCollectionUtilities.hasContent(imageSets)) {
            return null;
        }
        return imageSets.get(0);
    }

    /**
     * Jackson reads the "images" array through ImageSetDeserializer and passes the result here, so
     * the images are stored as a thumbnail URL plus JSON text instead of objects.
     */
    @SuppressWarnings("unused")
    @JsonProperty("images")
    @JsonDeserialize(using = ImageSetDeserializer.class)
    private void setImageSetDeserializationResult(ImageSetDeserializationResult result) {
        this.thumbnailURL = result.thumbnailURL;
        this.imageSetJSON = result.imageSetJSON;
    }

    public List<ImageSet> getImageSets() {
        if (_imageSets == null) {
            try {
                // The images stay as JSON text until first requested; an auction without images
                // has none. Any parse failure is rethrown unchecked, and the parsed list is then
                // cached.
                _imageSets = (imageSetJSON == null) ? new ArrayList<ImageSet>()
                        : new ObjectMapper().readValue(imageSetJSON, new TypeReference<List<ImageSet>>() {});
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return _imageSets;
    }

    /**
     * Keeps the JSON bid list and derives the stored summary values from it in one pass. Each bid
     * gets its list position as index and a link back to this auction. For amounts 100 at time 5
     * and 150 at time 3, lastBidTimestamp becomes 5, highestBidAmount 150 and bidCount 2. Both
     * maxima start at zero, so an empty list leaves all three values at zero.
     */
    @JsonProperty("bids")
    private void setBidsRemotely(List<Bid> bids) {
        this.internalBids = bids;
        long highestTimestamp = 0;
        double highestBid = 0d;
        for(int i = 0; i < bids.size(); i++) {
            Bid bid = bids.get(i);
            bid.setIndex(i);
            long timestamp = bid.getTimestamp();
            if (timestamp > highestTimestamp) {
                highestTimestamp = timestamp;
            }
            double bidAmount = bid.getAmount();
            if (bidAmount > highestBid) {
                highestBid = bidAmount;
            }
            bid.setAuction(this);
        }
        lastBidTimestamp = highestTimestamp;
        highestBidAmount = highestBid;
        bidCount = bids.size();
    }

    private void setBids(List<Bid> bids) {
        internalBids = bids;
        for(Bid bid : internalBids) {
            bid.setAuction(this);
        }
    }

    /**
     * Prefers the JSON or parcelled list, then the ORMLite collection, and falls back to an empty
     * list instead of null.
     */
    public Collection<Bid> getBids() {
        if (internalBids != null) {
            return internalBids;
        }
        if (bids != null) {
            return bids;
        }
        return Collections.emptyList();
    }

    /**
     * Null when the bid count is zero; otherwise the first bid of getSortedBids, cached after the
     * first call.
     */
    public Bid getHighestBid() {
        if (_highestBid == null) {
            if (!hasBids()) return null;
            _highestBid = APCollectionUtilities.getFirstObject(getSortedBids());
        }
        return _highestBid;
    }

    /**
     * Checks run in a fixed order and the first match wins. An ended auction that is not yet
     * finalized is FINALIZING, and anything not of type ONLINE is NOT_AVAILABLE. With no bid from
     * the authenticated bidder the result is NO_ACTIVITY. After the end, the auction is WON only
     * if that bidder holds the highest bid, that bid met the reserve and the state is SOLD;
     * otherwise it is LOST. While running, an unmet reserve gives RESERVE_NOT_MET. Otherwise the
     * result is LEADING_BID when that bidder holds the highest bid and OVER_BID when they do not.
     */
    public AuctionStatus getStatus() {
        boolean hasAuctionEnded = hasEnded();

        if (hasAuctionEnded && !isFinalized()) {
            return AuctionStatus.FINALIZING;
        }
        if (getType() != AuctionType.ONLINE) {
            return AuctionStatus.NOT_AVAILABLE;
        }
        if (!hasAuthenticatedBidderActivity()) {
            return AuctionStatus.NO_ACTIVITY;
        }
        if (hasAuctionEnded) {
            Bid highestBid = getHighestBid();
            if (highestBid.isPlacedByAuthenticatedBidder() && highestBid.didMeetReserve()) {
                return getState() == AuctionState.SOLD ? AuctionStatus.WON : AuctionStatus.LOST;
            }
            return AuctionStatus.LOST;
        }
        return (hasReserveBeenMet()) ? hasAuthenticatedBidderHighestBid() ? AuctionStatus.LEADING_BID : AuctionStatus.OVER_BID : AuctionStatus.RESERVE_NOT_MET;
    }

    /**
     * Returns false as soon as the bid count is zero, without reading the collection; otherwise it
     * scans the bids for one placed by the authenticated bidder.
     */
    public boolean hasAuthenticatedBidderActivity() {
        if (!hasBids()) {
          return false;
        }
        for (Bid bid : getBids()) {
            if (bid.isPlacedByAuthenticatedBidder()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAuthenticatedBidderHighestBid() {
        Bid highestBid = getHighestBid();
        if (highestBid == null) {
            return false;
        }
        return highestBid.isPlacedByAuthenticatedBidder();
    }

    /**
     * Returns 0 unless the authenticated bidder holds the highest bid; only then is that bid's max
     * amount for the bidder returned.
     */
    public double getAuthenticatedBidderMaxBid() {
        Bid highestBid = getHighestBid();
        if (highestBid == null) {
            return 0;
        }
        if (!highestBid.isPlacedByAuthenticatedBidder()) {
            return 0;
        }
        return highestBid.getAuthenticatedBidderMaxBidAmount();
    }

    /**
     * Open only while the state is not closed and the type is ONLINE.
     */
    public boolean isOpenForBids() {
        return !isFinalized() && getType() == AuctionType.ONLINE;
    }

    // Sorted with the bids' reverse comparator
    public List<Bid> getSortedBids() {
        if (_sortedBids == null) {
            // Sorts a copy, so the list returned by getBids keeps its order; the result is cached
            // on first call.
            List<Bid> sortedBids = new ArrayList<Bid>(getBids());
            if (APCollectionUtilities.hasContent(sortedBids)) {
                Collections.sort(sortedBids, Bid.getReverseComparator());
            }
            _sortedBids = sortedBids;
        }
        return _sortedBids;
    }

    /**
     * Accepts any amount at or above the stored next bid amount; with 500 stored, 450 fails and
     * 500 passes.
     */
    public boolean validateNextBidAmount(double nextBidAmount) {
        return nextBidAmount >= this.nextBidAmount;
    }

    // MARK - AbstractDataObject

    @Override
    public boolean hasRelationships() {
            // Follows the stored bid count, matching hasBids.
            return hasBids();
    }

    @Override
    public IDataObject[][] getRelationships() {
        // Gives one related group, the bids, as a single row of a two-dimensional array.
        Collection<Bid> bids = getBids();
        return new IDataObject[][] { bids.toArray(new Bid[bids.size()]) };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the read order in the Parcel constructor, with the
        // superclass part first and the bids last.
        super.writeToParcel(dest, flags);
        dest.writeLong(itemID);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(condition);
        dest.writeString(url);
        APParcelUtilities.writeBoolean(dest, reserveMet);
        dest.writeDouble(estimate);
        dest.writeDouble(nextBidAmount);
        dest.writeDouble(startingBidAmount);
        APParcelUtilities.writeBoolean(dest, prefersStartingBidOverEstimate);
        dest.writeString(currency);
        dest.writeLong(categoryID);
        dest.writeLong(auctionHouseID);
        dest.writeString(location);
        dest.writeString(placement);
        dest.writeString(transportationPriceString);
        dest.writeString(transportationInformation);
        dest.writeString(typeString);
        dest.writeString(stateString);
        dest.writeLong(publishTimestamp);
        dest.writeLong(endTimestamp);
        dest.writeDouble(firstSuggestedBidAmount);
        dest.writeDouble(secondSuggestedBidAmount);
        dest.writeDouble(thirdSuggestedBidAmount);
        dest.writeLong(lastBidTimestamp);
        dest.writeDouble(highestBidAmount);
        dest.writeInt(bidCount);
        dest.writeString(thumbnailURL);
        dest.writeString(imageSetJSON);
        // Writes whichever list getBids picks, so the rebuilt auction keeps its bids in the
        // internal list.
        Collection<Bid> bids = getBids();
        dest.writeParcelableArray(bids.toArray(new Bid[bids.size()]), flags);
    }

    /**
     * Equality compares getID, that is, the item id, and ignores all other fields.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object == this) {
            return true;
        }
        if(!(object instanceof Auction)) {
            return false;
        }
        Auction otherAuction = ((Auction) object);
        return otherAuction.getID() == getID();
    }

    /**
     * Checks for bid changes by comparing the bid counts only
     */
    public boolean hasBidChanges(Auction otherAuction) {
        return bidCount != otherAuction.bidCount;
    }

    @Override
    public String toString() {
        // Lists the superclass text, every scalar field and one line per bid.
        StringBuilder s = new StringBuilder(512);
        s.append(super.toString());
        s.append(" - Auction; ");
        s.append("itemID: ");
        s.append(itemID);
        s.append(", title: ");
        s.append(title);
        s.append(", description: ");
        s.append(description);
        s.append(", condition: ");
        s.append(condition);
        s.append(", url: ");
        s.append(url);
        s.append(", reserveMet: ");
        s.append(reserveMet);
        s.append(", estimate: ");
        s.append(estimate);
        s.append(", nextBidAmount: ");
        s.append(nextBidAmount);
        s.append(", startingBidAmount: ");
        s.append(startingBidAmount);
        s.append(", prefersStartingBidOverEstimate: ");
        s.append(prefersStartingBidOverEstimate);
        s.append(", currency: ");
        s.append(currency);
        s.append(", categoryID: ");
        s.append(categoryID);
        s.append(", auctionHouseID: ");
        s.append(auctionHouseID);
        s.append(", location: ");
        s.append(location);
        s.append(", placement: ");
        s.append(placement);
        s.append(", transportationPriceString: ");
        s.append(transportationPriceString);
        s.append(", transportationInformation: ");
        s.append(transportationInformation);
        s.append(", typeString: ");
        s.append(typeString);
        s.append(", stateString: ");
        s.append(stateString);
        s.append(", publishTimestamp: ");
        s.append(publishTimestamp);
        s.append(", endTimestamp: ");
        s.append(endTimestamp);
        s.append(", suggestedBitAmounts: ");
        s.append(firstSuggestedBidAmount);
        s.append(", ");
        s.append(secondSuggestedBidAmount);
        s.append(", ");
        s.append(thirdSuggestedBidAmount);
        s.append(", lastBidTimestamp: ");
        s.append(lastBidTimestamp);
        s.append(", highestBidAmount: ");
        s.append(highestBidAmount);
        s.append(", bidCount: ");
        s.append(bidCount);
        s.append(", imageSetJSON: ");
        s.append(imageSetJSON);
        s.append(", bids:\n");
        for(Bid bid : getBids()) {
            s.append(bid);
            s.append("\n");
        }
        return s.toString();
    }

    // Nested types

    private static class ImageSetDeserializationResult {
        private String thumbnailURL;
        private String imageSetJSON;
    }

    private static class ImageSetDeserializer extends JsonDeserializer<ImageSetDeserializationResult> {
        @Override
        public ImageSetDeserializationResult deserialize(JsonParser jp, DeserializationContext ctxt)
                throws IOException, JsonProcessingException {
            JsonNode node = jp.getCodec().readTree(jp);
            ImageSetDeserializationResult IDR = new ImageSetDeserializationResult();
            // The first element's "thumb" field; an empty array or a first image without one
            // gives no thumbnail.
            IDR.thumbnailURL = node.path(0).path("thumb").asText(null);
            // Keeps the whole images array as JSON text so that getImageSets can parse it into
            // ImageSet objects on first use.
            IDR.imageSetJSON = node.toString();
            return IDR;
        }
    }
}

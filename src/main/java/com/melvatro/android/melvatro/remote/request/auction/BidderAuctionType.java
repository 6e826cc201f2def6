/*
 * Names the three kinds of auctions a bidder follows and maps each kind to two separate numbers.
 * The group ID selects, deletes and groups stored auctions locally. The compact identifier is used
 * to parcel the type. getIdentifier and fromIdentifier are inverses: WON gives 1 and 1 gives back
 * WON, while WON's group ID is 2.
 */
package com.melvatro.android.melvatro.remote.request.auction;

import com.melvatro.android.melvatro.data.DataQueryFactory;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.IDeleteQuery;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.AuctionGroup;

import java.util.List;

/** Types of auctions the user has bid on. */
public enum BidderAuctionType implements ILocalAuctionQueryFactory {

    ACTIVE, WON, LOST;

    /**
     * Group IDs 1 to 3 differ from WatchlistAuctionType's 4 and 5, so the stored groups of the two
     * enums never share an ID. Changing a value here changes which stored rows every local query
     * and delete for that type touches.
     */
    public long getAuctionGroupID() {
        switch (this) {
            case ACTIVE:
                return 1;
            case WON:
                return 2;
            case LOST:
                return 3;
            default:
                throw new IllegalStateException("Unknown BidderAuctionType: " + this);
        }
    }

    @Override
    public IDataQuery localRepresentation() {
        // Passes a limit of LIMIT_NONE to the limit overload.
        return localRepresentation(DataQueryFactory.LIMIT_NONE);
    }

    @Override
    public IDataQuery localRepresentation(int limit) {
        return DataQueryFactory.findAllAuctionsByGroupID(getAuctionGroupID(), limit);
    }

    @Override
    public IDeleteQuery localDeleteQueryRepresentation() {
        return DataQueryFactory.deleteAllAuctionsByGroupID(getAuctionGroupID());
    }

    @Override
    public AuctionGroup[] groupAuctions(List<Auction> auctions) {
        return AuctionGroup.groupAuctions(auctions, getAuctionGroupID());
    }

    public int getIdentifier() {
        switch (this) {
            case ACTIVE:
                return 0;
            case WON:
                return 1;
            case LOST:
                return 2;
            default:
                throw new IllegalStateException("Unknown BidderAuctionType: " + this);
        }
    }

    /**
     * Any value other than 0, 1 or 2 throws IllegalArgumentException, so a parcel holding such a
     * value fails on restore.
     */
    public static BidderAuctionType fromIdentifier(int identifier) {
        switch (identifier) {
            case 0:
                return ACTIVE;
            case 1:
                return WON;
            case 2:
                return LOST;
            default:
                throw new IllegalArgumentException("Unknown identifier: " + identifier);
        }
    }

}

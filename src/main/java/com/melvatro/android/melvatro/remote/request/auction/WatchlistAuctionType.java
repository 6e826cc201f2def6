/*
 * Names active and ended watchlist auctions. Each has a group ID for local lookup, deletion and
 * grouping, plus a separate identifier for parceling. ACTIVE is group 4 and identifier 0, ENDED is
 * group 5 and identifier 1, and fromIdentifier maps 0 and 1 back to them.
 */
package com.melvatro.android.melvatro.remote.request.auction;

import com.melvatro.android.melvatro.data.DataQueryFactory;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.IDeleteQuery;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.AuctionGroup;

import java.util.List;

/** Types for watchlist auctions. */
public enum WatchlistAuctionType implements ILocalAuctionQueryFactory {

    ACTIVE, ENDED;

    /**
     * Group IDs 4 and 5 sit apart from BidderAuctionType's 1 to 3, so the two enums' stored groups
     * stay separate. Every local query, delete and grouping for a type uses this value.
     */
    public long getAuctionGroupID() {
        switch (this) {
            case ACTIVE:
                return 4;
            case ENDED:
                return 5;
            default:
                throw new IllegalStateException("Unknown WatchlistAuctionType: " + this);
        }
    }

    @Override
    public IDataQuery localRepresentation() {
        // Delegates with a limit of LIMIT_NONE.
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
            case ENDED:
                return 1;
            default:
                throw new IllegalStateException("Unknown WatchlistAuctionType: " + this);
        }
    }

    /**
     * Any identifier other than 0 or 1 throws IllegalArgumentException, so a parcel holding such a
     * value fails on restore.
     */
    public static WatchlistAuctionType fromIdentifier(int identifier) {
        switch (identifier) {
            case 0:
                return ACTIVE;
            case 1:
                return ENDED;
            default:
                throw new IllegalArgumentException("Unknown identifier: " + identifier);
        }
    }

}

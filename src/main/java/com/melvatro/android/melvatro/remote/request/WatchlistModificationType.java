/*
 * Names the two watchlist changes, add and remove. Each maps to a fixed auction type and to a
 * stable integer that requests use when they are written to or read from a Parcel.
 */
package com.melvatro.android.melvatro.remote.request;

import com.melvatro.android.melvatro.remote.request.auction.WatchlistAuctionType;

public enum WatchlistModificationType {
    ADD, REMOVE;

    public WatchlistAuctionType getAuctionType() {
        switch(this) {
            // Adding maps to ACTIVE and removing maps to ENDED.
            case ADD: return WatchlistAuctionType.ACTIVE;
            case REMOVE: return WatchlistAuctionType.ENDED;

            default: {
                throw new IllegalStateException("Unknown WatchlistModificationType: " + this);
            }
        }
    }

    /**
     * getIdentifier and fromIdentifier must stay inverse, with ADD as 0 and REMOVE as 1; parcelled
     * requests depend on this, and any other number makes fromIdentifier throw.
     */
    public int getIdentifier() {
        switch (this) {
            case ADD: return 0;
            case REMOVE: return 1;

            default: {
                throw new IllegalStateException("Unknown WatchlistModificationType: " + this);
            }
        }
    }

    public static WatchlistModificationType fromIdentifier(final int identifier) {
        switch(identifier) {
            case 0: return ADD;
            case 1: return REMOVE;

            default: {
                throw new IllegalArgumentException("Unknown identifier: " + identifier);
            }
        }
    }
}

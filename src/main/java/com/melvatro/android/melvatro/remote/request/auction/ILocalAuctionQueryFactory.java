/*
 * Produces local storage operations for a set of auctions. It covers a fetch with or without a row
 * limit, a matching delete, and grouping loaded auctions into AuctionGroup arrays.
 */
package com.melvatro.android.melvatro.remote.request.auction;

import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.IDeleteQuery;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.AuctionGroup;

import java.util.List;

public interface ILocalAuctionQueryFactory {

    IDataQuery localRepresentation();

    IDataQuery localRepresentation(int limit);

    IDeleteQuery localDeleteQueryRepresentation();

    AuctionGroup[] groupAuctions(List<Auction> auctions);

}

/*
 * Static factory for the query objects run by DataRetrievingService and the delete queries applied
 * by DataPersistingService. Each method only builds a query object from its arguments; none of
 * them touches the database.
 */
package com.melvatro.android.melvatro.data;

import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.data.query.AuctionCategoriesQuery;
import com.melvatro.android.melvatro.data.query.AuctionGroupAuctionDeletingQuery;
import com.melvatro.android.melvatro.data.query.AuctionGroupDeletingQuery;
import com.melvatro.android.melvatro.data.query.DefaultQuery;
import com.melvatro.android.melvatro.data.query.GroupBasedAuctionQuery;
import com.melvatro.android.melvatro.data.query.IDBasedDeleteQuery;
import com.melvatro.android.melvatro.data.query.IDBasedQuery;
import com.melvatro.android.melvatro.data.query.SubscribedSearchesQuery;

public class DataQueryFactory {

    /**
     * Passed as the limit when no cap on the number of auctions is wanted.
     */
    public static final int LIMIT_NONE = -1;


    private DataQueryFactory() {
    }

    public static <T extends IDataObject> IDataQuery findAll(
            Class<T> dataObjectClass) {
        return new DefaultQuery<T>(dataObjectClass);
    }

    public static IDataQuery findAllAuctionCategoriesSortedByName() {
        // Defaults to includeChildren = false.
        return findAllAuctionCategoriesSortedByName(false);
    }

    public static IDataQuery findAllAuctionCategoriesSortedByName(boolean includeChildren) {
        return new AuctionCategoriesQuery(includeChildren);
    }

    /**
     * Sorting on the column "name", with true as the flag passed to DefaultQuery.
     */
    public static IDataQuery findAllAuctionHousesSortedByName() {
        return new DefaultQuery<AuctionHouse>(AuctionHouse.class, "name", true);
    }

    public static IDataQuery findAuctionHouseByID(long id) {
        return new IDBasedQuery<AuctionHouse>(AuctionHouse.class, id);
    }

    public static IDataQuery findAllAuctionsByGroupID(long groupID) {
        return findAllAuctionsByGroupID(groupID, LIMIT_NONE);
    }

    /**
     * The limit goes to GroupBasedAuctionQuery unchanged; LIMIT_NONE is the uncapped case.
     */
    public static IDataQuery findAllAuctionsByGroupID(long groupID, int limit) {
        return new GroupBasedAuctionQuery(groupID, limit);
    }

    /**
     * Removes every auction row of the given group, unlike deleteAuctionByGroupID, which targets
     * one auction.
     */
    public static IDeleteQuery deleteAllAuctionsByGroupID(long groupID) {
        return new AuctionGroupDeletingQuery(groupID);
    }

    public static IDeleteQuery deleteAuctionByGroupID(Auction auction, long groupID) {
        // A null auction maps to id 0. AuctionGroup rows hold the auction id, not the item id.
        long auctionID = auction != null ? auction.getAuctionID() : 0L;
        return new AuctionGroupAuctionDeletingQuery(groupID, auctionID);
    }

    public static IDataQuery findAllSubscribedSearches() {
        return new SubscribedSearchesQuery();
    }

    /**
     * Same query class as findAllSubscribedSearches, narrowed to a single search id.
     */
    public static IDataQuery findSubscribedSearchByID(long searchID) {
        return new SubscribedSearchesQuery(searchID);
    }

    /**
     * Deletes by id only; a null object maps to id 0, as in deleteAuctionByGroupID.
     */
    public static <T extends AbstractDataObject> IDeleteQuery delete(T dataObject, Class<T> dataObjectClass) {
        long id = dataObject != null ? dataObject.getID() : 0L;
        return new IDBasedDeleteQuery<T>(dataObjectClass, id);
    }
}

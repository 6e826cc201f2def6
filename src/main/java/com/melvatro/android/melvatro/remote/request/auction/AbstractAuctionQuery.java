/*
 * Gives auction queries shared behaviour, built on the filter array that each subclass returns
 * from getFilters. When a query is sent, every filter writes its own parameters. For local
 * storage, the filters are reduced to one numeric identifier that is used to select, delete and
 * group stored auctions. Queries whose filters yield the same identifiers therefore map to the
 * same stored group.
 */
package com.melvatro.android.melvatro.remote.request.auction;

import com.melvatro.android.melvatro.data.DataQueryFactory;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.IDeleteQuery;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.AuctionGroup;
import com.melvatro.android.melvatro.remote.IRemoteParameters;

import java.util.List;

import se.sylemex.foundation.util.APStringUtilities;

public abstract class AbstractAuctionQuery implements IAuctionQuery {
    private long _identifier;
    private boolean calculatedIdentifier;

    //region IAuctionQuery
    @Override
    public void remoteRepresentation(final IRemoteParameters remoteParameters) throws Exception {
        final IAuctionFilter[] filters = getFilters();

        // Each filter writes its own parameters in array order; an exception from any filter ends
        // the loop and reaches the caller.
        for(IAuctionFilter filter: filters) {
            filter.apply(remoteParameters);
        }
    }

    @Override
    public IDataQuery localRepresentation() {
        // Passes LIMIT_NONE as the limit for the overload that takes none.
        return localRepresentation(DataQueryFactory.LIMIT_NONE);
    }

    @Override
    public IDataQuery localRepresentation(final int limit) {
        // The limit is passed through unchanged, and the group ID is the one getIdentifier
        // computes, the same one used by the delete query and groupAuctions.
        return DataQueryFactory.findAllAuctionsByGroupID(getIdentifier(), limit);
    }

    @Override
    public IDeleteQuery localDeleteQueryRepresentation() {
        return DataQueryFactory.deleteAllAuctionsByGroupID(getIdentifier());
    }

    @Override
    public AuctionGroup[] groupAuctions(final List<Auction> newAuctions) {
        return AuctionGroup.groupAuctions(newAuctions, getIdentifier());
    }
    //endregion

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }
    //endregion

    //region Object
    @Override
    public String toString() {
        final StringBuilder out = new StringBuilder(512);

        out.append("Auction query; filters:\n");

        for(IAuctionFilter filter: getFilters()) {
            out.append(filter).append("\n");
        }

        return out.toString();
    }
    //endregion

    //region Identifier
    @Override
    public long getIdentifier() {
        //Lazily calculate identifier
        if(!calculatedIdentifier) {
            final String[] filterIdentifiers = getFilterIdentifiers();
            //Consistent sort of, otherwise, arbitrarily-ordered filter identifiers
            APStringUtilities.firstCharacterSort(filterIdentifiers);

            // The filter identifiers are joined with ';' and hashed into a long, so the filters
            // "a" and "b" hash the string "a;b".
            _identifier = APStringUtilities.hash(APStringUtilities.concatStrings(filterIdentifiers, ";"));

            // The result is cached and never recomputed, so getFilters must return the same
            // filters for as long as the object lives.
            calculatedIdentifier = true;
        }

        return _identifier;
    }

    private String[] getFilterIdentifiers() {
        return getFilterIdentifiers(getFilters());
    }

    private String[] getFilterIdentifiers(final IAuctionFilter[] filters) {
        final String[] identifiers = new String[filters.length];

        for(int i = 0; i < filters.length; ++i) {
            // One identifier per filter, at the same position as in the filter array.
            identifiers[i] = filters[i].getIdentifier();
        }

        return identifiers;
    }
    //endregion
}

/*
 * Collects the choices for an auction search: auction house, category, highlight flag, search text
 * and sort. It turns them into a query whose filters cover only the choices that were made. It
 * also works backward. set runs a query's remoteRepresentation against a capturing
 * IRemoteParameters and turns each known parameter back into a choice. Because the builder is
 * Parcelable, every field, including which ones are unset, can be written to a Parcel and rebuilt
 * from it.
 */
package com.melvatro.android.melvatro.remote.request.auction;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.remote.IRemoteParameters;
import com.melvatro.android.melvatro.remote.request.auction.filter.AuctionHouseFilter;
import com.melvatro.android.melvatro.remote.request.auction.filter.CategoryFilter;
import com.melvatro.android.melvatro.remote.request.auction.filter.HighlightFilter;
import com.melvatro.android.melvatro.remote.request.auction.filter.SearchFilter;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortFilter;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import se.sylemex.foundation.util.APParcelUtilities;
import se.sylemex.foundation.util.APStringUtilities;

public class AuctionQueryBuilder implements Parcelable {
    /**
     * The house object and its ID are held separately. setAuctionHouse updates both, but set and
     * setAuctionHouseID change only the ID, and build reads only the ID.
     */
    private AuctionHouse auctionHouse;
    private Long auctionHouseID;

    /**
     * Same split as the house pair: only categoryID reaches build.
     */
    private AuctionCategory category;
    private Long categoryID;

    private boolean highlighted;
    private String searchString;
    private SortType sortType;

    //region Construction
    public AuctionQueryBuilder() {
        // Starts with nothing chosen, so build on a fresh builder yields a query with no filters.
        reset();
    }

    public AuctionQueryBuilder(final IAuctionQuery auctionQuery) {
        set(auctionQuery);
    }

    public void reset() {
        auctionHouse = null;
        auctionHouseID = null;

        category = null;
        categoryID = null;

        highlighted = false;
        searchString = null;
        sortType = null;
    }

    /**
     * Replaces every choice with the query's filters, read back from the parameters they send.
     */
    public void set(final IAuctionQuery auctionQuery) {
        // Clearing first means a choice absent from the query ends up unset rather than kept from
        // earlier.
        reset();

        try {
            auctionQuery.remoteRepresentation(new IRemoteParameters() {
                @Override
                public void set(final String name, final Object value) {
                    // Every value is assumed to be a String; any other type throws
                    // ClassCastException, which the catch below wraps.
                    final String parameter = (String) value;
                    // Names that match no known parameter are ignored. For example, a query with
                    // only a category and a sort leaves the house ID null, highlighted false and
                    // the search string null.
                    if(name.equals(AuctionHouseFilter.PARAMETER)) {
                        setAuctionHouseID(Long.parseLong(parameter));
                    } else if(name.equals(CategoryFilter.PARAMETER)) {
                        setCategoryID(Long.parseLong(parameter));
                    } else if(name.equals(HighlightFilter.PARAMETER)) {
                        // parseBoolean returns true only for "true" in any letter case; any other
                        // value, null included, leaves highlighted false.
                        setHighlighted(Boolean.parseBoolean(parameter));
                    } else if(name.equals(SearchFilter.PARAMETER)) {
                        setSearchString(parameter);
                    } else if(name.equals(SortFilter.PARAMETER)) {
                        setSortType(SortType.fromRemoteRepresentation(parameter));
                    }
                }
            });
        } catch(final Exception e) {
            // Any failure, whether from the query itself or from a number that will not parse,
            // surfaces as IllegalArgumentException with the cause attached; fields set before the
            // failure keep their values.
            throw new IllegalArgumentException(e);
        }
    }
    //endregion

    //region Setters/getters
    public void setAuctionHouse(final AuctionHouse auctionHouse) {
        this.auctionHouse = auctionHouse;

        // A null house also clears the ID, so build then adds no house filter.
        setAuctionHouseID(auctionHouse != null ? auctionHouse.getID() : null);
    }

    public void setAuctionHouseID(final Long auctionHouseID) {
        // Changes only the ID; an AuctionHouse object set earlier is left as it was, even if it no
        // longer matches this ID.
        this.auctionHouseID = auctionHouseID;
    }

    public AuctionHouse getAuctionHouse() {
        return auctionHouse;
    }

    public Long getAuctionHouseID() {
        return auctionHouseID;
    }

    public void setCategory(final AuctionCategory category) {
        this.category = category;

        // As with the house, a null category also clears the ID, so build then adds no category
        // filter.
        setCategoryID(category != null ? category.getID() : null);
    }

    public void setCategoryID(final Long categoryID) {
        this.categoryID = categoryID;
    }

    public AuctionCategory getCategory() {
        return category;
    }

    public Long getCategoryID() {
        return categoryID;
    }

    public void setHighlighted(final boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setSearchString(final String searchString) {
        this.searchString = searchString;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSortType(final SortType sortType) {
        this.sortType = sortType;
    }

    public boolean hasSortType() {
        return sortType != null;
    }

    public SortType getSortType() {
        return sortType;
    }
    //endregion

    //region Other
    public IAuctionQuery build() {
        // A capacity of 5 matches the most filters applyFilters can add, one per choice.
        final List<IAuctionFilter> filters = new ArrayList<>(5);

        applyFilters(filters);

        return new DefaultAuctionQuery(filters.toArray(new IAuctionFilter[filters.size()]));
    }
    //endregion

    //region Helper methods
    private void applyFilters(final Collection<IAuctionFilter> filters) {
        // Filters are added in a fixed order: house, category, highlight, search, then sort. Only
        // choices that are set produce a filter.
        if(auctionHouseID != null) {
            filters.add(new AuctionHouseFilter(auctionHouseID));
        }

        if(categoryID != null) {
            filters.add(new CategoryFilter(categoryID));
        }

        if(highlighted) {
            filters.add(new HighlightFilter());
        }

        // The search filter is added only when hasContent accepts the string.
        if(APStringUtilities.hasContent(searchString)) {
            filters.add(new SearchFilter(searchString));
        }

        if(sortType != null) {
            filters.add(new SortFilter(sortType));
        }
    }
    //endregion

    //region Parcelable
    public AuctionQueryBuilder(final Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; changing one side
        // without the other misreads every field after the change.
        auctionHouse = APParcelUtilities.readNullSafeParcelable(in, AuctionQueryBuilder.class);
        auctionHouseID = APParcelUtilities.readLongObject(in);

        category = APParcelUtilities.readNullSafeParcelable(in, AuctionQueryBuilder.class);
        categoryID = APParcelUtilities.readLongObject(in);

        highlighted = APParcelUtilities.readBoolean(in);
        searchString = APParcelUtilities.readNullSafeString(in);

        // A boolean flag records whether a sort type follows; when it is false, no int is read and
        // sortType stays null.
        if(APParcelUtilities.readBoolean(in)) {
            sortType = SortType.fromIdentifier(in.readInt());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        APParcelUtilities.writeNullSafeParcelable(dest, auctionHouse, flags);
        APParcelUtilities.writeLongObject(dest, auctionHouseID);

        APParcelUtilities.writeNullSafeParcelable(dest, category, flags);
        APParcelUtilities.writeLongObject(dest, categoryID);

        APParcelUtilities.writeBoolean(dest, highlighted);
        APParcelUtilities.writeNullSafeString(dest, searchString);

        if(sortType != null) {
            APParcelUtilities.writeBoolean(dest, true);
            // The sort type is written as its int identifier, which fromIdentifier turns back into
            // the value when read.
            dest.writeInt(sortType.getIdentifier());
        } else {
            APParcelUtilities.writeBoolean(dest, false);
        }
    }

    public static final Creator<AuctionQueryBuilder> CREATOR = new Creator<AuctionQueryBuilder>() {
        @Override
        public AuctionQueryBuilder createFromParcel(final Parcel source) {
            return new AuctionQueryBuilder(source);
        }

        @Override
        public AuctionQueryBuilder[] newArray(final int size) {
            return new AuctionQueryBuilder[size];
        }
    };
    //endregion

    //region Object
    @Override
    public String toString() {
        return new StringBuilder(512).append("Auction query builder")
                                     .append("; auctionHouse: ").append(auctionHouse)
                                     .append(", auctionHouseID: ").append(auctionHouseID)
                                     .append(", category: ").append(category)
                                     .append(", categoryID: ").append(categoryID)
                                     .append(", highlighted: ").append(highlighted)
                                     .append(", searchString: ").append(searchString)
                                     .append(", sortType: ").append(sortType)
                                     .toString();
    }
    //endregion
}

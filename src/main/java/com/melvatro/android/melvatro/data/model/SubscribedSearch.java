/*
 * Holds a saved auction search (text, category ID and auction house ID), stored by OrmLite, read
 * from JSON and parcelled. Category and auction house objects can be attached through setters.
 * getQueryBuilder then turns the saved criteria into an AuctionQueryBuilder sorted by end date,
 * using an attached object over its bare ID, and getQuery builds from it. Both results are cached
 * on the first call.
 */
package com.melvatro.android.melvatro.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.AbstractDataObject;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import se.sylemex.foundation.util.APParcelUtilities;
import se.sylemex.foundation.util.APStringUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "SubscribedSearch")
public class SubscribedSearch extends AbstractDataObject {

	/**
	 * These match the field names, which OrmLite uses as column names when none is given, so
	 * queries can refer to these columns.
	 */
	public static final String SEARCH_STRING_COLUMN_NAME = "searchString";
	public static final String CATEGORY_ID_COLUMN_NAME = "categoryID";
	public static final String AUCTION_HOUSE_ID_COLUMN_NAME = "auctionHouseID";

	@JsonProperty("q")
	@DatabaseField
	private String searchString;

	/**
	 * A value of 0 is treated as unset by hasCategoryID, and auctionHouseID follows the same rule
	 * through hasAuctionHouseID.
	 */
	@JsonProperty("category_id")
	@DatabaseField
	private long categoryID;

	@JsonProperty("company_id")
	@DatabaseField
	private long auctionHouseID;

	/**
	 * Neither persisted nor read from JSON; they are set by callers and travel only through the
	 * Parcel.
	 */
	private AuctionCategory category;
	private AuctionHouse auctionHouse;

	/**
	 * Caches filled by getQueryBuilder and getQuery; they are not parcelled, so an unparcelled
	 * copy rebuilds them on demand.
	 */
	private AuctionQueryBuilder _queryBuilder;
	private IAuctionQuery _query;

	/**
	 * This constructor is used by OrmLite.
	 */
	public SubscribedSearch() {
		super();
	}

	public SubscribedSearch(final Parcel source) {
		super(source);

		searchString = APParcelUtilities.readNullSafeString(source);
		categoryID = source.readLong();
		auctionHouseID = source.readLong();

		category = APParcelUtilities.readNullSafeParcelable(source, SubscribedSearch.class);
		auctionHouse = APParcelUtilities.readNullSafeParcelable(source, SubscribedSearch.class);
	}

	/*****************************************************************************************************************/
	// Setters / getters

	public boolean hasSearchString() {
		return APStringUtilities.hasContent(searchString);
	}

	public String getSearchString() {
		return searchString;
	}

	public boolean hasCategoryID() {
		return categoryID != 0;
	}

	public long getCategoryID() {
		return categoryID;
	}

	public boolean hasAuctionHouseID() {
		return auctionHouseID != 0;
	}

	public long getAuctionHouseID() {
		return auctionHouseID;
	}

	public void setCategory(final AuctionCategory category) {
		this.category = category;
	}

	public AuctionCategory getCategory() {
		return category;
	}

	public void setAuctionHouse(final AuctionHouse auctionHouse) {
		this.auctionHouse = auctionHouse;
	}

	public AuctionHouse getAuctionHouse() {
		return auctionHouse;
	}

	public AuctionQueryBuilder getQueryBuilder() {
		// Built once, so attaching a category or auction house after the first call leaves the
		// cached builder unchanged. For example, searchString "lamp", categoryID 12 with no
		// category object and auctionHouseID 0 give a builder sorted by END_DATE with search
		// "lamp", category ID 12 and no auction house.
		if (_queryBuilder == null) {
			final AuctionQueryBuilder queryBuilder = new AuctionQueryBuilder();
			queryBuilder.setSortType(SortType.END_DATE);
			if (hasSearchString()) {
				queryBuilder.setSearchString(searchString);
			}
			if (hasCategoryID()) {
				// An attached category object is used over the bare ID when both exist.
				if (category != null) {
					queryBuilder.setCategory(category);
				} else {
					queryBuilder.setCategoryID(categoryID);
				}
			}
			if (hasAuctionHouseID()) {
				if (auctionHouse != null) {
					queryBuilder.setAuctionHouse(auctionHouse);
				} else {
					queryBuilder.setAuctionHouseID(auctionHouseID);
				}
			}
			_queryBuilder = queryBuilder;
		}
		return _queryBuilder;
	}

	public IAuctionQuery getQuery() {
		if (_query == null) {
			// build runs only while no query is cached, so at most once per instance.
			_query = getQueryBuilder().build();
		}
		return _query;
	}

	/*****************************************************************************************************************/

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Superclass first, then the fields in the order the Parcel constructor reads them; the
		// two object fields may be null when nothing was attached.
		super.writeToParcel(dest, flags);

		APParcelUtilities.writeNullSafeString(dest, searchString);
		dest.writeLong(categoryID);
		dest.writeLong(auctionHouseID);

		APParcelUtilities.writeNullSafeParcelable(dest, category, flags);
		APParcelUtilities.writeNullSafeParcelable(dest, auctionHouse, flags);
	}

	@Override
	public String toString() {
		// Lists only the stored criteria; attached objects and cached queries are left out.
		final StringBuilder stringBuilder = new StringBuilder(256);
		stringBuilder.append(super.toString());
		stringBuilder.append(" - Subscribed search; searchString: ");
		stringBuilder.append(searchString);
		stringBuilder.append(", categoryID: ");
		stringBuilder.append(categoryID);
		stringBuilder.append(", auctionHouseID: ");
		stringBuilder.append(auctionHouseID);
		return stringBuilder.toString();
	}

	public static final Parcelable.Creator<SubscribedSearch> CREATOR = new Parcelable.Creator<SubscribedSearch>() {

		@Override
		public SubscribedSearch createFromParcel(final Parcel source) {
			return new SubscribedSearch(source);
		}

		@Override
		public SubscribedSearch[] newArray(final int size) {
			return new SubscribedSearch[size];
		}
	};

}

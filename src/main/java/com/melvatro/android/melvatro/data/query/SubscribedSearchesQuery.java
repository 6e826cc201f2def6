/*
 * Loads saved search subscriptions, either all of them or the one with a given id. Each result is
 * then linked to its category and auction house objects. Those related objects are resolved in
 * memory against full lists of categories and houses loaded in the same call. The optional id is
 * the only state; null means "all", and a nullable `Long` helper keeps that distinction across a
 * Parcel.
 */
package com.melvatro.android.melvatro.data.query;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.Database;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.data.model.SubscribedSearch;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Collections;
import java.util.List;

import se.sylemex.foundation.util.APParcelUtilities;

public class SubscribedSearchesQuery implements IDataQuery {

	/**
	 * Null selects every subscribed search; a value selects that single row.
	 */
	private final Long subscribedSearchID;

	public SubscribedSearchesQuery() {
		subscribedSearchID = null;
	}

	public SubscribedSearchesQuery(long subscribedSearchID)
	{
		this.subscribedSearchID = subscribedSearchID;
	}

	@Override
	public List<? extends IDataObject> retrieveObjects(Database database) throws Exception {
		Dao<SubscribedSearch, Long> dao = database.getSubscribedSearchDAO();

		QueryBuilder<SubscribedSearch, Long> queryBuilder = dao.queryBuilder();
		// A single-id lookup adds no ordering, while the full list is sorted by `searchString`
		// ascending.
		if (subscribedSearchID != null) {
			queryBuilder.where().eq("id", subscribedSearchID);
		} else {
			queryBuilder.orderBy("searchString", true);
		}

		List<SubscribedSearch> subscribedSearches = dao.query(queryBuilder.prepare());

		// Replaces a null query result with an empty list, so the loop below and callers never see
		// null.
		if (subscribedSearches == null) {
			subscribedSearches = Collections.emptyList();
		}

		// Every category and every auction house is loaded once, even for a single search, so that
		// the loop below can match ids without another query per row.
		List<AuctionCategory> auctionCategories = database.findAll(AuctionCategory.class);
		List<AuctionHouse> auctionHouses = database.findAll(AuctionHouse.class);

		for (SubscribedSearch subscribedSearch : subscribedSearches) {
			// References are set only when the search has that id. Whatever `findByID` returns for
			// an id not in the loaded list is passed straight to the setter.
			if ( subscribedSearch.hasCategoryID() ) {
				subscribedSearch.setCategory(AuctionCategory.findByID(auctionCategories, subscribedSearch.getCategoryID()));
			}

			if ( subscribedSearch.hasAuctionHouseID() ) {
				subscribedSearch.setAuctionHouse(AuctionHouse.findByID(auctionHouses, subscribedSearch.getAuctionHouseID()));
			}
		}

		return subscribedSearches;
	}

	public SubscribedSearchesQuery(Parcel source) {
		// Uses the nullable-long helper, so a query built with the no-argument constructor still
		// means "all" after unparcelling.
		subscribedSearchID = APParcelUtilities.readLongObject(source);
	}

	public static final Parcelable.Creator<SubscribedSearchesQuery> CREATOR = new Parcelable.Creator<SubscribedSearchesQuery>()
	{
		@Override
		public SubscribedSearchesQuery createFromParcel(Parcel source)
		{
			return new SubscribedSearchesQuery(source);
		}

		@Override
		public SubscribedSearchesQuery[] newArray(int size)
		{
			return new SubscribedSearchesQuery[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		APParcelUtilities.writeLongObject(dest, subscribedSearchID);
	}

}

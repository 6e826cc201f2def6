/*
 * Loads auction categories from the local ORMLite database, starting from root categories sorted
 * by name. Each root's children are sorted by name too. With `includeChildren` the roots and their
 * children come back as one flat list, each root followed by its own children; otherwise only the
 * roots come back, with their child lists sorted in place. The single flag is the only state and
 * is what travels through a Parcel.
 */
package com.melvatro.android.melvatro.data.query;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.Database;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import se.sylemex.foundation.util.APParcelUtilities;

public class AuctionCategoriesQuery implements IDataQuery {

	private final boolean includeChildren;

	public AuctionCategoriesQuery(boolean includeChildren)
	{
		this.includeChildren = includeChildren;
	}

	@Override
	public List<? extends IDataObject> retrieveObjects(Database database) throws Exception {
		Dao<AuctionCategory, Long> auctionCategoryDAO = database.getAuctionCategoryDAO();
		QueryBuilder<AuctionCategory, Long> queryBuilder = auctionCategoryDAO.queryBuilder();
		// Root categories are the rows whose parent column equals
		// `AuctionCategory.NO_PARENT_INDICATOR_ID`.
		queryBuilder.where().eq("parentID", AuctionCategory.NO_PARENT_INDICATOR_ID);
		queryBuilder.orderBy("name", true);
		List<AuctionCategory> auctionCategories = auctionCategoryDAO.query(queryBuilder.prepare());

		if (auctionCategories == null) {
			auctionCategories = Collections.emptyList();
		}

		// Fills each root's children list from its foreign collection, so it can be sorted below.
		for (AuctionCategory category : auctionCategories) {
			category.onRetrieved();
		}

		if (includeChildren) {
			return extractChildren(auctionCategories);
		}

		return sortChildren(auctionCategories);
	}

	/**
	 * Flattens one level only. For example, roots A (children Z, B) and C become [A, B, Z, C];
	 * grandchildren are not added.
	 */
	private List<AuctionCategory> extractChildren(final List<AuctionCategory> auctionCategories)
	{
		List<AuctionCategory> lResult = new LinkedList<>();

		for (AuctionCategory lCategory : auctionCategories) {
			lResult.add(lCategory);
			if (lCategory.hasChildren()) {
				List<AuctionCategory> lChildren = lCategory.getChildren();
				// Sorts the child list object returned by `getChildren`, so the root's own list is
				// reordered as well.
				sort(lChildren);
				lResult.addAll(lChildren);
			}
		}

		return lResult;
	}

	/**
	 * Sorts each root's child list in place and returns the same list object it received.
	 */
	private List<AuctionCategory> sortChildren(final List<AuctionCategory> auctionCategories)
	{
		for (AuctionCategory category : auctionCategories) {
			if (category.hasChildren()) {
				sort(category.getChildren());
			}
		}
		return auctionCategories;
	}

	/**
	 * Orders by `String.compareTo`, which is case-sensitive, so "Zebra" sorts before "apple".
	 * Every name must be non-null, because a null `lhs` name throws NullPointerException.
	 */
	private void sort(final List<AuctionCategory> aCategories)
	{
		Collections.sort(aCategories, new Comparator<AuctionCategory>() {
			@Override
			public int compare(AuctionCategory lhs, AuctionCategory rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});
	}

	public AuctionCategoriesQuery(Parcel source) {
		includeChildren = APParcelUtilities.readBoolean(source);
	}

	public static final Parcelable.Creator<AuctionCategoriesQuery> CREATOR = new Parcelable.Creator<AuctionCategoriesQuery>()
	{
		@Override
		public AuctionCategoriesQuery createFromParcel(Parcel source)
		{
			return new AuctionCategoriesQuery(source);
		}

		@Override
		public AuctionCategoriesQuery[] newArray(int size)
		{
			return new AuctionCategoriesQuery[size];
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
		APParcelUtilities.writeBoolean(dest, includeChildren);
	}

}

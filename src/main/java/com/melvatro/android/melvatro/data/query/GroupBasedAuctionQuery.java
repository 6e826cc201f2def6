/*
 * Fetches the auctions that belong to one group by joining the auction table with the
 * auction-group link table in ORMLite. The row count can optionally be capped. The group id and
 * limit are the only state and are parcelled as a `long` then an `int`.
 */
package com.melvatro.android.melvatro.data.query;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.Database;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.AuctionGroup;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Collections;
import java.util.List;

public class GroupBasedAuctionQuery implements IDataQuery {

	private final long groupID;
	private final int limit;

	public GroupBasedAuctionQuery(long groupID, int limit)
	{
		this.groupID = groupID;
		this.limit = limit;
	}

	@Override
	public List<? extends IDataObject> retrieveObjects(Database database) throws Exception {

		Dao<AuctionGroup, Long> groupDAO = database.getAuctionGroupDAO();
		QueryBuilder<AuctionGroup, Long> auctionGroupQueryBuilder = groupDAO.queryBuilder();
		// The link query selects only the auction id column, restricted to the requested group and
		// ordered by the link row's id ascending.
		auctionGroupQueryBuilder.selectColumns("auctionID");
		auctionGroupQueryBuilder.where().eq("groupID", groupID);
		auctionGroupQueryBuilder.orderBy("id", true);

		Dao<Auction, Long> auctionDAO = database.getAuctionDAO();
		QueryBuilder<Auction, Long> auctionQueryBuilder = auctionDAO.queryBuilder();
		// The auction query is joined with the link query, so only auctions that have a link row
		// for `groupID` are returned.
		QueryBuilder<Auction, Long> joinedQueryBuilder = auctionQueryBuilder.join(auctionGroupQueryBuilder);

		// A limit of zero or less means no cap; for example, limit 10 returns at most ten
		// auctions.
		if (limit > 0) {
			auctionQueryBuilder.limit((long) limit);
		}

		List<Auction> auctions = auctionDAO.query(joinedQueryBuilder.prepare());

		// Replaces a null query result with an empty list, so callers never see null.
		if (auctions == null) {
			auctions = Collections.emptyList();
		}

		return auctions;
	}

	public GroupBasedAuctionQuery(Parcel source) {
		groupID = source.readLong();
		limit = source.readInt();
	}

	public static final Parcelable.Creator<GroupBasedAuctionQuery> CREATOR = new Parcelable.Creator<GroupBasedAuctionQuery>()
	{
		@Override
		public GroupBasedAuctionQuery createFromParcel(Parcel source)
		{
			return new GroupBasedAuctionQuery(source);
		}

		@Override
		public GroupBasedAuctionQuery[] newArray(int size)
		{
			return new GroupBasedAuctionQuery[size];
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
		dest.writeLong(groupID);
		dest.writeInt(limit);
	}

}

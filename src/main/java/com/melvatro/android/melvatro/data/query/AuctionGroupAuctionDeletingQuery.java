/*
 * Removes one auction from one group by deleting the matching row in the auction-group link table
 * through ORMLite. The two ids are the only state; they are set by the constructor or read back
 * from a Parcel in the order they were written.
 */
package com.melvatro.android.melvatro.data.query;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.Database;
import com.melvatro.android.melvatro.data.IDeleteQuery;
import com.melvatro.android.melvatro.data.model.AuctionGroup;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

public class AuctionGroupAuctionDeletingQuery implements IDeleteQuery {

	private final long groupID;
	private final long auctionID;

	public AuctionGroupAuctionDeletingQuery(long groupID, long auctionID)
	{
		this.groupID = groupID;
		this.auctionID = auctionID;
	}

	@Override
	public void deleteObjects(Database database) throws Exception {
		Dao<AuctionGroup, Long> auctionGroupDAO = database.getAuctionGroupDAO();

		DeleteBuilder<AuctionGroup, Long> deleteBuilder = auctionGroupDAO.deleteBuilder();
		// The `eq`, `and`, `eq` calls must stay in this order so that `and` joins the two
		// conditions. Only rows matching both `groupID` and `auctionID` are removed, and other
		// groups holding the same auction keep it.
		Where<AuctionGroup, Long> where = deleteBuilder.where();
		where.eq("groupID", groupID);
		where.and();
		where.eq("auctionID", auctionID);

		auctionGroupDAO.delete(deleteBuilder.prepare());
	}

	/**
	 * Reads `groupID` then `auctionID`, matching the write order in `writeToParcel`.
	 */
	public AuctionGroupAuctionDeletingQuery(Parcel source) {
		groupID = source.readLong();
		auctionID = source.readLong();
	}

	public static final Parcelable.Creator<AuctionGroupAuctionDeletingQuery> CREATOR = new Parcelable.Creator<AuctionGroupAuctionDeletingQuery>()
	{
		@Override
		public AuctionGroupAuctionDeletingQuery createFromParcel(Parcel source)
		{
			return new AuctionGroupAuctionDeletingQuery(source);
		}

		@Override
		public AuctionGroupAuctionDeletingQuery[] newArray(int size)
		{
			return new AuctionGroupAuctionDeletingQuery[size];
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
		dest.writeLong(auctionID);
	}

}

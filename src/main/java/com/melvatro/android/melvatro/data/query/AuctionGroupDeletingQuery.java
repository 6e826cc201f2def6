/*
 * Deletes every auction-group link row for one group id through ORMLite. The auction rows
 * themselves are not touched by this query. The id is the only state and is carried through a
 * Parcel as a single `long`.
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

public class AuctionGroupDeletingQuery implements IDeleteQuery {

	private final long groupID;

	public AuctionGroupDeletingQuery(long groupID)
	{
		this.groupID = groupID;
	}

	@Override
	public void deleteObjects(Database database) throws Exception {
		Dao<AuctionGroup, Long> auctionGroupDAO = database.getAuctionGroupDAO();

		DeleteBuilder<AuctionGroup, Long> deleteBuilder = auctionGroupDAO.deleteBuilder();
		// Matches on `groupID` alone, so every auction linked to the group is unlinked in one
		// statement. If no rows match, nothing is deleted.
		Where<AuctionGroup, Long> where = deleteBuilder.where();
		where.eq("groupID", groupID);

		auctionGroupDAO.delete(deleteBuilder.prepare());
	}

	public AuctionGroupDeletingQuery(Parcel source) {
		groupID = source.readLong();
	}

	public static final Parcelable.Creator<AuctionGroupDeletingQuery> CREATOR = new Parcelable.Creator<AuctionGroupDeletingQuery>()
	{
		@Override
		public AuctionGroupDeletingQuery createFromParcel(Parcel source)
		{
			return new AuctionGroupDeletingQuery(source);
		}

		@Override
		public AuctionGroupDeletingQuery[] newArray(int size)
		{
			return new AuctionGroupDeletingQuery[size];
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
	}

}

/*
 * Retrieves every row of one data-object class through its ORMLite DAO, optionally ordered by one
 * column. The shorter constructors chain into the full one, defaulting to no ordering and to
 * descending order. The class, the column name and the direction are parcelled so the query can be
 * rebuilt in another component.
 */
package com.melvatro.android.melvatro.data.query;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.Database;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Collections;
import java.util.List;

import se.sylemex.foundation.util.APParcelUtilities;

public class DefaultQuery<T extends IDataObject> implements IDataQuery {

	private final Class<T> dataClass;
	private final String orderColumnName;
	private final boolean ascending;

	public DefaultQuery(Class<T> dataClass)
	{
		this(dataClass, null);
	}

	/**
	 * The direction defaults to false, so `new DefaultQuery(X.class, "date")` orders by date
	 * descending.
	 */
	public DefaultQuery(Class<T> dataClass, String orderColumnName)
	{
		this(dataClass, orderColumnName, false);
	}

	public DefaultQuery(Class<T> dataClass, String orderColumnName, boolean ascending)
	{
		// Rejects a null class here, since `retrieveObjects` needs it to look up the DAO.
		if (dataClass == null) {
			throw new IllegalArgumentException("dataClass cannot be null!");
		}

		this.dataClass = dataClass;
		this.orderColumnName = orderColumnName;
		this.ascending = ascending;
	}

	@Override
	public List<? extends IDataObject> retrieveObjects(Database database) throws Exception {
		Dao<T, Long> dao = database.getDataObjectDAO(dataClass);

		QueryBuilder<T, Long> queryBuilder = dao.queryBuilder();
		// With no column name, rows come back in whatever order the database returns them.
		if (orderColumnName != null) {
			queryBuilder.orderBy(orderColumnName, ascending);
		}
		List<T> result = dao.query(queryBuilder.prepare());
		// Replaces a null query result with an empty list, so callers never see null.
		return result == null ? Collections.<T>emptyList() : result;
	}

	public DefaultQuery(Parcel source) {
		// The class object travels as a Serializable; the raw `Class` cast drops the generic type,
		// so `T` is not checked when reading back.
		dataClass = (Class) source.readSerializable();
		orderColumnName = APParcelUtilities.readNullSafeString(source);
		ascending = APParcelUtilities.readBoolean(source);
	}

	public static final Parcelable.Creator<DefaultQuery> CREATOR = new Parcelable.Creator<DefaultQuery>()
	{
		@Override
		public DefaultQuery createFromParcel(Parcel source)
		{
			return new DefaultQuery(source);
		}

		@Override
		public DefaultQuery[] newArray(int size)
		{
			return new DefaultQuery[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, int flags) {
		dest.writeSerializable(dataClass);
		APParcelUtilities.writeNullSafeString(dest, orderColumnName);
		APParcelUtilities.writeBoolean(dest, ascending);
	}

}

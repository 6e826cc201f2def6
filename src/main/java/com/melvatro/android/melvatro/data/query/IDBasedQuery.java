/*
 * Looks up one row of a given data-object class by primary key through ORMLite. It always returns
 * a list of zero or one element, so it fits the same list-returning interface as the other
 * queries. The class and id are parcelled in that order.
 */
package com.melvatro.android.melvatro.data.query;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.Database;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.j256.ormlite.dao.Dao;

import java.util.Collections;
import java.util.List;

public class IDBasedQuery<T extends IDataObject> implements IDataQuery {

	private final Class<T> dataClass;
	private final long id;


	public IDBasedQuery(Class<T> dataClass, long id)
	{
		// Fails fast on a null class, because `retrieveObjects` needs it to find the DAO.
		if (dataClass == null) {
			throw new IllegalArgumentException("dataClass cannot be null!");
		}

		this.dataClass = dataClass;
		this.id = id;
	}

	@Override
	public List<? extends IDataObject> retrieveObjects(Database database) throws Exception {
		Dao<T, Long> dao = database.getDataObjectDAO(dataClass);
		T object = dao.queryForId(id);
		// A missing row yields an empty list rather than null. A found row is returned in an
		// immutable single-element list.
		if (object == null) {
			return Collections.emptyList();
		}
		return Collections.singletonList(object);
	}

	public IDBasedQuery(Parcel source) {
		// Reads the class then the id, mirroring `writeToParcel`. The raw cast means the generic
		// type is not checked.
		dataClass = (Class) source.readSerializable();
		id = source.readLong();
	}

	public static final Parcelable.Creator<IDBasedQuery> CREATOR = new Parcelable.Creator<IDBasedQuery>()
	{
		@Override
		public IDBasedQuery createFromParcel(Parcel source)
		{
			return new IDBasedQuery(source);
		}

		@Override
		public IDBasedQuery[] newArray(int size)
		{
			return new IDBasedQuery[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(dataClass);
		dest.writeLong(id);
	}

}

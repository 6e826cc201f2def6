/*
 * Deletes a single row of a given data-object class by primary key through that class's ORMLite
 * DAO. The class and id are the whole state and are parcelled as a Serializable class followed by
 * a `long`.
 */
package com.melvatro.android.melvatro.data.query;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.Database;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDeleteQuery;
import com.j256.ormlite.dao.Dao;

public class IDBasedDeleteQuery<T extends IDataObject> implements IDeleteQuery {

	private final Class<T> dataClass;
	private final long id;


	public IDBasedDeleteQuery(Class<T> dataClass, long id)
	{
		// Fails fast on a null class, because `deleteObjects` needs it to find the DAO.
		if (dataClass == null) {
			throw new IllegalArgumentException("dataClass cannot be null!");
		}

		this.dataClass = dataClass;
		this.id = id;
	}

	@Override
	public void deleteObjects(Database database) throws Exception {
		Dao<T, Long> dao = database.getDataObjectDAO(dataClass);

		// Uses the `long` id as the DAO's `Long` key. An id with no row leaves the table
		// unchanged.
		dao.deleteById(id);
	}

	public IDBasedDeleteQuery(Parcel source) {
		// Reads the class then the id, mirroring `writeToParcel`. The raw cast means the generic
		// type is not checked.
		dataClass = (Class) source.readSerializable();
		id = source.readLong();
	}

	public static final Parcelable.Creator<IDBasedDeleteQuery> CREATOR = new Parcelable.Creator<IDBasedDeleteQuery>()
	{
		@Override
		public IDBasedDeleteQuery createFromParcel(Parcel source)
		{
			return new IDBasedDeleteQuery(source);
		}

		@Override
		public IDBasedDeleteQuery[] newArray(int size)
		{
			return new IDBasedDeleteQuery[size];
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

/*
 * Deletes the database objects selected by a delete query once a request has run, without looking
 * at the response. The query must be given at construction and is parcelled with the processor, so
 * it survives being passed through a Parcel.
 */
package com.melvatro.android.melvatro.remote;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.Database;
import com.melvatro.android.melvatro.data.IDeleteQuery;

public class DataDeletingRequestPostProcessor extends AbstractRequestPostProcessor {
	private final IDeleteQuery deleteQuery;

	public DataDeletingRequestPostProcessor(Parcel parcel) {
		super(parcel);

		// This must match writeToParcel, which writes the query after the base class's data. It is
		// read with this class's loader.
		deleteQuery = parcel.readParcelable(DataDeletingRequestPostProcessor.class.getClassLoader());
	}

	public DataDeletingRequestPostProcessor(IDeleteQuery deleteQuery) {
		if (deleteQuery == null) {
			throw new IllegalArgumentException("deleteQuery cannot be null!");
		}

		this.deleteQuery = deleteQuery;
	}

	@Override
	public void process(Context context, IRequest<?> request, IRequestResponse response) throws Exception {
		DataService.performAction(context, new DataService.IDataServiceAction() {
			@Override
			public void perform(DataService service, Database database) throws Exception {
				// The query gets its database from a DataService action. Neither the request nor
				// the response is consulted.
				deleteQuery.deleteObjects(database);
			}
		});
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);

		parcel.writeParcelable(deleteQuery, flags);
	}

	public static final Parcelable.Creator<DataDeletingRequestPostProcessor> CREATOR = new Parcelable.Creator<DataDeletingRequestPostProcessor>() {
		@Override
		public DataDeletingRequestPostProcessor createFromParcel(Parcel source) {
			return new DataDeletingRequestPostProcessor(source);
		}
		@Override
		public DataDeletingRequestPostProcessor[] newArray(int size) {
			return new DataDeletingRequestPostProcessor[size];
		}
	};

}

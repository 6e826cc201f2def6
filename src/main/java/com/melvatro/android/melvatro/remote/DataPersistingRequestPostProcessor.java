/*
 * Writes the data bundled in a response into the database, using a BundlePersister inside a
 * DataService action. Responses that cannot bundle data are skipped before any action starts. No
 * state beyond the base class is parcelled.
 */
package com.melvatro.android.melvatro.remote;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.BundlePersister;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.Database;
import com.melvatro.android.melvatro.data.IDataBundle;

public class DataPersistingRequestPostProcessor extends AbstractRequestPostProcessor {
	public DataPersistingRequestPostProcessor(Parcel parcel) {
		super(parcel);
	}

	public DataPersistingRequestPostProcessor() {
		
	}

	@Override
	public void process(final Context context, final IRequest<?> request, final IRequestResponse response) throws Exception {
		// getDataBundle in AbstractRequestResponse throws IllegalStateException when canBundleData
		// is false, so returning early keeps such responses from reaching it.
		if (!response.canBundleData()) {
			return;
		}

		DataService.performAction(context, new DataService.IDataServiceAction() {
			@Override
			public void perform(DataService service, Database database) throws Exception {
				IDataBundle dataBundle = response.getDataBundle();

				BundlePersister bundlePersister = new BundlePersister();
				bundlePersister.persist(database, dataBundle);
			}
		});
	}

	public static final Parcelable.Creator<DataPersistingRequestPostProcessor> CREATOR = new Parcelable.Creator<DataPersistingRequestPostProcessor>() {
		@Override
		public DataPersistingRequestPostProcessor createFromParcel(Parcel source) {
			return new DataPersistingRequestPostProcessor(source);
		}

		@Override
		public DataPersistingRequestPostProcessor[] newArray(int size) {
			return new DataPersistingRequestPostProcessor[size];
		}
	};

}

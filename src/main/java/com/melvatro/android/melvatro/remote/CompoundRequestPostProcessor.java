/*
 * Runs an array of post processors in order against the same request and response. When the
 * response can bundle data, the whole sequence runs inside one DataService action; otherwise it
 * runs directly on the calling thread. The array is parcelled as a Parcelable array, so each
 * member is written and restored through its own parcelling.
 */
package com.melvatro.android.melvatro.remote;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.Database;

import java.util.concurrent.Callable;

public class CompoundRequestPostProcessor extends AbstractRequestPostProcessor {
	private final IRequestPostProcessor[] postProcessors;

	public CompoundRequestPostProcessor(Parcel parcel) {
		super(parcel);

		Parcelable[] parcelables = parcel.readParcelableArray(CompoundRequestPostProcessor.class.getClassLoader());
		postProcessors = new IRequestPostProcessor[parcelables.length];
		// System.arraycopy checks element types at run time, so a restored element that is not a
		// post processor throws ArrayStoreException.
		System.arraycopy(parcelables, 0, postProcessors, 0, parcelables.length);
	}

	public CompoundRequestPostProcessor(IRequestPostProcessor[] postProcessors) {
		// A null array becomes an empty one, so process then runs no processors.
		this.postProcessors = (postProcessors == null ? new IRequestPostProcessor[] { } : postProcessors);
	}

	@Override
	public void process(final Context context, final IRequest request, final IRequestResponse response) throws Exception {
		final Callable<Void> postProcess = new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// An exception from one processor stops the loop, and the processors after it do
				// not run.
				for (IRequestPostProcessor postProcessor : postProcessors) {
					postProcessor.process(context, request, response);
				}

				return null;
			}
		};

		if (response.canBundleData()) {
			DataService.performAction(context, new DataService.IDataServiceAction() {
				@Override
				public void perform(DataService service, Database database) throws Exception {
					postProcess.call();
				}
			});
		} else {
			postProcess.call();
		}
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);

		parcel.writeParcelableArray(postProcessors, flags);
	}

	public static final Parcelable.Creator<CompoundRequestPostProcessor> CREATOR = new Parcelable.Creator<CompoundRequestPostProcessor>() {
		@Override
		public CompoundRequestPostProcessor createFromParcel(Parcel source) {
			return new CompoundRequestPostProcessor(source);
		}

		@Override
		public CompoundRequestPostProcessor[] newArray(int size) {
			return new CompoundRequestPostProcessor[size];
		}
	};

}

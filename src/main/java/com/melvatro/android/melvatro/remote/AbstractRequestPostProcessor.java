package com.melvatro.android.melvatro.remote;

import android.os.Parcel;

/**
 * Base class for (almost) all request post processors in the application.
 */
public abstract class AbstractRequestPostProcessor implements IRequestPostProcessor {

	/**
	 * This class has no state of its own, so nothing is read from the parcel.
	 */
	protected AbstractRequestPostProcessor(Parcel parcel) {
		
	}

	protected AbstractRequestPostProcessor() {
		
	}

	/**
	 * Defaults to false, so unsuccessful responses are not processed unless a subclass opts in.
	 */
	@Override
	public boolean shouldProcessUnsuccessfulResponse() {
		return false;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// implicitly nothing to do; may be overridden if otherwise
	}

}

/*
 * Holds the outcome of a request alongside its parsed data: a success flag, the HTTP status code,
 * and an error code and message. All four are written to and read from a Parcel in a fixed order.
 * A newly constructed response counts as successful until injectStatusCode or injectError marks it
 * otherwise. The data bundle is built lazily on the first getDataBundle call, only for successful
 * responses whose subclass reports canBundleData, and is then cached. Unknown JSON properties are
 * ignored when Jackson parses a response.
 */
package com.melvatro.android.melvatro.remote;

import android.os.Parcel;

import com.melvatro.android.melvatro.data.IDataBundle;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import se.sylemex.foundation.util.APParcelUtilities;
import se.sylemex.foundation.util.APStringUtilities;

/**
 * Base class for all request response objects.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractRequestResponse implements IRequestResponse {
	private boolean successful;
	private int statusCode;
	private int errorCode;
	private String errorMessage;

	private IDataBundle _bundle;

	/**
	 * The field order must match writeToParcel. The bundle is not parcelled, so an unparcelled
	 * response builds it again on demand.
	 */
	protected AbstractRequestResponse(Parcel parcel) {
		successful = APParcelUtilities.readBoolean(parcel);
		
		statusCode = parcel.readInt();

		errorCode = parcel.readInt();
		errorMessage = APParcelUtilities.readNullSafeString(parcel);
	}

	protected AbstractRequestResponse() {
		successful = true;
	}

	@Override
	public void injectStatusCode(int code) {
		statusCode = code;
		// Any code other than OK_STATUS_CODE clears the success flag, for example 404 gives false.
		// Calling this with the OK code sets the flag back to true, even after injectError.
		successful = (statusCode == OK_STATUS_CODE);
	}
	@Override
	public void injectError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		successful = false;
	}

	@Override
	public boolean isSuccessful() {
		return successful;
	}

	@Override
	public final IDataBundle getDataBundle() {
		// The checks run only while no bundle is cached. Once createDataBundle has returned one,
		// later calls return the same object without checking again.
		if (_bundle == null) {
			if (!isSuccessful()) {
				throw new IllegalStateException("getDataBundle() shall not be called when the response is unsuccessful!");
			}

			if (!canBundleData()) {
				throw new IllegalStateException("getDataBundle() shall not be called when the response is unable to bundle its data!");
			}

			_bundle = createDataBundle();
			if (_bundle == null) {
				throw new IllegalStateException("createDataBundle() should always return a data bundle!");
			}
		}

		return _bundle;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}
	@Override
	public int getErrorCode() {
		return errorCode;
	}
	@Override
	public boolean hasErrorMessage() {
		return APStringUtilities.hasContent(errorMessage);
	}
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		APParcelUtilities.writeBoolean(parcel, successful);
		parcel.writeInt(statusCode);

		parcel.writeInt(errorCode);
		APParcelUtilities.writeNullSafeString(parcel, errorMessage);
	}

	@Override
	public boolean canBundleData() {
		return false;
	}
	protected IDataBundle createDataBundle() {
		return null;
	}

	@Override
	public String toString() {
		boolean isSuccessful = isSuccessful();
		return "Response; successful: " + isSuccessful +
				(isSuccessful ? "" :
				", statusCode: " + statusCode +
				", errorCode: " + errorCode +
				", errorMessage: " + errorMessage
				);
	}

}

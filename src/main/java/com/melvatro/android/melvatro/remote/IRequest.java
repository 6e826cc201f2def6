/*
 * A parcelable request that executes to a response of type T, or creates an empty one.
 */
package com.melvatro.android.melvatro.remote;

import android.os.Parcelable;

public interface IRequest <T extends IRequestResponse> extends Parcelable {
	T execute() throws Exception;

	T createEmptyResponse();
}

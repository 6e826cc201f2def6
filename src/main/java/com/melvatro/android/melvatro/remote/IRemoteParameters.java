package com.melvatro.android.melvatro.remote;

/**
 * A sink for named request parameters; FormRemoteParameters writes them as multipart form fields.
 */
public interface IRemoteParameters {
	/** Sets a named parameter to the specified value. */
	void set(String name, Object value) throws Exception;

}

/*
 * Adds each parameter as a multipart form field on a builder that the caller supplies and later
 * builds. Values go through String.valueOf, so a null value becomes the text "null".
 */
package com.melvatro.android.melvatro.remote;

import okhttp3.MultipartBody;

public class FormRemoteParameters implements IRemoteParameters {
	private final MultipartBody.Builder builder;

	public FormRemoteParameters(MultipartBody.Builder builder) {
		if (builder == null) {
			throw new IllegalArgumentException("builder cannot be null!");
		}

		this.builder = builder;
	}

	@Override
	public void set(String section, Object value) throws Exception {
		builder.addFormDataPart(section, String.valueOf(value));
	}

}

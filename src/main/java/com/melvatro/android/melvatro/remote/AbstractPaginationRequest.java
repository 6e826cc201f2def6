/*
 * Adds a page size and a page number to a token-authenticated request. Both are appended as query
 * parameters after the inherited ones and carried through a Parcel. Page numbers stay 0-based
 * inside the app and become the server's 1-based numbers only when the URL is built.
 */
package com.melvatro.android.melvatro.remote;

import android.os.Parcel;

import okhttp3.HttpUrl;

/**
 * Base class for all requests supporting responses using pagination.
 *
 * @param <T> the type of response this request executes to
 */
public abstract class AbstractPaginationRequest<T extends IRequestResponse> extends AbstractSecureRequest<T> {
	private static final String PAGE_SIZE_PARAMETER = "per_page";
	private static final String PAGE_NUMBER_PARAMETER = "page";
	private final int pageSize;
	private final int pageNumber;

	protected AbstractPaginationRequest(Parcel parcel) {
		super(parcel);

		// The read order must match writeToParcel: after the superclass fields come the size, then
		// the number.
		pageSize = parcel.readInt();
		pageNumber = parcel.readInt();
	}

	protected AbstractPaginationRequest(String sessionToken, int pageSize, int pageNumber) {
		super(sessionToken);

		this.pageSize = pageSize;
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}
	/**
	 * Page numbers start at 0 here, so page 0 is the first page.
	 */
	public boolean isFirstPage() {
		return pageNumber == 0;
	}
	public int getPageNumber() {
		return pageNumber;
	}

	@Override
	protected HttpUrl.Builder getURLBuilder() throws Exception {
		HttpUrl.Builder builder = super.getURLBuilder();

		// For example, pageSize 20 and pageNumber 0 give per_page=20 and page=1.
		builder.addQueryParameter(PAGE_SIZE_PARAMETER, String.valueOf(pageSize));

		// the API uses 1-based paging
		builder.addQueryParameter(PAGE_NUMBER_PARAMETER, String.valueOf(pageNumber + 1));

		return builder;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);

		parcel.writeInt(pageSize);
		parcel.writeInt(pageNumber);
	}

	@Override
	public String toString() {
		return super.toString() + " - Pagination request; pageSize: " + pageSize + ", pageNumber: " + pageNumber;
	}

}

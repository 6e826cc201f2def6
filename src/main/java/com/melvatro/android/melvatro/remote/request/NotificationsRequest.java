/*
 * Fetches one page of notifications with a GET to notifications.json, and parses the reply as a
 * NotificationsResponse. The token, page size and page number are held by the pagination base
 * class. That class also does the parceling, so this class only picks the path, the method and the
 * response type. Its URL hook adds a single segment on top of whatever the base URL builder
 * already carries.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractPaginationRequest;
import com.melvatro.android.melvatro.remote.request.response.NotificationsResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class NotificationsRequest extends AbstractPaginationRequest<NotificationsResponse> {

    public static final Parcelable.Creator<NotificationsRequest> CREATOR = new Parcelable.Creator<NotificationsRequest>() {
        @Override
        public NotificationsRequest createFromParcel(Parcel in) {
            return new NotificationsRequest(in);
        }

        @Override
        public NotificationsRequest[] newArray(int size) {
            return new NotificationsRequest[size];
        }
    };

    private final static String NOTIFICATIONS_PATH = "notifications.json";

    /**
     * Reads nothing beyond the base class data, because this class adds no fields.
     */
    public NotificationsRequest(Parcel in) {
        super(in);
    }

    public NotificationsRequest(String token, int pageSize, int pageNumber) {
        // pageSize and pageNumber are handed to the base class without any check here.
        super(token, pageSize, pageNumber);
    }

    // Overridden methods
    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        Request.Builder requestBuilder = super.getRequestBuilder();
        // Only the method is set here; anything the base builder already holds is left unchanged.
        requestBuilder.get();
        return requestBuilder;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        HttpUrl.Builder urlBuilder = super.getURLBuilder();
        // Added after whatever the pagination base adds to the URL builder, which is not changed
        // here.
        urlBuilder.addPathSegment(NOTIFICATIONS_PATH);
        return urlBuilder;
    }

    @Override
    protected Class<NotificationsResponse> getResponseClass() {
        return NotificationsResponse.class;
    }

    @Override
    public NotificationsResponse createEmptyResponse() {
        // Returns a blank response of the class named by getResponseClass.
        return new NotificationsResponse();
    }

    @Override
    public String toString() {
        return super.toString() + " - Notifications request";
    }
}

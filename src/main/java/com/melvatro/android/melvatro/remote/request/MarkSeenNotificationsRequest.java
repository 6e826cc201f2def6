/*
 * Marks all of the user's notifications as seen through an authenticated POST with an empty body.
 * The reply is parsed as a MarkSeenNotificationsResponse. The request carries only what the base
 * class holds, so the Parcel constructor and the token constructor both just pass through. The
 * path contains a slash and is added with the multi-segment call.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractSecureRequest;
import com.melvatro.android.melvatro.remote.request.response.MarkSeenNotificationsResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class MarkSeenNotificationsRequest extends AbstractSecureRequest<MarkSeenNotificationsResponse> {

    public static final Parcelable.Creator<MarkSeenNotificationsRequest> CREATOR = new Parcelable.Creator<MarkSeenNotificationsRequest>() {
        @Override
        public MarkSeenNotificationsRequest createFromParcel(Parcel in) {
            return new MarkSeenNotificationsRequest(in);
        }

        @Override
        public MarkSeenNotificationsRequest[] newArray(int size) {
            return new MarkSeenNotificationsRequest[size];
        }
    };

    /**
     * Holds two segments joined by a slash, so it must go through addPathSegments rather than
     * addPathSegment.
     */
    private final static String MARK_AS_SEEN_PATHS = "notifications/mark_all_as_seen";

    public MarkSeenNotificationsRequest(Parcel in) {
        super(in);
    }

    public MarkSeenNotificationsRequest(String token) {
        super(token);
    }

    // Overridden methods
    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        Request.Builder requestBuilder = super.getRequestBuilder();
        // POST with the shared empty body, since nothing but the path says which action to take.
        requestBuilder.post(EMPTY_BODY);
        return requestBuilder;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        HttpUrl.Builder urlBuilder = super.getURLBuilder();
        // addPathSegments splits on "/" into notifications and mark_all_as_seen; addPathSegment
        // would instead encode the slash as %2F inside one segment.
        urlBuilder.addPathSegments(MARK_AS_SEEN_PATHS);
        return urlBuilder;
    }

    @Override
    protected Class<MarkSeenNotificationsResponse> getResponseClass() {
        return MarkSeenNotificationsResponse.class;
    }

    @Override
    public MarkSeenNotificationsResponse createEmptyResponse() {
        return new MarkSeenNotificationsResponse();
    }

    @Override
    public String toString() {
        // Unlike the other requests, no field values follow the semicolon because this request has
        // none of its own.
        return super.toString() + " - Mark seen notifications request;";
    }

}

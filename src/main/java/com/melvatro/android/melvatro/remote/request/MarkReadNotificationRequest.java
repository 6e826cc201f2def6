/*
 * Marks one notification as read through an authenticated PUT with an empty body. The target URL
 * is built from the notification's remote ID. The ID is final and comes either from a
 * Notification, whose remote ID is copied out, or straight from the caller. It is parceled as one
 * long after the base class data. The reply is parsed as a MarkReadNotificationResponse.
 */
package com.melvatro.android.melvatro.remote.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.notification.Notification;
import com.melvatro.android.melvatro.remote.AbstractSecureRequest;
import com.melvatro.android.melvatro.remote.request.response.MarkReadNotificationResponse;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class MarkReadNotificationRequest extends AbstractSecureRequest<MarkReadNotificationResponse> {

    public static final Parcelable.Creator<MarkReadNotificationRequest> CREATOR = new Parcelable.Creator<MarkReadNotificationRequest>() {
        @Override
        public MarkReadNotificationRequest createFromParcel(Parcel in) {
            return new MarkReadNotificationRequest(in);
        }

        @Override
        public MarkReadNotificationRequest[] newArray(int size) {
            return new MarkReadNotificationRequest[size];
        }
    };

    private final static String READ_NOTIFICATION_PATH_PREFIX = "notifications";
    private final static String READ_NOTIFICATION_PATH_SUFFIX = "mark_as_read";

    /**
     * The notification's remote ID, which becomes the middle URL segment.
     */
    private final long notificationID;

    public MarkReadNotificationRequest(Parcel in) {
        super(in);
        // Read after super(in), matching the position where writeToParcel puts it.
        notificationID = in.readLong();
    }

    public MarkReadNotificationRequest(String token, Notification notification) {
        // Only the remote ID is copied; a null notification fails here before any field is set.
        this(token, notification.getRemoteID());
    }

    public MarkReadNotificationRequest(String token, long notificationID) {
        super(token);
        this.notificationID = notificationID;
    }

    // Overridden methods
    @Override
    protected Request.Builder getRequestBuilder() throws Exception {
        Request.Builder requestBuilder = super.getRequestBuilder();
        // PUT needs a body in OkHttp, so the shared empty body is sent instead of form data.
        requestBuilder.put(EMPTY_BODY);
        return requestBuilder;
    }

    @Override
    protected HttpUrl.Builder getURLBuilder() throws Exception {
        HttpUrl.Builder urlBuilder = super.getURLBuilder();
        // Three segments in order give notifications/<id>/mark_as_read; e.g. ID 7 yields
        // .../notifications/7/mark_as_read.
        urlBuilder.addPathSegment(READ_NOTIFICATION_PATH_PREFIX);
        urlBuilder.addPathSegment(String.valueOf(notificationID));
        urlBuilder.addPathSegment(READ_NOTIFICATION_PATH_SUFFIX);
        return urlBuilder;
    }

    @Override
    protected Class<MarkReadNotificationResponse> getResponseClass() {
        return MarkReadNotificationResponse.class;
    }

    @Override
    public MarkReadNotificationResponse createEmptyResponse() {
        return new MarkReadNotificationResponse();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base data first, then the ID, the same order the Parcel constructor reads.
        super.writeToParcel(dest, flags);
        dest.writeLong(notificationID);
    }

    @Override
    public String toString() {
        return super.toString() + " - Mark read notification request; notificationID: " + notificationID;
    }

}

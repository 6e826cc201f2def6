/*
 * Holds the notifications mapped from the JSON "notifications" key and answers two questions about
 * them: whether any exist, and how many are unseen, with the count delegated to Notification. The
 * data-bundle methods are not overridden here. When parcelled, the base state is written first and
 * the list follows as a Parcelable array, which the parcel constructor reads back in the same
 * order.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.notification.Notification;
import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

import se.sylemex.foundation.util.APCollectionUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsResponse extends AbstractRequestResponse
{
    /**
     * Stays null when the JSON has no "notifications" key.
     */
    @JsonProperty
    private List<Notification> notifications;



    public NotificationsResponse()
    {
        // Inherited default do nothing constructor.
    }



    /**
     * Delegates to the collection helper instead of checking the list here.
     */
    public boolean hasNotifications()
    {
        return APCollectionUtilities.hasContent(notifications);
    }



    /**
     * Passes the possibly null list straight to Notification, which does the counting.
     */
    public int getUnseenNotificationCount()
    {
        return Notification.getUnseenNotificationCount(notifications);
    }



    public List<Notification> getNotifications()
    {
        return notifications;
    }



    @Override
    public String toString()
    {
        // Shows only the count from the null-safe helper rather than each notification.
        return super.toString() + " - Notifications response"
                + (isSuccessful() ? "; notifications: " + APCollectionUtilities.getNullSafeCount(notifications) : "");
    }



    //
    // Parcelable (note: do not add any new member variables without preserving backwards compatibility).
    //

    @Override
    public void writeToParcel(Parcel inDest, int inFlags)
    {
        super.writeToParcel(inDest, inFlags);

        // A null list is written as an empty array, so a parcelled copy always has a list, at
        // worst one of size 0.
        inDest.writeParcelableArray(notifications != null ? notifications.toArray(new Notification[notifications.size()]) : new Notification[0], inFlags);
    }



    public NotificationsResponse(Parcel inSource)
    {
        super(inSource);

        // Read after the base state, matching writeToParcel.
        Parcelable[] parcelables = inSource.readParcelableArray(NotificationsResponse.class.getClassLoader());

        // The typed copy is needed because readParcelableArray returns Parcelable[]; the list
        // built from it is fixed-size.
        Notification[] notificationArray = new Notification[parcelables.length];
        System.arraycopy(parcelables, 0, notificationArray, 0, parcelables.length);
        notifications = Arrays.asList(notificationArray);
    }
    public static final Parcelable.Creator<NotificationsResponse> CREATOR = new Parcelable.Creator<NotificationsResponse>()
    {
        public NotificationsResponse createFromParcel(Parcel inParcel)
        {
            return new NotificationsResponse(inParcel);
        }

        public NotificationsResponse[] newArray(int inSize)
        {
            return new NotificationsResponse[inSize];
        }
    };
}

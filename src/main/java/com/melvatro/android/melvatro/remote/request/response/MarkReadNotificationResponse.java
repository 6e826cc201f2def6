/*
 * Represents the reply to marking a notification as read. It adds no fields, so all of its state,
 * including whether the request succeeded, lives in the base response and is mapped and parcelled
 * there.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkReadNotificationResponse extends AbstractRequestResponse
{
    public MarkReadNotificationResponse()
    {
        // Needed for JSON mapping using ObjectMapper.
    }



    /**
     * Only a fixed label is appended, since there is no payload to show.
     */
    @Override
    public String toString()
    {
        return super.toString() + " - Mark read notification response";
    }



    //
    // Parcelable (note: do not add any new member variables without preserving backwards compatibility).
    //

    public MarkReadNotificationResponse(Parcel inSource)
    {
        // This class does not override writeToParcel, so the parcel holds only base state and
        // nothing more needs reading.
        super(inSource);
    }
    public static final Parcelable.Creator<MarkReadNotificationResponse> CREATOR = new Parcelable.Creator<MarkReadNotificationResponse>()
    {
        public MarkReadNotificationResponse createFromParcel(Parcel inParcel)
        {
            return new MarkReadNotificationResponse(inParcel);
        }

        public MarkReadNotificationResponse[] newArray(int inSize)
        {
            return new MarkReadNotificationResponse[inSize];
        }
    };
}

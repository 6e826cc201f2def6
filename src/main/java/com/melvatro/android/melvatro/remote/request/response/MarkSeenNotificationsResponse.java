/*
 * Represents the reply to marking notifications as seen. It declares no fields of its own, so JSON
 * mapping, the success check and parcelling all rely on the base response state alone.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkSeenNotificationsResponse extends AbstractRequestResponse
{
    public MarkSeenNotificationsResponse()
    {
        // Needed for JSON mapping using ObjectMapper.
    }



    /**
     * Appends a fixed label because there is no payload to describe.
     */
    @Override
    public String toString()
    {
        return super.toString() + " - Mark seen notifications response";
    }



    //
    // Parcelable (note: do not add any new member variables without preserving backwards compatibility).
    //

    public MarkSeenNotificationsResponse(Parcel inSource)
    {
        // Because writeToParcel is not overridden here, reading the base state is all the parcel
        // holds for this type.
        super(inSource);
    }
    public static final Parcelable.Creator<MarkSeenNotificationsResponse> CREATOR = new Parcelable.Creator<MarkSeenNotificationsResponse>()
    {
        public MarkSeenNotificationsResponse createFromParcel(Parcel inParcel)
        {
            return new MarkSeenNotificationsResponse(inParcel);
        }

        public MarkSeenNotificationsResponse[] newArray(int inSize)
        {
            return new MarkSeenNotificationsResponse[inSize];
        }
    };
}

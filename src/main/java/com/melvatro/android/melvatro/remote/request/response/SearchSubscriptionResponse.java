/*
 * Represents the reply to subscribing to a search. It carries no payload of its own, so the result
 * is described entirely by the base response state, which is mapped from JSON and parcelled by the
 * base class.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchSubscriptionResponse extends AbstractRequestResponse
{
    public SearchSubscriptionResponse()
    {
        // Needed for JSON mapping using ObjectMapper.
    }



    /**
     * A fixed label is enough, as there are no fields to print.
     */
    @Override
    public String toString()
    {
        return super.toString() + " - Search subscription response";
    }



    //
    // Parcelable (note: do not add any new member variables without preserving backwards compatibility).
    //

    public SearchSubscriptionResponse(Parcel inSource)
    {
        // No writeToParcel override exists in this class, so only the base state is read back from
        // the parcel.
        super(inSource);
    }
    public static final Parcelable.Creator<SearchSubscriptionResponse> CREATOR = new Parcelable.Creator<SearchSubscriptionResponse>()
    {
        public SearchSubscriptionResponse createFromParcel(Parcel inParcel)
        {
            return new SearchSubscriptionResponse(inParcel);
        }

        public SearchSubscriptionResponse[] newArray(int inSize)
        {
            return new SearchSubscriptionResponse[inSize];
        }
    };
}

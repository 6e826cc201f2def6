/*
 * Represents the reply to unsubscribing from a search. It adds no fields, so JSON mapping, the
 * success check and parcelling all rely on the base response alone.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchUnsubscribeResponse extends AbstractRequestResponse
{
    public SearchUnsubscribeResponse()
    {
        // Needed for JSON mapping using ObjectMapper.
    }



    /**
     * A fixed label is appended because nothing else belongs to this response.
     */
    @Override
    public String toString()
    {
        return super.toString() + " - Search unsubscribe response";
    }



    //
    // Parcelable (note: do not add any new member variables without preserving backwards compatibility).
    //

    public SearchUnsubscribeResponse(Parcel inSource)
    {
        // Since this class writes nothing extra to the parcel, the base constructor reads
        // everything there is.
        super(inSource);
    }
    public static final Parcelable.Creator<SearchUnsubscribeResponse> CREATOR = new Parcelable.Creator<SearchUnsubscribeResponse>()
    {
        public SearchUnsubscribeResponse createFromParcel(Parcel inParcel)
        {
            return new SearchUnsubscribeResponse(inParcel);
        }

        public SearchUnsubscribeResponse[] newArray(int inSize)
        {
            return new SearchUnsubscribeResponse[inSize];
        }
    };
}

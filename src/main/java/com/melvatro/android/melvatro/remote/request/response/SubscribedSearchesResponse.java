/*
 * Holds the saved searches the server returns under the JSON "saved_searches" key and exposes them
 * through getSearches. The response can always be bundled, as a single entry holding the list.
 * When parcelled, the base state is written first and the list follows as a Parcelable array; the
 * parcel constructor reads both back in that order and rebuilds a typed, fixed-size list.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.DefaultDataBundle;
import com.melvatro.android.melvatro.data.DefaultDataBundleEntry;
import com.melvatro.android.melvatro.data.IDataBundle;
import com.melvatro.android.melvatro.data.model.SubscribedSearch;
import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscribedSearchesResponse extends AbstractRequestResponse
{
    /**
     * Mapping depends on the annotation's key, not on the field name; the field stays null when
     * that key is absent.
     */
    @JsonProperty("saved_searches")
    private List<SubscribedSearch> searches;



    public SubscribedSearchesResponse()
    {
        // Needed for JSON mapping using ObjectMapper.
    }



    public List<SubscribedSearch> getSearches()
    {
        return searches;
    }



    /**
     * Returns true unconditionally, whether searches is null, empty or filled.
     */
    @Override
    public boolean canBundleData()
    {
        return true;
    }



    @Override
    protected IDataBundle createDataBundle()
    {
        return new DefaultDataBundle(new DefaultDataBundleEntry(searches, true));
    }



    @Override
    public String toString()
    {
        // Prints the full list only on success.
        return super.toString() + " - Subscribed searches response"
            + (isSuccessful() ? "; searches: " + searches : "");
    }



    //
    // Parcelable (note: do not add any new member variables without preserving backwards compatibility).
    //

    @Override
    public void writeToParcel(Parcel inDest, int inFlags)
    {
        super.writeToParcel(inDest, inFlags);

        // Null is written as an empty array; for example, a response without searches comes back
        // with an empty list of size 0.
        inDest.writeParcelableArray(searches != null ? searches.toArray(new SubscribedSearch[searches.size()]) : new SubscribedSearch[0], inFlags);
    }



    public SubscribedSearchesResponse(Parcel inSource)
    {
        super(inSource);

        // The class loader given here is used to create the array's elements, read right after the
        // base state.
        Parcelable[] parcelables = inSource.readParcelableArray(AuctionsResponse.class.getClassLoader());

        // Each element must be a SubscribedSearch, or System.arraycopy throws ArrayStoreException;
        // the resulting list is fixed-size.
        SubscribedSearch[] searchArray = new SubscribedSearch[parcelables.length];
        System.arraycopy(parcelables, 0, searchArray, 0, parcelables.length);
        searches = Arrays.asList(searchArray);
    }
    public static final Parcelable.Creator<SubscribedSearchesResponse> CREATOR = new Parcelable.Creator<SubscribedSearchesResponse>()
    {
        public SubscribedSearchesResponse createFromParcel(Parcel inParcel)
        {
            return new SubscribedSearchesResponse(inParcel);
        }

        public SubscribedSearchesResponse[] newArray(int inSize)
        {
            return new SubscribedSearchesResponse[inSize];
        }
    };
}

/*
 * Holds the list the server returns under the JSON "campaigns" key and exposes it through
 * getCampaigns. The response can always be bundled, as a single entry holding the list. When
 * parcelled, the base class state comes first and the list follows as a Parcelable array, and the
 * parcel constructor reads them back in that order.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.DefaultDataBundle;
import com.melvatro.android.melvatro.data.DefaultDataBundleEntry;
import com.melvatro.android.melvatro.data.IDataBundle;
import com.melvatro.android.melvatro.data.model.Campaign;
import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CampaignsResponse extends AbstractRequestResponse
{
    @JsonProperty
    private List<Campaign> campaigns;



    public CampaignsResponse()
    {
        // Needed for JSON mapping using ObjectMapper.
    }



    public List<Campaign> getCampaigns()
    {
        return campaigns;
    }



    /**
     * Returns true unconditionally, so the list is bundled even when it is null or empty.
     */
    @Override
    public boolean canBundleData()
    {
        return true;
    }



    @Override
    protected IDataBundle createDataBundle()
    {
        return new DefaultDataBundle(new DefaultDataBundleEntry(campaigns, true));
    }



    @Override
    public String toString()
    {
        // Prints the whole list only on success.
        return super.toString() + " - Campaigns response"
            + (isSuccessful() ? "; campaigns: " + campaigns : "");
    }



    //
    // Parcelable (note: do not add any new member variables without preserving backwards compatibility).
    //

    @Override
    public void writeToParcel(Parcel inDest, int inFlags)
    {
        super.writeToParcel(inDest, inFlags);

        // Writing an empty array for a null list means a parcelled copy always has a list; for
        // example, null comes back as an empty list of size 0.
        inDest.writeParcelableArray(campaigns != null ? campaigns.toArray(new Campaign[campaigns.size()]) : new Campaign[0], inFlags);
    }



    public CampaignsResponse(Parcel inSource)
    {
        super(inSource);

        // Same order as writeToParcel: base state first, then the array.
        Parcelable[] parcelables = inSource.readParcelableArray(CampaignsResponse.class.getClassLoader());

        // Copying into a Campaign array gives the list its element type; the Arrays.asList view is
        // fixed-size, so add or remove throws UnsupportedOperationException.
        Campaign[] campaignArray = new Campaign[parcelables.length];
        System.arraycopy(parcelables, 0, campaignArray, 0, parcelables.length);
        campaigns = Arrays.asList(campaignArray);
    }
    public static final Parcelable.Creator<CampaignsResponse> CREATOR = new Parcelable.Creator<CampaignsResponse>()
    {
        public CampaignsResponse createFromParcel(Parcel inParcel)
        {
            return new CampaignsResponse(inParcel);
        }

        public CampaignsResponse[] newArray(int inSize)
        {
            return new CampaignsResponse[inSize];
        }
    };
}

/*
 * Holds the profile the server returns under the JSON "profile" key, exposes it through getProfile
 * and lets the base response bundle it as a single entry. When parcelled, the base state is
 * written first, then the profile through a null-safe helper, and the parcel constructor reads
 * them back in that order.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.DefaultDataBundle;
import com.melvatro.android.melvatro.data.DefaultDataBundleEntry;
import com.melvatro.android.melvatro.data.IDataBundle;
import com.melvatro.android.melvatro.data.model.Profile;
import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import se.sylemex.foundation.util.APParcelUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileResponse extends AbstractRequestResponse
{
    /**
     * Stays null when the JSON has no "profile" key.
     */
    @JsonProperty
    private Profile profile;



    public ProfileResponse()
    {
        // Inherited default do nothing constructor.
    }



    public Profile getProfile()
    {
        return profile;
    }



    /**
     * Returns true unconditionally, even when profile is null.
     */
    @Override
    public boolean canBundleData()
    {
        return true;
    }



    @Override
    protected IDataBundle createDataBundle()
    {
        return new DefaultDataBundle(new DefaultDataBundleEntry(profile, true));
    }



    @Override
    public String toString()
    {
        // The profile is printed only for successful responses.
        return super.toString() + " - Profile response"
            + (isSuccessful() ? "; profile: " + profile : "");
    }



    //
    // Parcelable (note: do not add any new member variables without preserving backwards compatibility).
    //

    @Override
    public void writeToParcel(Parcel inDest, int inFlags)
    {
        super.writeToParcel(inDest, inFlags);

        // The null-safe helper lets a missing profile be written and read back as null.
        APParcelUtilities.writeNullSafeParcelable(inDest, profile, inFlags);
    }



    public ProfileResponse(Parcel inSource)
    {
        super(inSource);

        // Must read in the same order that writeToParcel wrote: base state, then the profile.
        profile = APParcelUtilities.readNullSafeParcelable(inSource, ProfileResponse.class);
    }
    public static final Parcelable.Creator<ProfileResponse> CREATOR = new Parcelable.Creator<ProfileResponse>()
    {
        public ProfileResponse createFromParcel(Parcel inParcel)
        {
            return new ProfileResponse(inParcel);
        }

        public ProfileResponse[] newArray(int inSize)
        {
            return new ProfileResponse[inSize];
        }
    };
}

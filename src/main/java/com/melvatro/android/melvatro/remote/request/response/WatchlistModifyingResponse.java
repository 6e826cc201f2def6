/*
 * Carries the result of a watchlist modification together with an optional
 * WatchlistModificationType, which is set after construction rather than read from JSON here. The
 * type crosses a Parcel as a boolean presence flag followed by its integer identifier, written
 * after the superclass state. The parcel constructor reads in that same order, so the two methods
 * must change together.
 */
package com.melvatro.android.melvatro.remote.request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.AbstractRequestResponse;
import com.melvatro.android.melvatro.remote.request.WatchlistModificationType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import se.sylemex.foundation.util.APParcelUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WatchlistModifyingResponse extends AbstractRequestResponse {

    public static final Parcelable.Creator<WatchlistModifyingResponse> CREATOR =
            new Parcelable.Creator<WatchlistModifyingResponse>() {
                public WatchlistModifyingResponse createFromParcel(Parcel parcel) {
                    return new WatchlistModifyingResponse(parcel);
                }

                public WatchlistModifyingResponse[] newArray(int size) {
                    return new WatchlistModifyingResponse[size];
                }
            };

    /**
     * Null unless setType was called or a parcelled type was restored.
     */
    private WatchlistModificationType type;

    public WatchlistModifyingResponse(Parcel parcel) {
        super(parcel);

        // Reads the identifier only when the flag written by writeToParcel is true; otherwise type
        // stays null.
        if (APParcelUtilities.readBoolean(parcel)) {
            type = WatchlistModificationType.fromIdentifier(parcel.readInt());
        }
    }

    public WatchlistModifyingResponse() {
        super();
    }

    public void setType(WatchlistModificationType type) {
        this.type = type;
    }

    public WatchlistModificationType getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Superclass fields come first so the parcel constructor's super(parcel) call consumes
        // them before the flag.
        super.writeToParcel(out, flags);
        if (type != null) {
            APParcelUtilities.writeBoolean(out, true);
            out.writeInt(type.getIdentifier());
        } else {
            APParcelUtilities.writeBoolean(out, false);
        }
    }

    @Override
    public String toString() {
        return super.toString() + " - Watchlist modifying response; type: " + type;
    }
}

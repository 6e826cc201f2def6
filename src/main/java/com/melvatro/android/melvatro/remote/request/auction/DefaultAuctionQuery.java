/*
 * Holds a fixed array of auction filters and carries them across a Parcel as a parcelable array.
 */
package com.melvatro.android.melvatro.remote.request.auction;

import android.os.Parcel;
import android.os.Parcelable;

/** Default auction query. */
public class DefaultAuctionQuery extends AbstractAuctionQuery {

    /**
     * Never null, because the varargs constructor turns a null argument into an empty array.
     */
    private final IAuctionFilter[] filters;

    public static final Parcelable.Creator<DefaultAuctionQuery> CREATOR = new Parcelable.Creator<DefaultAuctionQuery>() {
        @Override
        public DefaultAuctionQuery createFromParcel(Parcel parcel) {
            return new DefaultAuctionQuery(parcel);
        }

        @Override
        public DefaultAuctionQuery[] newArray(int i) {
            return new DefaultAuctionQuery[i];
        }
    };

    @SuppressWarnings("WeakerAccess")
    public DefaultAuctionQuery(Parcel parcel) {
        Parcelable[] parcelables = parcel.readParcelableArray(DefaultAuctionQuery.class.getClassLoader());
        // readParcelableArray returns a Parcelable[], so the elements are copied into a typed
        // array. System.arraycopy throws ArrayStoreException if any element is not an
        // IAuctionFilter.
        IAuctionFilter[] filters = new IAuctionFilter[parcelables.length];
        System.arraycopy(parcelables, 0, filters, 0, parcelables.length);
        this.filters = filters;
    }

    public DefaultAuctionQuery(IAuctionFilter... filters) {
        this.filters = filters == null ? new IAuctionFilter[0] : filters;
    }

    @Override
    public IAuctionFilter[] getFilters() {
        // Returns the held array itself, so changes to its elements change this query.
        return filters;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelableArray(filters, i);
    }

}

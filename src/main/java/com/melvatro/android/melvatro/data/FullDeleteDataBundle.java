/*
 * Bundle that always reports entries and builds them lazily: one EmptyDataBundleEntry for each of
 * eight model classes, all made with the one-argument constructor. As a result, each entry reports
 * isFullDataSet as true, hasData as false and null data. The bundle keeps no state across a
 * Parcel: writeToParcel writes nothing and the Parcel constructor reads nothing. A copy rebuilt
 * from a Parcel therefore regenerates the same eight entries on its first getEntries call.
 */
package com.melvatro.android.melvatro.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.data.model.AuctionGroup;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.data.model.Bid;
import com.melvatro.android.melvatro.data.model.Campaign;
import com.melvatro.android.melvatro.data.model.Profile;
import com.melvatro.android.melvatro.data.model.SubscribedSearch;

public class FullDeleteDataBundle implements IDataBundle {

    /**
     * This is null until the first getEntries call. After that, the same cached array is returned
     * on every call.
     */
    private IDataBundleEntry[] _entries;

    public static final Parcelable.Creator<FullDeleteDataBundle> CREATOR =
            new Parcelable.Creator<FullDeleteDataBundle>() {
                @Override
                public FullDeleteDataBundle createFromParcel(Parcel source) {
                    return new FullDeleteDataBundle(source);
                }

                @Override
                public FullDeleteDataBundle[] newArray(int size) {
                    return new FullDeleteDataBundle[size];
                }
            };

    public FullDeleteDataBundle(Parcel in) {
    }

    public FullDeleteDataBundle() {

    }

    @Override
    public boolean hasEntries() {
        // This is true unconditionally, since getEntries always yields eight entries.
        return true;
    }

    @Override
    public IDataBundleEntry[] getEntries() {
        if(_entries == null) {

            // The one-argument constructor sets each entry's full-data-set flag to true.
            _entries = new IDataBundleEntry[] {
                    new EmptyDataBundleEntry(Auction.class),
                    new EmptyDataBundleEntry(Bid.class),
                    new EmptyDataBundleEntry(AuctionCategory.class),
                    new EmptyDataBundleEntry(AuctionGroup.class),
                    new EmptyDataBundleEntry(AuctionHouse.class),
                    new EmptyDataBundleEntry(SubscribedSearch.class),
                    new EmptyDataBundleEntry(Profile.class),
                    new EmptyDataBundleEntry(Campaign.class),
            };
        }

        return _entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, which matches the Parcel constructor reading nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

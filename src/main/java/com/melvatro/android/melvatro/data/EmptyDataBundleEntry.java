/*
 * Bundle entry that carries no data objects, only the data class it concerns and a flag that
 * callers read through isFullDataSet. hasData always reports false and getData returns null,
 * whatever the flag says. The entry travels through a Parcel as two values, the class and then the
 * boolean, and the Parcel constructor must read them back in that same order.
 */
package com.melvatro.android.melvatro.data;

import android.os.Parcel;
import android.os.Parcelable;

import se.sylemex.foundation.util.APParcelUtilities;

public class EmptyDataBundleEntry implements IDataBundleEntry {

    public static final Parcelable.Creator<EmptyDataBundleEntry> CREATOR =
            new Parcelable.Creator<EmptyDataBundleEntry>() {
                @Override
                public EmptyDataBundleEntry createFromParcel(Parcel source) {
                    return new EmptyDataBundleEntry(source);
                }

                @Override
                public EmptyDataBundleEntry[] newArray(int size) {
                    return new EmptyDataBundleEntry[size];
                }
            };

    /**
     * The public constructors reject null here, but the Parcel constructor stores whatever
     * readClass returns without checking.
     */
    private final Class<? extends IDataObject> dataClass;
    private final boolean representsNullData;


    public EmptyDataBundleEntry(Parcel in) {
        this.dataClass = APParcelUtilities.readClass(in);
        this.representsNullData = APParcelUtilities.readBoolean(in);
    }

    public EmptyDataBundleEntry(Class<? extends IDataObject> dataClass) {
        // The one-argument form defaults the flag to true, so such an entry reports isFullDataSet
        // as true.
        this(dataClass, true);
    }

    public EmptyDataBundleEntry(Class<? extends IDataObject> dataClass, boolean representsNullData) {
        if(dataClass == null) {
            throw new IllegalArgumentException("dataClass cannot be null!");
        }

        this.dataClass = dataClass;
        this.representsNullData = representsNullData;
    }

    @Override
    public boolean isFullDataSet() {
        // The stored flag is exposed unchanged as the full-data-set answer.
        return representsNullData;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    public Class<? extends IDataObject> getDataClass() {
        return dataClass;
    }

    @Override
    public IDataObject[] getData() {
        // This returns null rather than an empty array, so a caller that indexes into the result
        // must check hasData first.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, class then boolean, must match the read order in the Parcel
        // constructor, or the values will be read back wrongly.
        APParcelUtilities.writeClass(dest, dataClass);
        APParcelUtilities.writeBoolean(dest, representsNullData);
    }
}

/*
 * Parcelable group of data bundle entries, with a check for whether it has any.
 */
package com.melvatro.android.melvatro.data;

import android.os.Parcelable;

public interface IDataBundle extends Parcelable {
    public boolean hasEntries();
    public IDataBundleEntry[] getEntries();
}

/*
 * Parcelable entry giving a data class, its objects, and data-presence and full-set flags.
 */
package com.melvatro.android.melvatro.data;

import android.os.Parcelable;

public interface IDataBundleEntry extends Parcelable {
    public boolean isFullDataSet();
    public boolean hasData();
    public Class<? extends IDataObject> getDataClass();
    public IDataObject[] getData();
}

/*
 * Parcelable query outcome holding a success flag and the list of retrieved data objects.
 */
package com.melvatro.android.melvatro.data;

import android.os.Parcelable;

import java.util.List;

public interface IDataQueryResult extends Parcelable {
    public boolean isSuccessful();
    public List<? extends IDataObject> getObjects();
}

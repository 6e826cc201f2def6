/*
 * Parcelable data object with a retrieval callback and optional grouped arrays of related objects.
 */
package com.melvatro.android.melvatro.data;

import android.os.Parcelable;

public interface IDataObject extends Parcelable {
    public void onRetrieved();
    public boolean hasRelationships();
    public IDataObject[][] getRelationships();

}

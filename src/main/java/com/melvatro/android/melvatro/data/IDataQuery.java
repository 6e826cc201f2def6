/*
 * Parcelable query that reads a list of data objects from a Database and may throw.
 */
package com.melvatro.android.melvatro.data;

import android.os.Parcelable;

import java.util.List;

public interface IDataQuery extends Parcelable {

    public List<? extends IDataObject> retrieveObjects(Database db) throws Exception;
}

/*
 * Parcelable query that removes objects from a Database and may throw.
 */
package com.melvatro.android.melvatro.data;

import android.os.Parcelable;

public interface IDeleteQuery extends Parcelable {
    public void deleteObjects(Database db) throws Exception;
}

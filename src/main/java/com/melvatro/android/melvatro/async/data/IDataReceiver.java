/*
 * Callback for query results: gets the retrieved objects together with the id given when the query
 * was started.
 */
package com.melvatro.android.melvatro.async.data;

import com.melvatro.android.melvatro.async.IAsynchronousCallbackReceiver;
import com.melvatro.android.melvatro.data.IDataObject;

import java.util.List;

public interface IDataReceiver extends IAsynchronousCallbackReceiver {
    void retrievedData(List<? extends IDataObject> objects, int id);
}

/*
 * Contract for starting a data query whose objects arrive later at an IDataReceiver, optionally
 * tagged with an id.
 */
package com.melvatro.android.melvatro.async.data;

import com.melvatro.android.melvatro.data.IDataQuery;

public interface IDataRetriever {
    void executeDataQuery(IDataReceiver receiver, IDataQuery query);
    void executeDataQuery(IDataReceiver receiver, IDataQuery query, int id);
}

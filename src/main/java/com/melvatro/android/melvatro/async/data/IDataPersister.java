/*
 * Contract for asynchronous writes and deletes, taking either a single entry or a whole bundle.
 * Each operation has an overload without an id and one with an int id. That id is echoed back in
 * IDataPersistResultReceiver.persistedData, so one receiver can tell several requests apart.
 */
package com.melvatro.android.melvatro.async.data;

import com.melvatro.android.melvatro.data.IDataBundle;
import com.melvatro.android.melvatro.data.IDataBundleEntry;
import com.melvatro.android.melvatro.data.IDeleteQuery;

public interface IDataPersister {
    void persistData(IDataPersistResultReceiver receiver, IDataBundleEntry entry);
    void persistData(IDataPersistResultReceiver receiver, IDataBundleEntry entry, int id);

    void persistData(IDataPersistResultReceiver receiver, IDataBundle bundle);
    void persistData(IDataPersistResultReceiver receiver, IDataBundle bundle, int id);

    void deleteData(IDataPersistResultReceiver receiver, IDeleteQuery query);
    void deleteData(IDataPersistResultReceiver receiver, IDeleteQuery query, int id);
}

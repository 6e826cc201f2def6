/*
 * Turns persist and delete calls into intents for DataPersistingService and reports the outcome
 * through IDataPersistResultReceiver. Every overload ends in one of two methods that build the
 * intent and pass it, with the receiver and an id, to the inherited execute. enqueueWork and
 * getCompletionNotification tie this processor to that service. processResponse takes the reply
 * intent and forwards its boolean result and the id to the receiver.
 */
package com.melvatro.android.melvatro.async.data;

import android.content.Intent;
import android.os.Bundle;

import com.melvatro.android.melvatro.async.AbstractAsynchronousProcessor;
import com.melvatro.android.melvatro.data.DataPersistingService;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.DefaultDataBundle;
import com.melvatro.android.melvatro.data.IDataBundle;
import com.melvatro.android.melvatro.data.IDataBundleEntry;
import com.melvatro.android.melvatro.data.IDeleteQuery;

public class DefaultDataPersiter
        extends AbstractAsynchronousProcessor<IDataPersistResultReceiver>
        implements IDataPersister {
    /**
     * Kept only until teardown; the constructor also hands the same object to the superclass.
     */
    private DataService service;

    public DefaultDataPersiter(DataService service) {
        super(service);

        this.service = service;
    }

    @Override
    public void persistData(IDataPersistResultReceiver receiver, IDataBundleEntry entry) {
        // Overloads without an id use NULL_IDENTIFIER, the same value as RequestDescriptor.NULL_IDENTIFIER.
        persistData(receiver, entry, NULL_IDENTIFIER);
    }

    @Override
    public void persistData(IDataPersistResultReceiver receiver, IDataBundleEntry entry, int id) {
        // A single entry is wrapped in a DefaultDataBundle, so entry and bundle calls share one
        // path.
        IDataBundle bundle = new DefaultDataBundle(entry);

        persistData(receiver, bundle, id);
    }

    @Override
    public void persistData(IDataPersistResultReceiver receiver, IDataBundle bundle) {
        persistData(receiver, bundle, NULL_IDENTIFIER);
    }

    @Override
    public void persistData(IDataPersistResultReceiver receiver, IDataBundle bundle, int id) {
        // context is inherited from the base processor, and the bundle travels in the intent to
        // the service.
        Intent intent = DataPersistingService.newDataPersistingIntent(context, bundle);

        execute(intent, receiver, id);
    }

    @Override
    public void deleteData(IDataPersistResultReceiver receiver, IDeleteQuery query) {
        deleteData(receiver, query, NULL_IDENTIFIER);
    }

    @Override
    public void deleteData(IDataPersistResultReceiver receiver, IDeleteQuery query, int id) {
        // Deletes use the same intent factory and service as persists, so persistedData reports
        // the outcome of deletes too.
        Intent intent = DataPersistingService.newDataPersistingIntent(context, query);

        execute(intent, receiver, id);
    }

    @Override
    protected void enqueueWork(Intent intent) {
        DataPersistingService.enqueueWork(context, intent);
    }

    @Override
    protected String getCompletionNotification() {
        return DataPersistingService.COMPLETION_NOTIFICATION;
    }

    @Override
    protected void processResponse(Intent payloadData, Bundle metadata, IDataPersistResultReceiver receiver, int id) {
        // A reply without the "result" extra reads as false, so the receiver sees it as not
        // persisted.
        boolean persisted = payloadData.getBooleanExtra("result", false);

        receiver.persistedData(persisted, id);
    }

    @Override
    protected void performedTeardown() {
        // The base teardown runs before the reference is dropped.
        super.performedTeardown();

        this.service = null;
    }
}

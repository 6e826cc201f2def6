/*
 * Runs data queries in the background. executeDataQuery wraps the query in an intent for
 * DataRetrievingService and passes it, with the receiver and an id, to the inherited execute.
 * enqueueWork and getCompletionNotification tie this processor to that service. processResponse
 * unpacks the query result parcel and hands its object list, with the same id, to
 * IDataReceiver.retrievedData.
 */
package com.melvatro.android.melvatro.async.data;

import android.content.Intent;
import android.os.Bundle;

import com.melvatro.android.melvatro.async.AbstractAsynchronousProcessor;
import com.melvatro.android.melvatro.data.DataRetrievingService;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.IDataQueryResult;

import java.util.List;

public class DefaultDataRetriever
        extends AbstractAsynchronousProcessor<IDataReceiver>
        implements IDataRetriever {
    private DataService service;

    public DefaultDataRetriever(DataService service) {
        super(service);

        this.service = service;
    }

    @Override
    public void executeDataQuery(IDataReceiver receiver, IDataQuery query) {
        // Without an id, the reply carries NULL_IDENTIFIER.
        executeDataQuery(receiver, query, NULL_IDENTIFIER);
    }

    @Override
    public void executeDataQuery(IDataReceiver receiver, IDataQuery query, int id) {
        Intent intent = DataRetrievingService.newDataRetrievingIntent(context, query);

        execute(intent, receiver, id);
    }

    @Override
    protected void enqueueWork(Intent intent) {
        DataRetrievingService.enqueueWork(context, intent);
    }

    @Override
    protected String getCompletionNotification() {
        return DataRetrievingService.COMPLETION_NOTIFICATION;
    }

    @Override
    protected void processResponse(Intent payloadData, Bundle metadata, IDataReceiver receiver, int id) {
        // The reply must carry the result under "query_result", since getObjects is called on it
        // directly.
        IDataQueryResult result = payloadData.getParcelableExtra("query_result");

        List<? extends IDataObject> objects = result.getObjects();

        receiver.retrievedData(objects, id);
    }

    @Override
    protected void performedTeardown() {
        super.performedTeardown();

        // The base teardown runs before the reference is dropped.
        this.service = null;
    }
}

/*
 * Background job that runs an IDataQuery against the Database held by DataService, under the
 * database lock, calls onRetrieved on each returned object, and answers with a completion intent.
 * The intent echoes the original query and wraps the success flag and result list in a
 * DefaultDataQueryResult, so receivers can match results to their requests.
 */
package com.melvatro.android.melvatro.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import se.sylemex.foundation.APAbstractIntentService;
import se.sylemex.foundation.util.APCollectionUtilities;

public class DataRetrievingService extends APAbstractIntentService {

    public static final String DATA_QUERY_KEY = "query";

    public static final String DATA_QUERY_RESULT_KEY = "query_result";


    /**
     * Job id passed to enqueueWork; DataPersistingService uses 1002.
     */
    private static final int JOB_ID = 1003;

    private static final String LOG_TAG = DataRetrievingService.class.getName();


    public static final String COMPLETION_NOTIFICATION = DataRetrievingService.class
            .getName() + ".COMPLETED";


    public static Intent newDataRetrievingIntent(Context context,
                                                 IDataQuery dataQuery) {
        Intent intent = new Intent(context,
                DataRetrievingService.class);
        intent.putExtra(DATA_QUERY_KEY, dataQuery);

        return intent;
    }

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, DataRetrievingService.class, JOB_ID, intent);
    }

    @Override
    protected Intent handleIntent(Intent intent) {
        IDataQuery dataQuery = intent.getParcelableExtra(DATA_QUERY_KEY);

        // Unlike DataPersistingService, a missing query throws out of handleIntent before any
        // binding or locking instead of becoming a false result.
        if (dataQuery == null)
            throw new IllegalArgumentException("DataRetrievingService has to have a IDataQuery"
                    + " for the DATA_QUERY_KEY (" + DATA_QUERY_KEY + ") key!");

        Intent intentForDataService = new Intent(this, DataService.class);
        DataService dataService = this.bindService(intentForDataService);

        Database database = dataService.getDatabase();

        boolean result;
        List<? extends IDataObject> queryResult = null;
        try {
            database.lock();

            // onRetrieved runs while the lock is still held; an exception from any object fails
            // the whole query.
            queryResult = dataQuery.retrieveObjects(database);
            if (APCollectionUtilities.hasContent(queryResult)) {
                for (IDataObject dataObject : queryResult) {
                    dataObject.onRetrieved();
                }
            }

            result = true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to retrieve queried data! Exception: " + e);
            e.printStackTrace();
            Crashlytics.logException(e);
            result = false;
            // Partial results are dropped, so a false result always travels with a null list.
            queryResult = null;
        } finally {
            database.unlock();
        }

        return createResult(dataQuery, result, queryResult);
    }

    private Intent createResult(IDataQuery dataQuery, boolean result,
                                List<? extends IDataObject> queryResult) {
        Intent intent = new Intent(COMPLETION_NOTIFICATION);
        // Returning the query lets a receiver tell which request this completion answers.
        intent.putExtra(DATA_QUERY_KEY, dataQuery);
        intent.putExtra(DATA_QUERY_RESULT_KEY, new DefaultDataQueryResult(
                result, queryResult));

        return intent;
    }

    @Override
    public boolean isCritical() {
        return false;
    }
}

/*
 * Background job that applies either a data bundle or a delete query to the Database held by
 * DataService, under the database lock, and returns a completion intent carrying a success flag.
 * The two factory methods each put exactly one of the two extras; when both are present the bundle
 * is used and the delete query is ignored. Any exception, including missing extras, is logged,
 * reported to Crashlytics and turned into a false result.
 */
package com.melvatro.android.melvatro.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import se.sylemex.foundation.APAbstractIntentService;

public class DataPersistingService extends APAbstractIntentService {

    public static final String BUNDLE_KEY = "bundle";
    public static final String DELETE_QUERY_KEY = "delete_query";

    public static final String RESULT_KEY = "result";


    /**
     * Job id passed to enqueueWork; DataRetrievingService uses 1003.
     */
    private static final int JOB_ID = 1002;

    private static final String LOG_TAG = DataPersistingService.class.getName();


    public static final String COMPLETION_NOTIFICATION = DataPersistingService.class
            .getName() + ".COMPLETED";


    public static Intent newDataPersistingIntent(Context context, IDataBundle dataBundle) {
        Intent intent = new Intent(context, DataPersistingService.class);
        intent.putExtra(BUNDLE_KEY, dataBundle);

        return intent;
    }

    public static Intent newDataPersistingIntent(Context context, IDeleteQuery deleteQuery) {
        Intent intent = new Intent(context, DataPersistingService.class);
        intent.putExtra(DELETE_QUERY_KEY, deleteQuery);

        return intent;
    }

    /**
     * Callers build the intent with newDataPersistingIntent and hand it here to schedule it as
     * work.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, DataPersistingService.class, JOB_ID, intent);
    }

    @Override
    protected Intent handleIntent(Intent intent) {
        Intent intentForDataService = new Intent(this,
                DataService.class);
        // The bound DataService is used directly to reach the shared Database.
        DataService dataService = this.bindService(intentForDataService);

        Database database = dataService.getDatabase();

        boolean result;
        // The unlock in finally runs whether persisting succeeds, throws, or fails on missing
        // extras.
        try {
            database.lock();

            IDataBundle dataBundle = intent.getParcelableExtra(BUNDLE_KEY);
            if (dataBundle != null) {
                BundlePersister bundlePersister = new BundlePersister();
                bundlePersister.persist(database, dataBundle);
            }
            else {
                IDeleteQuery deleteQuery = intent.getParcelableExtra(DELETE_QUERY_KEY);
                if (deleteQuery != null)
                    deleteQuery.deleteObjects(database);
                else
                    throw new IllegalArgumentException("DataPersistingService has to have a IDataBundle" +
                            " for the BUNDLE_KEY (" + BUNDLE_KEY + ") key" +
                            " or a IDeleteQuery" +
                            " for the DELETE_QUERY_KEY (" + DELETE_QUERY_KEY + ") key!");
            }

            result = true;
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Failed to persist data bundle! Exception: " + e);
            e.printStackTrace();
            Crashlytics.logException(e);
            result = false;
        }
        finally {
            database.unlock();
        }

        // Sent as COMPLETION_NOTIFICATION with RESULT_KEY; the intent does not say which bundle or
        // query it belongs to.
        return createResult(result);
    }

    private Intent createResult(boolean result) {
        Intent intent = new Intent(
                COMPLETION_NOTIFICATION);
        intent.putExtra(RESULT_KEY,
                result);

        return intent;
    }
}

/*
 * Runs a bound local service that owns the ORMLite database helper, a private SharedPreferences
 * cache, a retriever and a persister, and gives callers one entry point, performAction, for work
 * against them. onCreate gets the helper, loads the cache, then sets up the retriever and
 * persister. Loading the cache checks its stored creation time and schema version. onDestroy
 * releases the helper and tears the other two down, after which getDatabase, getDataRetriever and
 * getDataPersister throw. performAction binds the service, takes the database lock and stores the
 * pair in a thread-local so that nested calls on the same thread reuse them without binding again.
 * In a finally block it then unlocks, unbinds and clears the thread-local.
 */
package com.melvatro.android.melvatro.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melvatro.android.melvatro.async.data.DefaultDataPersiter;
import com.melvatro.android.melvatro.async.data.DefaultDataRetriever;
import com.melvatro.android.melvatro.async.data.IDataPersister;
import com.melvatro.android.melvatro.async.data.IDataRetriever;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.Date;

import se.sylemex.foundation.APAbstractLocalService;
import se.sylemex.foundation.APLocalServiceConnection;
import se.sylemex.foundation.util.APDateUtilities;
import se.sylemex.foundation.util.APSharedPreferencesUtilities;

public class DataService extends APAbstractLocalService
{
    /**
     * Non-null only between the set and the remove in performAction. A nested performAction on
     * that thread runs the action directly with the stored service and the already held lock.
     */
    private static final ThreadLocal<DataServiceContext> threadLocalContext = new ThreadLocal<> ();

    private static final String DATA_CACHE_NAME = "generic";

    private static final String DATABASE_VERSION_KEY = "version", DATA_CACHE_CREATION_TIME_KEY = "created";
    /**
     * The cache counts as stale once more than one day has passed since the time stored under
     * DATA_CACHE_CREATION_TIME_KEY.
     */
    private static final long DATA_CACHE_VALIDITY_TIME = APDateUtilities.getDaysInMilliseconds (1);

    private Database database;
    private SharedPreferences dataCache;
    private DefaultDataRetriever dataRetriever;
    private DefaultDataPersiter dataPersister;

    @Override
    public void onCreate ()
    {
        super.onCreate ();

        this.database = OpenHelperManager.getHelper (this, Database.class);
        // The cache is loaded and validated before the retriever and persister are set up, so they
        // start with current metadata.
        this.loadDataCache ();

        this.dataRetriever = new DefaultDataRetriever (this);
        this.dataRetriever.setup ();

        this.dataPersister = new DefaultDataPersiter (this);
        this.dataPersister.setup ();
    }

    private void loadDataCache ()
    {
        this.dataCache = this.getSharedPreferences (DATA_CACHE_NAME, Context.MODE_PRIVATE);
        this.checkDataValidity ();
    }

    /**
     * Picks one of several outcomes. A missing or null creation time writes the metadata without
     * clearing. A read exception clears the cache and rewrites the metadata. A stored version of 5
     * against Database.VERSION 6 queues a full database delete, then clears and rewrites the
     * cache. A matching version with a creation time over a day old clears and rewrites the cache
     * only.
     */
    private void checkDataValidity ()
    {
        Date creationDate;
        int version;

        try
        {
            if (!this.dataCache.contains (DATA_CACHE_CREATION_TIME_KEY))
            {
                // The first run has no metadata yet, so it is stamped now and any other entries
                // are kept.
                this.updateMetadata (false);
                return;
            }

            creationDate = APSharedPreferencesUtilities.getDate (this.dataCache, DATA_CACHE_CREATION_TIME_KEY);
            if (creationDate == null)
            {
                this.updateMetadata (false);
                return;
            }

            // Defaults to -1 when the key is absent, which never equals Database.VERSION, so a
            // missing version is handled as a version change.
            version = this.dataCache.getInt (DATABASE_VERSION_KEY, -1);
        }

        catch (Exception exception)
        {
            this.updateMetadata (true);
            return;
        }

        boolean updateData = false;
        if (version != Database.VERSION)
        {
            updateData = true;
        }

        // Only a version mismatch purges database rows through clearData; age alone only resets
        // the preferences.
        if (APDateUtilities.hasTimePassed (creationDate, DATA_CACHE_VALIDITY_TIME) || updateData)
        {
            if (updateData)
            {
                this.clearData ();
            }

            this.updateMetadata (true);
        }
    }

    /**
     * Stores the current time and Database.VERSION. With clear set, the same edit first wipes
     * every other entry. apply writes asynchronously.
     */
    private void updateMetadata (boolean clear)
    {
        SharedPreferences.Editor dataCacheEditor = this.dataCache.edit ();

        if (clear)
        {
            dataCacheEditor.clear ();
        }

        APSharedPreferencesUtilities.putDate (dataCacheEditor, DATA_CACHE_CREATION_TIME_KEY, new Date ());
        dataCacheEditor.putInt (DATABASE_VERSION_KEY, Database.VERSION);

        dataCacheEditor.apply ();
    }

    /**
     * The full delete is queued on DataPersistingService rather than run here, with SILENT_KEY set
     * to true.
     */
    private void clearData ()
    {
        Intent dataPersisterIntent = DataPersistingService.newDataPersistingIntent (this,
                new FullDeleteDataBundle ());

        dataPersisterIntent.putExtra (DataPersistingService.SILENT_KEY, true);
        DataPersistingService.enqueueWork (this, dataPersisterIntent);
    }

    public Database getDatabase ()
    {
        Database result = this.database;
        // The field is null before onCreate and after onDestroy; the other getters follow the same
        // check.
        if (result == null)
        {
            throw new IllegalStateException ("getDatabase() accessed on a dead DataService!");
        }

        return result;
    }

    public SharedPreferences getDataCache ()
    {
        SharedPreferences result = this.dataCache;
        if (result == null)
        {
            throw new IllegalStateException ("getDataCache() accessed on a dead DataService!");
        }

        return result;
    }

    public IDataRetriever getDataRetriever ()
    {
        DefaultDataRetriever result = this.dataRetriever;
        if (result == null)
        {
            throw new IllegalStateException ("getDataRetriever() accessed on a dead DataService!");
        }

        return result;
    }

    public IDataPersister getDataPersister ()
    {
        DefaultDataPersiter result = this.dataPersister;
        if (result == null)
        {
            throw new IllegalStateException ("getDataPersister() accessed on a dead DataService!");
        }

        return result;
    }

    @Override
    public void onDestroy ()
    {
        super.onDestroy ();

        // Releases the helper obtained with getHelper in onCreate.
        OpenHelperManager.releaseHelper ();
        this.database = null;

        this.dataRetriever.teardown ();
        this.dataRetriever = null;

        this.dataPersister.teardown ();
        this.dataPersister = null;
    }

    public static void performAction (final Context context, IDataServiceAction action)
    {
        // Re-entrant path: the thread already holds the lock, so nothing is bound, locked or
        // cleaned up here, and exceptions from the action are swallowed.
        DataServiceContext threadLocalContext = DataService.threadLocalContext.get ();
        if (threadLocalContext != null)
        {
            try
            {
                action.perform (threadLocalContext.dataService, threadLocalContext.database);
            }

            catch (Exception exception)
            {
                // --- Fail silently
            }

            return;
        }

        Database database = null;
        APLocalServiceConnection<DataService> serviceConnection = null;

        try
        {
            serviceConnection = new APLocalServiceConnection<> (context);

            Intent serviceIntent = new Intent (context, DataService.class);
            DataService dataService = serviceConnection.bind (serviceIntent);

            database = dataService.getDatabase ();
            // The lock is taken before the thread-local is set, so any nested action runs under
            // this same hold.
            database.lock ();

            DataService.threadLocalContext.set (new DataServiceContext (dataService, database));
            action.perform (dataService, database);
        }

        catch (Exception exception)
        {
            // --- Fail silently
        }

        finally
        {
            // database is set only after getDatabase returned, just before lock(), so a non-null
            // value marks a lock to release.
            if (database != null)
            {
                database.unlock ();
            }

            if (serviceConnection != null)
            {
                serviceConnection.unbind ();
            }

            // Removed even on failure, so the next call on this thread binds afresh.
            DataService.threadLocalContext.remove ();
        }
    }

    /**
     * Unit of work for performAction. Whatever it throws is swallowed by the caller.
     */
    public interface IDataServiceAction
    {
        void perform (DataService dataService, Database database) throws Exception;
    }

    /**
     * Holds the service and locked database that performAction keeps in the thread-local.
     */
    private static final class DataServiceContext
    {
        private final DataService dataService;
        private final Database database;

        private DataServiceContext (DataService dataService, Database database)
        {
            this.dataService = dataService;
            this.database = database;
        }
    }
}

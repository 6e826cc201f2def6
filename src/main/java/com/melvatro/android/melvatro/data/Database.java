/*
 * ORMLite SQLite helper for eight model tables, with a ReentrantLock that every DAO access
 * requires the current thread to hold. onCreate creates all eight tables. onUpgrade drops and
 * recreates them, so any version change discards the stored rows. Each DAO getter checks the lock,
 * then creates its DAO on first use and caches it; getDataObjectDAO routes a model class to the
 * matching getter. transact, createQueryBuilder, createDeleteBuilder and findAll take and release
 * the lock themselves, while direct getter callers must bracket their calls with lock() and
 * unlock(). close drops the cached DAOs under the lock.
 */
package com.melvatro.android.melvatro.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.data.model.AuctionGroup;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.data.model.Bid;
import com.melvatro.android.melvatro.data.model.Campaign;
import com.melvatro.android.melvatro.data.model.Profile;
import com.melvatro.android.melvatro.data.model.SubscribedSearch;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

public class Database extends OrmLiteSqliteOpenHelper
{
    private static final String LOG_TAG = Database.class.getName (), NAME = "melvatro_db.sqlite";
    /**
     * DataService stores this value in its cache and compares it there. Raising it triggers
     * onUpgrade here and a full data delete there.
     */
    public static final int VERSION = 6;

    /**
     * Reentrant, so a thread already holding it, as inside performAction, can call transact or
     * findAll without blocking itself. Each lock() needs its own unlock().
     */
    private final ReentrantLock lock = new ReentrantLock ();

    private Dao<AuctionCategory, Long> auctionCategoryDAO;
    private Dao<AuctionHouse, Long> auctionHouseDAO;
    private Dao<Auction, Long> auctionDAO;
    private Dao<Bid, Long> bidDAO;
    private Dao<AuctionGroup, Long> auctionGroupDAO;
    private Dao<SubscribedSearch, Long> subscribedSearchDAO;
    private Dao<Profile, Long> profileDAO;
    private Dao<Campaign, Long> campaignDAO;

    public Database (Context context)
    {
        // No custom cursor factory is passed.
        super (context, NAME, null, VERSION);
    }

    @Override
    public void onCreate (SQLiteDatabase database, ConnectionSource connectionSource)
    {
        try
        {
            // Any failure is logged and rethrown as RuntimeException, so opening the database
            // fails.
            TableUtils.createTable (connectionSource, AuctionCategory.class);
            TableUtils.createTable (connectionSource, AuctionHouse.class);
            TableUtils.createTable (connectionSource, Auction.class);
            TableUtils.createTable (connectionSource, Bid.class);
            TableUtils.createTable (connectionSource, AuctionGroup.class);
            TableUtils.createTable (connectionSource, SubscribedSearch.class);
            TableUtils.createTable (connectionSource, Profile.class);
            TableUtils.createTable (connectionSource, Campaign.class);
        }

        catch (Exception exception)
        {
            Log.e (Database.LOG_TAG, "Failed to create database! Exception: " + exception);
            exception.printStackTrace ();

            throw new RuntimeException (exception);
        }
    }

    @Override
    public void onUpgrade (SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        try
        {
            // The true flag ignores errors such as a table not existing, so a partly built schema
            // can still be dropped.
            TableUtils.dropTable (connectionSource, AuctionCategory.class, true);
            TableUtils.dropTable (connectionSource, AuctionHouse.class, true);
            TableUtils.dropTable (connectionSource, Auction.class, true);
            TableUtils.dropTable (connectionSource, Bid.class, true);
            TableUtils.dropTable (connectionSource, AuctionGroup.class, true);
            TableUtils.dropTable (connectionSource, SubscribedSearch.class, true);
            TableUtils.dropTable (connectionSource, Profile.class, true);
            TableUtils.dropTable (connectionSource, Campaign.class, true);

            // Recreates every table from the current model classes on the same connection.
            this.onCreate (database, connectionSource);
        }

        catch (Exception exception)
        {
            Log.e (Database.LOG_TAG, "Failed to upgrade database! Exception: " + exception);
            exception.printStackTrace ();

            throw new RuntimeException (exception);
        }
    }

    public void lock ()
    {
        this.lock.lock ();
    }

    /**
     * Takes the lock itself; same as transact(transaction, true).
     */
    public void transact (Callable<Void> transaction) throws Exception
    {
        this.transact (transaction, true);
    }

    /**
     * With lock true, the lock is held for exactly the transaction. With lock false, the caller
     * must already hold it, or ensureLocked throws IllegalStateException. That exception, like any
     * transaction failure, is logged and rethrown.
     */
    public void transact (Callable<Void> transaction, boolean lock) throws Exception
    {
        if (lock)
        {
            this.lock ();
        }

        try
        {
            if (!lock)
            {
                this.ensureLocked ();
            }

            // callInTransaction rolls back when the callable throws and commits otherwise.
            TransactionManager.callInTransaction (this.getConnectionSource (), transaction);
        }

        catch (Exception exception)
        {
            Log.e (Database.LOG_TAG, "Failed to commit transaction! Exception: " + exception);
            exception.printStackTrace ();

            throw exception;
        }

        finally
        {
            // Mirrors the acquire above, so a caller-held lock is never released here.
            if (lock)
            {
                this.unlock ();
            }
        }
    }

    /**
     * The lock is held only while the DAO is looked up, because the getters demand it. The
     * returned builder is used after the lock has been released.
     */
    public <T extends IDataObject> QueryBuilder<T, ?> createQueryBuilder (Class<T> dataObjectClass)
    {
        this.lock ();
        try
        {
            return this.<T> getDataObjectDAO (dataObjectClass).queryBuilder ();
        }

        finally
        {
            this.unlock ();
        }
    }

    public <T extends IDataObject> DeleteBuilder<T, ?> createDeleteBuilder (Class<T> dataObjectClass)
    {
        this.lock ();
        try
        {
            return this.<T> getDataObjectDAO (dataObjectClass).deleteBuilder ();
        }

        finally
        {
            this.unlock ();
        }
    }

    /**
     * Matches exact classes only, so a subclass of a model class falls through to
     * IllegalArgumentException. The unchecked cast relies on T matching dataObjectClass.
     */
    public <T extends IDataObject> Dao<T, Long> getDataObjectDAO (
            Class<? extends IDataObject> dataObjectClass)
    {
        if (dataObjectClass.equals (AuctionCategory.class))
        {
            return (Dao<T, Long>) this.getAuctionCategoryDAO ();
        }

        if (dataObjectClass.equals (AuctionHouse.class))
        {
            return (Dao<T, Long>) this.getAuctionHouseDAO ();
        }

        if (dataObjectClass.equals (Auction.class))
        {
            return (Dao<T, Long>) this.getAuctionDAO ();
        }

        if (dataObjectClass.equals (Bid.class))
        {
            return (Dao<T, Long>) this.getBidDAO ();
        }

        if (dataObjectClass.equals (AuctionGroup.class))
        {
            return (Dao<T, Long>) this.getAuctionGroupDAO ();
        }

        if (dataObjectClass.equals (SubscribedSearch.class))
        {
            return (Dao<T, Long>) this.getSubscribedSearchDAO ();
        }

        if (dataObjectClass.equals (Profile.class))
        {
            return (Dao<T, Long>) this.getProfileDAO ();
        }

        if (dataObjectClass.equals (Campaign.class))
        {
            return (Dao<T, Long>) this.getCampaignDAO ();
        }

        throw new IllegalArgumentException ("Could not find the DAO for dataObjectClass: " + dataObjectClass);
    }

    /**
     * Same pattern in all eight getters: check the lock, create the DAO on first call, then reuse
     * it. Any failure, including the IllegalStateException from ensureLocked, is logged and
     * wrapped in a RuntimeException.
     */
    public Dao<AuctionCategory, Long> getAuctionCategoryDAO ()
    {
        try
        {
            this.ensureLocked ();

            if (this.auctionCategoryDAO == null)
            {
                this.auctionCategoryDAO = this.getDao (AuctionCategory.class);
            }

            return this.auctionCategoryDAO;
        }

        catch (Exception exception)
        {
            Log.e (Database.LOG_TAG, "Failed to get auctionCategoryDAO! Exception: " + exception, exception);

            throw new RuntimeException (exception);
        }
    }

    public Dao<AuctionHouse, Long> getAuctionHouseDAO ()
    {
        try
        {
            this.ensureLocked ();

            if (this.auctionHouseDAO == null)
            {
                this.auctionHouseDAO = this.getDao (AuctionHouse.class);
            }

            return this.auctionHouseDAO;
        }

        catch (Exception exception)
        {
            Log.e (Database.LOG_TAG, "Failed to get auctionHouseDAO! Exception: " + exception, exception);

            throw new RuntimeException (exception);
        }
    }

    public Dao<Auction, Long> getAuctionDAO ()
    {
        try
        {
            this.ensureLocked ();

            if (this.auctionDAO == null)
            {
                this.auctionDAO = this.getDao (Auction.class);
            }

            return this.auctionDAO;
        }

        catch (Exception exception)
        {
            Log.e (Database.LOG_TAG, "Failed to get auctionDAO! Exception: " + exception, exception);

            throw new RuntimeException (exception);
        }
    }

    public Dao<Bid, Long> getBidDAO ()
    {
        try
        {
            this.ensureLocked ();

            if (this.bidDAO == null)
            {
                this.bidDAO = this.getDao (Bid.class);
            }

            return this.bidDAO;
        }

        catch (Exception exception)
        {
            Log.e (Database.LOG_TAG, "Failed to get bidDAO! Exception: " + exception, exception);

            throw new RuntimeException (exception);
        }
    }

    public Dao<AuctionGroup, Long> getAuctionGroupDAO ()
    {
        try
        {
            this.ensureLocked ();

            if (this.auctionGroupDAO == null)
            {
                this.auctionGroupDAO = this.getDao (AuctionGroup.class);
            }

            return this.auctionGroupDAO;
        }

        catch (Exception exception)
        {
            Log.e (Database.LOG_TAG, "Failed to get auctionGroupDAO! Exception: " + exception, exception);

            throw new RuntimeException (exception);
        }
    }

    public Dao<SubscribedSearch, Long> getSubscribedSearchDAO ()
    {
        try
        {
            this.ensureLocked ();

            if (this.subscribedSearchDAO == null)
            {
                this.subscribedSearchDAO = this.getDao (SubscribedSearch.class);
            }

            return this.subscribedSearchDAO;
        }

        catch (Exception exception)
        {
            Log.e (Database.LOG_TAG, "Failed to get subscribedSearchDAO! Exception: " + exception, exception);

            throw new RuntimeException (exception);
        }
    }

    public Dao<Profile, Long> getProfileDAO ()
    {
        try
        {
            this.ensureLocked ();

            if (this.profileDAO == null)
            {
                this.profileDAO = this.getDao (Profile.class);
            }

            return this.profileDAO;
        }

        catch (Exception exception)
        {
            Log.e (Database.LOG_TAG, "Failed to get profileDAO! Exception: " + exception, exception);

            throw new RuntimeException (exception);
        }
    }

    public Dao<Campaign, Long> getCampaignDAO ()
    {
        try
        {
            this.ensureLocked ();

            if (this.campaignDAO == null)
            {
                this.campaignDAO = this.getDao (Campaign.class);
            }

            return this.campaignDAO;
        }

        catch (Exception exception)
        {
            Log.e (Database.LOG_TAG, "Failed to get campaignDAO! Exception: " + exception, exception);

            throw new RuntimeException (exception);
        }
    }

    /**
     * Any failure, including an unknown class, returns an empty list, so callers cannot tell a
     * failed query from an empty table.
     */
    public <T extends IDataObject> List<T> findAll (Class<T> dataObjectClass)
    {
        try
        {
            // Acquired inside the try so the finally always has a matching unlock once lock() has
            // returned.
            this.lock ();
            return this.<T> getDataObjectDAO (dataObjectClass).queryForAll ();
        }

        catch (Exception exception)
        {
            return Collections.<T> emptyList ();
        }

        finally
        {
            this.unlock ();
        }
    }

    /**
     * Guard used by every DAO getter and by transact when lock is false.
     */
    private void ensureLocked ()
    {
        if (!this.lock.isHeldByCurrentThread ())
        {
            throw new IllegalStateException (
                    "Database is accessed without being locked by the current thread!");
        }
    }

    /**
     * ReentrantLock throws IllegalMonitorStateException if the current thread does not hold the
     * lock.
     */
    public void unlock ()
    {
        this.lock.unlock ();
    }

    @Override
    public void close ()
    {
        // The helper is closed first; then the cached DAOs are nulled under the lock, so the next
        // getter call builds new ones.
        super.close ();

        this.lock ();

        this.auctionCategoryDAO = null;
        this.auctionHouseDAO = null;
        this.auctionDAO = null;
        this.bidDAO = null;
        this.auctionGroupDAO = null;
        this.subscribedSearchDAO = null;
        this.profileDAO = null;
        this.campaignDAO = null;

        this.unlock ();
    }
}

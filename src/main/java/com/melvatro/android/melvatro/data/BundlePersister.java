/*
 * Writes an IDataBundle into the Database inside one transact call. An entry marked as a full data
 * set replaces every stored row of its class, deleting existing rows and then creating the new
 * ones, while other entries upsert their objects. Every action recurses through getRelationships,
 * so related objects are deleted, created or upserted along with their parent. The three action
 * objects are built on first use and cached per persister.
 */
package com.melvatro.android.melvatro.data;

import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.concurrent.Callable;

import se.sylemex.foundation.util.APCollectionUtilities;

public class BundlePersister {

    /**
     * Created lazily by the getters below and reused for every object this persister touches.
     */
    private IRecursiveDataObjectAction _createAction;
    private IRecursiveDataObjectAction _createOrUpdateAction;
    private IRecursiveDataObjectAction _deleteAction;


    /**
     * An empty bundle returns before any transaction is opened; an exception from any entry
     * propagates out of transact and out of this method.
     */
    public void persist(final Database database, final IDataBundle bundle)
            throws Exception {
        if (!bundle.hasEntries())
            return;

        database.transact(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                for (IDataBundleEntry entry : bundle.getEntries()) {
                    persist(database, entry);
                }

                return null;
            }
        });
    }

    private void persist(Database database,
                         IDataBundleEntry entry) throws Exception {
        // Entries without a data class are skipped silently.
        Class<? extends IDataObject> dataClass = entry.getDataClass();
        if (dataClass == null)
            return;

        Dao<IDataObject, ?> dao = database.getDataObjectDAO(dataClass);

        boolean fullDataSet = entry.isFullDataSet();

        // Existing rows are deleted recursively, so their related objects go too. This runs before
        // the hasData check, so a full entry with no data empties the table.
        if (fullDataSet) {
            List<IDataObject> existingData = dao.queryForAll();
            if (APCollectionUtilities.hasContent(existingData)) {
                for (IDataObject dataObject : existingData) {
                    delete(dataObject, dao, database);
                }
            }
        }

        if (!entry.hasData())
            return;

        // Rows of this class were just cleared, so plain create is used; other entries use
        // createOrUpdate so existing rows are overwritten.
        if (fullDataSet) {
            for (IDataObject dataObject : entry.getData()) {
                create(dataObject, dao, database);
            }
        }
        else {
            for (IDataObject dataObject : entry.getData()) {
                createOrUpdate(dataObject, dao, database);
            }
        }
    }

    private void create(IDataObject dataObject,
                        Dao<IDataObject, ?> dao, Database database)
            throws Exception {
        recursiveDataObjectAction(dataObject, dao, database,
                getCreateAction());
    }

    private IRecursiveDataObjectAction getCreateAction() {
        if (this._createAction == null) {
            this._createAction = new IRecursiveDataObjectAction() {

                @Override
                public void performAction(IDataObject dataObject,
                                          Dao<IDataObject, ?> dao) throws Exception {
                    dao.create(dataObject);
                }
            };
        }

        return this._createAction;
    }

    private void createOrUpdate(IDataObject dataObject,
                                Dao<IDataObject, ?> dao, Database database)
            throws Exception {
        recursiveDataObjectAction(dataObject, dao, database,
                getCreateOrUpdateAction());
    }

    private IRecursiveDataObjectAction getCreateOrUpdateAction() {
        if (this._createOrUpdateAction == null) {
            this._createOrUpdateAction = new IRecursiveDataObjectAction() {

                @Override
                public void performAction(IDataObject dataObject,
                                          Dao<IDataObject, ?> dao) throws Exception {
                    dao.createOrUpdate(dataObject);
                }
            };
        }

        return this._createOrUpdateAction;
    }

    private void delete(IDataObject dataObject,
                        Dao<IDataObject, ?> dao, Database database)
            throws Exception {
        recursiveDataObjectAction(dataObject, dao, database,
                getDeleteAction());
    }

    private IRecursiveDataObjectAction getDeleteAction() {
        if (this._deleteAction == null) {
            this._deleteAction = new IRecursiveDataObjectAction() {

                @Override
                public void performAction(IDataObject dataObject,
                                          Dao<IDataObject, ?> dao) throws Exception {
                    dao.delete(dataObject);
                }
            };
        }

        return this._deleteAction;
    }

    /**
     * Depth first, parent before children: for delete the parent row goes before its related rows,
     * and for create the parent exists before its relations are written.
     */
    private void recursiveDataObjectAction(IDataObject dataObject,
                                           Dao<IDataObject, ?> dao, Database database,
                                           IRecursiveDataObjectAction action) throws Exception {
        action.performAction(dataObject, dao);

        if (!dataObject.hasRelationships())
            return;

        for (IDataObject[] relatedDataObjectGroups : dataObject
                .getRelationships()) {
            recursiveDataObjectAction(relatedDataObjectGroups, database,
                    action);
        }
    }

    /**
     * The DAO is looked up from the first element's class and reused for the whole group, so each
     * group must hold objects of one class; an empty group does nothing.
     */
    private void recursiveDataObjectAction(
            IDataObject[] relatedDataObjectGroups, Database database,
            IRecursiveDataObjectAction action) throws Exception {
        Dao<IDataObject, ?> relatedDAO = null;

        for (IDataObject relatedDataObject : relatedDataObjectGroups) {
            if (relatedDAO == null) {
                relatedDAO = database.getDataObjectDAO(relatedDataObject
                        .getClass());
            }

            recursiveDataObjectAction(relatedDataObject, relatedDAO,
                    database, action);
        }
    }


    private static interface IRecursiveDataObjectAction {

        public void performAction(IDataObject dataObject,
                                  Dao<IDataObject, ?> dao) throws Exception;
    }
}

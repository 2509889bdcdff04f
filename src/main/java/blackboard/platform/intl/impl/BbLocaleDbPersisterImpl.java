/*
 * Writes locale rows. persist inserts through BbLocaleDbMap when the target's id is not valid, and
 * otherwise calls the locales_ud procedure through BbLocaleUpdateDbMap. deleteByLocale removes
 * rows by locale code. Each successful write ends by asking the persistence manager to refresh the
 * loader named BbLocaleDbLoader, while a write that throws skips that refresh. The one-argument
 * overloads pass a null connection to the two-argument ones.
 */
package blackboard.platform.intl.impl;

import blackboard.data.ValidationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.GenericProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.intl.BbLocaleDbPersister;

import java.sql.Connection;

public class BbLocaleDbPersisterImpl extends NewBaseDbPersister implements BbLocaleDbPersister
{

    public void persist(BbLocale target)
            throws PersistenceException, ValidationException
    {
        persist(target, null);
    }

    public void persist(BbLocale target, Connection con)
            throws PersistenceException, ValidationException
    {
        // A valid id selects the update procedure; any other id sends the target down the insert
        // path.
        if(_pm.getContainer().isValidId(target.getId()))
            update(target, con);
        else
            super.doPersist(BbLocaleDbMap.MAP, target, con);
        notifyCache();
    }

    public void deleteByLocale(String locale)
            throws KeyNotFoundException, PersistenceException
    {
        deleteByLocale(locale, null);
    }

    public void deleteByLocale(String locale, Connection con)
            throws KeyNotFoundException, PersistenceException
    {
        DeleteProcedureQuery query = new DeleteProcedureQuery(BbLocaleDbMap.MAP);
        // Id is left null and Locale is set, so the delete is driven by the locale code rather
        // than the primary key.
        query.addParameter("Id", null);
        query.addParameter("Locale", locale);
        super.runQuery(query, con);
        notifyCache();
    }

    private void update(BbLocale target, Connection con)
            throws PersistenceException, ValidationException
    {
        // The procedure name is the map's table name plus _ud, which gives locales_ud.
        GenericProcedureQuery query = new GenericProcedureQuery(BbLocaleUpdateDbMap.MAP, target, (new StringBuffer()).append(BbLocaleUpdateDbMap.MAP.getTableName()).append("_ud").toString());
        runQuery(query, con);
    }

    private void notifyCache()
            throws PersistenceException
    {
        _pm.refreshLoader("BbLocaleDbLoader");
    }
}

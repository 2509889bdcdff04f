/*
 * Reads the locales table through BbLocaleDbMap into a list of locale objects, either for a given
 * virtual installation or for the one in the current context. A cache refresh is done by
 * re-initialising the locale manager service. The no-argument loadAll resolves the installation
 * and delegates to the other overload, which borrows a connection and hands it back in a finally
 * block.
 */
package blackboard.platform.intl.impl;

import blackboard.base.BbList;
import blackboard.db.BbDatabase;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbLocaleDbLoader;
import blackboard.platform.intl.LocaleManagerImpl;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.sql.Connection;

public class BbLocaleDbLoaderImpl extends NewBaseDbLoader implements BbLocaleDbLoader
{
    public BbList loadAll(VirtualInstallation vi)
            throws PersistenceException
    {
        BbList list;
        BbDatabase db  = BbDatabase.getInstance(vi);
        Connection conn = null;

        try
        {
            conn = db.getConnectionManager().getConnection();
            SimpleSelectQuery ssq = new SimpleSelectQuery(BbLocaleDbMap.MAP);
            // The query adds no criteria of its own, only the map's table and columns. Any failure
            // here or in getting the connection is rethrown as PersistenceException.
            list = (BbList)super.loadList(ssq, conn);
        }
        catch(Exception e)
        {
            throw new PersistenceException("LocaleDbLoaderImpl.loadAll()", e);
        }
        finally
        {
            // Runs on success and failure alike. If getConnection threw, conn is still null at
            // this point.
            db.getConnectionManager().releaseConnection(conn);
        }

        return list;
    }

    public BbList loadAll()
            throws PersistenceException
    {
        return loadAll(BbServiceManager.getContextManager().getContext().getVirtualInstallation());
    }

    public void refreshCache()
            throws PersistenceException
    {
        // The LocaleManager Class is resolved on the first call and kept in localeManagerClass.
        // The service found is cast to LocaleManagerImpl, so any other implementation fails here
        // with ClassCastException before reInit runs.
        LocaleManagerImpl lMgr = (LocaleManagerImpl)BbServiceManager.safeLookupService(localeManagerClass == null ? (localeManagerClass = loadClass("blackboard.platform.intl.LocaleManager")) : localeManagerClass);
        lMgr.reInit();
    }

    public String getCacheFileName()
    {
        return "locales.db";
    }
    
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // Turns the checked exception into an Error, so callers need no catch.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class localeManagerClass;
}

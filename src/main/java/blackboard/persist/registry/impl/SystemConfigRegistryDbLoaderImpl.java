/*
 * Reads SystemConfigRegistry rows from the bb_config_registry table described by
 * SystemConfigRegistryDbMap.MAP, either by id, by host name, or all at once. Each lookup has two
 * forms: the one-argument form passes a null connection to the two-argument form. When the
 * connection is null, that form borrows an administration connection and gives it back when done.
 * A connection passed in by the caller stays the caller's and is not released by these methods.
 * Queries are built fresh on each call from the shared map, and an unavailable connection is
 * rethrown as PersistenceException.
 */
package blackboard.persist.registry.impl;

import blackboard.base.BbList;
import blackboard.data.registry.SystemConfigRegistry;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.registry.SystemConfigRegistryDbLoader;

import java.sql.Connection;

public class SystemConfigRegistryDbLoaderImpl
    extends NewBaseDbLoader
    implements SystemConfigRegistryDbLoader
{
    public SystemConfigRegistry loadById(Id id)
        throws KeyNotFoundException, PersistenceException
    {
        return loadById(id, null);
    }

    public SystemConfigRegistry loadById(Id id, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        // Captured before con is reassigned, so the finally block can tell a borrowed connection
        // from one the caller supplied.
        boolean releaseCon = (con == null);
        try {
            if (con == null) {
                con = ConnectionManager.getAdministrationConnection();
            }

            SimpleSelectQuery query = new SimpleSelectQuery(SystemConfigRegistryDbMap.MAP);
            // "Id" is the property name registered in the map, not a column name; the map ties it
            // to the pk1 column.
            query.addWhere("Id", id);

            return (SystemConfigRegistry)super.loadObject(query, con);
        }
        catch (ConnectionNotAvailableException cnfe) {
            throw new PersistenceException(cnfe);
        } finally {
            // Runs on every exit path; only a connection obtained above is released.
            if (releaseCon) ConnectionManager.releaseAdministrationConnection(con);
        }
    }

    public final SystemConfigRegistry loadByHostName(String hostName)
        throws KeyNotFoundException, PersistenceException
    {
        return loadByHostName(hostName, null);
    }

    public final SystemConfigRegistry loadByHostName(String hostName, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        boolean releaseCon = (con == null);
        try {
            if (con == null) {
                con = ConnectionManager.getAdministrationConnection();
            }

            SimpleSelectQuery query = new SimpleSelectQuery(SystemConfigRegistryDbMap.MAP);
            // Filters on the HostName property, which the map ties to the hostname column, and
            // casts the single result of loadObject to SystemConfigRegistry.
            query.addWhere("HostName", hostName);

            return (SystemConfigRegistry)super.loadObject(query, con);
        }
        catch (ConnectionNotAvailableException cnfe) {
            throw new PersistenceException(cnfe);
        } finally {
            if (releaseCon) ConnectionManager.releaseAdministrationConnection(con);
        }
    }

    public final BbList loadAll()
        throws KeyNotFoundException, PersistenceException
    {
        return loadAll(null);
    }

    public final BbList loadAll(Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        boolean releaseCon = (con == null);
        try {
            if (con == null) {
                con = ConnectionManager.getAdministrationConnection();
            }

            // No where condition is added, so the query covers every row of the table and loadList
            // returns them all as a BbList.
            SimpleSelectQuery query = new SimpleSelectQuery(SystemConfigRegistryDbMap.MAP);

            return (BbList)super.loadList(query, con);
        }
        catch (ConnectionNotAvailableException cnfe) {
            throw new PersistenceException(cnfe);
        } finally {
            if (releaseCon) ConnectionManager.releaseAdministrationConnection(con);
        }
    }
}

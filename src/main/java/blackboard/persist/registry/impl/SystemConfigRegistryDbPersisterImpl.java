/*
 * Writes and deletes SystemConfigRegistry rows through SystemConfigRegistryDbMap.MAP, and checks a
 * PersistPermission with SecurityUtil before any connection is taken. As in the loader, the
 * null-connection overloads delegate to the connection-taking methods. Those borrow an
 * administration connection only when none is given, and release only that one. On a borrowed
 * connection, persist runs as its own transaction: it commits on success and rolls back on
 * SQLException. On a caller's connection, commit and rollback are left to the caller. Delete runs
 * a DeleteProcedureQuery keyed by Id.
 */
package blackboard.persist.registry.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.registry.SystemConfigRegistry;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.registry.SystemConfigRegistryDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;
import java.sql.SQLException;

public class SystemConfigRegistryDbPersisterImpl
    extends NewBaseDbPersister
    implements SystemConfigRegistryDbPersister
{
    /**
     * Each permission pairs the "SystemConfigRegistry" target with an action; persist checks this
     * one and deleteById checks the delete permission.
     */
    private PersistPermission _persistPermission =
        new PersistPermission("SystemConfigRegistry", "persist");

    private PersistPermission _deletePermission =
        new PersistPermission("SystemConfigRegistry", "delete");

    public void init(BbPersistenceManager pm, AppVersion appVersion)
    {
        super.init(pm, appVersion);
    }

    public void persist(SystemConfigRegistry target)
        throws ValidationException, PersistenceException
    {
        persist(target, null);
    }

    public void persist(SystemConfigRegistry target, Connection con)
        throws ValidationException, PersistenceException
    {
        // ownsCon gates four later steps: turning off auto-commit, committing, rolling back and
        // releasing the connection.
        boolean ownsCon = (con == null);
        try {
            SecurityUtil.checkPermission(_persistPermission);

            if (con == null) {
                con = ConnectionManager.getAdministrationConnection();
            }

            // On a connection obtained here, auto-commit is off, so whatever doPersist writes
            // becomes visible only at the commit below.
            if (ownsCon) {
                con.setAutoCommit(false);
            }
            super.doPersist(SystemConfigRegistryDbMap.MAP, target, con);
            if (ownsCon) {
                con.commit();
            }
        }
        catch (SQLException sqle1) {
            // A failed rollback is swallowed so that the PersistenceException still carries the
            // original error, sqle1.
            try {
                if (ownsCon) {
                    con.rollback();
                }
            } catch (SQLException sqle2) {
            }
            throw new PersistenceException(sqle1);
        }
        catch (ConnectionNotAvailableException cnfe) {
            throw new PersistenceException(cnfe);
        } finally {
            // con can still be null here if the permission check or getAdministrationConnection
            // threw before it was assigned.
            if (ownsCon && con != null) {
                ConnectionManager.releaseAdministrationConnection(con);
            }
        }
    }

    public void deleteById(Id id)
        throws KeyNotFoundException, PersistenceException
    {
        deleteById(id, null);
    }

    public void deleteById(Id id, Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        boolean ownsCon = (con == null);
        try {
            SecurityUtil.checkPermission(_deletePermission);

            if (con == null) {
                con = ConnectionManager.getAdministrationConnection();
            }

            DeleteProcedureQuery query = new DeleteProcedureQuery(SystemConfigRegistryDbMap.MAP);
            // "Id" is the map's property name; the procedure query receives it as a parameter, not
            // as a where condition.
            query.addParameter("Id", id);

            super.runQuery(query, con);
        } catch (ConnectionNotAvailableException cnfe) {
            throw new PersistenceException(cnfe);
        } finally {
            if (ownsCon) {
                ConnectionManager.releaseAdministrationConnection(con);
            }
        }
    }
}

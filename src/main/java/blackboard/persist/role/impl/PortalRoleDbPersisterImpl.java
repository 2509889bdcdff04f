/*
 * Saves and deletes PortalRole rows through the base persister, using PortalRoleDbMap.MAP for
 * both. Each write follows the same order: check the permission, run the write, then refresh the
 * loader named "PortalRoleDbLoader". If the permission check throws, nothing is written and no
 * cache is touched. The overloads without a Connection pass null to the versions that take one.
 */
package blackboard.persist.role.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.role.PortalRole;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.role.PortalRoleDbPersister;
import blackboard.platform.security.SecurityUtil;

import java.sql.Connection;

/**
 * Class definition for db persister
 *
 */
public class PortalRoleDbPersisterImpl extends NewBaseDbPersister implements PortalRoleDbPersister
{
  /**
   * Both permissions are built once per instance: "persist" guards saves and "delete" guards
   * deletions.
   */
  private PersistPermission _persistPermission = new PersistPermission("PortalRole", "persist");
  private PersistPermission _deletePermission = new PersistPermission("PortalRole", "delete");
   /**
    * @inheritDoc
    */
   public void init( BbPersistenceManager pm, AppVersion appVersion )
   {
      super.init( pm, appVersion );
   }
 
   /**
    * @inheritDoc
    */
   public void persist( PortalRole obj ) throws ValidationException, PersistenceException
   {
      // Delegates with a null connection, so the checks and the cache refresh live in one place.
      persist( obj, null );
   }
 
   /**
    * @inheritDoc
    */
   public void persist( PortalRole obj, Connection conn ) throws ValidationException, PersistenceException
   {
      // The check runs before any database work, so a denied caller changes nothing.
      SecurityUtil.checkPermission(_persistPermission);
      super.doPersist( PortalRoleDbMap.MAP, obj, conn );
      // This is reached only if doPersist returned without throwing, so a failed save leaves the
      // cache as it was.
      notifyCache();
   }
 
   /**
    * @inheritDoc
    */
   public void deleteById( Id id ) throws KeyNotFoundException, PersistenceException
   {
      deleteById( id, null );
   }
   
   /**
    * @inheritDoc
    */
   public void deleteById( Id id, Connection conn ) throws KeyNotFoundException, PersistenceException
   {
      SecurityUtil.checkPermission(_deletePermission);
      DeleteProcedureQuery query = new DeleteProcedureQuery( PortalRoleDbMap.MAP );
      // "Id" is the property that PortalRoleDbMap maps to the pk1 column.
      query.addParameter( "Id", id );
      super.runQuery( query, conn );
      notifyCache();
   }
  
   /**
    * Helper method to notify cache after non-load operations
    */
   private void notifyCache() throws PersistenceException
   {
      // _pm is the persistence manager passed to init. The loader is refreshed by its name string.
      _pm.refreshLoader( "PortalRoleDbLoader" );
   }
}

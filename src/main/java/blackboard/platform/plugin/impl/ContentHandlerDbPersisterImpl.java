/*
 * Writes ContentHandler objects to the database through the base persister, using
 * ContentHandlerDbMap.MAP for the column layout.
 */
package blackboard.platform.plugin.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.platform.plugin.ContentHandler;
import blackboard.platform.plugin.ContentHandlerDbPersister;

import java.sql.Connection;

public class ContentHandlerDbPersisterImpl extends NewBaseDbPersister
  implements ContentHandlerDbPersister
{
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    // Each write action gets its own permission under the ContentHandler name, and all three are
    // in place before super.init runs.
    this._createPermission = new PersistPermission("ContentHandler", "create");

    this._modifyPermission = new PersistPermission("ContentHandler", "modify");

    this._deletePermission = new PersistPermission("ContentHandler", "delete");

    super.init(pm, appVersion);
  }

  public void persist(ContentHandler target)
    throws ValidationException, PersistenceException
  {
    // Passes a null connection, leaving the choice of connection to doPersist.
    persist(target, null);
  }

  public void persist(ContentHandler target, Connection con)
    throws ValidationException, PersistenceException
  {
    super.doPersist(ContentHandlerDbMap.MAP, target, con);
  }
}

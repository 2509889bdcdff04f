/*
 * Writes a CollabTool to the database by handing it, with the CollabToolDbMap mapping, to the base
 * persister's doPersist. The one-argument persist forwards with a null Connection.
 */
package blackboard.collab.persist.impl;

import blackboard.collab.data.CollabTool;
import blackboard.collab.persist.CollabToolDbPersister;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;

import java.sql.Connection;

public class CollabToolDbPersisterImpl extends NewBaseDbPersister 
  implements CollabToolDbPersister {
  
  public void persist(CollabTool target)
	throws ValidationException, PersistenceException {
    persist(target, null);
  }
  
  public void persist(CollabTool target, Connection con)
	throws ValidationException, PersistenceException  {
    super.doPersist(CollabToolDbMap.MAP, target, con);
  }

}

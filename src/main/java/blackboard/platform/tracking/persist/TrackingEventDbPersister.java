/*
 * Declares the database write for a TrackingEvent, in one form without a connection and in another
 * that takes a caller-supplied java.sql.Connection, plus a Default helper that fetches the
 * implementation by TYPE.
 */
package blackboard.platform.tracking.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.tracking.data.TrackingEvent;

import java.sql.Connection;

public interface TrackingEventDbPersister extends Persister {
  public static final String TYPE = "TrackingEventDbPersister";

  public void persist(TrackingEvent event) throws ValidationException,
      PersistenceException;

  public void persist(TrackingEvent event, Connection conn)
      throws ValidationException, PersistenceException;
  
  public final static class Default
  {
    /**
     * Each call asks the database persistence manager for the persister by TYPE and casts the
     * result, caching nothing.
     */
    public static TrackingEventDbPersister getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      return (TrackingEventDbPersister)pm.getPersister(TYPE);
    }  
  }
}

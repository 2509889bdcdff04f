/*
 * Declares a loader that returns all product instance activity records as a raw BbList, in one
 * form without a connection and in another that takes a caller-supplied java.sql.Connection.
 */
package blackboard.platform.tracking.persist;

import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

/**
 * Interface for ProductInstanceActivity Retrieval service.
 * 
 */
public interface ProductInstanceActivityDbLoader extends Loader {
  public static final String TYPE = "ProductInstanceActivityDbLoader";

  public BbList loadAll() throws KeyNotFoundException, PersistenceException;
  public BbList loadAll(Connection conn) throws KeyNotFoundException,
      PersistenceException;
}

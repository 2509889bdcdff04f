/*
 * Loads one UploadedFile by primary key. It runs a select built from UploadedFileDbMap and
 * filtered on the "Id" mapping, passes the caller's connection to loadObject, and casts the
 * result.
 */
package blackboard.persist.content.impl;

import blackboard.data.content.UploadedFile;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.UploadedFileDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;

/**
 * @see blackboard.persist.content.UploadedFileDbLoader
 */
public class UploadedFileDbLoaderImpl
    extends NewBaseDbLoader
    implements UploadedFileDbLoader
{
  /**
   * Loads an uploaded file based on the record's primary key.
   *
   * @see NewBaseDbLoader#loadObject(SimpleSelectQuery, Connection)
   */
  public UploadedFile loadById(Id id, Connection connection)
      throws PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(UploadedFileDbMap.MAP);
    query.addWhere("Id", id);

    return (UploadedFile)loadObject(query, connection);
  }
}

/*
 * Saves a group upload to the database. It first saves the upload's file through
 * UploadedFileDbPersister and syncs the upload's file id, then writes the upload row through
 * GroupUploadDbMap.
 */
package blackboard.persist.content.impl;

import blackboard.data.ValidationException;
import blackboard.data.content.GroupUpload;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.GroupUploadDbPersister;
import blackboard.persist.content.UploadedFileDbPersister;
import blackboard.persist.impl.NewBaseDbPersister;

import java.sql.Connection;

public class GroupUploadDbPersisterImpl extends NewBaseDbPersister implements GroupUploadDbPersister
{
  //---------------------------------------------------------------------------
  //GroupUploadDbPersister implementation
  //---------------------------------------------------------------------------
  public void persist(GroupUpload groupUpload, Connection con) throws PersistenceException, ValidationException
  {
    // The file must be persisted first: the map writes FileId to files_pk1, and syncFileId is only
    // called after the file has been saved.
    persistFile(groupUpload, con);
    super.doPersist(GroupUploadDbMap.MAP, groupUpload, con);
  }
  
  //---------------------------------------------------------------------------
  //Private helper methods
  //---------------------------------------------------------------------------
  private void persistFile(GroupUpload groupUpload, Connection con) throws PersistenceException, ValidationException
  {
    UploadedFileDbPersister persister = (UploadedFileDbPersister)getPersister("UploadedFileDbPersister");
    persister.persist(groupUpload.getFile(), con);
    groupUpload.syncFileId();
  }
}

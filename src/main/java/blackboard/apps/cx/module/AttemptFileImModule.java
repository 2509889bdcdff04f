/*
 * Imports attempt files. For each record in the entry's list, the attempt id is remapped to the
 * imported attempt and the record is persisted. The mapping from its old id to its new id is then
 * registered in the shared context. Last, the file stored in the package under the old id is
 * copied into the course's attempt-file directory. A failure on one record is logged and the loop
 * continues, while a failure reading the list or getting the persister ends the import.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.AttemptFileDbPersister;
import blackboard.util.FileUtil;

import java.io.File;
import java.util.Iterator;

public class AttemptFileImModule extends ImModule
{
  public AttemptFileImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
  {
    super(cxPackageProps, cxControl, courseId);
  }

  public void doImport(PackageEntry entry)
  {

    try
    {
      BbList list = (BbList)entry.getObj();

      AttemptFileDbPersister persister = getAttemptFileDbPersister();

      for(Iterator i = list.iterator(); i.hasNext();)
      {
        AttemptFile attemptFile = (AttemptFile)i.next();
        
        // The attempt id must be remapped before persisting so the record points at the imported
        // attempt. copyFile also builds the target directory from this new attempt id.
        resolveIdAttributes(attemptFile);
        
        persistAttemptFile(entry, persister, attemptFile);        
        
      }
    }
    catch (Exception e)
    {
      String msg = "attemptfileimmodule.assign.persist.record.error";
      logException(msg, e);
    }
    
  }

  /**
   * Looks the persister up by name from the control's database persistence manager. A lookup
   * failure propagates to doImport and ends the whole import.
   */
  private AttemptFileDbPersister getAttemptFileDbPersister() throws PersistenceException
  {
    BbPersistenceManager bbPm = _cxControl.getDbPm();
    
    AttemptFileDbPersister persister = (AttemptFileDbPersister)
        bbPm.getPersister("AttemptFileDbPersister");
    return persister;
  }
  
  private void resolveIdAttributes(AttemptFile attemptFile)
  {
    // Replaces the exported attempt id with whatever the dependency lookup returns for it.
    attemptFile.setAttemptId(_cxControl.processDependency(attemptFile.getAttemptId()));    
  }
  
  private void persistAttemptFile(PackageEntry entry, AttemptFileDbPersister persister, AttemptFile attemptFile)
  {
    try
    {
      // Capture the id before persisting, since persisting assigns a new one
      Id idBefore = attemptFile.getId();
      
      persister.persist(attemptFile, _cxControl.getConnection());
      // Registering the old id against the new one lets later lookups through the shared context
      // resolve references to this attempt file.
      _cxControl.getContext().registerReference(idBefore, attemptFile.getId());
      
      // The package stores the file under the original id.
      copyFile(entry, attemptFile, idBefore);
      
    }
    catch ( Exception e )
    {
      String msg = "attemptfileimmodule.persist.record.error";
      logException(msg, e);
    }
  }
  
  private void copyFile(PackageEntry entry, AttemptFile attemptFile, Id idBefore)
  {
    String fileName = attemptFile.getName();
    
    try
    {
      File baseFile = CxUtil.getBaseAttemptFileDir(
          _cxControl.getCxConfig().getCourseId(),
          attemptFile.getAttemptId(),
          attemptFile.getFileType());
      
      // The target name is encoded. The package copy is fetched by its raw name and then passed
      // through findEncodedFileName, and the null test below guards that result.
      File targetFile = new File(baseFile, FileUtil.encodeFileName(fileName));
      
      File sourceFile = entry.getFile(
          idBefore.toExternalString() + File.separator + fileName);      
      sourceFile = FileUtil.findEncodedFileName(sourceFile);
      
      if(sourceFile != null && sourceFile.exists())
      {
        // Just in case the parent folder does not exist.
        targetFile.getParentFile().mkdirs();
        
        FileUtil.copyFile(sourceFile, targetFile);
      }
      else
      {
        String[] args = { fileName };
        _cxControl.log("attemptfileimmodule.file.notlocated.pkg.copy.error", args, CxControl.Log.WARNING);
      }
    }
    catch (Exception e)
    {
      String[] args = { fileName, e.getLocalizedMessage() };
      _cxControl.log("attemptfileimmodule.file.copy.error", args, CxControl.Log.ERROR);
      
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }
  
  /**
   * Writes the message key at error level and the exception itself at debug level.
   */
  private void logException(String message, Exception e)
  {
    _cxControl.log(message, CxControl.Log.ERROR);
    _cxControl.log(e, CxControl.Log.DEBUG);
  }

}

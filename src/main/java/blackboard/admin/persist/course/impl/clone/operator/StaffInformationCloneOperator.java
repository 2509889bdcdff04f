/*
 * Clones staff information and its TOC entries for the target course when the STAFF_INFORMATION
 * area is included, then remaps the target's staffinformation directory. Both database steps go
 * through the inherited executeCloneProcedure with the configured maximum transaction count.
 * Directory names are resolved through the "STAFFINFORMATION" entry of the inherited id map.
 */
package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;

import java.io.File;
import java.util.HashMap;

public class StaffInformationCloneOperator extends CloneOperator
  {
  public StaffInformationCloneOperator(BbPersistenceManager bbPm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(bbPm,appVersion, dbBasedIdMap);
  }
  
  public void doDatabaseTranslation(CloneConfig config) throws Exception
  {
    config.getCallback();
    long lStart = System.currentTimeMillis();
    
    // Without STAFF_INFORMATION, neither procedure runs and no callback segment is reported.
    if(!config.isAreaIncluded(CloneConfig.Area.STAFF_INFORMATION))
      return;
    
    // Staff records are cloned before their TOC entries; if the first procedure throws, the second
    // does not run.
    executeCloneProcedure("staffinformation_cp",config.getMaximumTransactionCount());
    
    executeCloneProcedure("course_toc_staff_cp", config.getMaximumTransactionCount());
    
    doCallbackSegment(CloneCallback.Stage.STAFF_INFORMATION, ConfigurationManager.getGlobalLocaleExceptionMessage("clone.staff"), System.currentTimeMillis() - lStart);
  }
  
  public String getDirectoryTranslation(String oldDir)
  {
    HashMap tmp = null;
    
    // The value stored under "STAFFINFORMATION" must be a HashMap or this cast throws
    // ClassCastException.
    tmp = (HashMap) _dbBasedIdMap.get("STAFFINFORMATION");
        
    return this.resolveTextBasedMapping(tmp,oldDir);
  }
  
  public void doContentDirectoryTranslation(CloneConfig config) throws Exception
  {
    File newPath;

    // The same area gate as the database step, so files are remapped only when staff rows were
    // cloned.
    if(!config.isAreaIncluded(CloneConfig.Area.STAFF_INFORMATION))
      return;

    FileSystemService fileSvc = (FileSystemService)BbServiceManager.safeLookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = classForName("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass);
    newPath = fileSvc.getCourseDirectory(_tgtSite.getCourseId());

    // For a course directory D the translated path is D/staffinformation.
    newPath = new File(newPath,"staffinformation");
    this.doDirectoryPathTranslation(newPath.getAbsolutePath());

  }

  public void doEmbeddedDatabaseIdTranslation(CloneConfig config) throws Exception
  {
    ;
  }

  /**
   * Lazily filled cache for the Class object used in the service lookup.
   */
  static Class fileSystemServiceClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError.
   */
  static Class classForName(String argString)
  {
    try
      {
      return Class.forName(argString);
      }
    catch(ClassNotFoundException cnfe)
      {
      throw new NoClassDefFoundError(cnfe.getMessage());
      }
  }
}

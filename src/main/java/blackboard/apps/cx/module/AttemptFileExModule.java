/*
 * Exports attempt files into a course package. The list of attempt file records is first added to
 * the package as one entry. Then each record's physical file is looked up under the course's
 * attempt-file directory, which is built from the course id, attempt id and file type, and
 * attached to that entry. A missing or failing file is logged and skipped. A failure while adding
 * the records returns null instead of an entry.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.util.FileUtil;

import java.io.File;
import java.util.Iterator;

public class AttemptFileExModule extends ExModule
{

  public AttemptFileExModule(CxPackage cxPackage, CxControl cxContol)
  {
    super(cxPackage, cxContol);
  }

  public PackageEntry doExport(Object object)
  {
    // The cast runs outside the try below, so an argument that is not a BbList throws
    // ClassCastException to the caller instead of being logged.
    return doExport((BbList)object);
  }
  
  public PackageEntry doExport(BbList attemptFiles)
  {

    try
    {
      // The records are added before any file is attached, because copyFiles attaches the files to
      // the entry this call returns.
      PackageEntry entry = _cxPackage.addAttemptFiles(attemptFiles);
      
      copyFiles(attemptFiles, entry);
      
      return entry;
      
    }
    catch (Exception e)
    {
      String msg = "attemptfileimmodule.persist.record.error";
      
      _cxControl.log(msg, CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    
    // Something went wrong and an exception was thrown, signal this by
    // returning null.
    return null;
    
  }
  
  private void copyFiles(BbList attemptFiles, PackageEntry entry )
  {
    Iterator i = attemptFiles.iterator();
    
    // Each file has its own try, so one missing or unreadable file is logged and the loop moves on
    // to the next record.
    while(i.hasNext())
    {
      AttemptFile attemptFile = (AttemptFile)i.next();
      
      String fileName = attemptFile.getName();
      
      try
      {
        File baseFile = CxUtil.getBaseAttemptFileDir(
            _cxControl.getCxConfig().getCourseId(),
            attemptFile.getAttemptId(),
            attemptFile.getFileType());
        
        File sourceFile = new File(baseFile, fileName);        
        sourceFile = FileUtil.findEncodedFileName(sourceFile);
        
        if(FileUtil.exists(sourceFile))
        {
          // The stored path is the record's external id string, the platform separator, then the
          // file name, e.g. "<external id>/essay.doc" where the separator is "/".
          // AttemptFileImModule reads the file back from this same path.
          entry.addFile(
              attemptFile.getId().toExternalString() + File.separator + fileName,
              sourceFile);
        }
        else
        {
          String[] args = { fileName };
          _cxControl.log("attemptfileimmodule.file.notlocated.copy.error", args, CxControl.Log.WARNING);
        }
        
      }
      catch (Exception e)
      {
        String[] args = { fileName, e.getLocalizedMessage() };
        _cxControl.log("attemptfileimmodule.file.copy.error", args, CxControl.Log.ERROR);
        
        _cxControl.log(e, CxControl.Log.DEBUG);
      }      
      
    }
    
  }

}

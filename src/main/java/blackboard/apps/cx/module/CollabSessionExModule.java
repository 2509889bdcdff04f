/*
 * Exports a course's collaboration sessions into the package and, when archive processing is
 * enabled, adds each session's archive records and the course's archive files to the same entry.
 * doExport stores the sessions first, then writes one .log file per archive descriptor (the
 * descriptor followed by its events), then copies every file under the course's base collab
 * archive directory. Failures are logged by message key at ERROR with the exception at DEBUG
 * rather than thrown, so one bad log or file does not stop the rest.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxException;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxPersistUtil;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.collab.data.CollabArchiveDescriptor;
import blackboard.collab.data.CollabSession;
import blackboard.collab.persist.CollabArchiveDescriptorDbLoader;
import blackboard.collab.vc.persist.ArchiveEventDbLoader;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;

public class CollabSessionExModule extends ExModule
{
  /**
   * Starts false in the constructor, so logs and archive files are exported only if
   * setShouldProcessArchives(true) is called before doExport.
   */
  private boolean _bShouldProcessArchives;

  public CollabSessionExModule(CxPackage cxPackage,
                               CxControl cxControl)
  {
    super(cxPackage, cxControl);
    _bShouldProcessArchives = false;
  }

  public void setShouldProcessArchives(boolean bShouldProcessArchives)
  {
    _bShouldProcessArchives = bShouldProcessArchives;
  }

  public PackageEntry doExport(Object object)
  {
    PackageEntry entPkg = null;
    BbList list = null;
    try
    {
      list = (BbList)object;
      // The entry returned here is the one both archive steps add files to; if this call or the
      // cast throws, both steps are skipped.
      entPkg = _cxPackage.setCollabSessions(list);
      if(_bShouldProcessArchives)
      {
        // Write all collab session archive logs from db to file so they can be zipped
        writeCollabLogsIntoEntry(list, entPkg);
        
        // Copy all the collab archive files to package so they can be zipped
        copyAllCollabArchiveFiles(entPkg);
      }
    }
    catch(Exception e)
    {
      String msg = "collabsessionexmodule.persist.error";
      _cxControl.log(msg, CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    // Null when the cast or setCollabSessions fails.
    return entPkg;
  }

  // Write all session archive logs to temp directory, then save to package entry
  private void writeCollabLogsIntoEntry(BbList list,
                                        PackageEntry entPkg)
  {
    File fileTmp = null;
    BufferedWriter writer;
    try
    {
      // Create temp directory for log files
      FileSystemService fileservice = (FileSystemService)BbServiceManager.lookupService(FileSystemService.class);
      fileTmp = fileservice.getTempDirectory();

      // get the persistence manager and loader
      BbPersistenceManager bbPm = _cxControl.getDbPm();
      CollabArchiveDescriptorDbLoader loader = (CollabArchiveDescriptorDbLoader)
                                               bbPm.getLoader("CollabArchiveDescriptorDbLoader");

      BbList listLogs = null;
      CollabSession session = null;
      Id idSession = null;
      Iterator listItr = list.iterator();
      while(listItr.hasNext())
      {
        session = (CollabSession)listItr.next();
        // Rebuilds the session id through the database persistence manager from its external
        // string, so the loader gets an Id of the CollabSession data type.
        idSession = bbPm.generateId(CollabSession.DATA_TYPE,
                                    session.getId().toExternalString());

        // Read all logs for the session from the db
        listLogs = loader.loadBySessionId(idSession, _cxControl.getConnection());

        // Write each log to a temp file
        CollabArchiveDescriptor desc = null;
        Iterator itr = listLogs.iterator();
        while(itr.hasNext())
        {
          desc = (CollabArchiveDescriptor)itr.next();
          try
          {
            // One file per descriptor, named from its id, so a descriptor whose id string is
            // "_5_1" is written to "_5_1.log".
            File fileLog = new File(fileTmp, desc.getId().toExternalString() + ".log");
            writer = null;
            try
            {
              // UTF-8 matches the reader the import module uses when it reads .log files back.
              writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileLog), "UTF-8"));
              // The descriptor must be written before its events, since the importer reads the
              // descriptor first and then the events from the same reader.
              CxPersistUtil.writeArchiveDescToWriter(desc, writer);
              writeCollabLogEventsIntoEntry(desc, writer, bbPm);
            }
            finally
            {
              // Writer is null only if opening the file failed, in which case there is nothing to
              // flush or close.
              if(writer != null)
              {
                writer.flush();
                writer.close();
              }
            }

            // Place file into package properties directory
            // ex: <basedir>/collabsessionid/<archiveid>.log
            entPkg.addFile(session.getId().toExternalString() +
                           File.separator +
                           fileLog.getName(),
                           fileLog);
          }
          catch(Exception e)
          {
            // A failure on one descriptor is logged with its title and the loop moves on to the
            // next descriptor and session.
            String[] args = {desc.getTitle()};
            _cxControl.log("collabsessionexmodule.persist.error.skiplog", args, CxControl.Log.ERROR);
            _cxControl.log(e, CxControl.Log.DEBUG);
          }
        }
      }
    }
    catch(Exception e)
    {
      String msg = "collabsessionexmodule.persist.logs.error";
      _cxControl.log(msg, CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    finally
    {
      // Runs whether or not loading or writing failed.
      if(fileTmp != null)
        FileUtil.delete(fileTmp);
    }
  }

  // Store event records associated with the specified archive
  // Intended to be called inside while loop, per archive
  private void writeCollabLogEventsIntoEntry(CollabArchiveDescriptor desc,
                                             BufferedWriter writer,
                                             BbPersistenceManager bbPm)
    throws Exception
  {
    // Looked up on every call, once per descriptor.
    ArchiveEventDbLoader loader = (ArchiveEventDbLoader)
                                  bbPm.getLoader("ArchiveEventDbLoader");
    BbList list = loader.loadByArchiveId(desc.getId(),
                                         _cxControl.getConnection());
    // Appends to the open writer after the descriptor already written by the caller; the caller
    // flushes and closes it.
    CxPersistUtil.writeArchiveEventsToWriter(list, writer);
  }

  // Copy all existing collab archive files in the course to the package
  private void copyAllCollabArchiveFiles(PackageEntry entPkg)
  {
    try
    {
      File file = null;
      File fileBase = CxUtil.getBaseCollabArchiveDir(_cxControl.getCxConfig().getCourseId());
      String[] astrFiles = FileUtil.getDirectoryListing(fileBase);
      // Each file is added separately so that one failure is logged with its name and the rest
      // still go in.
      for(int i=0; i<astrFiles.length; i++)
      {
        try
        {
          file = new File(astrFiles[i]);
          // Stored under its path relative to the base archive directory, keeping the directory
          // layout inside the entry.
          entPkg.addFile(FileUtil.getRelativePathName(fileBase, file), file);
        }
        catch(Exception e)
        {
          String[] args = {file.getName(), e.getLocalizedMessage()};
          _cxControl.log("collabsessionexmodule.copy.archive.error",
                         args,
                         CxControl.Log.ERROR);
          _cxControl.log(e, CxControl.Log.DEBUG);
        }
      }
    }
    catch(CxException cxe)
    {
      // Reached when locating or listing the base directory throws CxException; no archive files
      // are added then.
      _cxControl.log("collabsessionexmodule.archive.export", CxControl.Log.ERROR);
      _cxControl.log(cxe, CxControl.Log.DEBUG);
    }
  }
}

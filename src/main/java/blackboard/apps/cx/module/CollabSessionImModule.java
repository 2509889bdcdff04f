package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxException;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxPersistUtil;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.collab.data.CollabArchiveDescriptor;
import blackboard.collab.data.CollabSession;
import blackboard.collab.data.CollabTool;
import blackboard.collab.persist.CollabArchiveDescriptorDbPersister;
import blackboard.collab.persist.CollabSessionDbPersister;
import blackboard.collab.vc.data.ArchiveEvent;
import blackboard.collab.vc.persist.ArchiveEventDbPersister;
import blackboard.data.BbAttributes;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

/**
 * Imports collab sessions into the target course. When archive processing is enabled, it then
 * imports the archive logs written by CollabSessionExModule.
 */
public class CollabSessionImModule extends ImModule
{
  private boolean _bShouldProcessArchives;

  /**
   * Only these two tool keys are kept on import. Any other key is replaced with
   * LIGHTWEIGHT_CHAT_PK in handleToolTypeId.
   */
  private static final String LIGHTWEIGHT_CHAT_PK = "_1_1";
  private static final String VIRTUAL_CLASSROOM_PK = "_2_1";

  public CollabSessionImModule(CxPackageProps cxPackageProps,
                               CxControl cxControl,
                               Id idCourse)
  {
    super(cxPackageProps, cxControl, idCourse);
    _bShouldProcessArchives = false;
  }

  public void setShouldProcessArchives(boolean bShouldProcessArchives)
  {
    _bShouldProcessArchives = bShouldProcessArchives;
  }

  public void doImport(PackageEntry entPkg)
  {
    try
    {
      BbList list = (BbList)entPkg.getObj();
      BbPersistenceManager bbPm = _cxControl.getDbPm();
      CollabSessionDbPersister persister = (CollabSessionDbPersister)
                                           bbPm.getPersister("CollabSessionDbPersister");
      CollabSession obj = null;
      Iterator itr = list.iterator();
      while(itr.hasNext())
      {
        obj = (CollabSession)itr.next();

        // process group id dependency (if specified)
        Id idGroup = obj.getGroupId();
        // A null or unset group id is left as is.
        if(idGroup != null && idGroup.isSet())
          obj.setGroupId(_cxControl.processDependency(idGroup));

        try
        {
          // Ensure the collab session belongs to this course, not copied-from course
          obj.setCourseId(_courseId);

          // Use the appropriate tool id for import into this environment
          handleToolTypeId(obj, bbPm);

          // Get rid of the vcserver information
          handleVcServerId(obj, bbPm);

          // The id is read again after persist, so the mapping runs from the packaged id to
          // whatever id persist left on the object. Archive logs rely on it to resolve their
          // session ids.
          Id idBefore = obj.getId();
          persister.persist(obj, _cxControl.getConnection());
          _cxControl.getContext().registerReference(idBefore, obj.getId());
        }
        catch(Exception e)
        {
          String[] args = {obj.getTitle()};
          _cxControl.log("collabsessionimmodule.persist.error",
                         args,
                         CxControl.Log.ERROR);
          _cxControl.log(e, CxControl.Log.DEBUG);
        }
      }

      // Logs are processed only after every session has been persisted and registered, so each
      // log's session id can be mapped.
      if(_bShouldProcessArchives)
      {
        processCollabLogs(entPkg);
      }
    }
    catch(Exception e)
    {
      _cxControl.log("collabsessionimmodule.persist.record.error",
                     CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }

  // Process all archive logs
  private void processCollabLogs(PackageEntry entPkg)
  {
    try
    {
      // Get the persister
      CollabArchiveDescriptorDbPersister persister = (CollabArchiveDescriptorDbPersister)
                                                     _cxControl.getDbPm().getPersister("CollabArchiveDescriptorDbPersister");
      CollabArchiveDescriptor obj = null;

      // Read each file as an archive log file
      BufferedReader reader = null;
      File file = null;
      Iterator itr = entPkg.getFiles();
      while(itr.hasNext())
      {
        try
        {
          file = (File)itr.next();
          // Only .log files are archive logs. The other files in the entry are looked up by name
          // as whiteboard snapshots.
          if(!(file.getName()).endsWith(".log"))
            continue;

          // Open the log file
          reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

          // Process the parent log record
          obj = CxPersistUtil.readArchiveDescFromReader(reader, _cxControl.getXmlPm().getContainer());

          // process collab session id dependency
          obj.setCollabSessionId(_cxControl.processDependency(obj.getCollabSessionId()));
          // A log whose session could not be mapped is dropped in full, with its events, and the
          // loop moves on to the next file.
          if(!obj.getCollabSessionId().isSet())
            throw new Exception(CxUtil.getBundle().getString("collabsessionimmodule.cannot.resolve.sessionid"));

          // Save the log
          persister.persist(obj, _cxControl.getConnection());

          // process archive logs associated with the parent
          processCollabLogEvents(entPkg, obj, reader);
        }
        catch(Exception e)
        {
          String[] args = {e.getLocalizedMessage()};
          _cxControl.log("collabsessionimmodule.persist.logs.error",
                         args,
                         CxControl.Log.ERROR);
          _cxControl.log(e, CxControl.Log.DEBUG);
        }
        finally
        {
          // Nulling the reader keeps a later iteration that fails before opening a file from
          // closing this one twice.
          if(reader != null)
          {
            reader.close();
            reader = null;
          }
        }
      }
    }
    catch(Exception e)
    {
      _cxControl.log("collabsessionimmodule.process.logs.error",
                     CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }

  // Process archive events associated with the specified archive
  // Intended to be called inside while loop, per archive per session
  private void processCollabLogEvents(PackageEntry entPkg,
                                      CollabArchiveDescriptor desc,
                                      BufferedReader reader)
  {
    // Unresolved user references are collected and reported once per archive, not once per event.
    boolean bGenerateSourceUserWarning = false;
    boolean bGenerateTargetUserWarning = false;
    try
    {
      // Get the persister
      ArchiveEventDbPersister persister = (ArchiveEventDbPersister)
                                          _cxControl.getDbPm().getPersister("ArchiveEventDbPersister");
      BbList list = CxPersistUtil.readArchiveEventsFromReader(reader,
                    _cxControl.getXmlPm().getContainer());
      ArchiveEvent obj = null;
      BbAttributes bbAtt = null;
      Iterator itr = list.iterator();
      while(itr.hasNext())
      {
        try
        {
          obj = (ArchiveEvent)itr.next();
          bbAtt = obj.getBbAttributes();

          // process any included whiteboard snapshot files referenced (re-link)
          if(obj.getEventType() == ArchiveEvent.Type.WHITEBOARD)
          {
            // link up the referenced file (TextArg)
            processWhiteboardSnapshotFile(bbAtt, desc, entPkg);
          }

          // Set the id of the associated parent
          obj.setArchiveId(desc.getId());

          // An unresolved source user is only flagged. The event is still saved, with whatever id
          // processDependency returned.
          if(obj.getSourceUserId().isSet())
          {
            // process dependency (user)
            obj.setSourceUserId(_cxControl.processDependency(obj.getSourceUserId()));
            if(!obj.getSourceUserId().isSet())
              bGenerateSourceUserWarning = true;
          }

          // process dependency (user)
          Id id = bbAtt.getSafeId("TargetUserId");
          // Events without a set TargetUserId are persisted unchanged.
          if(id.isSet())
          {
            bbAtt.setId("TargetUserId",
                        _cxControl.processDependency(id));
            if(!bbAtt.getSafeId("TargetUserId").isSet())
              bGenerateTargetUserWarning = true;
          }

          // Save the event
          persister.persist(obj, _cxControl.getConnection());
        }
        catch(Exception e)
        {
          // Dependency resolution problems per event are reported here
          String[] args = {e.getLocalizedMessage()};
          _cxControl.log("collabsessionimmodule.persist.logs.error",
                         args,
                         CxControl.Log.ERROR);
          _cxControl.log(e, CxControl.Log.DEBUG);
        }
      }

      if(bGenerateSourceUserWarning)
      {
        // inform the user that the source user id wasn't resolved or was removed
        String[] args = {desc.getTitle()};
        _cxControl.log("collabsessionimmodule.ownership.events.removed",
                       args,
                       CxControl.Log.WARNING);
      }

      if(bGenerateTargetUserWarning)
      {
        // inform the user that certain reference dependencies were not resolved or were removed
        String[] args = {desc.getTitle()};
        _cxControl.log("collabsessionimmodule.userref.events.removed",
                       args,
                       CxControl.Log.WARNING);
      }
    }
    catch(Exception e)
    {
      String[] args = {desc.getTitle()};
      _cxControl.log("collabsessionimmodule.incomplete.events",
                     args,
                     CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }

  private void processWhiteboardSnapshotFile(BbAttributes bbAtt,
                                             CollabArchiveDescriptor desc,
                                             PackageEntry entPkg)
    throws CxException
  {
    // determine new filename
    String strFileName = bbAtt.getSafeString("TextArg");
    // The name must contain '/' and, after the last '/', a '_'. Example: "a/b/snap_3.png" gives
    // nSlashIdx 3, and nUnderIdx 4 within "snap_3.png".
    int nSlashIdx = strFileName.lastIndexOf('/');
    int nUnderIdx = strFileName.substring(nSlashIdx + 1).lastIndexOf('_');
    if(nSlashIdx == -1 || nUnderIdx == -1)
    {
      // Log message and skip the event
      String[] args = {desc.getTitle()};
      _cxControl.log("collabsessionimmodule.fileref.format",
                     args,
                     CxControl.Log.ERROR);
      // The caller still persists this event, with an empty TextArg.
      bbAtt.setString("TextArg", "");
      return;
    }
    strFileName = strFileName.substring(nSlashIdx + 1);
    // nUnderIdx indexes the name after the last slash, so strFileName must be trimmed first.
    // Example: archive id "_5_1" and "snap_3.png" give "_5_1_3.png".
    String strNewFileName = desc.getId().toExternalString() +
                            strFileName.substring(nUnderIdx);

    // update the archive event record
    String strNewBase = CxUtil.getWebCollabArchiveDir(_cxControl.getCxConfig().getCourseId());
    // TextArg is updated before the copy, so it holds the new path even if the file is missing or
    // the copy fails.
    bbAtt.setString("TextArg",
                    strNewBase + strNewFileName);

    // copy the referenced file to the base archive directory
    try
    {
      File fileBase = CxUtil.getBaseCollabArchiveDir(_cxControl.getCxConfig().getCourseId());
      File fileNew = new File(fileBase, strNewFileName);

      // copy the referenced file to the new location
      File fileOld = entPkg.getFile(strFileName);
      if(fileOld == null || (!fileOld.exists()))
      {
        // inform the user the file was not located
        String[] args = {strFileName, desc.getTitle()};
        _cxControl.log("collabsessionimmodule.file.notlocated",
                       args,
                       CxControl.Log.WARNING);
      }
      else
      {
        // ensure the parent folder exists and copy
        fileNew.getParentFile().mkdirs();
        FileUtil.copyFile(fileOld, fileNew);
      }
    }
    catch(Exception e)
    {
      String[] args = {strFileName, desc.getTitle(), e.getLocalizedMessage()};
      _cxControl.log("collabsessionimmodule.file.copy.error", args, CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }

  // handle tool id dependency or set to default if not specified
  private void handleToolTypeId(CollabSession obj,
                                BbPersistenceManager bbPm)
    throws PersistenceException
  {
    // Example: "_1_1" or "_2_1" is kept. Anything else logs a warning and becomes "_1_1".
    String strToolTypeKey = obj.getToolTypeId().toExternalString();
    if(!strToolTypeKey.equals(LIGHTWEIGHT_CHAT_PK) &&
       !strToolTypeKey.equals(VIRTUAL_CLASSROOM_PK))
    {
      // warn user that we are overriding the previously specified tool id
      String[] args = {obj.getTitle()};
      _cxControl.log("collabsessionimmodule.tooltyperef.error",
                     args,
                     CxControl.Log.WARNING);
      strToolTypeKey = LIGHTWEIGHT_CHAT_PK;
    }
    obj.setToolTypeId(bbPm.generateId(CollabTool.DATA_TYPE, strToolTypeKey));
  }

  // Replace any incoming vc server id with unset, point to no server.
  private void handleVcServerId(CollabSession obj,
                                BbPersistenceManager bbPm)
    throws CxException
  {
    // Imported sessions never keep a vc server. The packaged value is always discarded.
    obj.setVcServerId(Id.UNSET_ID);
  }
}

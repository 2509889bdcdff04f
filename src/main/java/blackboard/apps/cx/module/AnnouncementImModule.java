/*
 * Imports one announcement from a package entry into the target course. It resolves the creator
 * through the dependency map, falling back to the administrator with a warning. It forces the
 * course Id and the COURSE type, and for BB5 packages it replaces bodies that contain assessment
 * links. It then persists the announcement and registers the package-side Id against the database
 * Id the announcement holds afterwards. Errors are logged, not thrown. _bProvidedExplanation lives
 * on the instance, so across calls on one module the long BB5 explanation is logged once and later
 * ones get the short form.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.FormattedText;
import blackboard.data.announcement.Announcement;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.announcement.AnnouncementDbPersister;

/**
 * Import module for announcements.
 */

public class AnnouncementImModule extends ImModule 
{
  
  public AnnouncementImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
  {
    super(cxPackageProps, cxControl, courseId);
  }

  public void doImport(PackageEntry entry)
  {
    Announcement dbobj = null;
    try {
      dbobj = (Announcement)entry.getObj();
      BbPersistenceManager bbPm = _cxControl.getDbPm();
      

      dbobj.setCreatorUserId(_cxControl.processDependency(dbobj.getCreatorUserId()));
      // An unset Id back from processDependency means the creator could not be mapped, which
      // triggers the administrator fallback.
      if (!dbobj.getCreatorUserId().isSet()) {
        // Assign to administrator
        dbobj.setCreatorUserId(CxUtil.lookupAdministratorId(_cxControl));

        String args[] = { dbobj.getTitle() };
        _cxControl.log("announcementimmodule.ownership.notlocated", args, CxControl.Log.WARNING);
      }


      AnnouncementDbPersister persist = (AnnouncementDbPersister)bbPm.getPersister("AnnouncementDbPersister");
      
      dbobj.setCourseId(_courseId);
      dbobj.setType(Announcement.Type.COURSE);
      
      if (_cxPackageProps.getPackageType() == CxPackage.Type.BB5)
        massageBb5Announcement(dbobj);
      
      // Only the data type is taken from dbobj; the Id value comes from the entry's external
      // identifier.
      Id idBefore = _cxControl.getXmlPm().generateId(dbobj.getId().getDataType(), entry.getExternalIdentifier());

      persist.persist(dbobj, _cxControl.getConnection());


      // dbobj.getId() is read after persist, so the registered target is the Id the announcement
      // holds once stored.
      _cxControl.getContext().registerReference(idBefore, dbobj.getId());


    } catch (Exception pe) {
      if (null != dbobj) {
        String args[] = { dbobj.getTitle() };
        _cxControl.log("announcementimmodule.persist.error", args, CxControl.Log.ERROR);
      } else
        _cxControl.log("announcementimmodule.persist.record.error", CxControl.Log.ERROR);
      _cxControl.log(pe, CxControl.Log.DEBUG);
    }
  }
  


  
  /**
   * Replace a BB5 announcement body containing assessment links
   * 
   * @param obj
   *          announcement
   */
  private void massageBb5Announcement(Announcement obj)
  {
    // alter BB5 assessment links
    if (CxUtil.containsBb5AsmtLink(obj.getBody().getText())) {
      String strReplaceText = CxUtil.getBundle().getString("announcementimmodule.asmtlink.removed");
      
      // The whole body is replaced, not just the link, and the original text type is kept.
      obj.setBody(new FormattedText(strReplaceText, obj.getBody().getType()));

      String args[] = { obj.getTitle() };
      
      String msg = "";
      // The first replacement on this instance gets the long message and every later one the short
      // message.
      if (!_bProvidedExplanation) {
        msg = "announcementimmodule.asmtlink.removed.long";
        _bProvidedExplanation = true;
      } else
        msg = "announcementimmodule.asmtlink.removed.short";
      
      _cxControl.log(msg, args, CxControl.Log.WARNING);
    }
  }
  
  private boolean _bProvidedExplanation = false;
}

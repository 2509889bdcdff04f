/*
 * Exports one announcement into the package by casting the object, adding it to the package and
 * registering its database Id in the export context against an Id the XML persistence manager
 * builds from the new entry's external identifier. Any failure is logged and null is returned.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.data.announcement.Announcement;
import blackboard.persist.Id;

/**
 * Export module for announcements
 */
public class AnnouncementExModule extends ExModule 
{
  public AnnouncementExModule(CxPackage cxPackage, CxControl cxControl)
  {
    super(cxPackage, cxControl);
  }

  public PackageEntry doExport(Object obj)
  {
    PackageEntry entry = null;

    Announcement announce = null;

    try {
      announce = (Announcement)obj;
      Id idBefore = announce.getId();
      entry = _cxPackage.addAnnouncement(announce);
      Id extId = _cxControl.getXmlPm().generateId(idBefore.getDataType(), entry.getExternalIdentifier());
      _cxControl.getContext().registerReference(idBefore, extId);
    } catch (Exception re) {
      // announce is non-null only after the cast succeeds, so a failed cast falls through to the
      // generic record message.
      if (null != announce) {
        String args[] = { announce.getTitle() };
        _cxControl.log("announcementexmodule.persist.error", args, CxControl.Log.ERROR);
      } else
        _cxControl.log("announcementexmodule.persist.record.error", CxControl.Log.ERROR);
      _cxControl.log(re, CxControl.Log.DEBUG);
    }
    return entry;
  }
}

/*
 * Imports one calendar entry into the target course. The creator user id is remapped. If the
 * lookup gives an unset id, ownership passes to the administrator and a warning is logged. The
 * course id is then set and the entry persisted. Its package identity is registered against the
 * new id. Failures are logged, naming the entry's title when it was read.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.calendar.CalendarEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.calendar.CalendarEntryDbPersister;

public class CalendarEntryImModule extends ImModule
{
  public CalendarEntryImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
  {
    super(cxPackageProps, cxControl, courseId);
  }
  
  public void doImport(PackageEntry entry)
  {
    CalendarEntry obj = null;
    
    try
    {
      //create/add the entry
      obj = (CalendarEntry)entry.getObj();

      BbPersistenceManager bbPm = _cxControl.getDbPm();     

      //resolve the creator user id      
      obj.setCreatorUserId(_cxControl.processDependency(obj.getCreatorUserId()));
      
      //if the creator no longer exists, give ownership to the administrator
      if (!obj.getCreatorUserId().isSet())
      {
        // Falls back to the administrator id from CxUtil so the entry still has a creator.
        obj.setCreatorUserId(CxUtil.lookupAdministratorId(_cxControl));
        
        //log that ownership has been changed
        String[] args = { obj.getTitle() };
        _cxControl.log("calendarentryimmodule.ownership.notlocated", args, CxControl.Log.WARNING);
      }
      
      //create the entry
      CalendarEntryDbPersister calErryDbPers = (CalendarEntryDbPersister)bbPm.getPersister("CalendarEntryDbPersister");
      // The course id carried in the package is replaced by the course being imported into.
      obj.setCourseId(_courseId);
      // The data type is read before persist, and the external identifier makes this id match the
      // one the export side registered. The registration below then uses the id that persist
      // leaves on obj as the new one.
      Id idBefore = _cxControl.getXmlPm().generateId(obj.getId().getDataType(), entry.getExternalIdentifier());

      calErryDbPers.persist(obj, _cxControl.getConnection());
      _cxControl.getContext().registerReference(idBefore, obj.getId());
      
    }
    catch(Exception e)
    {
      if (obj != null) 
      {
        String[] args = { obj.getTitle() };
        _cxControl.log("calendarentryimmodule.persist.error", args, CxControl.Log.ERROR);
      }
      else
      {
        _cxControl.log("calendarentryimmodule.persist.record.error", CxControl.Log.ERROR);
      }
      
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }

}

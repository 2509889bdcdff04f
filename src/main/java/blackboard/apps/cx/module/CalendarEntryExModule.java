/*
 * Exports one calendar entry. The entry is added to the package. Its database id is then
 * registered against an id generated from the same data type and the package entry's external
 * identifier. CalendarEntryImModule derives its id the same way on import. Failures are logged,
 * naming the entry's title when the cast succeeded, and null is returned.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.data.calendar.CalendarEntry;
import blackboard.persist.Id;

public class CalendarEntryExModule extends ExModule
{
  public CalendarEntryExModule(CxPackage cxPackage, CxControl cxControl)
  {
    super(cxPackage, cxControl);
  }

  public PackageEntry doExport(Object object)
  {
    PackageEntry entry = null;
    CalendarEntry obj = null;
    
    try
    {
      //create/add the entry
      obj = (CalendarEntry)object;
      Id idBefore = obj.getId();
      
      entry = _cxPackage.addCalendarEntry(obj);
      Id extId = _cxControl.getXmlPm().generateId(idBefore.getDataType(), entry.getExternalIdentifier());
      _cxControl.getContext().registerReference(idBefore, extId);
    }
    catch(Exception e)
    {
      // obj is still null here only when the cast failed.
      if (obj != null) 
      {
        String[] args = { obj.getTitle() };
        _cxControl.log("calendarentryexmodule.persist.error", args, CxControl.Log.ERROR);
      }
      else
      {
        _cxControl.log("calendarentryexmodule.persist.record.error", CxControl.Log.ERROR);
      }
      
      _cxControl.log(e, CxControl.Log.DEBUG);      
    }
    
    return entry;
  }

}

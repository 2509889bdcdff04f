package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;

import java.util.List;

/**
 * Writes the content status list to the package as one entry.
 */
public class ContentStatusExModule extends ExModule
  {
    /**
     * Initialize the class.
     * @param cxPackage CxPackage to be written to.
     * @param cxControl CxControl that is performing the processing.
     */
    public ContentStatusExModule(CxPackage cxPackage, CxControl cxControl)
      {
        super(cxPackage, cxControl);
      }

    /**
     * Export a List of content statuses to the package.
     * @param object List to be exported.
     * @return PackageEntry that was created, or null on error.
     */
    @SuppressWarnings("unchecked")
    public PackageEntry doExport(Object object)
      {
        PackageEntry entry = null;
        List list = null;
        
        try
          {
            // A non-List argument fails the cast here. It is logged, and null is returned.
            list = (List)object;
            entry = _cxPackage.setContentStatuses(list);
          }
        catch (Exception e)
          {
            _cxControl.log("contentstatusexmodule.persist.error", CxControl.Log.ERROR);
            _cxControl.log(e, CxControl.Log.DEBUG);
          }
        return entry;
      }
  }

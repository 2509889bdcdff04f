package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;

/**
 * Accepts a list of content handlers and updates the export package 
 * accordingly.
 */
public class ContentHandlerExModule extends ExModule
{
    /**
     * Constructor.
     * @param cxPackage the package that the module should add content handlers to on export
     * @param cxControl the parent cxcontrol
     */
     public ContentHandlerExModule(CxPackage cxPackage, CxControl cxControl)
    {
       super(cxPackage, cxControl);
    }


    /**
    * Hands the given list of content handlers to the cxpackage associated with this ExModule.
    * @param object must be an rgom bblist of content handlers.
    * @return always null
    */
     public PackageEntry doExport(Object object)
    {
         // No package entry is created. The handler list is stored on the package itself, so null
         // is always returned.
         PackageEntry entry = null;

         try
         {             
              // A non-BbList argument throws ClassCastException, which is logged and swallowed.
              _cxPackage.setContentHandlers((BbList)object);
         }
         catch(Exception e)
         {
               _cxControl.log("contenthandlerexmodule.persist.error", CxControl.Log.ERROR);
         
              _cxControl.log(e, CxControl.Log.DEBUG);
         }
         return entry;
    }
}

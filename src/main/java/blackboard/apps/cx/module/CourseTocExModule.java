package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.Id;

/**
 * The export module to backup CourseToc items.
 *  
 */
public class CourseTocExModule extends ExModule 
{
  /**
   * Construct this CourseTocExModule with given CxPackage and CxControl.
   * @param cxPackage
   * @param cxControl
   */
  public CourseTocExModule(CxPackage cxPackage, CxControl cxControl)
  {
    super(cxPackage, cxControl);
  }

  /**
   * Save the wrapper entry associated with CourseToc into export package.
   * It only saves CourseToc items that should be included. 
   * 
   * @param object
   * @return a PackageEntry with the CourseToc specified
   */
  public PackageEntry doExport(Object object)
  {
    PackageEntry entry = null;
    CourseToc obj = null;
    
    try 
    {
      obj = (CourseToc)object;
      
      // Excluded TOCs yield null: no package entry is made and no reference is registered.
      if ( !CxUtil.shouldIncludeCourseToc(_cxControl, obj) )
      {
        return null;
      }
   
      // The database id is mapped to the xml id built from this entry's external identifier. Later
      // lookups of this database id during the export then resolve to the package id.
      Id idBefore = obj.getId();
   
      // create wrapper entry for course table of content
      entry = _cxPackage.addCourseToc(obj);
      
      // Ask the xml persistence manager for an Id consistent with its
      // policy and register the db Id as referring to it.
    
       Id extId = _cxControl.getXmlPm().generateId(idBefore.getDataType(),
          entry.getExternalIdentifier());

      _cxControl.getContext().registerReference(idBefore, extId);
    }
    catch (Exception e) 
    {
      // obj is null when the cast failed, so there is no label to log.
      if (obj != null)
      {
        String[] args =  { obj.getPersistentLabel() };
        _cxControl.log("crstocexmodule.persist.error", args, 
                     CxControl.Log.ERROR);
      }
      else
      {
        _cxControl.log("crstocexmodule.persist.record.error", CxControl.Log.ERROR);
      }
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    
    return entry;
  }

}

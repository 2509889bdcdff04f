/*
 * Exports one availability rule. The rule is added to the package. Then its database id is
 * registered against an id generated from the same data type and the entry's external identifier,
 * so later lookups resolve the rule to its package identity. Failures are logged, naming the
 * rule's title when the cast succeeded, and null is returned.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.persist.Id;

public class AvailabilityRuleExModule
    extends ExModule
{
  
  public AvailabilityRuleExModule(CxPackage cxPackage, CxControl cxControl)
  {
    super(cxPackage, cxControl);
  }

  public PackageEntry doExport(Object object)
  {
    PackageEntry entry = null;
    AvailabilityRule obj = null;
    
    try
    {
      //create/add the rule
      obj = (AvailabilityRule)object;
      Id idBefore = obj.getId();
      
      entry = _cxPackage.addAvailabilityRule(obj);
      Id extId = _cxControl.getXmlPm().generateId(idBefore.getDataType(), entry.getExternalIdentifier());
      _cxControl.getContext().registerReference(idBefore, extId);
    }
    catch(Exception e)
    {
      if (obj != null) 
      {
        String[] args = { obj.getTitle() };
        _cxControl.log("avlruleexmodule.persist.error", args, CxControl.Log.ERROR);
      }
      else
      {
        _cxControl.log("avlruleexmodule.persist.record.error", CxControl.Log.ERROR);
      }
      
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    
    return entry;
  }

}

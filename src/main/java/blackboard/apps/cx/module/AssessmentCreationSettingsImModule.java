/*
 * Imports assessment creation settings from a package entry. The entry holds a list of settings
 * records. Each record's QTI assessment id is swapped for the id that the control's dependency
 * lookup returns. Records whose lookup gives a set id are persisted over the control's shared
 * connection, and the others are dropped. A single exception stops the import and is logged as an
 * error, with the stack trace at debug level.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;
import blackboard.data.assessment.AssessmentCreationSettings;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.assessment.AssessmentCreationSettingsDbPersister;

import java.sql.Connection;

public class AssessmentCreationSettingsImModule extends ImModule
{

  public AssessmentCreationSettingsImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
  {
    super(cxPackageProps, cxControl, courseId);      
  }

  public void doImport(PackageEntry entry)
  {
               
    BbList bbList = null;
    
    try 
    {
      
      bbList = (BbList)entry.getObj();
      
      BbPersistenceManager bbPm = _cxControl.getDbPm();
      
      AssessmentCreationSettingsDbPersister persister = (AssessmentCreationSettingsDbPersister)
          bbPm.getPersister("AssessmentCreationSettingsDbPersister");
      
      Connection connection = _cxControl.getConnection();
      
      for(int i = 0, iMax = bbList.size(); i < iMax; i++)
      {
        AssessmentCreationSettings acs = (AssessmentCreationSettings)bbList.get(i);
        
        // A null result and an Id that is not set both mean the referenced assessment was not
        // mapped into this import, and the record is dropped without any log entry.
        Id qtiAsiId = _cxControl.processDependency(acs.getQtiAssessmentId());
        
        if(qtiAsiId != null && qtiAsiId.isSet())
        {            
          acs.setQtiAssessmentId(qtiAsiId);
          
          persister.persist(acs, connection);
        }
      }
        
    }
    catch (Exception e)
    {
      // One catch wraps the whole loop, so the first failure stops the remaining records, while
      // those already persisted stay in place.
      _cxControl.log("assessmentcreationsettingsimmodule.persist.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }

}

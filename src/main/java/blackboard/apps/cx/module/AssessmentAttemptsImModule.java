/*
 * Imports assessment attempts: each file in the attempts entry is loaded as an AssessmentResult by
 * the XML loader. Each result is flattened into result objects, which are persisted one by one.
 * Before persisting, each object's ASI object id is resolved through the control's dependency
 * lookup and its container id through a map of ids already persisted. After a whole result is
 * stored, its old result object id is registered against the new one in the import context. One
 * try block wraps the file loop, so the first failure stops every remaining file.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.ValidationException;
import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.results.AssessmentResult;
import blackboard.data.qti.results.ResultMetadata;
import blackboard.data.qti.results.ResultObject;
import blackboard.data.qti.results.ResultObjects;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.AssessmentAttemptXmlLoader;
import blackboard.persist.qti.results.ResultObjectDbPersister;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AssessmentAttemptsImModule extends ImModule
{
  /**
   * Set at the start of doImport and used by importResultObject, so importResultObject must not
   * run before doImport.
   */
  private ResultObjectDbPersister _persister;
  
  /**
   * Maps each persisted result object's pre-import id to the id assigned by the database; it is
   * never cleared, so entries from earlier files remain.
   */
  private Map<Id, Id> _idMap = new HashMap<Id, Id>();
  
  public AssessmentAttemptsImModule(CxPackageProps cxPackageProps,
                                    CxControl cxControl,
                                    Id courseId)
  {
    super(cxPackageProps, cxControl, courseId);
  }

  public void doImport(PackageEntry attemptsEntry)
  {
    try
    {
      AssessmentAttemptXmlLoader loader = getXmlLoader();
      _persister = getDbPersister();
      
      Iterator i = attemptsEntry.getFiles();
      while (i.hasNext())
      {
        File assessmentResultFile = (File) i.next();
        FileInputStream in = new FileInputStream(assessmentResultFile);
        AssessmentResult assessmentResult;
        try
        {
          assessmentResult = loader.load(in);
        }
        finally
        {
          // The stream is closed whether or not loading succeeds.
          in.close();
        }
        
        ResultMetadata resultMetadata = assessmentResult.getMetadata();
        // The old id comes from the metadata's stored result object id, computed before
        // persisting, which assigns new ids.
        Id oldId = generateResultObjectId(resultMetadata.getBbmdResultObjectId());
        importAssessmentResult(assessmentResult);
        Id newId = assessmentResult.getResultObject().getId();
        
        // Register mapping from old ID to new ID in CxContext for attempt resolution
        _cxControl.getContext().registerReference(oldId, newId);
      }
    }
    catch (Exception e)
    {
      String msg = "asmtattemptimmodule.persist.record.error";
      _cxControl.log(msg, CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }
  
  private void importAssessmentResult(AssessmentResult assessmentResult)
      throws PersistenceException, ValidationException
  {
    // Passing a null container makes the top result object a root; children keep their old
    // container ids until resolveContainerId rewrites them.
    ResultObject[] flattenedResultObjects = 
      ResultObjects.flatten(assessmentResult, _courseId, null);
    
    for (int i = 0; i < flattenedResultObjects.length; i++)
    {
      importResultObject(flattenedResultObjects[i]);
    }
  }
  
  private void importResultObject(ResultObject resultObject)
      throws PersistenceException, ValidationException
  {
    // Throws when the ASI object was not imported, which aborts this result and, through
    // doImport's catch, all later files.
    resolveAsiObjectId(resultObject);
    resolveContainerId(resultObject);
    // Captured before persist because persisting replaces the object's id with the newly assigned
    // one.
    Id oldId = resultObject.getId();
    _persister.persist(resultObject, _cxControl.getConnection());
    mapId(oldId, resultObject.getId());
  }
  
  private void resolveAsiObjectId(ResultObject resultObject)
      throws PersistenceException
  {
    ResultMetadata resultMetadata = resultObject.getMetadata();
    Id oldAsiObjectId = generateAsiObjectId(resultMetadata.getBbmdAsiObjectId());
    Id newAsiObjectId = _cxControl.processDependency(oldAsiObjectId);
    
    if (newAsiObjectId != null && newAsiObjectId.isSet())
    {
      resultObject.setAsiObjectId(newAsiObjectId);
      resultMetadata.setBbmdAsiObjectId(newAsiObjectId.toExternalString());
    }
    else
    {
      String msg = CxUtil.getBundle().getString(
          "asmtattemptimmodule.asi.notimported");
      
      throw new PersistenceException(msg);
    }
  }
  
  private void resolveContainerId(ResultObject resultObject)
  {
    Id oldContainerId = resultObject.getContainerId();
    
    // A null container marks a root object, which is stored without a container.
    if (oldContainerId != null)
    {
      Id newContainerId = getMappedId(oldContainerId);
      // If the container has not been persisted yet, the lookup returns null and the object is
      // stored with no container, so containers must come earlier in the flattened array.
      resultObject.setContainerId(newContainerId);
    }
  }
  
  private void mapId(Id oldId, Id newId)
  {
    _idMap.put(oldId, newId);
  }
  
  private Id getMappedId(Id oldContainerId)
  {
    return _idMap.get(oldContainerId);
  }
  
  private Id generateAsiObjectId(String key) throws PersistenceException
  {
    return generateId(AsiObject.DATA_TYPE, key);
  }
  
  private Id generateResultObjectId(String key) throws PersistenceException
  {
    return generateId(ResultObject.DATA_TYPE, key);
  }
  
  private Id generateId(DataType dataType, String key)
      throws PersistenceException
  {
    // Keys are turned into ids by the XML persistence manager, so they match the ids registered in
    // the import context.
    return _cxControl.getXmlPm().generateId(dataType, key);
  }

  private ResultObjectDbPersister getDbPersister() 
      throws PersistenceException
  {
    BbPersistenceManager dbPm = _cxControl.getDbPm();
    return (ResultObjectDbPersister) dbPm.getPersister("ResultObjectDbPersister");
  }
  
  private AssessmentAttemptXmlLoader getXmlLoader() 
      throws PersistenceException
  {
    BbPersistenceManager xmlPm = _cxControl.getXmlPm();
    return (AssessmentAttemptXmlLoader)
        xmlPm.getLoader("AssessmentAttemptXmlLoader");
  }
}

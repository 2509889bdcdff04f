/*
 * Exports a list of assessment attempts into the package's assessment-attempts entry, writing one
 * XML file per attempt. For each attempt it reloads the whole tree of result objects from the
 * database under the attempt's wrapper id. It then rewrites each ASI object id through the export
 * persistence context, dropping results whose ASI object has no mapping. The tree is rebuilt,
 * serialized with the XML persister and copied into a new resource file named after the wrapper
 * id. A failure on one attempt is logged and the next one is still processed.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.manifest.ResourceFile;
import blackboard.data.qti.results.AssessmentResult;
import blackboard.data.qti.results.ResultMetadata;
import blackboard.data.qti.results.ResultObject;
import blackboard.data.qti.results.ResultObjects;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceContext;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.persist.XmlContainer;
import blackboard.persist.assessment.AssessmentAttemptXmlPersister;
import blackboard.persist.qti.results.ResultObjectDbLoader;
import blackboard.xml.XmlUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class AssessmentAttemptsExModule extends ExModule
{  
  public AssessmentAttemptsExModule(CxPackage cxPackage, CxControl cxControl)
  { 
    super(cxPackage, cxControl);
  }

  /*
   * "obj" is the list of AssessmentResult objects.
   */

  public PackageEntry doExport(Object obj)
  {
    // A non-List argument fails this cast here, outside the try block of the List overload, so the
    // exception reaches the caller instead of being logged.
    return doExport((List)obj);
  }

  public PackageEntry doExport(List assessmentResults)
  {
    try
    {
      // Add the assessment attempts container
      PackageEntry attemptEntry = _cxPackage.addAssessmentAttempts();
      // Per-attempt failures are caught inside addAttemptAttachment, so mostly a failure to create
      // the container or a non-AssessmentResult list element ends up in the catch below.
      addAttemptAttachments(assessmentResults, attemptEntry);
      return attemptEntry;
    }
    catch (Exception e)
    {
      String msg = "asmtattemptexmodule.persist.record.error";
      _cxControl.log(msg, CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
      // Callers get null instead of an entry whenever the container or the attachment loop throws.
      return null;
    }
  }

  private void addAttemptAttachments(List assessmentResults,
                                     PackageEntry attemptEntry)
  {
    Iterator i = assessmentResults.iterator();
    while (i.hasNext())
    {
      AssessmentResult result = (AssessmentResult)i.next();
      addAttemptAttachment(result, attemptEntry);
    }
  }

  private void addAttemptAttachment(AssessmentResult assessmentResult, 
                                    PackageEntry attemptEntry)
  {
    try
    {
      ResultObject wrapper = assessmentResult.getResultWrapper();
      // The passed-in result is replaced by a fresh tree loaded from the database, so only its
      // wrapper's id is used from here on.
      assessmentResult = treeify(wrapper);
      
      // Serialize the AssessmentResult
      Document doc = persistToXml(assessmentResult);
      
      // Create file
      String filePath = wrapper.getId().toExternalString();
      
      // Copy assessment attempt file data from attachment XML
      copyDocumentIntoNewFile(doc, filePath, attemptEntry);
    }
    catch (Exception e)
    {
      String[] args =
      {
        attemptEntry.getExternalIdentifier()
      };

      // The entry identifier in args goes only to the debug-level message below, not to the
      // error-level one.
      _cxControl.log("asmtattemptexmodule.persist.record.error",
          CxControl.Log.ERROR);

      _cxControl.log("asmtattemptexmodule.persist.record.detailed.error", args, 
          CxControl.Log.DEBUG);

      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }
  
  private AssessmentResult treeify(ResultObject wrapper) throws Exception
  {
    ResultObjectDbLoader loader = getResultObjectDbLoader();

    // A depth of Integer.MAX_VALUE loads every descendant of the wrapper, not just its direct
    // children.
    List list = loader.loadResultObjectsByAncestorIdToDepth(wrapper.getId(),
      Integer.MAX_VALUE, _cxControl.getConnection());

    // This runs before treeify so that results removed from the list here never appear in the
    // rebuilt tree.
    resolveAsiObjectIds(list, _cxControl.getContext());

    ResultObject[] ar = (ResultObject[])list.
      toArray(new ResultObject[list.size()]);

    return ResultObjects.treeify(ar);
  }

  private void resolveAsiObjectIds(List list, PersistenceContext context)
  {
    Iterator i = list.iterator();

    for (; i.hasNext(); )
    {
      ResultObject resultobject = (ResultObject)i.next();

      // A null result means the referenced ASI object has no entry in the export context's id map.
      Id mappedId =
        context.mapId(resultobject.getAsiObjectId(), _cxControl.getXmlPm().getContainer());
  
      if (mappedId != null)
      {
        // Both the object's id and its metadata copy are updated, so the serialized XML refers to
        // the exported ASI object.
        resultobject.setAsiObjectId(mappedId);

        ResultMetadata resultMetadata = resultobject.getMetadata();

        resultMetadata.setBbmdAsiObjectId(mappedId.toExternalString());
      }
      else
      {
        // Since we're not exporting this result, don't bother to include it

        i.remove();
      }
    }
  }
  
  private Document persistToXml(AssessmentResult assessmentResult)
      throws PersistenceException
  {
    Document doc = XmlUtil.buildDocument();
    
    AssessmentAttemptXmlPersister persister = getAssessmentAttemptXmlPersister();
    
    doc.appendChild( persister.persist(assessmentResult, doc) );
    
    return doc;
  }
  
  private void copyDocumentIntoNewFile(Document doc, String filePath, 
      PackageEntry attemptEntry) throws IOException
  {
    ResourceFile file = attemptEntry.getResource().addFile(filePath);
    file.copyDocumentInto(doc);
  }
  
  private ResultObjectDbLoader getResultObjectDbLoader()
      throws PersistenceException
  {
    BbPersistenceManager pm = _cxControl.getDbPm();
    Loader loader = pm.getLoader("ResultObjectDbLoader");
    
    return (ResultObjectDbLoader) loader;
  }
    
  private AssessmentAttemptXmlPersister getAssessmentAttemptXmlPersister()
      throws PersistenceException
  {
     BbPersistenceManager pm = _cxControl.getXmlPm();
     // The persister is requested for the BB6X application version, which fixes the XML format
     // written for each attempt.
     Persister persister = pm.getPersister("AssessmentAttemptXmlPersister",
         XmlContainer.BB6X_APPVERSION);
   
     return (AssessmentAttemptXmlPersister) persister;
  }
}

package blackboard.apps.cx.module;

import blackboard.apis.assessment.AssessmentFileWrapper;
import blackboard.apis.assessment.FlowBlockSearchUtils;
import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.data.course.Course;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.AsiObjects;
import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.ItemFeedback;
import blackboard.data.qti.asi.item.RenderChoice;
import blackboard.data.qti.asi.item.ResponseFlowBlock;
import blackboard.data.qti.asi.item.ResponseFlowStructure;
import blackboard.data.qti.asi.item.ResponseLabel;
import blackboard.data.qti.asi.item.ResponseLabelFlowBlock;
import blackboard.data.qti.asi.item.ResponseLid;
import blackboard.data.qti.asi.item.Solution;
import blackboard.data.qti.asi.item.SolutionMaterial;
import blackboard.data.qti.asi.sao.SelectionOrdering;
import blackboard.data.qti.asi.sao.SourceBankReference;
import blackboard.data.qti.asi.section.Section;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.qti.asi.AsiObjectDbPersister;
import blackboard.util.FileUtil;
import blackboard.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extend the {@link ImModule} to import the ASI.
 * 
 * @see blackboard.apps.cx.module.ImModule
 */
public class AsiObjectImModule extends ImModule
{
  /**
   * Not read anywhere in this class.
   */
  public static String LINE_SEPERATOR = System.getProperty("line.separator"); 

  private ArrayList _aList;

  /**
   * Holds the object that doImport is currently persisting. copyQuestionFiles and generateId read
   * it, so it must be set before either is called.
   */
  private AsiObject _asiObj;

  /**
   * Set by copyQuestionFiles before it calls the type-specific copy methods, which all search
   * inside it.
   */
  private ResponseFlowBlock presentationFlowBlock;

  /**
   * Creates an instance of the <code>AsiObjectImModule<code> based 
   * on the parameters passed.
   * 
   * @param cxPackageProps - The CxPackageProps.
   * @param cxControl - The CxControl file.
   * @param courseId - The course id to correspond to the ASIObjects.
   */
  public AsiObjectImModule(CxPackageProps cxPackageProps, CxControl cxControl,
      Id courseId)
  {
    super(cxPackageProps, cxControl, courseId);
  }

  /**
   * Process the PackageEntry and gets the Assessment.  Check that we want to
   * include the assessment per the filter.  Persists each AsiObject contained
   * in the Assessment<br>
   * If it is a random block question type get the sao.  If there are questions
   * in the question pools, get the file wrappers corresponding to the presentationFlowBlock
   * and save them on the course folder of the parameter courseId.<br>
   * Otherwise find the feedback flowBlocks for the presentationFlowBlock and
   * save them on the course folder of the parameter courseId.<br>
   * These contain the assessment files of the course.<br>
   * Create the Id that points to the file and the store it with the item.  
   * Persist each object one at a time to the database, this way we get each ID
   * and can resolve any dependencies that another object may have.
   * 
   * @param entry - The particular entry in the packageEntry to be imported.
   */
  public void doImport(PackageEntry entry)
  {
    // Get the object for the entry
    Assessment obj = null;

    _aList = new ArrayList();

    try
    {
      obj = (Assessment)entry.getObj();

      CxConfig.Area area = null;
      AsiObject wrapper = obj.getAsiWrapper();

      // An assessment may arrive without a wrapper. One is built here so that its metadata type
      // and Id exist for the filter check below.
      if ( wrapper == null )
      {
        wrapper = AsiObjects.createAsiWrapper(obj, _courseId);
      }
    
      AsiMetadata.BbmdAssessmentType asmtType = 
        wrapper.getMetadata().getBbmdAssessmentType();

      // Only POOL selects the pool area. Every other type, including null, is filtered as an
      // assessment.
      if (asmtType == AsiMetadata.BbmdAssessmentType.POOL)
      {
        area = CxConfig.Area.POOL;
      }
      else
      {
        area = CxConfig.Area.ASSESSMENT;
      }
      
      // The filter is keyed on the wrapper's external Id. A filtered entry returns without
      // persisting, copying files or logging.
      if (!_cxControl.getCxConfig().shouldInclude(area, 
            wrapper.getId().toExternalString()))
      {
        return;
      }

      BbPersistenceManager bbPm = _cxControl.getDbPm();
      
      AsiObjectDbPersister persister = (AsiObjectDbPersister)bbPm.
        getPersister("AsiObjectDbPersister");

      CourseDbLoader loader = (CourseDbLoader)bbPm.
      getLoader("CourseDbLoader");

      Course course = 
        loader.loadById(_courseId, _cxControl.getConnection());

      String courseStringId = course.getCourseId();

      // The loop depends on this order. The first element is the root, and each later object's
      // container must have been persisted earlier so that its Id is already in the map.
      AsiObject[] flattenAsiObj = AsiObjects.flatten(obj, _courseId,
          Id.UNSET_ID);

      // Maps each pre-persist Id, and any Id generated from the metadata object Id, to the Id
      // assigned by persist.
      HashMap map = new HashMap();
      // Loop through all the AsiObjects and persist them.
      for (int cnt = 0; cnt < flattenAsiObj.length; cnt++)
      {
        _asiObj = flattenAsiObj[cnt];
        _asiObj.setCourseId(_courseId);
         
        AsiMetadata asiMetadata = _asiObj.getMetadata();
          
        asiMetadata.setBbmdIsFromCartridge(
            _cxPackageProps.areContentsProtected());

        // If asimetadata is of type section and sectionType is random
        // block than the sao needs to be set with the Id of
        // the question pool. This is pulled out of the ASI-XML file.
        if (asiMetadata.getBbmdAsiType() == AsiMetadata.BbmdAsiType.SECTION)
        {
          if (asiMetadata.getBbmdSectionType() == 
            AsiMetadata.BbmdSectionType.RANDOM_BLOCK)
          {
            Section section = (Section)_asiObj.getData();
  
            SelectionOrdering sao = 
              section.getSelectionOrdering();
  
            if( null != sao)
            {
              // Only the first selection's source bank reference is used.
              SourceBankReference sourceBankReference =
                sao.getSelection(0).getSourceBankReference();
              
              // Converts the pool reference string into the same Id space used when pools were
              // imported, so that processDependency can find it.
              Id id = _cxControl.getXmlPm().generateId(AsiObject.DATA_TYPE,
                  sourceBankReference.getValue());
              
              if (null != id && id.isSet())
              {
                /*
                 * We need to find out if the question pool was imported. If it
                 * was we need
                 * to set the new Id.toExternalString() on the sao.
                 */
                 Id newId = _cxControl.processDependency(id);
                
                 // If the pool was not imported, the section is still persisted, keeping its
                 // original reference value; only an error is logged.
                 if (null != newId && newId.isSet())
                 {
                   sourceBankReference.setValue(newId.toExternalString());
                   _asiObj.setObjectBankId(newId);
                 }
                 else
                 {
                   String[] args = { obj.getTitle() };
                   
                   _cxControl.log("asiobjectimmodule.randomblock.error", args,
                       CxControl.Log.ERROR);
                 }
              }
            }
          }
        }
        else if (asiMetadata.getBbmdAsiType() == AsiMetadata.BbmdAsiType.ITEM)
        {
          // Copy all the question files for this object.
          copyQuestionFiles(entry, courseStringId);
        }
        
        // Captured before persist, which assigns a new Id.
        Id asiObjIdBefore = _asiObj.getId();
       
        Id metadataIdBefore = null;
        String bbmdAsiObjectId = asiMetadata.getBbmdAsiObjectId();
        if (StringUtil.notEmpty(bbmdAsiObjectId))
        {
          metadataIdBefore = generateId(bbmdAsiObjectId);
        }
        
        Id extIdBefore = null;
        // The root is registered under the entry's external identifier. Other objects are
        // registered only when their metadata carries an object Id.
        if (cnt == 0)
        {
          // Register the old assessment ID with the new assessment ID
          extIdBefore = generateId(entry.getExternalIdentifier());
        }
        else
        {
          // HashMap.get returns null for an unknown key, so a container not persisted earlier in
          // this loop leaves a null container Id.
          _asiObj.setContainerId((Id)map.get(_asiObj.getContainerId()));
          
          if (metadataIdBefore != null)
          {
            extIdBefore = metadataIdBefore;
          }

        }

        // persist the asiObject
        persister.persist(_asiObj, _cxControl.getConnection());

        Id idAfter = _asiObj.getId();
        // Both the old object Id and the metadata Id resolve to the new Id, so a child can refer
        // to its container by either one.
        map.put(asiObjIdBefore, idAfter);
        if (metadataIdBefore != null)
        {
          map.put(metadataIdBefore, idAfter);
        }

        if (extIdBefore != null)
        {
           // Register the old assessment ID with the new assessment ID
           _cxControl.getContext().registerReference(extIdBefore, idAfter);
        }
        // The root is also registered under its metadata Id, in addition to the entry identifier
        // registered above.
        if ( cnt == 0 && metadataIdBefore != null )
        {
          _cxControl.getContext().registerReference(metadataIdBefore, 
              idAfter );
         
        }
      }
    }
    catch (Exception e)
    {
      if (obj != null)
      {
        String[] args = { obj.getTitle() };

        _cxControl.log("asiobjectimmodule.persist.error", args,
          CxControl.Log.ERROR);
      }
      else
      {
        _cxControl.log("asiobjectimmodule.persist.record.error" ,
            CxControl.Log.ERROR);
      }
      
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }

  // Copy the ASI Resource files.
  /**
   * Copy all the question files for this item.  
   * 
   * @param entry - The entry for the packageEntry.
   * @param courseStringId - The course id that the entry belongs to.
   */
  public void copyQuestionFiles(PackageEntry entry, String courseStringId)
  { 
    Item item = (Item)_asiObj.getData();

    // Must be set before the type-specific copy methods below, which search this block.
    presentationFlowBlock = item.getPresentation().getFlowBlock();
    
    ResponseFlowBlock questionBlock = 
      FlowBlockSearchUtils.findResponseFlowBlockByClass(
          presentationFlowBlock, "QUESTION_BLOCK");
    
    AssessmentFileWrapper sourceFileWrapper =
      AssessmentFileWrapper.findIn(questionBlock);

    importFile(sourceFileWrapper, entry, courseStringId);

    AsiMetadata.BbmdQuestionType questionType =
      _asiObj.getMetadata().getBbmdQuestionType();
    
    // Likert scale items share the choice layout, so they use the same copy path.
    if (questionType == AsiMetadata.BbmdQuestionType.MULTIPLE_CHOICE ||
        questionType == AsiMetadata.BbmdQuestionType.MULTIPLE_ANSWER ||
        questionType == AsiMetadata.BbmdQuestionType.ORDERING ||
        questionType == AsiMetadata.BbmdQuestionType.LIKERT_SCALE)
    {
      copyMultipleChoiceMultipleAnswerOrderingQuestionFiles(entry, 
          courseStringId);
    } 
    else if (questionType == AsiMetadata.BbmdQuestionType.MATCHING)
    {
      copyMatchingQuestionFiles(entry, courseStringId);
    } 
    else if (questionType == AsiMetadata.BbmdQuestionType.HOTSPOT)
    {
      // For hotspot items, the image file sits in the response block.
      ResponseFlowBlock responseBlock =
        FlowBlockSearchUtils.findResponseFlowBlockByClass(
            presentationFlowBlock, "RESPONSE_BLOCK");
      
      AssessmentFileWrapper hotspotFile =
        AssessmentFileWrapper.findIn(responseBlock);
      
      importFile(hotspotFile, entry, courseStringId);
    }
    
    // Feedback files are copied for every question type.
    copyFeedbackFiles(entry, courseStringId, item.getFeedback());
  }
  
  /**
   * Get the file wrappers for Multiple Choice, Multiple Answer and
   * Ordering question types.
   * 
   * @param entry - The entry for the packageEntry
   * @param courseStringId - The courseContext course Id
   */
  public void copyMultipleChoiceMultipleAnswerOrderingQuestionFiles(
      PackageEntry entry, String courseStringId)
  {
    // Note: There will always be one response block for the question types we
    // are dealing with.
    ResponseFlowBlock responseFlowBlock =
      FlowBlockSearchUtils.findResponseFlowBlockByClass(
          presentationFlowBlock, "RESPONSE_BLOCK");

    // Assumes the first flow structure is a ResponseLid rendered as a RenderChoice. Any other
    // layout throws a ClassCastException, which ends doImport's loop.
    ResponseLid lid = (ResponseLid)responseFlowBlock.getFlowStructure(0);

    RenderChoice choice = (RenderChoice) lid.getRendering();

    ResponseLabelFlowBlock[] flowBlocks = choice.getFlowBlocks();

    for (int i = 0; i < flowBlocks.length; i++)
    {
      // we are not in the Matching Question Type.
      ResponseLabel label =
        (ResponseLabel)flowBlocks[i].getFlowStructure(0);

      AssessmentFileWrapper answerAsmntFile =
        AssessmentFileWrapper.findIn(label);

      importFile(answerAsmntFile, entry, courseStringId);
    }
  }

  /**
   * Each response block represents a source.
   * There is one corresponding target but it is not added here.
   * Currently when we attach target to a source both the source and target
   * filewrappers have the target name and hence the target information does
   * not need to be added.
   * 
   * @param entry - The packageEntry.
   * @param courseStringId - The course context course id.
   */
  public void copyMatchingQuestionFiles(PackageEntry entry, 
      String courseStringId)
  {
    // There will be 3 response blocks within the presentation flow block.
    ResponseFlowBlock leftResponseFlowBlock =
      FlowBlockSearchUtils.findResponseFlowBlockByClass(
          presentationFlowBlock, "RESPONSE_BLOCK");

    ResponseFlowStructure[] leftMatchBlocks =
      leftResponseFlowBlock.getFlowStructures();

    // Each structure is cast to ResponseFlowBlock, so a structure of any other kind throws.
    for (int i = 0; i < leftMatchBlocks.length; i++)
    {
      // Left and Right match Target blocks use the same tags so doesn't matter
      // what we use here.
      AssessmentFileWrapper leftMatchFile =
        AssessmentFileWrapper.findIn((ResponseFlowBlock)leftMatchBlocks[i]);

      importFile(leftMatchFile, entry, courseStringId);
    }

    ResponseFlowBlock rightMatchBlock =
      FlowBlockSearchUtils.findResponseFlowBlockByClass(
          presentationFlowBlock, "RIGHT_MATCH_BLOCK");

    // RightMatch and LeftMatch BLocks have the same structure.
    ResponseFlowStructure[] rightMatchBlockStructure =
      rightMatchBlock.getFlowStructures();

    for (int i = 0; i < rightMatchBlockStructure.length; i++)
    {
      // Left and Right match Target blocks use the same tags so doesn't matter
      // what we use here.
      AssessmentFileWrapper rightMatchFile =
        AssessmentFileWrapper.findIn(
            (ResponseFlowBlock)rightMatchBlockStructure[i]);

      importFile(rightMatchFile, entry, courseStringId);
    }
  }

  /**
   * Find the Material flowBlocks from the solutions and material block in each ItemFeedback
   * contained..
   * 
   * @param entry - The PackageEntry
   * @param courseStringId - The course context course Id
   * @param itemFeedback - The ItemFeedback object that contains links to the assessment files.
   */
  private void copyFeedbackFiles(PackageEntry entry, 
      String courseStringId, ItemFeedback[] itemFeedback)
  {
    // Solution materials are copied before the feedback's own material blocks. Both are copied for
    // every feedback entry.
    for (int i = 0; i < itemFeedback.length; i++)
    {
      Solution[] solutions = itemFeedback[i].getSolutions();

      for (int j = 0; j < solutions.length; j++)
      {
        Solution solution = solutions[j];
  
        SolutionMaterial[] solutionMaterials = solution.getSolutionMaterials();
  
        for ( int k = 0; k < solutionMaterials.length; k++)
        {
          SolutionMaterial solutionMaterial = solutionMaterials[k];
  
          copyMaterialFlowBlockFiles(entry, courseStringId,
              solutionMaterial.getFlowBlocks());
        }
      }
  
      copyMaterialFlowBlockFiles(entry, courseStringId, 
          itemFeedback[i].getFlowBlocks());
    }
  }

  /**
   * Call import file for each of the MaterialFlowBlocks.
   * 
   * @param entry - The PackageEntry
   * @param courseStringId - The course Context course Id
   * @param materialFlowBlocks - The MaterialFlowBlocks to copy.
   */
  private void copyMaterialFlowBlockFiles(PackageEntry entry,
      String courseStringId, MaterialFlowBlock[] materialFlowBlocks )
  {
    for (int i = 0; i < materialFlowBlocks.length; i++)
    {
      AssessmentFileWrapper sourceFileWrapper = 
        AssessmentFileWrapper.findIn(materialFlowBlocks[i]);
        
      importFile(sourceFileWrapper, entry, courseStringId);
    }
  }

  /**
   * Import a file from the package entry.
   * If there is an assessment File and it has a valid path then write the file and set the location
   * on the file wrapper.  This wrapper shoudl be on the corresponding item.
   * @param fileWrapper - The AssessmentFileWrapper to write out the file
   * @param entry - The PackageEntry containing the content file.
   * @param courseStringId - The course Id string to associate with each file.
   * 
   * @see blackboard.apis.assessment.AssessmentFileWrapper
   */
  private void importFile(AssessmentFileWrapper fileWrapper, 
      PackageEntry entry, String courseStringId)
  {
    // A null wrapper, or one without an assessment file, is skipped silently.
    if ((fileWrapper != null) && fileWrapper.hasAssessmentFile())
    {
      String path = fileWrapper.getPath();

      try
      {
        File sourceFile = entry.getFile(path);
        
        // This may return null; that case is handled as a missing file.
        sourceFile = FileUtil.findEncodedFileName(sourceFile);
        
        if (sourceFile != null && sourceFile.exists())
        {
          // The name comes from the file actually found, which may differ from the wrapper's path.
          String fileName = FileUtil.getFileName(sourceFile.getAbsolutePath());
          
          // Now write it out and location is automatically set on the wrapper.
          fileWrapper.writeFileDataCx(courseStringId, 
              new FileInputStream(sourceFile), 
              convertToBbISOString(fileName));
        }
        else
        {
          // A missing file only logs a warning; the import of the item continues.
          String[] args = { path };

          _cxControl.log("asiobjectimmodule.file.notlocated.copy.error", args,
              CxControl.Log.WARNING);
        }
      }
      catch (Exception e)
      {
        // A copy failure is logged per file and does not stop the other files or the item.
        String[] args = { path, e.getLocalizedMessage() };

        _cxControl.log("asiobjectimmodule.file.copy.error", args,
            CxControl.Log.ERROR);

        _cxControl.log(e, CxControl.Log.DEBUG);
      }
    }
  }

  /**
   * Generate an Id for the parameter key.  We want to set and a valid id since
   * we want to be able to check for dependencies for an AsiObject with this
   * particular id.
   * 
   * @param key - The key string to generate the id with.
   * @return Id - The Id for the corresponding key.  
   * @throws PersistenceException - If the Id cannot be generated.
   */
  private Id generateId(String key) throws PersistenceException 
  {
    // Uses the data type of the current object, so the Id matches the type it is registered and
    // looked up under.
    return _cxControl.getXmlPm().generateId(_asiObj.getDataType(), key);
  }
}

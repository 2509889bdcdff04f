/*
 * Exports an assessment or pool, together with all its descendant ASI objects, into the package.
 * doExport checks the include configuration and loads the full object tree. On EXPORT operations
 * it drops cartridge-flagged questions and rebuilds the tree. It then repoints random blocks at
 * their exported pools, adds the assessment, registers old-to-new Ids for the wrapper and every
 * remaining object, and finally copies the files each question refers to. The copy helpers walk a
 * question's flow-block structure, whose layout differs by question type, and each one funnels
 * into exportFile. Errors are logged, and doExport returns null when the object is skipped,
 * filtered out or fails.
 */
package blackboard.apps.cx.module;

import blackboard.apis.assessment.AssessmentFileWrapper;
import blackboard.apis.assessment.FlowBlockSearchUtils;
import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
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
import blackboard.data.qti.asi.section.SectionElement;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceContext;
import blackboard.persist.PersistenceException;
import blackboard.persist.qti.asi.AsiObjectDbLoader;
import blackboard.util.FileUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Export module for assessments and pools
 */
public class AsiObjectExModule extends ExModule 
{
  public AsiObjectExModule(CxPackage cxPackage, CxControl cxControl)
  {
    super(cxPackage, cxControl);
  }

  public PackageEntry doExport(Object obj)
  {
    PackageEntry entry = null;
    Assessment asmt = null;
    try {
      BbPersistenceManager xmlPm = _cxControl.getXmlPm(); 

      asmt = (Assessment)obj;

      CxConfig.Area area = null;
      AsiObject asiWrapper = asmt.getAsiWrapper(); 
      AsiMetadata meta = asiWrapper.getMetadata();      
      AsiMetadata.BbmdAssessmentType type = meta.getBbmdAssessmentType();
      // The metadata type picks the configuration area, so pools and assessments can be included
      // or excluded separately.
      if (type == AsiMetadata.BbmdAssessmentType.POOL)
        area = CxConfig.Area.POOL;
      else
        area = CxConfig.Area.ASSESSMENT;
      
      // check if we should skip this one silently
      if (!_cxControl.getCxConfig().shouldInclude(area, asiWrapper.getId().toExternalString()))
      	return null;

      AsiObjectDbLoader loader = (AsiObjectDbLoader)_cxControl.getDbPm().getLoader("AsiObjectDbLoader");
      // Integer.MAX_VALUE as depth loads every descendant as one flat list, not just direct
      // children.
      List asiObjects = loader.loadAsiObjectsByAncestorIdToDepth(asiWrapper.getId(), Integer.MAX_VALUE, _cxControl.getConnection());
      
      // Cartridge items are stripped only on an EXPORT operation; if any were stripped and no
      // questions are left, a warning is logged and null returned.
      if (CxConfig.Operation.EXPORT == _cxControl.getCxConfig().getOperation()) {
  
        // For CX exports only:
        // remove questions marked as coming from a cartridge
        int sizeBeforeFiltering = asiObjects.size();
        // Only objects that are both cartridge-flagged and of type ITEM are removed.
        removeCartridgeProtectedElements(asiObjects);
      
        // Check for no questions left after filtering
        if (asiObjects.size() < sizeBeforeFiltering && !containsItem(asiObjects)) {
          String args[] = { asmt.getTitle() };
          _cxControl.log("asiobjectexmodule.ccart.only.notprocessed", args, CxControl.Log.WARNING);
        
          return null;
        }
      }
      
      // treeify rebuilds the hierarchy from the flat list, so questions removed above are absent
      // from the exported tree.
      asmt = AsiObjects.treeify((AsiObject[])asiObjects.toArray(new AsiObject[asiObjects.size()]));

      Assessment asmtCopy = asmt;
     
      //
      //  Check for Random Block
      //
      int offset=0;
      // The first assessment element is cast to Section; its direct child sections that carry a
      // selection ordering are the random blocks.
      Section section = (Section)asmtCopy.getAssessmentElement(0);                  
      SectionElement[] api_ses = section.getSectionElements();
      for (int i=0; i< api_ses.length; i++){        
      	SectionElement api_se          = api_ses[i]; 			
      	if ((Object)api_se instanceof Section){
      		SelectionOrdering selection = ((Section) api_se).getSelectionOrdering();      		
      		if (null != selection) {
      			// Only the first selection's source bank reference is read and rewritten.
      			SourceBankReference bankRef = selection.getSelection(0).getSourceBankReference();
      			Id srcPoolId = _cxControl.getDbPm().generateId(AsiObject.DATA_TYPE, bankRef.getValue());
      			if (null != srcPoolId && srcPoolId.isSet()) {
		            // The pool is resolved to its exported counterpart; if the reference resolves
		            // to a set Id but that Id has no set counterpart, the random block is dropped.
		            Id poolDest = _cxControl.processDependency(srcPoolId);
		            if (null != poolDest && poolDest.isSet())
		              bankRef.setValue(poolDest.toExternalString());
		            else {
		              String args[] = { asmtCopy.getTitle() };
		              _cxControl.log("asiobjectexmodule.randomblock.removed", args, CxControl.Log.ERROR);      		       		            
		              // api_ses is the array fetched before any removal, so each earlier removal
		              // shifts later positions in the section down by one. For example, unresolved
		              // blocks at 1 and 3: the first removes index 1, and offset becomes 1; the
		              // second removes 3-1=2.
		              section.removeSectionElement(i-(offset++));
		            }
      			}
		      }                     
      	}        
      }
      
     
      Id idBefore = asmt.getAsiWrapper().getId();
      entry = _cxPackage.addAsiObject(asmt);

      Id extId = xmlPm.generateId(idBefore.getDataType(), entry.getExternalIdentifier());
      // The wrapper is registered here against the Id derived from the package entry, not through
      // mapIds.
      _cxControl.getContext().registerReference(idBefore, extId);

     
      // the asi wrapper is already registered above; map only the remaining objects
      asiObjects.remove(asmt.getAsiWrapper());

      // Must run before copyFiles only in the sense that both use the same list; mapIds rewrites
      // each object's Id in place.
      mapIds(asiObjects, xmlPm);
      
      copyFiles(entry, asiObjects);
    } catch (Exception re) {
      if (null != asmt) {
        String args[] = { asmt.getTitle() };
        _cxControl.log("asiobjectexmodule.persist.error", args, CxControl.Log.ERROR);
      } else
        _cxControl.log("asiobjectexmodule.persist.record.error", CxControl.Log.ERROR);
      _cxControl.log(re, CxControl.Log.DEBUG);
    }

    return entry;
  }

  
  /**
   * Each object keeps its data type and external string but receives an Id from the XML
   * persistence manager. The old-to-new pair is registered in that manager's context.
   */
  private void mapIds(List asiObjects, BbPersistenceManager xmlPm) throws PersistenceException
  {
    PersistenceContext context = xmlPm.getContext();
    Iterator i = asiObjects.iterator();
    while (i.hasNext()) {
      AsiObject object = (AsiObject)i.next();

      Id oldId = object.getId();
      Id newId = xmlPm.generateId(oldId.getDataType(), oldId.toExternalString());
      object.setId(newId);
      context.registerReference(oldId, newId);
    }
  }

  
  /**
   * Any exception not caught inside exportFile, such as a failed cast while walking a structure,
   * stops the loop, so the remaining questions' files are not copied.
   */
  private void copyFiles(PackageEntry entry, List asiObjects)
  {
    try {
      //
      // get the course's string id
      //      
      String courseStringId = _cxControl.getCxConfig().getCourseId();     
      
      // for each question (ASI_TYPE_ITEM), copy over each question's images/files
      for (Iterator i = asiObjects.iterator(); i.hasNext();) {
        AsiObject obj = (AsiObject)i.next();       
        // Only ITEM objects carry question files; sections and other types are passed over.
        if (obj.getMetadata().getBbmdAsiType() == AsiMetadata.BbmdAsiType.ITEM)
          copyQuestionFiles(entry, courseStringId, obj);       
      }
    } catch (Exception e) {
      String args[] = { e.getLocalizedMessage() };
      _cxControl.log("asiobjectexmodule.copy.error", args, CxControl.Log.ERROR);    
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }

  
  private void copyQuestionFiles(PackageEntry entry, String courseStringId, AsiObject question)
  {
    // Item, from ASI_TYPE_ITEM
    Item item = (Item)question.getData();

    // grab and export the file image, if any
    ResponseFlowBlock presentationFlowBlock = item.getPresentation().getFlowBlock();
    // The QUESTION_BLOCK holds the question text's own file, which is exported for every question
    // type.
    ResponseFlowBlock responseFlowBlock = FlowBlockSearchUtils.findResponseFlowBlockByClass(presentationFlowBlock, "QUESTION_BLOCK");

    AssessmentFileWrapper wrapper = AssessmentFileWrapper.findIn(responseFlowBlock);
    exportFile(wrapper, entry, courseStringId);
    
    // special handling for question types based on their non-uniform structures and
    // their non-standard attribute AND nature of image nesting, if any
    AsiMetadata.BbmdQuestionType questionType = question.getMetadata().getBbmdQuestionType();

    // Each listed type stores per-answer files inside the response rendering. Hotspot and matching
    // keep files in other blocks, and the remaining types only get the question and feedback
    // files.
    if ((questionType == AsiMetadata.BbmdQuestionType.MULTIPLE_CHOICE) ||
        (questionType == AsiMetadata.BbmdQuestionType.MULTIPLE_ANSWER) ||
        (questionType == AsiMetadata.BbmdQuestionType.ORDERING) ||
        (questionType == AsiMetadata.BbmdQuestionType.LIKERT_SCALE))
      copyMultipleChoiceMultipleAnswerOrderingQuestionFiles(entry, courseStringId, item);
    else if (questionType == AsiMetadata.BbmdQuestionType.HOTSPOT) 
      // take special care of hotspot images in response block -- find and copy them out
      copyHotspotQuestionFiles(entry, courseStringId, presentationFlowBlock);
    else if (questionType == AsiMetadata.BbmdQuestionType.MATCHING) 
      // take special care of matching images  -- find and copy them out
      copyMatchingQuestionFiles(entry, courseStringId, item);
    
    //
    // Check for answer and global feedback files
    //       
    ItemFeedback[] itemFeedback = item.getFeedback();   
    copyFeedbackFiles(entry, courseStringId, itemFeedback);       
  }

  private void copyMultipleChoiceMultipleAnswerOrderingQuestionFiles(PackageEntry entry, String courseStringId, Item item)
  {
    // The path through the response flow structure is rather non-standard for these question types:
    // response block -> lid -> rendering -> one flow block per response
    ResponseFlowBlock presentationFlowBlock = item.getPresentation().getFlowBlock();
    ResponseFlowBlock responseFlowBlock = FlowBlockSearchUtils.findResponseFlowBlockByClass(presentationFlowBlock, "RESPONSE_BLOCK");

    // get the "rendering"
    ResponseLid lidStructure = (ResponseLid)responseFlowBlock.getFlowStructure(0);
    RenderChoice renderChoiceStructure = (RenderChoice)lidStructure.getRendering();


    ResponseLabelFlowBlock[] flowBlocks = renderChoiceStructure.getFlowBlocks();
    for (int i = 0; i < flowBlocks.length; ++i) {
      // Each answer's file is looked for only in the first flow structure of its label block.
      ResponseLabel responseLabelStructure = (ResponseLabel)flowBlocks[i].getFlowStructure(0);
      AssessmentFileWrapper wrapper = AssessmentFileWrapper.findIn(responseLabelStructure);
      exportFile(wrapper, entry, courseStringId);
    }
  }

  
  
  private void copyHotspotQuestionFiles(PackageEntry entry, String courseStringId, ResponseFlowBlock presentationFlowBlock)
  {
    ResponseFlowBlock responseFlowBlock = FlowBlockSearchUtils.findResponseFlowBlockByClass(presentationFlowBlock, "RESPONSE_BLOCK");

    // For hotspot questions, the hotspot image is taken from the response block, not from the
    // answers.
    AssessmentFileWrapper wrapper = AssessmentFileWrapper.findIn(responseFlowBlock);
    exportFile(wrapper, entry, courseStringId);
  }


  private void copyMatchingQuestionFiles(PackageEntry entry, String courseStringId, Item item)
  {
    ResponseFlowBlock presentationFlowBlock = item.getPresentation().getFlowBlock();
    // Matching questions keep files in both the left column (RESPONSE_BLOCK) and the right column
    // (RIGHT_MATCH_BLOCK).
    copyResponseFlowBlockFiles(entry, courseStringId, presentationFlowBlock, "RESPONSE_BLOCK");
    copyResponseFlowBlockFiles(entry, courseStringId, presentationFlowBlock, "RIGHT_MATCH_BLOCK");
  }
  
  private void copyResponseFlowBlockFiles(PackageEntry entry, String courseStringId,
                                            ResponseFlowBlock presentationFlowBlock, String type)
  {
    ResponseFlowBlock responseFlowBlock = FlowBlockSearchUtils.findResponseFlowBlockByClass(presentationFlowBlock, type);
    ResponseFlowStructure[] structures = responseFlowBlock.getFlowStructures();
    for (int i = 0; i < structures.length; ++i) {
      // Every flow structure of the block is treated as a ResponseFlowBlock and searched for a
      // file.
      AssessmentFileWrapper wrapper = AssessmentFileWrapper.findIn((ResponseFlowBlock)structures[i]);
      exportFile(wrapper, entry, courseStringId);
    }
  }


  private void copyFeedbackFiles(PackageEntry entry, String courseStringId, ItemFeedback[] itemFeedback)
  {
    // For each feedback entry, files in every solution's materials are exported first, then files
    // in the feedback's own flow blocks.
    for (int j=0; j<itemFeedback.length; ++j) {
      // Solutions
      Solution[] solutions = itemFeedback[j].getSolutions();
      for (int w=0; w<solutions.length; ++w) {
        Solution solution = solutions[w];
        SolutionMaterial[] solutionMaterials = solution.getSolutionMaterials();
        for (int x=0; x<solutionMaterials.length; ++x){
          SolutionMaterial solutionMaterial = solutionMaterials[x];
          copyMaterialFlowBlockFiles(entry, courseStringId, solutionMaterial.getFlowBlocks());          
        }  

      }
      copyMaterialFlowBlockFiles(entry, courseStringId, itemFeedback[j].getFlowBlocks());  
    }      
  }

  
  private void copyMaterialFlowBlockFiles(PackageEntry entry, String courseStringId, MaterialFlowBlock[] flowBlocks)
  {
    for (int k=0; k<flowBlocks.length; ++k){      
      MaterialFlowBlock flowBlock = flowBlocks[k];
      AssessmentFileWrapper wrapper = AssessmentFileWrapper.findIn(flowBlock);   
      exportFile(wrapper, entry, courseStringId);          
    }

   
  }


  private void exportFile(AssessmentFileWrapper wrapper, PackageEntry entry, String strCourseId)
  {
    // A null wrapper or one without a file is a silent no-op, so callers need not check findIn's
    // result.
    if (wrapper != null && wrapper.hasAssessmentFile()) {
      String path = wrapper.getPath();
      try {
        File iimgfile = wrapper.getFile(strCourseId);

        // resolve the file under its encoded name, if needed
        iimgfile = FileUtil.findEncodedFileName(iimgfile);

        // A missing file only logs a warning; the entry stays in the package without it.
        if (FileUtil.exists(iimgfile))
          entry.addFile(path, iimgfile);
        else {
          String args[] = { path };
          _cxControl.log("asiobjectexmodule.file.notlocated.copy.error", args, CxControl.Log.WARNING);
        }
      } catch (Exception fe) {
        // A failure on one file is logged with its path and the copy continues with the next file.
        String args[] = { path, fe.getLocalizedMessage() };
        _cxControl.log("asiobjectexmodule.file.copy.error", args, CxControl.Log.ERROR);
        _cxControl.log(fe, CxControl.Log.DEBUG);
      }
    }
  }

 
  /**
   * Check whether any question is left in the list
   * 
   * @param asiObjects
   *          list of asi objects
   */
  private boolean containsItem(List asiObjects)
  {
    for (Iterator i = asiObjects.iterator(); i.hasNext();) {
      // Only the ITEM type counts, so a list left with sections alone returns false.
      if (((AsiObject)i.next()).getMetadata().getBbmdAsiType() == AsiMetadata.BbmdAsiType.ITEM)
        return true;
    }
    return false;
  }

  /**
   * Remove questions that are marked in metadata as coming from a cartridge
   * 
   * @param asiObjects
   *          list of asi objects
   */
  private void removeCartridgeProtectedElements(List asiObjects)
  {
    AsiObject asiObject = null;
    AsiMetadata metadata = null;

    for (ListIterator i = asiObjects.listIterator(); i.hasNext();) {
      asiObject = (AsiObject)i.next();
      metadata = asiObject.getMetadata();

      // Cartridge-flagged objects that are not questions stay in the list.
      if (metadata.getBbmdIsFromCartridge() && metadata.getBbmdAsiType() == AsiMetadata.BbmdAsiType.ITEM) {
      	// Removing through the ListIterator keeps the iteration valid while the list shrinks.
      	i.remove();
      }
    }
  }
}

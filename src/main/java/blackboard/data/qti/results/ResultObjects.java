package blackboard.data.qti.results;

import blackboard.persist.Id;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * This class is responsible for the transformations from object attempt
 * tree to a flattened list of result objects. It will also build an
 * object attempt tree from a list of ResultObject instances.
 * 
 */
public class ResultObjects {
	
	/**
	 * Type the object according to its structure and flatten the tree into an
	 * ordered list of ResultObject instances.
	 * 
	 * @param obj Attempt object of unknown type
	 * @param courseId Course for this assessment
	 * @param containerId ID of the enclosing ResultObject
	 * @return An ordered list of ResultObject instances that represent the
	 * attempt object, or null for an unknown type. 
	 */
	public static ResultObject[] flatten(Object obj, Id courseId, Id containerId){
		// Built in preorder: each wrapper comes before its descendants, and siblings keep their
		// source order, which treeify reproduces when it reattaches children in array order.
		List<ResultObject> orderedList = new ArrayList<ResultObject>();
		if(obj instanceof ItemResult){
			ItemResult itemResult = (ItemResult)obj;
			ResultObject itemWrapper = createResultWrapper(itemResult, courseId, containerId);
			orderedList.add(itemWrapper);
		}else if(obj instanceof SectionResult){
			// What we have here is a section element. Only sections and items
			// may be children (from the SectionResultElement list).
			SectionResult sectionResult = (SectionResult)obj;
			ResultObject sectionResultWrapper = createResultWrapper(sectionResult, courseId, containerId);
			orderedList.add(sectionResultWrapper);
			
			// Retrieve list of descendents then clear the 
			// section list as it is no longer needed.
			SectionResultElement[] sectionElements = sectionResult.getSectionResultElements();
			// A child of unrecognized type makes the nested call return null, and Arrays.asList
			// then throws NullPointerException.
			for(int i=0; i<sectionElements.length; i++){
				// Recursively call back to this method.
				ResultObject[] nestedElements = flatten(sectionElements[i], courseId, sectionResultWrapper.getId());
				orderedList.addAll(Arrays.asList(nestedElements));
			}
			// Flattening empties the section's child list, so the input tree is changed.
			// Flattening the same section again yields only its own wrapper; treeify is what
			// re-adds children.
			sectionResult.clearSectionResultElements();
		}else if(obj instanceof AssessmentResult){
			AssessmentResult assessmentResult = (AssessmentResult)obj;
			// The assessment is the root, so its wrapper gets no container id.
			ResultObject wrapper = createResultWrapper(assessmentResult, courseId);
			orderedList.add(wrapper);
			
			// Retrieve descendents then clear the list as it is no longer needed.
			SectionResult[] sectionElements = assessmentResult.getSectionResults();
			for(int i=0; i<sectionElements.length; i++){
				// Recursively call back to this method.
				ResultObject[] nestedElements = flatten(sectionElements[i], courseId, wrapper.getId());
				orderedList.addAll(Arrays.asList(nestedElements));
			}
			// As with sections, the assessment's section list is emptied once its wrappers are
			// collected.
			assessmentResult.clearSectionResults();
		}else{
			// Unknown; fail here
			return null;
		}
		// Never empty here: every recognized type adds at least its own wrapper.
		return orderedList.toArray(new ResultObject[0]);
	}
	
	/**
	 * Rebuild the attempt tree from a flattened list.
	 * @param objs Ordered array of ResultObject instances.
	 * @return The enclosing assessment instance.
	 */
	public static AssessmentResult treeify(ResultObject[] objs) throws Exception{
		// Keyed by wrapper id. Wrappers with equal ids overwrite each other, and the last one
		// wins.
		HashMap elements = new HashMap();
		ResultObject element = null;
		AssessmentResult treeReturn = null; // The assessment result is our root element for this set.
		
		// Create representations for our search map.
		for(int i=0; i<objs.length; i++){
			element = objs[i];
			// invert also syncs each wrapper's metadata and links each data object back to its
			// wrapper; a wrapper of unrecognized type maps to null.
			elements.put(element.getId(), invert(element));
		}
		
		// Attach sections and items to their parent as they are located.
		Object data = null;
		Object parent = null;
		// A second pass is needed so a child can appear before its parent in the array; every
		// parent is already in the map.
		for(int i=0; i<objs.length; i++){
			element = objs[i];
			data = elements.get(element.getId());
			if(data instanceof AssessmentResult){
				// If more than one assessment is present, the last one in the array becomes the
				// root.
				treeReturn = (AssessmentResult)data;
			}else if(data instanceof SectionResult || data instanceof ItemResult){
				// Children are reattached through the container id set by createResultWrapper. A
				// missing parent throws, and a parent that is an item gets nothing attached.
				parent = elements.get(element.getContainerId());
				if(null==parent){
					throw new Exception("An unconnected child object was encountered.");
				}else{
					if(parent instanceof SectionResult){
						((SectionResult)parent).addSectionResultElement((SectionResultElement)data);
					}else if(parent instanceof AssessmentResult){
						((AssessmentResult)parent).addSectionResult((SectionResult)data);
					}
				}
			}
		}
		
		if(null == treeReturn)
			throw new Exception("Unable to locate top-most element in assessment attempt tree.");
		
		return treeReturn;
	}
	
	/**
	 * Return the object wrapped by this ResultObject instance.
	 * @param resultObj ResultObject wrapper
	 * @return An assessment, section or item instance.
	 */
	public static Object invert(ResultObject resultObj){
		ResultMetadata md = resultObj.getMetadata();
		// Ids are written as external strings, replacing the unset ids stored when the metadata
		// was first created.
		md.setBbmdAsiObjectId(resultObj.getAsiObjectId().toExternalString());
		md.setBbmdResultObjectId(resultObj.getId().toExternalString());
		// Merges the refreshed ids into the wrapper's attribute set before the type checks below
		// read it back.
		resultObj.setMetadata(md); // synchronize data
		// The type comes from the metadata, not from the data's class; data of another class
		// throws ClassCastException. SUMMARY and other types return null.
		if(ResultMetadata.BbmdResultType.ASSESSMENT== resultObj.getMetadata().getBbmdResultType()){
			AssessmentResult obj = (AssessmentResult)resultObj.getData();
			obj.setResultWrapper(resultObj);
			obj.setMetadata(md);
			return obj;
		}else if(ResultMetadata.BbmdResultType.SECTION== resultObj.getMetadata().getBbmdResultType()){
			SectionResult obj = (SectionResult)resultObj.getData();
			obj.setResultWrapper(resultObj);
			obj.setMetadata(md);
			return obj;
		}else if(ResultMetadata.BbmdResultType.ITEM== resultObj.getMetadata().getBbmdResultType()){
			ItemResult obj = (ItemResult)resultObj.getData();
			obj.setResultWrapper(resultObj);
			obj.setMetadata(md);
			return obj;
		}else{
			// bad type specification?
			return null;
		}
	}
	
	/**
	 * Reconstitute the original tree objects from a list of ResultObject instances.
	 * Each element in the ResultObject collection is examined for type and then
	 * the instance is returned.
	 * @param resultObjs List of ResultObject elements that wrap attempt data.
	 * @return List of assessment, section and item instances.
	 */
	public static Object[] invert(ResultObject[] resultObjs){
		Object[] objs = new Object[resultObjs.length];
		for(int i=0; i<objs.length; i++){
			objs[i] = invert(resultObjs[i]);
		}
		return objs;
	}

	/**
	 * Convert an AssessmentResult to its ResultObject instance.
	 * @param obj The instance to convert.
	 * @return The wrapper from this object.
	 */
	public static ResultObject invert(AssessmentResult obj){
		// Clears the object's link to its wrapper and hands the wrapper back; the wrapper still
		// holds the object as its data.
		ResultObject wrapper = obj.getResultWrapper();
		obj.setResultWrapper(null);
		return wrapper;
	}

	/**
	 * Convert AssessmentResults to their ResultObject instances.
	 * @param objs The instances to convert.
	 * @return The wrappers from these objects.
	 */
	public static ResultObject[] invert(AssessmentResult[] objs){
		// Same as the single-object form, element by element; a null element throws
		// NullPointerException.
		ResultObject[] returnObjs = new ResultObject[objs.length];
		for(int i=0; i<objs.length; i++){
			ResultObject wrapper = objs[i].getResultWrapper();
			objs[i].setResultWrapper(null);
			returnObjs[i] = wrapper;
		}
		return returnObjs;
	}

	/**
	 * Convert an SectionResult to its ResultObject instance.
	 * @param obj The instance to convert.
	 * @return The wrapper from this object.
	 */
	public static ResultObject invert(SectionResult obj){
		ResultObject wrapper = obj.getResultWrapper();
		obj.setResultWrapper(null);
		return wrapper;
	}

	/**
	 * Convert SectionResults to their ResultObject instances.
	 * @param objs The instances to convert.
	 * @return The wrappers from these objects.
	 */
	public static ResultObject[] invert(SectionResult[] objs){
		ResultObject[] returnObjs = new ResultObject[objs.length];
		for(int i=0; i<objs.length; i++){
			ResultObject wrapper = objs[i].getResultWrapper();
			objs[i].setResultWrapper(null);
			returnObjs[i] = wrapper;
		}
		return returnObjs;
	}

	/**
	 * Convert an ItemResult to its ResultObject instance.
	 * @param obj The instance to convert.
	 * @return The wrapper from this object.
	 */
	public static ResultObject invert(ItemResult obj){
		ResultObject wrapper = obj.getResultWrapper();
		obj.setResultWrapper(null);
		return wrapper;
	}

	/**
	 * Convert ItemResults to their ResultObject instances.
	 * @param objs The instances to convert.
	 * @return The wrappers from these objects.
	 */
	public static ResultObject[] invert(ItemResult[] objs){
		ResultObject[] returnObjs = new ResultObject[objs.length];
		for(int i=0; i<objs.length; i++){
			ResultObject wrapper = objs[i].getResultWrapper();
			objs[i].setResultWrapper(null);
			returnObjs[i] = wrapper;
		}
		return returnObjs;
	}

	/**
	 * Convert an AssessmentResult to its ResultObject instance, using the passed ASI object id.
	 * The wrapper attributes will be populated based on the current object attributes.
	 * @param obj The instance to convert.
	 * @return The wrapper from this object.
	 */
	public static ResultObject createResultWrapper(AssessmentResult obj, Id asiObjId){
		// A new wrapper has UNSET_ID for its ASI object id until the call below assigns asiObjId.
		ResultObject wrapper = new ResultObject();
		ResultMetadata md = obj.getMetadata();
		// Existing metadata is reused unchanged. Only when it is absent is new metadata built; its
		// ids are taken from the still-unset wrapper and are rewritten later by invert.
		if(null==md){
			md = new ResultMetadata();
			md.setBbmdResultType(ResultMetadata.BbmdResultType.ASSESSMENT);
			md.setBbmdAsiObjectId(wrapper.getAsiObjectId().toExternalString());
			md.setBbmdResultObjectId(wrapper.getId().toExternalString());
			obj.setMetadata(md);
		}
		wrapper.setData(obj);
		// Set after the data so the metadata's ids and type are merged into this wrapper's
		// attributes; the later setAsiObjectId call does not update the metadata's copy.
		wrapper.setMetadata(md);
		wrapper.setAsiObjectId(asiObjId);
		// This back-reference is what invert(AssessmentResult) later detaches.
		obj.setResultWrapper(wrapper);
		
		return wrapper;
	}

	/**
	 * Convert AssessmentResults to their ResultObject instances, using the passed ASI object id.
	 * The wrapper attributes will be populated based on the current object attributes.
	 * @param objs The instances to convert.
	 * @return The wrappers from these object.
	 */
	public static ResultObject[] createResultWrapper(AssessmentResult[] objs, Id asiObjId){
		ResultObject[] returnObjs = new ResultObject[objs.length];
		for(int i=0; i<objs.length; i++){
			returnObjs[i] = createResultWrapper(objs[i], asiObjId);
		}
		return returnObjs;
	}

	/**
	 * Convert an SectionResult to its ResultObject instance, using the passed ASI object id and container id.
	 * @param obj The instance to convert.
	 * @return The wrapper from this object.
	 */
	public static ResultObject createResultWrapper(SectionResult obj, Id asiObjId, Id containerId){
		ResultObject wrapper = new ResultObject();
		ResultMetadata md = obj.getMetadata();
		// Same rule as for assessments: existing metadata is kept, and new metadata is typed
		// SECTION with unset ids.
		if(null==md){
			md = new ResultMetadata();
			md.setBbmdResultType(ResultMetadata.BbmdResultType.SECTION);
			md.setBbmdAsiObjectId(wrapper.getAsiObjectId().toExternalString());
			md.setBbmdResultObjectId(wrapper.getId().toExternalString());
			obj.setMetadata(md);
		}
		wrapper.setData(obj);
		wrapper.setMetadata(md);
		// The container id is what treeify uses to reattach this section to its parent.
		wrapper.setContainerId(containerId);
		wrapper.setAsiObjectId(asiObjId);
		obj.setResultWrapper(wrapper);
		
		return wrapper;
	}

	/**
	 * Convert SectionResults to their ResultObject instances, using the passed ASI object id and container id.
	 * @param objs The instances to convert.
	 * @return The wrappers from these object.
	 */
	public static ResultObject[] createResultWrapper(SectionResult[] objs, Id asiObjId, Id containerId){
		ResultObject[] returnObjs = new ResultObject[objs.length];
		for(int i=0; i<objs.length; i++){
			returnObjs[i] = createResultWrapper(objs[i], asiObjId, containerId);
		}
		return returnObjs;
	}

	/**
	 * Convert an ItemResult to its ResultObject instance, using the passed ASI object id and container id.
	 * @param obj The instance to convert.
	 * @return The wrapper from this object.
	 */
	public static ResultObject createResultWrapper(ItemResult obj, Id asiObjId, Id containerId){
		ResultObject wrapper = new ResultObject();
		ResultMetadata md = obj.getMetadata();
		// Same rule as for assessments: existing metadata is kept, and new metadata is typed ITEM
		// with unset ids.
		if(null==md){
			md = new ResultMetadata();
			md.setBbmdResultType(ResultMetadata.BbmdResultType.ITEM);
			md.setBbmdAsiObjectId(wrapper.getAsiObjectId().toExternalString());
			md.setBbmdResultObjectId(wrapper.getId().toExternalString());
			obj.setMetadata(md);
		}
		wrapper.setData(obj);
		wrapper.setMetadata(md);
		// The container id is what treeify uses to reattach this item to its enclosing section.
		wrapper.setContainerId(containerId);
		wrapper.setAsiObjectId(asiObjId);
		obj.setResultWrapper(wrapper);
		
		return wrapper;
	}

	/**
	 * Convert ItemResults to their ResultObject instances, using the passed ASI object id and container id.
	 * @param objs The instances to convert.
	 * @return The wrappers from these object.
	 */
	public static ResultObject[] createResultWrapper(ItemResult[] objs, Id asiObjId, Id containerId){
		ResultObject[] returnObjs = new ResultObject[objs.length];
		for(int i=0; i<objs.length; i++){
			returnObjs[i] = createResultWrapper(objs[i], asiObjId,containerId);
		}
		return returnObjs;
	}

}

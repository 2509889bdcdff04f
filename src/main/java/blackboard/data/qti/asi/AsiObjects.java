package blackboard.data.qti.asi;

import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.qti.asi.assessment.AssessmentElement;
import blackboard.data.qti.asi.assessment.AssessmentMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.ItemMetadata;
import blackboard.data.qti.asi.sao.SelectionOrdering;
import blackboard.data.qti.asi.sao.SourceBankReference;
import blackboard.data.qti.asi.section.Section;
import blackboard.data.qti.asi.section.SectionElement;
import blackboard.data.qti.asi.section.SectionMetadata;
import blackboard.persist.Id;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Utility methods to simplify the transformation between #{@link
 * blackboard.data.qti.asi.AsiObject AsiObject} and QTI objects.
 *
 */
public class AsiObjects
{
	/**
	 * Holds no state; every method is static.
	 */
	public AsiObjects()
	{
	}

	/**
	 * Wraps an Item, Section or Assessment and all of its descendants in
	 * AsiObjects, detaching the children from their parents.
	 *
	 * @param obj the Item, Section or Assessment to flatten.
	 * @param courseId the course ID the objects belong to.
	 * @param containerId the AsiObject ID of obj's parent.
	 * @return the wrappers, parents before children, or null if obj is of another type.
	 */
	public static AsiObject[] flatten(Object obj, blackboard.persist.Id courseId, blackboard.persist.Id containerId)
	{
			// Returns wrappers in pre-order: the wrapper for obj first, then each child's subtree
			// in element order. For an Assessment holding a Section with two Items the result is
			// [A, S, I1, I2]. S's ContainerId is A's id, and each Item's ContainerId is S's id.
			List asiObjects = new ArrayList();
			if(obj instanceof Item)
			{
					AsiObject itemWrapper = createAsiWrapper((Item)obj, courseId, containerId);
					asiObjects.add(itemWrapper);
					return (AsiObject[])asiObjects.toArray(new AsiObject[0]);
			}
			if(obj instanceof Section)
			{
					AsiObject sectionWrapper = createAsiWrapper((Section)obj, courseId, containerId);
					asiObjects.add(sectionWrapper);
					SectionElement sectionElements[] = ((Section)obj).getSectionElements();
					for(int i = 0; i < sectionElements.length; i++)
					{
							// Children point at the parent wrapper's id, and treeify rebuilds the
							// tree by matching these ContainerIds. An element that is neither an
							// Item nor a Section makes this call return null, and Arrays.asList
							// then throws NullPointerException.
							AsiObject childObjects[] = flatten(sectionElements[i], courseId, sectionWrapper.getId());
							asiObjects.addAll(Arrays.asList(childObjects));
					}
	
					((Section)obj).clearSectionElements();
					return (AsiObject[])asiObjects.toArray(new AsiObject[0]);
			}
			if(obj instanceof Assessment)
			{
					// The Assessment wrapper gets no ContainerId; the containerId argument is not
					// used for it.
					AsiObject assessmentWrapper = createAsiWrapper((Assessment)obj, courseId);
					asiObjects.add(assessmentWrapper);
					AssessmentElement assessmentElements[] = ((Assessment)obj).getAssessmentElements();
					for(int j = 0; j < assessmentElements.length; j++)
					{
							AsiObject childObjects[] = flatten(assessmentElements[j], courseId, assessmentWrapper.getId());
							asiObjects.addAll(Arrays.asList(childObjects));
					}
	
					((Assessment)obj).clearAssessmentElements();
					return (AsiObject[])asiObjects.toArray(new AsiObject[0]);
			} else
			{
					// Anything else, including a null obj, yields null rather than an empty array.
					return null;
			}
	}

	/**
	 * Creates an element tree from an array of AsiObject containing a flattened element tree.
	 *
	 * @param asoObjects  an array of AsiObject containing a flattened element tree.
	 * @return The Assessment root element of the element tree.
	 */
	public static Assessment treeify(AsiObject[] asoObjects)
	{
			// Maps each wrapper id to its rebuilt object. Parents must come before children in the
			// array, as flatten produces them, and a child whose container is not yet in the map
			// is left unattached. An Item directly under an Assessment is never attached. Returns
			// the last Assessment seen, or null if there is none.
			HashMap map = new HashMap();
			Assessment assessment = null;
			for(int i = 0; i < asoObjects.length; i++)
			{
					if(asoObjects[i].getData() instanceof Assessment)
					{
							Assessment rootAssessment = (Assessment)invert(asoObjects[i]);
							assessment = rootAssessment;
							map.put(asoObjects[i].getId(), rootAssessment);
					}
					if(asoObjects[i].getData() instanceof Section)
					{
							Section section = (Section)invert(asoObjects[i]);
							Object parent = map.get(asoObjects[i].getContainerId());
							if(parent instanceof Assessment)
									((Assessment)parent).addAssessmentElement(section);
							else
							if(parent instanceof Section)
									((Section)parent).addSectionElement(section);
							map.put(asoObjects[i].getId(), section);
					}
					if(asoObjects[i].getData() instanceof Item)
					{
							Item item = (Item)invert(asoObjects[i]);
							Object parent = map.get(asoObjects[i].getContainerId());
							if(parent instanceof Section)
									((Section)parent).addSectionElement(item);
							map.put(asoObjects[i].getId(), item);
					}
			}
	
			return assessment;
	}

	/**
	 * Converts an AsiObject to the Assessment, Section or Item it wraps.
	 *
	 * @param asoObject an AsiObject containing the desired value.
	 * @return the data object in the specified AsiObject, or null if its type is unknown.
	 */
	public static Object invert(AsiObject asoObject)
	{
			// The wrapper's external id is written into the metadata before the type is checked,
			// so this happens even when null is returned.
			AsiMetadata asiMetadata = asoObject.getMetadata();
			asiMetadata.setBbmdAsiObjectId(asoObject.getId().toExternalString());
			// The branch is chosen by the metadata's BbmdAsiType, not by the class of Data. A
			// mismatch fails with ClassCastException on the cast below.
			if(AsiMetadata.BbmdAsiType.ASSESSMENT == asoObject.getMetadata().getBbmdAsiType())
			{
					Assessment assessment = (Assessment)asoObject.getData();
					// AsiMetadata is assigned to AssessmentMetadata, SectionMetadata and
					// ItemMetadata without a cast, so it is a subtype of all three.
					AssessmentMetadata assessmentMetadata = asiMetadata;
					assessment.setAsiWrapper(asoObject);
					assessment.setMetadata(assessmentMetadata);
					return assessment;
			}
			if(AsiMetadata.BbmdAsiType.SECTION == asiMetadata.getBbmdAsiType())
			{
					Section section = (Section)asoObject.getData();
					SectionMetadata sectionMetadata = asiMetadata;
					section.setAsiWrapper(asoObject);
					section.setMetadata(sectionMetadata);
					Id id = asoObject.getObjectBankId();
					SelectionOrdering selectionOrdering = section.getSelectionOrdering();
					SourceBankReference sourceBankReference = null;
					// Only a selection count of exactly one is retargeted; zero or several
					// selections keep their references. A reference already equal to the bank id
					// is not rewritten.
					if(null != selectionOrdering && selectionOrdering.getSelectionCount() == 1)
							sourceBankReference = selectionOrdering.getSelection(0).getSourceBankReference();
					// Point a single bank selection at the section's object bank, unless it starts with "res"
					if(null != id && null != sourceBankReference && !id.toExternalString().equals(sourceBankReference.getValue()) && !sourceBankReference.getValue().startsWith("res"))
							sourceBankReference.setValue(id.toExternalString());
					return section;
			}
			if(AsiMetadata.BbmdAsiType.ITEM == asiMetadata.getBbmdAsiType())
			{
					Item item = (Item)asoObject.getData();
					ItemMetadata itemMetadata = asiMetadata;
					item.setAsiWrapper(asoObject);
					item.setMetadata(itemMetadata);
					return item;
			} else
			{
					return null;
			}
	}

	/**
	 * Converts an array of AsiObject's to an array of the Assessment, Section
	 * or Item values they wrap.
	 *
	 * @param asoObjects an array of AsiObject, each containing the desired value.
	 * @return an array of the data objects contained by the members of
	 *     asoObjects[].
	 */
	public static Object[] invert(AsiObject asoObjects[])
	{
			// Unlike the single-object invert, this does not write BbmdAsiObjectId into the
			// metadata and does not retarget source bank references. The result has the same
			// length and order as the input, and an unknown type leaves a null entry.
			Object objects[] = new Object[asoObjects.length];
			for(int i = 0; i < asoObjects.length; i++)
					if(AsiMetadata.BbmdAsiType.ASSESSMENT == asoObjects[i].getMetadata().getBbmdAsiType())
					{
							Assessment assessment = (Assessment)asoObjects[i].getData();
							AssessmentMetadata assessmentMetadata = asoObjects[i].getMetadata();
							assessment.setAsiWrapper(asoObjects[i]);
							assessment.setMetadata(assessmentMetadata);
							objects[i] = assessment;
					} else
					if(AsiMetadata.BbmdAsiType.SECTION == asoObjects[i].getMetadata().getBbmdAsiType())
					{
							Section section = (Section)asoObjects[i].getData();
							SectionMetadata sectionMetadata = asoObjects[i].getMetadata();
							section.setAsiWrapper(asoObjects[i]);
							section.setMetadata(sectionMetadata);
							objects[i] = section;
					} else
					if(AsiMetadata.BbmdAsiType.ITEM == asoObjects[i].getMetadata().getBbmdAsiType())
					{
							Item item = (Item)asoObjects[i].getData();
							ItemMetadata itemMetadata = asoObjects[i].getMetadata();
							item.setAsiWrapper(asoObjects[i]);
							item.setMetadata(itemMetadata);
							objects[i] = item;
					} else
					{
							objects[i] = null;
					}
	
			return objects;
	}

	/**
	 * Converts an Assessment to its encompassing AsiObject
	 *
	 * @param qtiObject an Assessment object contained by the desired AsiObject.
	 * @return the AsiObject encompassing qtiObject.
	 */
	public static AsiObject invert(Assessment qtiObject)
	{
			AsiObject asoObject = qtiObject.getAsiWrapper();
			// Afterwards the wrapper's Data still holds qtiObject, while qtiObject's wrapper is
			// set to null. Only the wrapper-to-object link remains.
			qtiObject.setAsiWrapper(null);
			return asoObject;
	}

	/**
	 * Converts an array of Assessment's to an array of their respective
	 * member AsiObject's.
	 *
	 * @param qtiObjects an array of Assessment objects, each contained in the desired AsiObject.
	 * @return an array of the AsiObject's of qtiObjects.
	 */
	public static AsiObject[] invert(Assessment qtiObjects[])
	{
			// Same length and order as qtiObjects; each element's wrapper is set to null as it is
			// read.
			AsiObject asoObjects[] = new AsiObject[qtiObjects.length];
			for(int i = 0; i < qtiObjects.length; i++)
			{
					AsiObject asoObject = qtiObjects[i].getAsiWrapper();
					qtiObjects[i].setAsiWrapper(null);
					asoObjects[i] = asoObject;
			}
	
			return asoObjects;
	}

	/**
	 * Converts a Section to its encompassing AsiObject
	 *
	 * @param qtiObject a Section object contained by the desired AsiObject.
	 * @return the AsiObject encompassing qtiObject.
	 */
	public static AsiObject invert(Section qtiObject)
	{
			AsiObject asoObject = qtiObject.getAsiWrapper();
			// As in the Assessment version, the wrapper is cleared on qtiObject but keeps
			// qtiObject as its Data.
			qtiObject.setAsiWrapper(null);
			return asoObject;
	}

	/**
	 * Converts an array of Section's to an array of their respective
	 * member AsiObject's.
	 *
	 * @param qtiObjects an array of Section objects, each contained in the desired AsiObject.
	 * @return an array of the AsiObject's of qtiObjects.
	 */
	public static AsiObject[] invert(Section qtiObjects[])
	{
			AsiObject asoObjects[] = new AsiObject[qtiObjects.length];
			for(int i = 0; i < qtiObjects.length; i++)
			{
					AsiObject asoObject = qtiObjects[i].getAsiWrapper();
					qtiObjects[i].setAsiWrapper(null);
					asoObjects[i] = asoObject;
			}
	
			return asoObjects;
	}

	/**
	 * Converts an Item to its encompassing AsiObject
	 *
	 * @param qtiObject an Item object contained by the desired AsiObject.
	 * @return the AsiObject encompassing qtiObject.
	 */
	public static AsiObject invert(Item qtiObject)
	{
			AsiObject asoObject = qtiObject.getAsiWrapper();
			// Same detach step as the Section and Assessment versions.
			qtiObject.setAsiWrapper(null);
			return asoObject;
	}

	/**
	 * Converts an array of Item's to an array of their respective
	 * member AsiObject's.
	 *
	 * @param qtiObjects an array of Item objects, each contained in the desired AsiObject.
	 * @return an array of the AsiObject's of qtiObjects.
	 */
	public static AsiObject[] invert(Item qtiObjects[])
	{
			AsiObject asoObjects[] = new AsiObject[qtiObjects.length];
			for(int i = 0; i < qtiObjects.length; i++)
			{
					AsiObject asoObject = qtiObjects[i].getAsiWrapper();
					qtiObjects[i].setAsiWrapper(null);
					asoObjects[i] = asoObject;
			}
	
			return asoObjects;
	}

	/**
	 * Wraps an Assessment in an AsiObject instance.
	 *
	 * @param qtiObject an Assessment to be wrapped by an AsiObject
	 * @param courseId The course ID the Assessment belongs to.
	 * @return an AsiObject instance which wraps qtiObject.
	 */
	public static AsiObject createAsiWrapper(Assessment qtiObject, blackboard.persist.Id courseId)
	{
			// Either way, qtiObject ends up holding the wrapper's metadata. Without metadata, the
			// wrapper's own metadata is used and tagged ASSESSMENT with the wrapper's external id.
			// With metadata, its attributes are copied into the wrapper, and its type and object
			// id are not reset.
			AsiObject asiObject = new AsiObject();
			// Metadata of a class other than AsiMetadata fails here with ClassCastException.
			AsiMetadata asiMetadata = (AsiMetadata)qtiObject.getMetadata();
			if(null == asiMetadata)
			{
					asiMetadata = asiObject.getMetadata();
					asiMetadata.setBbmdAsiType(AsiMetadata.BbmdAsiType.ASSESSMENT);
					asiMetadata.setBbmdAsiObjectId(asiObject.getId().toExternalString());
					qtiObject.setMetadata(asiMetadata);
			} else
			{
					asiObject.setMetadataFrom(asiMetadata);
					qtiObject.setMetadata(asiObject.getMetadata());
			}
			asiObject.setData(qtiObject);
			asiObject.setCourseId(courseId);
			// Links both ways: the wrapper's Data is qtiObject, and qtiObject's wrapper is this
			// object. invert(Assessment) undoes the second link.
			qtiObject.setAsiWrapper(asiObject);
			return asiObject;
	}

	/**
	 * Wraps an array of Assessment objects in AsiObject instances.
	 *
	 * @param qtiObjects an array of Assessment objects to be wrapped by AsiObject's.
	 * @param aCourseId The course ID the Assessment belongs to.
	 * @return an array of AsiObject's which wrap the members of qtiObjects.
	 */
	public static AsiObject[] createAsiWrapper(Assessment qtiObjects[], blackboard.persist.Id aCourseId)
	{
			// One wrapper per element in the same order, all sharing aCourseId.
			AsiObject asiObjects[] = new AsiObject[qtiObjects.length];
			for(int i = 0; i < qtiObjects.length; i++)
					asiObjects[i] = createAsiWrapper(qtiObjects[i], aCourseId);
	
			return asiObjects;
	}

	/**
	 * Wraps an Section in an AsiObject instance.
	 *
	 * @param qtiObject an Section to be wrapped by an AsiObject
	 * @param aCourseId The course ID the Section belongs to.
	 * @param containerId the AsiObject ID of the containing qtiObject's parent.
	 * @return an AsiObject instance which wraps qtiObject.
	 */
	public static AsiObject createAsiWrapper(Section qtiObject, blackboard.persist.Id aCourseId, blackboard.persist.Id containerId)
	{
			// Same steps as the Assessment version with type SECTION, plus the ContainerId that
			// treeify uses to reattach the section.
			AsiObject asiObject = new AsiObject();
			AsiMetadata asiMetadata = (AsiMetadata)qtiObject.getMetadata();
			if(null == asiMetadata)
			{
					asiMetadata = asiObject.getMetadata();
					asiMetadata.setBbmdAsiType(AsiMetadata.BbmdAsiType.SECTION);
					asiMetadata.setBbmdAsiObjectId(asiObject.getId().toExternalString());
					qtiObject.setMetadata(asiMetadata);
			} else
			{
					asiObject.setMetadataFrom(asiMetadata);
					qtiObject.setMetadata(asiObject.getMetadata());
			}
			asiObject.setData(qtiObject);
			asiObject.setContainerId(containerId);
			asiObject.setCourseId(aCourseId);
			qtiObject.setAsiWrapper(asiObject);
			return asiObject;
	}

	/**
	 * Wraps an array of Section objects in AsiObject instances.
	 *
	 * @param qtiObjects an array of Section objects to be wrapped by AsiObject's.
	 * @param aCourseId The course ID the Section belongs to.
	 * @param containerId the AsiObject ID of the containing qtiObjects' parent.
	 * @return an array of AsiObject's which wrap the members of qtiObjects.
	 */
	public static AsiObject[] createAsiWrapper(Section qtiObjects[], blackboard.persist.Id aCourseId, blackboard.persist.Id containerId)
	{
			// Every Section gets the same containerId, so all become siblings under one parent.
			AsiObject asiObjects[] = new AsiObject[qtiObjects.length];
			for(int i = 0; i < qtiObjects.length; i++)
					asiObjects[i] = createAsiWrapper(qtiObjects[i], aCourseId, containerId);
	
			return asiObjects;
	}

	/**
	 * Wraps an Item in an AsiObject instance.
	 *
	 * @param qtiObject an Item to be wrapped by an AsiObject
	 * @param aCourseId The course ID the Item belongs to.
	 * @param containerId the AsiObject ID of the containing qtiObject's parent.
	 * @return an AsiObject instance which wraps qtiObject.
	 */
	public static AsiObject createAsiWrapper(Item qtiObject, blackboard.persist.Id aCourseId, blackboard.persist.Id containerId)
	{
			// Same steps as the Section version with type ITEM.
			AsiObject asiObject = new AsiObject();
			AsiMetadata asiMetadata = (AsiMetadata)qtiObject.getMetadata();
			if(null == asiMetadata)
			{
					asiMetadata = asiObject.getMetadata();
					asiMetadata.setBbmdAsiType(AsiMetadata.BbmdAsiType.ITEM);
					asiMetadata.setBbmdAsiObjectId(asiObject.getId().toExternalString());
					qtiObject.setMetadata(asiMetadata);
			} else
			{
					asiObject.setMetadataFrom(asiMetadata);
					qtiObject.setMetadata(asiObject.getMetadata());
			}
			asiObject.setData(qtiObject);
			asiObject.setContainerId(containerId);
			asiObject.setCourseId(aCourseId);
			qtiObject.setAsiWrapper(asiObject);
			return asiObject;
	}

	/**
	 * Wraps an array of Item objects in AsiObject instances.
	 *
	 * @param qtiObjects an array of Item objects to be wrapped by AsiObject's.
	 * @param aCourseId The course ID the Item belongs to.
	 * @param containerId the AsiObject ID of the containing qtiObjects' parent.
	 * @return an array of AsiObject's which wrap the members of qtiObjects.
	 */
	public static AsiObject[] createAsiWrapper(Item qtiObjects[], blackboard.persist.Id aCourseId, blackboard.persist.Id containerId)
	{
			// Every Item gets the same containerId and courseId.
			AsiObject asiObjects[] = new AsiObject[qtiObjects.length];
			for(int i = 0; i < qtiObjects.length; i++)
					asiObjects[i] = createAsiWrapper(qtiObjects[i], aCourseId, containerId);
	
			return asiObjects;
	}
}

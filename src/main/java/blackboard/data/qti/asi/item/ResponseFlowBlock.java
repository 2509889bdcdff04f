package blackboard.data.qti.asi.item;

import blackboard.data.qti.asi.common.FlowBlock;
import blackboard.data.qti.asi.common.MatText;
import blackboard.data.qti.asi.common.Material;
import blackboard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowBlock holding an ordered list of response flow structures. Empty file or link uploads are
 * dropped only by addFlowStructureIfValid and setFlowStructures.
 */
public class ResponseFlowBlock extends FlowBlock implements
		ResponseFlowStructure {

	public ResponseFlowBlock() {
		super();
		_flowStructures = new ArrayList();
	}

	/**
	 * Adds without the emptiness check, so an empty upload block can be stored here.
	 */
	public void addFlowStructure(int index, ResponseFlowStructure flowStructure) {
		_flowStructures.add(index, flowStructure);
	}

	public void addFlowStructure(ResponseFlowStructure flowStructure) {
		_flowStructures.add(flowStructure);
	}

	/**
	 * Adds the flowStructure to this object if it is not empty.
	 */
	public void addFlowStructureIfValid(ResponseFlowStructure flowStructure) {
		if (!isEmpty(flowStructure)) {
			_flowStructures.add(flowStructure);
		}
	}

	public ResponseFlowStructure getFlowStructure(int index) {
		return (ResponseFlowStructure) _flowStructures.get(index);
	}

	public ResponseFlowStructure setFlowStructure(int index,
			ResponseFlowStructure flowStructure) {
		return (ResponseFlowStructure) _flowStructures.set(index, flowStructure);
	}

	public ResponseFlowStructure removeFlowStructure(int index) {
		return (ResponseFlowStructure) _flowStructures.remove(index);
	}

	public int getFlowStructureCount() {
		return _flowStructures.size();
	}

	public ResponseFlowStructure[] getFlowStructures() {
		ResponseFlowStructure temp[] = new ResponseFlowStructure[getFlowStructureCount()];
		return (ResponseFlowStructure[]) _flowStructures.toArray(temp);
	}

	/**
	 * Sets the the flow structures, disallowing to set an empty flow structure
	 * upon this item. If an empty flow structure is passed in on the flow
	 * structure array, it will be ignored.
	 */
	public void setFlowStructures(ResponseFlowStructure flowStructures[]) {
		// The filtered list is built before clearing. A null array throws at .length while the old
		// contents are still intact. Null elements pass the filter.
		List validFlowStructures = new ArrayList();
		for (int i = 0; i < flowStructures.length; i++) {
			ResponseFlowStructure flowStructure = flowStructures[i];
			if (!isEmpty(flowStructure)) {
				validFlowStructures.add(flowStructure);
			}
		}
		_flowStructures.clear();
		_flowStructures.addAll(validFlowStructures);
	}
	
	/**
	   * Determines if this object does not have a valid upload.
	   * A ResponseFlowBlock is empty if it is of FILE_BLOCK flow type and its
	   * material has no elements, or of LINK_BLOCK flow type and the material uri is empty.
	   *
	   * @return <code>true</code> if this object does not have valid upload, otherwise <code>false</code>
	   */
	  private boolean isEmpty()
	  {
	    // Reads only structure 0, and for LINK_BLOCK only its element 0. These must exist and be a
	    // Material and a MatText, or this throws. Other flow classes are never empty. Example: a
	    // FILE_BLOCK whose first Material has 0 elements returns true.
	    String flowClass = getFlowClass();
	    return("FILE_BLOCK".equals(flowClass)
	           && ((Material)getFlowStructure(0)).getElementCount() == 0)
	           || ("LINK_BLOCK".equals(flowClass)
	               && StringUtil.isEmpty(((MatText)((Material)getFlowStructure(0)).getElement(0)).getUri()));
	  }

	/**
	 * Determines if a ResponseFlowStructure is an empty file upload.
	 */
	  public static boolean isEmpty(ResponseFlowStructure flowStructure) {
	      // Null and every non-block structure count as non-empty, so they are always kept.
	      if (flowStructure instanceof ResponseFlowBlock) {
	    	  return ((ResponseFlowBlock)flowStructure).isEmpty();
	      } else {
	    	  return false;
	    	  }
	}
	
	private List _flowStructures;
}

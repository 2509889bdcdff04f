package blackboard.data.qti.asi.item;

import blackboard.data.qti.asi.common.FlowBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A FLOW BLOCK, including metadata, which contains FLOW_INLINE, MATERIAL, and/or MATERIAL_REF.
 *
 * blackboard.data.qti.asi.item.ResponseLabelFlowBlock
 */
public class ResponseLabelFlowBlock
  extends FlowBlock
  implements ResponseLabelFlowStructure
{
  public ResponseLabelFlowBlock()
  {
    // The constructor body runs after the field initializer, so this list replaces the null from
    // the declaration and is never null afterwards.
    _flowStructures = new ArrayList();
  }

  /**
   * Adds a flow structure object at the given index.
   *
   * @param index The index of the flow structure object being added.
   * @param flowStructure The flow structure object being added.
   */
  public void addFlowStructure(int index,
                               ResponseLabelFlowStructure flowStructure)
  {
    // index must lie between 0 and the current count, inclusive. The structure itself is not
    // checked.
    _flowStructures.add(index,flowStructure);
  }

  /**
   * Adds a flow structure object at the end of the existing list.
   *
   * @param flowStructure The flow structure object being added.
   */
  public void addFlowStructure(ResponseLabelFlowStructure flowStructure)
  {
    _flowStructures.add(flowStructure);
  }

  /**
   * Gets the flow structure object at the given index.
   *
   * @param index The index of the flow structure object to get.
   * @return The flow structure object at the given index.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public ResponseLabelFlowStructure getFlowStructure(int index)
  {
    return (ResponseLabelFlowStructure)_flowStructures.get(index);
  }

  /**
   * Sets the flow structure object at the given index.
   *
   * @param index The index of the flow structure object to set.
   * @param flowStructure The flow structure object to set.
   * @return The flow structure object previously at the given index.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public ResponseLabelFlowStructure setFlowStructure(int index,
                                                     ResponseLabelFlowStructure flowStructure)
  {
    return (ResponseLabelFlowStructure)_flowStructures.set(index, flowStructure);
  }

  /**
   * Removes the flow structure object at the given index from the internal list of flow structure objects.
   *
   * @param index The index of the flow structure object to remove.
   * @return The flow structure object that was removed.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public ResponseLabelFlowStructure removeFlowStructure(int index)
  {
    return (ResponseLabelFlowStructure)_flowStructures.remove(index);
  }

  /**
   * Gets the number of items in the internal list of flow structure objects.
   *
   * @return The number of items in the internal list of flow structure objects.
   */
  public int getFlowStructureCount()
  {
    return _flowStructures.size();
  }

  /**
   * Gets the internal list of flow structure objects.
   *
   * @return The internal list of flow structure objects.
   */
  public ResponseLabelFlowStructure[] getFlowStructures()
  {
    ResponseLabelFlowStructure[] flowStructures = new ResponseLabelFlowStructure[getFlowStructureCount()];
    // The array is sized to the current count, so toArray fills and returns this new array.
    // Changing the array does not change the list, but the structures themselves are shared.
    return (ResponseLabelFlowStructure[])_flowStructures.toArray(flowStructures);
  }

  /**
   * Sets the flow structure objects.
   *
   * @param flowStructures The flow structure objects being set.
   */
  public void setFlowStructures(ResponseLabelFlowStructure[] flowStructures)
  {
    // The list is cleared before the array is converted, so a null array empties the list and then
    // throws. Null elements are stored as given, with no filtering.
    _flowStructures.clear();
    _flowStructures.addAll(Arrays.asList(flowStructures));
  }

  private List _flowStructures = null;
}

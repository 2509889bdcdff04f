package blackboard.data.qti.asi.item;

import blackboard.data.qti.asi.common.Material;
import blackboard.data.qti.asi.common.MaterialFlowBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A flow block containing a material object.
 * 
 * blackboard.data.qti.asi.item.SolutionMaterial
 */
public class SolutionMaterial
{
  public SolutionMaterial()
  {
    // This replaces the null from the field declaration, so the list is never null after
    // construction.
    this._flowBlocks = new ArrayList();
  }

  /**
   * Adds a material object at the given index.
   *
   * @param index The index of the material object being added.
   * @param flowBlock The material object being added.
   */
  public void addFlowBlock(int index,
                           MaterialFlowBlock flowBlock)
  {
    this._flowBlocks.add(index,flowBlock);
  }

  /**
   * Adds a material object at the end of the existing list.
   *
   * @param flowBlock The material object being added.
   */
  public void addFlowBlock(MaterialFlowBlock flowBlock)
  {
    // No emptiness check is made here, unlike ResponseLabel.addFlowBlockIfValid, so empty
    // FILE_BLOCK or LINK_BLOCK blocks are kept.
    this._flowBlocks.add(flowBlock);
  }

  /**
   * Adds an array of materials at the given index. The index is an index into the vector of flow blocks, not
   * to the materials themselves. The materials are all added to the same flow block.
   *
   * @param index The index of the flow block being added.
   * @param materials The array of materials being added.
   */
  public void addMaterials(int index, Material[] materials)
  {
    // One call adds one flow block holding all the given materials. For example, with two blocks
    // present, index 2 appends a third and index 0 puts the new block first.
    MaterialFlowBlock flowBlock = new MaterialFlowBlock();
    flowBlock.setFlowStructures(materials);
    this.addFlowBlock(index, flowBlock);
  }

  /**
   * Adds an array of materials at the end of the existing list. The materials are all added to the same
   * flow block.
   *
   * @param materials The array of materials being added.
   */
  public void addMaterials(Material[] materials)
  {
    MaterialFlowBlock flowBlock = new MaterialFlowBlock();
    flowBlock.setFlowStructures(materials);
    this.addFlowBlock(flowBlock);
  }

  /**
   * Gets the material object at the given index.
   *
   * @param index The index of the material object to get.
   * @return The material object at the given index.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public MaterialFlowBlock getFlowBlock(int index)
  {
    return (MaterialFlowBlock)_flowBlocks.get(index);
  }

  /**
   * Sets the material object at the given index.
   *
   * @param index The index of the material object to set.
   * @param flowBlock The material object to set.
   * @return The material object previously at the given index.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public MaterialFlowBlock setFlowBlock(int index,
                                        MaterialFlowBlock flowBlock)
  {
    return (MaterialFlowBlock)_flowBlocks.set(index, flowBlock);
  }

  /**
   * Removes the material object at the given index from the internal list of material objects.
   *
   * @param index The index of the material object to remove.
   * @return The material object that was removed.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public MaterialFlowBlock removeFlowBlock(int index)
  {
    return (MaterialFlowBlock)_flowBlocks.remove(index);
  }

  /**
   * Gets the number of items in the internal list of material objects.
   *
   * @return The number of items in the internal material objects.
   */
  public int getFlowBlockCount()
  {
    return _flowBlocks.size();
  }

  /**
   * Gets the internal list of material objects.
   *
   * @return The internal list of material objects.
   */
  public MaterialFlowBlock[] getFlowBlocks()
  {
    MaterialFlowBlock[] flowBlocks = new MaterialFlowBlock[getFlowBlockCount()];
    // The array is sized to the current count, so toArray fills and returns this new array. The
    // blocks themselves are shared with the list.
    return (MaterialFlowBlock[])_flowBlocks.toArray(flowBlocks);
  }

  /**
   * Sets the material objects.
   *
   * @param flowBlocks The material objects being set.
   */
  public void setFlowBlocks(MaterialFlowBlock[] flowBlocks)
  {
    // The list is cleared before the array is converted, so a null array empties the list and then
    // throws. Unlike ResponseLabel.setFlowBlocks, empty blocks are not filtered out.
    _flowBlocks.clear();
    _flowBlocks.addAll(Arrays.asList(flowBlocks));
  }

  private List _flowBlocks = null;
}

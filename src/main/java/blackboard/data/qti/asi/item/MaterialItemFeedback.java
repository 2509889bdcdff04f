package blackboard.data.qti.asi.item;

import blackboard.data.qti.asi.common.Material;
import blackboard.data.qti.asi.common.MaterialFlowBlock;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This extension of ItemFeedback allows the content object to specify feedback via a list of materials.
 */
public class MaterialItemFeedback extends ItemFeedback
{
  /**
   * Default ctor.  Initializes the list of feedback items to empty.
   */
  public MaterialItemFeedback()
  {
    // Every accessor below casts entries back to MaterialFlowBlock, so only flow blocks should be
    // put into this list.
    _flowBlocks  = new ArrayList();
  }

  /**
   * Insert a flow block into the list at a given index.
   * 
   * @param index the index
   * @param flowBlock the flow block
   */
  public void addFlowBlock(int index, MaterialFlowBlock flowBlock)
  {
    // Index may range from 0 to the current count; outside that range ArrayList throws
    // IndexOutOfBoundsException.
    _flowBlocks.add(index, flowBlock);
  }
  
  /**
   * Append a flow block to the list.
   * 
   * @param flowBlock the flow block to append
   */
  public void addFlowBlock(MaterialFlowBlock flowBlock)
  {
    _flowBlocks.add(flowBlock);
  }

  /**
   * A convenience method that will add an array of Material objects (wrapped in a MaterialFlowBlock)
   * at a specified index.
   * 
   * @param index the index
   * @param materials the array of materials
   */
  public void addMaterials(int index, Material[] materials)
  {
    // Each call adds exactly one flow block whatever the array length: three materials raise the
    // count by one, and an empty array still adds a block.
    MaterialFlowBlock flowBlock = new MaterialFlowBlock();
    flowBlock.setFlowStructures(materials);
    addFlowBlock(index, flowBlock);
  }

  /**
   * A convenience method that will append an array of Material objects (wrapped in a MaterialFlowBlock).
   * 
   * @param materials the array of materials
   */
  public void addMaterials(Material[] materials)
  {
    MaterialFlowBlock flowBlock = new MaterialFlowBlock();
    flowBlock.setFlowStructures(materials);
    addFlowBlock(flowBlock);
  }


  /**
   * Get a specific flow block
   * 
   * @param index the index
   * @return the flow block
   */
  public MaterialFlowBlock getFlowBlock(int index)
  {
    return (MaterialFlowBlock)_flowBlocks.get(index);
  }
  
  /**
   * Set a specific flow block
   * 
   * @param index the index
   * @param flowBlock the flow block
   * @return the previous flow block located there
   */
  public MaterialFlowBlock setFlowBlock(int index, MaterialFlowBlock flowBlock)
  {
    return (MaterialFlowBlock)_flowBlocks.set(index, flowBlock);
  }
  
  /**
   * Remove a flow block
   * 
   * @param index the index
   * @return the flow block removed
   */
  public MaterialFlowBlock removeFlowBlock(int index)
  {
    return (MaterialFlowBlock)_flowBlocks.remove(index);
  }
  
  /**
   * Gets count of flow blocks
   * @return Count of flow blocks
   */
  public int getFlowBlockCount()
  {
    return _flowBlocks.size();
  }

  /**
   * Get an array of flow blocks
   * 
   * @return the array of flow blocks
   */
  public MaterialFlowBlock[] getFlowBlocks()
  {
    MaterialFlowBlock[] flowBlocks = new MaterialFlowBlock[getFlowBlockCount()];
    // The array is sized to the count, so toArray fills and returns this new array; changing it
    // leaves the stored list unchanged.
    return (MaterialFlowBlock[])_flowBlocks.toArray(flowBlocks);
  }

  /**
   * Set the flow blocks.  This will override any previously set flow blocks.
   * 
   * @param flowBlocks the array of flow blocks
   */
  public void setFlowBlocks(MaterialFlowBlock[] flowBlocks)
  {
    // Clearing comes first, so a null array leaves the list empty before Arrays.asList fails.
    _flowBlocks.clear();
    _flowBlocks.addAll(Arrays.asList(flowBlocks));
  }
  
  private ArrayList _flowBlocks = null;
}

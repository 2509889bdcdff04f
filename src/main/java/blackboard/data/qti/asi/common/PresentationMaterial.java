/*
 * Holds an ordered list of MaterialFlowBlocks for presentation, with no view or label. Each
 * addMaterials call wraps its Material array in one new block, so two calls make two blocks;
 * setFlowBlocks replaces the list wholesale.
 */
package blackboard.data.qti.asi.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PresentationMaterial
{
  public PresentationMaterial ()
  {
    _flowBlocks = new ArrayList ();
  }

  public void addFlowBlock (int index, MaterialFlowBlock flowBlock)
  {
    _flowBlocks.add (index, flowBlock);
  }

  public void addFlowBlock (MaterialFlowBlock flowBlock)
  {
    _flowBlocks.add (flowBlock);
  }

  public void addMaterials (int index, Material[] array)
  {
    // The new block keeps every Material and null from the array, since only empty nested blocks
    // are filtered out.
    MaterialFlowBlock block = new MaterialFlowBlock ();
    block.setFlowStructures (array);
    _flowBlocks.add (index, block);
  }

  public void addMaterials (Material[] array)
  {
    MaterialFlowBlock block = new MaterialFlowBlock ();
    block.setFlowStructures (array);
    _flowBlocks.add (block);
  }

  public MaterialFlowBlock getFlowBlock (int index)
  {
    return (MaterialFlowBlock)_flowBlocks.get (index);
  }

  public MaterialFlowBlock setFlowBlock (int index, MaterialFlowBlock flowBlock)
  {
    return (MaterialFlowBlock)_flowBlocks.set (index, flowBlock);
  }

  public MaterialFlowBlock removeFlowBlock (int index)
  {
    return (MaterialFlowBlock)_flowBlocks.remove (index);
  }

  public int getFlowBlockCount ()
  {
    return _flowBlocks.size ();
  }

  public MaterialFlowBlock[] getFlowBlocks ()
  {
    MaterialFlowBlock[] array = new MaterialFlowBlock[getFlowBlockCount ()];
    // Returns a copy sized to the count; edits to it do not reach the list.
    return (MaterialFlowBlock[])_flowBlocks.toArray (array);
  }

  public void setFlowBlocks (MaterialFlowBlock[] array)
  {
    _flowBlocks.clear ();
    _flowBlocks.addAll (Arrays.asList (array));
  }

  private List _flowBlocks = null;
}

/*
 * Holds the content of one hint as an ordered list of MaterialFlowBlock objects. Blocks can be
 * added, replaced and removed by position. They can also be built from a Material array, in which
 * case the whole array becomes the flow structures of a single new block. Hint creates instances
 * when its addMaterials is called.
 */
package blackboard.data.qti.asi.item;

import blackboard.data.qti.asi.common.Material;
import blackboard.data.qti.asi.common.MaterialFlowBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public
class HintMaterial
{
    /**
     * Only MaterialFlowBlock or null elements reach this list, since every adding method takes
     * that type.
     */
    private List _flowBlocks = null;


    /**
     * Creates a new instance of HintMaterial.
     */
    public HintMaterial()
    {
        _flowBlocks = new ArrayList();
    }

    public void addFlowBlock(final int index, final MaterialFlowBlock flowBlock)
    {
        _flowBlocks.add(index, flowBlock);
    }

    public void addFlowBlock(final MaterialFlowBlock flowBlock)
    {
        _flowBlocks.add(flowBlock);
    }

    public void addMaterials(final int index, final Material[] materials)
    {
        MaterialFlowBlock flowBlock = new MaterialFlowBlock();
        // The array is handed to the block as given; one call adds one block however many
        // materials it holds, zero included.
        flowBlock.setFlowStructures(materials);
        addFlowBlock(index, flowBlock);
    }

    public void addMaterials(final Material[] materials)
    {
        MaterialFlowBlock flowBlock = new MaterialFlowBlock();
        flowBlock.setFlowStructures(materials);
        addFlowBlock(flowBlock);
    }

    public MaterialFlowBlock getFlowBlock(final int index)
    {
        return (MaterialFlowBlock)_flowBlocks.get(index);
    }

    public MaterialFlowBlock setFlowBlock(final int index, final MaterialFlowBlock flowBlock)
    {
        return (MaterialFlowBlock)_flowBlocks.set(index, flowBlock);
    }

    public MaterialFlowBlock removeFlowBlock(final int index)
    {
        return (MaterialFlowBlock)_flowBlocks.remove(index);
    }

    public int getFlowBlockCount()
    {
        return _flowBlocks.size();
    }

    public MaterialFlowBlock[] getFlowBlocks()
    {
        MaterialFlowBlock[] flowBlocks = new MaterialFlowBlock[getFlowBlockCount()];
        // toArray fills and returns the presized array, so callers get a new array each time,
        // sharing the blocks.
        return (MaterialFlowBlock[])_flowBlocks.toArray(flowBlocks);
    }

    public void setFlowBlocks(final MaterialFlowBlock[] flowBlocks)
    {
        _flowBlocks.clear();
        // Cleared first, so a null array ends with an empty list when Arrays.asList throws
        // NullPointerException.
        _flowBlocks.addAll(Arrays.asList(flowBlocks));
    }
}

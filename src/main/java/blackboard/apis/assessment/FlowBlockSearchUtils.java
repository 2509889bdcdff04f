package blackboard.apis.assessment;

import blackboard.data.qti.asi.common.FlowBlock;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.data.qti.asi.common.MaterialFlowStructure;
import blackboard.data.qti.asi.item.ResponseFlowBlock;
import blackboard.data.qti.asi.item.ResponseLabelFlowBlock;

/**
 * <p>Description: This class contains utility methods for searching for content
 * within the various wrapped Flow Blocks.</p>
 *
 */
public class FlowBlockSearchUtils
{

  /**
   * Finds response flow block within the root block with class cssClass.
   * @param rootBlock The root block to search
   * @param cssClass The class to search for
   * @return The first flow block with the class cssClass
   */
  public static ResponseFlowBlock findResponseFlowBlockByClass(ResponseFlowBlock rootBlock, String cssClass)
  {
    // The first block carrying the class must be a ResponseFlowBlock, or the cast throws
    // ClassCastException.
    return (ResponseFlowBlock)findFlowBlockByClass(rootBlock, cssClass);
  }

  /**
   * Finds MaterialFlowBlock within the FlowStructure array with class cssClass.
   * @param flowStructures The array of flow structures to search
   * @param cssClass The class to search for
   * @return The first flow block found with class cssClass
   */
  static MaterialFlowBlock findMaterialFlowBlockByClass(MaterialFlowStructure [] flowStructures, String cssClass)
  {
    // Likewise, the match must be a MaterialFlowBlock.
    return (MaterialFlowBlock)findFlowBlockByClass(flowStructures, cssClass);
  }

  /**
   * Finds flow block within the FlowBlock rootBlock with class cssClass.
   *
   * Searches children blocks b + b.children for matching FlowBlock
   * @param rootBlock The root block
   * @param cssClass The class to search for
   * @return The first flow block found with class cssClass
   */
  static FlowBlock findFlowBlockByClass(FlowBlock rootBlock, String cssClass)
  {
    if (rootBlock == null)
    {
      return null;
    }

    // cssClass must not be null. The search is depth-first: a block is checked before its
    // children, and children in array order, so the outermost, earliest match wins.
    if (cssClass.equals(rootBlock.getFlowClass()))
    {
      return rootBlock;
    }

    Object [] children = null;
    if (rootBlock instanceof MaterialFlowBlock)
    {
      children = ((MaterialFlowBlock)rootBlock).getFlowStructures();
    }
    else if (rootBlock instanceof ResponseFlowBlock)
    {
      children = ((ResponseFlowBlock)rootBlock).getFlowStructures();
    }
    else if (rootBlock instanceof ResponseLabelFlowBlock)
    {
      children = ((ResponseLabelFlowBlock)rootBlock).getFlowStructures();
    }

    for (int i = 0; i < children.length; ++i)
    {
      // Entries that are not blocks, including nulls, are skipped.
      if (children[i] instanceof FlowBlock)
      {
        FlowBlock result = findFlowBlockByClass((FlowBlock)children[i], cssClass);
        if (result != null)
        {
          return result;
        }
      }
    }
    return null;
  }

  /**
   * Finds flow block within the FlowStructure array with class cssClass.
   * @param flowStructures The array of flow structures to search
   * @param cssClass The class to search for
   * @return The first flow block found with class cssClass
   */
  static FlowBlock findFlowBlockByClass(Object [] flowStructures, String cssClass)
  {
    // The array itself must not be null. Its entries are searched in order and the first hit is
    // returned.
    for (int i = 0; i < flowStructures.length; ++i)
    {
      if (flowStructures[i] instanceof FlowBlock)
      {
        FlowBlock result = findFlowBlockByClass((FlowBlock)flowStructures[i], cssClass);
        if (result != null)
        {
          return result;
        }
      }
    }
    return null;
  }

}

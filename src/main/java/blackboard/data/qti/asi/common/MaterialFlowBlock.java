/*
 * A flow block holding an ordered list of MaterialFlowStructure entries, such as Material objects
 * or nested blocks, with a filter that drops nested blocks judged empty. The bulk setter and
 * addFlowStructureIfValid apply that filter; the plain add and set methods store whatever they are
 * given.
 */
package blackboard.data.qti.asi.common;

import blackboard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MaterialFlowBlock extends FlowBlock implements MaterialFlowStructure
{
  public MaterialFlowBlock ()
  {
    _flowStructures = new ArrayList ();
  }

  public void addFlowStructure (int index, MaterialFlowStructure flowStructure)
  {
    _flowStructures.add (index, flowStructure);
  }

  public void addFlowStructure (MaterialFlowStructure flowStructure)
  {
    _flowStructures.add (flowStructure);
  }

  public void addFlowStructureIfValid (MaterialFlowStructure flowStructure)
  {
    if (!isEmpty (flowStructure))
      _flowStructures.add (flowStructure);
  }

  public MaterialFlowStructure getFlowStructure (int index)
  {
    return (MaterialFlowStructure)_flowStructures.get (index);
  }

  public MaterialFlowStructure setFlowStructure (int index, MaterialFlowStructure flowStructure)
  {
    return (MaterialFlowStructure)_flowStructures.set (index, flowStructure);
  }

  public MaterialFlowStructure removeFlowStructure (int index)
  {
    return (MaterialFlowStructure)_flowStructures.remove (index);
  }

  public int getFlowStructureCount ()
  {
    return _flowStructures.size ();
  }

  public MaterialFlowStructure[] getFlowStructures ()
  {
    MaterialFlowStructure[] array = new MaterialFlowStructure[getFlowStructureCount ()];
    return (MaterialFlowStructure[])_flowStructures.toArray (array);
  }

  public void setFlowStructures (MaterialFlowStructure[] array)
  {
    List list = new ArrayList ();
    for (int count = 0; count < array.length; ++count)
    {
      MaterialFlowStructure flowStructure = array[count];
      // Empty nested blocks are left out; for example, a nested "FILE_BLOCK" whose first Material
      // has 0 elements is skipped. The filtered list is built before clearing, so a cast failure
      // in isEmpty leaves the old contents as they were.
      if (!isEmpty (flowStructure))
        list.add (flowStructure);
    }

    _flowStructures.clear ();
    _flowStructures.addAll (list);
  }

  private boolean isEmpty ()
  {
    String flowClass = getFlowClass ();
    // Only the first structure is checked. For these two flow classes it must be a Material, and
    // for "LINK_BLOCK" its first element must be a MatText, or the casts throw; any other flow
    // class is never empty.
    return ("FILE_BLOCK".equals (flowClass) && (((Material)getFlowStructure (0)).getElementCount () == 0)) ||
           ("LINK_BLOCK".equals (flowClass) && StringUtil.isEmpty (((MatText)((Material)getFlowStructure (0)).getElement (0)).getUri ())) ? true : false;
  }

  public static boolean isEmpty (MaterialFlowStructure flowStructure)
  {
    // Only nested MaterialFlowBlocks can count as empty; a Material or a null is always kept.
    return (flowStructure instanceof MaterialFlowBlock) && ((MaterialFlowBlock)flowStructure).isEmpty ();
  }

  private List _flowStructures = null;
}

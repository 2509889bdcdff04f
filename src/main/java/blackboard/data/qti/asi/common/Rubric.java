/*
 * Holds a rubric: an ordered list of MaterialFlowBlocks meant for the audience named by its View,
 * which starts at View.DEFAULT. The view is set either from a View value, which must not be null,
 * or from a field name looked up among View values. Material arrays are wrapped into a new block
 * before being stored.
 */
package blackboard.data.qti.asi.common;

import blackboard.base.BbEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Rubric
{
  public Rubric ()
  {
    _flowBlocks = new ArrayList ();
  }

  public View getView ()
  {
    return _view;
  }

  public String getViewAsString ()
  {
    return _view.toFieldName ();
  }

  public void setView (View view)
    throws IllegalArgumentException
  {
    if (null == view)
      throw new IllegalArgumentException ("The view attribute may not be null.");
    else
      _view = view;
  }

  public void setViewAsString (String view)
  {
    // Leading and trailing spaces are trimmed, so " Tutor " matches TUTOR; passing null throws
    // NullPointerException from trim.
    _view = (View)BbEnum.fromFieldName (view.trim (), (viewClass == null) ? (viewClass = classForName ("blackboard.data.qti.asi.common.View")) : viewClass);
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
    // Every Material in the array is kept, nulls included, because the block's filter only removes
    // empty nested blocks; the new block goes in at index, shifting later ones.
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
    return (MaterialFlowBlock[])_flowBlocks.toArray (array);
  }

  public void setFlowBlocks (MaterialFlowBlock[] array)
  {
    _flowBlocks.clear ();
    _flowBlocks.addAll (Arrays.asList (array));
  }

  /**
   * setView refuses null, so getViewAsString cannot fail on a value set that way.
   */
  private View _view = View.DEFAULT;
  private List _flowBlocks = null;
  /**
   * Cached View Class, loaded by name on the first string lookup.
   */
  static Class viewClass;

  static Class classForName (String className)
  {
    try
    {
      return Class.forName (className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError (e.getMessage ());
    }
  }
}

package blackboard.data.qti.asi.common;

import blackboard.base.BbEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This object represents a generic feedback.  The Bb QTI asi feedback interface
 * supports styling of feedback by using one of a fixed set of views.
 */
public abstract class Feedback
{
  /**
   * The identifier (QTI: ident) for this object.
   */
  private String _ident = null;

  /**
   * The title (QTI: title) for this object.
   */
  private String _title = null;

  /**
   * The view (QTI: view) for this object.
   */
  private View _view = View.DEFAULT;


  /**
   * Flow block data.
   */
  private List _flowBlocks = null;


  /**
   * Cache for the View class object. It is filled on the first setViewAsString call and reused
   * afterwards.
   */
  static Class viewClass;


  /**
   * Create a new Feedback object
   */
  public Feedback()
  {
    // Starts empty rather than null, so the flow block methods need no null check. Every entry
    // must be a MaterialFlowBlock because the getters cast each element.
    _flowBlocks = new ArrayList();
  }

  /**
   * Gets the identifier (QTI: ident) for this object.
   *
   * @return The identifier (QTI: ident) for this object.
   */
  public String getIdent()
  {
    return _ident;
  }


  /**
   * Sets the identifier (QTI: ident) for this object.
   *
   * @param ident The identifier (QTI: ident) for this object.
   */
  public void setIdent(String ident)
  {
    _ident = ident;    
  }


  /**
   * Gets the title (QTI: title) for this object.
   *
   * @return The title (QTI: title) for this object.
   */
  public String getTitle()
  {
    return _title;
  }


  /**
   * Sets the title (QTI: title) for this object.
   *
   * @param title The title (QTI: title) for this object.
   */
  public void setTitle(String title)
  {
    _title = title;
  }


  /**
   * Gets the view (QTI: view) for this object.
   *
   * @return The view (QTI: view) for this object.
   */
  public View getView()
  {
    return _view;
  }


  /**
   * Gets the view (QTI: view) for this object.
   *
   * @return The view (QTI: view) for this object.
   * @see View
   */
  public String getViewAsString()
  {
    return _view.toFieldName();
  }


  /**
   * Sets the <code>view</code> for this object.
   *
   * @param view The view (QTI: view) for this object.  View may not be null.
   * @see View
   */
  public void setView(View view)
    throws IllegalArgumentException
  {
    // Rejecting null here keeps getViewAsString from dereferencing a null view set through this
    // method.
    if (null == view)
      throw new IllegalArgumentException("The view attribute may not be null.");

    _view = view;
  }


  /**
   * Sets the view (QTI: view) for this object from its field name.
   *
   * @param view The view (QTI: view) of feedback.
   * @see View
   */
  public void setViewAsString(String view)
  {
    // Surrounding whitespace is trimmed before the lookup, and a null argument throws
    // NullPointerException at trim. The View class is loaded by name on the first call and cached
    // in viewClass for later calls.
    _view = (View)BbEnum.fromFieldName(view.trim(), 
      viewClass == null ? (viewClass = loadClass("blackboard.data.qti.asi.common.View")) : viewClass);
  }


  /**
   * Adds a flow block (QTI: flow) for this object at the given
   * index.  If the index equals the number of flow blocks,
   * then the flow block is added to the end of the list.
   *
   * @param index where of array to add flow block
   * @param flowBlock new flow block to add
   */
  public void addFlowBlock(int index, MaterialFlowBlock flowBlock)
  {
    // The index must be in 0..count inclusive, otherwise IndexOutOfBoundsException is thrown.
    // Entries at and after index shift up by one.
    _flowBlocks.add(index, flowBlock);
  }


  /**
   * Adds a flow block (QTI: flow) for this object to the end of the
   * array.
   *
   * @param flowBlock new flow block to add
   */
  public void addFlowBlock(MaterialFlowBlock flowBlock)
  {
    _flowBlocks.add(flowBlock);
  }


  /**
   * Adds a set of material elements at the given index in the flow block
   * array.
   *
   * @param index where to add new materials in the flow block array.
   * @param materials an array of material elements.
   */
  public void addMaterials(int index, Material [] materials)
  {
    // The whole array goes into one new flow block, so the list grows by exactly one entry
    // whatever the array length, even for an empty array.
    MaterialFlowBlock flowBlock = new MaterialFlowBlock();
    flowBlock.setFlowStructures(materials);
    _flowBlocks.add(index, flowBlock);
  }


  /**
   * Adds a set of material elements at the end of the flow block
   * array.
   *
   * @param materials an array of material elements.
   */
  public void addMaterials(Material [] materials)
  {
    MaterialFlowBlock flowBlock = new MaterialFlowBlock();
    flowBlock.setFlowStructures(materials);
    _flowBlocks.add(flowBlock);
  }


  /**
   * Gets the flow block (QTI: flow) for this object at the given index.
   *
   * @param index index in flow block array to return
   */
  public MaterialFlowBlock getFlowBlock(int index)
  {
    // The index must be in 0..count-1, otherwise IndexOutOfBoundsException is thrown.
    return (MaterialFlowBlock)_flowBlocks.get(index);
  }


  /**
   * Sets the flow block (QTI: flow) for this object at the given index.
   *
   * @param index of flow block to set
   * @param flowBlock new flow block data
   * @return previous flow block at given index
   */
  public MaterialFlowBlock setFlowBlock(int index, MaterialFlowBlock flowBlock)
  {
    return (MaterialFlowBlock)_flowBlocks.set(index, flowBlock);
  }


  /**
   * Removes the flow block (QTI: flow) for this object at the given index.
   *
   * @param index of flow block to remove
   * @return removed flow block at given index
   */
  public MaterialFlowBlock removeFlowBlock(int index)
  {
    return (MaterialFlowBlock)_flowBlocks.remove(index);
  }


  /**
   * Gets the number of flow blocks
   */
  public int getFlowBlockCount()
  {
    return _flowBlocks.size();
  }


  /**
   * Gets the flow blocks (QTI: flow) for this object.
   *
   * @return An array of flow blocks (QTI: flow) for this object.
   * @see MaterialFlowBlock
   */
  public MaterialFlowBlock [] getFlowBlocks()
  {
    // An array sized to the current count lets toArray fill it directly. Replacing elements of the
    // returned array does not change the list.
    MaterialFlowBlock [] flowBlocks = new MaterialFlowBlock[getFlowBlockCount()];
    return (MaterialFlowBlock [])_flowBlocks.toArray(flowBlocks);
  }


  /**
   * Sets the flow block (QTI: flow) for this object.
   *
   * @param flowBlocks The new array of flow blocks (QTI: flow) replacing the
   * existing array of flow blocks (QTI: flow).
   * @see MaterialFlowBlock
   */
  public void setFlowBlocks(MaterialFlowBlock [] flowBlocks)
  {
    // The list is emptied before the new entries are added. A null array therefore throws
    // NullPointerException in Arrays.asList after the old flow blocks are already gone.
    _flowBlocks.clear();
    _flowBlocks.addAll(Arrays.asList(flowBlocks));
  }


  /**
   * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so callers
   * using it inside expressions need no throws clause.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className); 
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}

package blackboard.data.qti.asi.item;

import blackboard.base.BbEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This abstract class represents a rendering approach for a set of Responses.  The actual rendering is applied via
 * the subclasses of this object.  This object primarily exercises control over how many can be simultaneously
 * selected/populated in a perspective Response.  The minimum attribute determines the minimum selectable/populatable count.
 * The maximum attribute determines the maximum selectable/populatable count.
 */
public abstract class Render
{
  /**
   * This Render type enumeration assists the designer in identifying polymorphic Render sub-classes.
   */
  public final static class Type extends BbEnum
  {
    /**
     * Private, so the constants below are the only Type instances. DEFAULT is built from CHOICE
     * and must stay after it, because static fields initialize in textual order.
     */
    private Type(String fieldName)
    {
      super(fieldName);
    }

    /**
     * Gets all the possible values for this enumeration.
     * @return Possible values for this enumeration
     */
    public static Type[] getValues()
    {
      // The Class for Type is looked up by name only while the cached field is still null, and is
      // reused by later calls.
      return (Type[])BbEnum.getValues(typeClass == null ? (typeClass = Render.classForName("blackboard.data.qti.asi.item.Render$Type")) : typeClass);
    }

    /**
     * Gets the enumerated type corresponding to this field name.
     * @param  name Field name to evaluate.
     * @return Evaluated enumeration.
     * @throws IllegalArgumentException Thrown if there is no enumeration with the provided field name.
     */
    public static Type fromFieldName(String name) throws IllegalArgumentException
    {
      // Field names are the lowercase strings given to the constants, such as "choice" or "fib";
      // any other name throws IllegalArgumentException.
      return (Type)BbEnum.fromFieldName(name, typeClass == null ? (typeClass = Render.classForName("blackboard.data.qti.asi.item.Render$Type")) : typeClass);
    }

    /**
     * Render a single/multiple choice and/or hot spot regions represented as grouping of
     * areas.
     */
    public static final Type CHOICE = new Type("choice");
    /**
     * Render the Response in at least one of the Response zones in its own right within a
     * Render.
     */
    public static final Type HOTSPOT = new Type("hotspot");
    /**
     * Render the Response in a line that can be touched at particular points.
     */
    public static final Type SLIDER = new Type("slider");
    /**
     * Render one or more Responses in a text block.
     */
    public static final Type FIB = new Type("fib");
    /**
     * Render an implementation-specific Response.
     */
    public static final Type EXTENSION = new Type("extension");
    /**
     * Render choice
     */
    public static final Type DEFAULT = (Type)defineDefault(CHOICE);

  }


  /**
   * Ctor
   */
  public Render()
  {
    // Subclasses rely on this constructor to create the list; the empty RenderFib constructor
    // still reaches it through the implicit super call.
    _flowBlocks   = new ArrayList();
  }
  
  /**
   * Get the minimum allowed count of selectable/populatable objects in a perspective Response.  
   * Default is 0.
   * 
   * @return the minimum number
   */
  public int getMinimumNumber()
  {
    // Both limits start at 0 and are stored as given; nothing here checks their sign or that the
    // minimum stays at or below the maximum.
    return _minimumNumber;
  }

  /**
   * Set the minimum allowed count of selectable/populatable objects in a perspective Response.  
   * Default is 0.
   * 
   * @param minimumNumber the minimum number
   */
  public void setMinimumNumber(int minimumNumber)
  {
    _minimumNumber = minimumNumber;
  }
  
  /**
   * Get the  maximum allowed count of selectable/populatable objects in a perspective Response.  
   * 
   * @return the maximum number
   */
  public int getMaximumNumber()
  {
    return _maximumNumber;
  }
  
  /**
   * Set the maximum allowed count of selectable/populatable objects in a perspective Response.  
   * 
   * @param maximumNumber the maximum number
   */
  public void setMaximumNumber(int maximumNumber)
  {
    _maximumNumber = maximumNumber;
  }


  /**
   * Get the rendered object descriptor.
   * 
   * @return the descriptor
   */
  public abstract Render.Type getRenderType();
  
  /**
   * Get the rendered object descriptor as a string.
   * 
   * @return the descriptor as a string
   */
  public abstract String getRenderTypeAsString();

  /**
   * Insert a flow block into the list at a given index.
   * 
   * @param index the index
   * @param flowBlock the flow block
   */
  public void addFlowBlock(int index, ResponseLabelFlowBlock flowBlock)
  {
    _flowBlocks.add(index, flowBlock);
  }
  
  /**
   * Append a flow block to the list.
   * 
   * @param flowBlock the flow block to append
   */
  public void addFlowBlock(ResponseLabelFlowBlock flowBlock)
  {
    _flowBlocks.add(flowBlock);
  }

  /**
   * A convenience method that will add an array of ResponseLabel objects (wrapped in a ResponseLabelFlowBlock)
   * at a specified index.
   * 
   * @param index the index
   * @param labels the array of labels
   */
  public void addLabels(int index, ResponseLabel[] labels)
  {
    // Wraps the whole array in one new block, so each call raises the block count by exactly one,
    // even for an empty array.
    ResponseLabelFlowBlock flowBlock = new ResponseLabelFlowBlock();
    flowBlock.setFlowStructures(labels);
    addFlowBlock(index, flowBlock);
  }

  /**
   * A convenience method that will append an array of ResponseLabel objects (wrapped in a ResponseLabelFlowBlock).
   * 
   * @param labels the array of labels
   */
  public void addLabels(ResponseLabel[] labels)
  {
    ResponseLabelFlowBlock flowBlock = new ResponseLabelFlowBlock();
    flowBlock.setFlowStructures(labels);
    addFlowBlock(flowBlock);
  }


  /**
   * Get a specific flow block
   * 
   * @param index the index
   * @return the flow block
   */
  public ResponseLabelFlowBlock getFlowBlock(int index)
  {
    return (ResponseLabelFlowBlock)_flowBlocks.get(index);
  }
  
  /**
   * Set a specific flow block
   * 
   * @param index the index
   * @param flowBlock the flow block
   * @return the previous flow block located there
   */
  public ResponseLabelFlowBlock setFlowBlock(int index, ResponseLabelFlowBlock flowBlock)
  {
    return (ResponseLabelFlowBlock)_flowBlocks.set(index, flowBlock);
  }
  
  /**
   * Remove a flow block
   * 
   * @param index the index
   * @return the flow block removed
   */
  public ResponseLabelFlowBlock removeFlowBlock(int index)
  {
    return (ResponseLabelFlowBlock)_flowBlocks.remove(index);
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
  public ResponseLabelFlowBlock[] getFlowBlocks()
  {
    // Returns a new array filled from the list; edits to the array do not change the stored
    // blocks.
    ResponseLabelFlowBlock[] flowBlocks = new ResponseLabelFlowBlock[getFlowBlockCount()];
    return (ResponseLabelFlowBlock[])_flowBlocks.toArray(flowBlocks);
  }

  /**
   * Set the flow blocks.  This will override any previously set flow blocks.
   * 
   * @param flowBlocks the array of flow blocks
   */
  public void setFlowBlocks(ResponseLabelFlowBlock[] flowBlocks)
  {
    // Clearing comes first, so a null array leaves the list empty before Arrays.asList fails.
    _flowBlocks.clear();
    _flowBlocks.addAll(Arrays.asList(flowBlocks));
  }

  
  private int  _minimumNumber;
  private int  _maximumNumber;
  private List _flowBlocks = null;
  static Class typeClass; /* synthetic field */

  /**
   * Loads a class by name, rethrowing a missing class as an error.
   */
  static Class classForName(String s)
  {
    // Turns the checked ClassNotFoundException into an Error, so the enumeration lookups need no
    // throws clause.
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException _ex)
    {
      throw new NoClassDefFoundError(_ex.getMessage());
    }
  }
}

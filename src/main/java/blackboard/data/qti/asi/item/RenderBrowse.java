package blackboard.data.qti.asi.item;

import blackboard.base.BbEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Render an implementation-specific presentation.  This object supports the basic specification of
 * the numbers of selected objects from a set (minimum/maximum) and defined content to display to the user as well.
 */
public class RenderBrowse implements RenderExtensionElement
{
  /**
   * This Prompt type enumeration assists the designer in the basic levels of text rendering
   * required when the underlying object format requires a prompt to be sent to the user.
   */
  public final static class Prompt extends BbEnum
  {
    /**
     * Private, so BOX and UNDERLINE are the only Prompt values. DEFAULT is built from BOX and must
     * stay after it, because static fields initialize in textual order.
     */
    private Prompt(String fieldName)
    {
      super(fieldName);
    }

    /**
     * Gets all the possible values for this enumeration.
     * @return Possible values for this enumeration
     */
    public static Prompt[] getValues()
    {
      // The Class for Prompt is looked up by name only while the cached field is still null, and
      // is reused by later calls.
      return (Prompt[])BbEnum.getValues(promptClass == null ? (promptClass = RenderBrowse.classForName("blackboard.data.qti.asi.item.RenderBrowse$Prompt")) : promptClass);
    }

    /**
     * Gets the enumerated type corresponding to this field name.
     * @param  name Field name to evaluate.
     * @return Evaluated enumeration.
     * @throws IllegalArgumentException Thrown if there is no enumeration with the provided field name.
     */
    public Prompt fromFieldName(String name) throws IllegalArgumentException
    {
      // Accepts the names "Box" and "Underline" as written; any other name throws
      // IllegalArgumentException. This is an instance method, and setPromptAsString does the same
      // lookup without needing an instance.
      return (Prompt)BbEnum.fromFieldName(name, promptClass == null ? (promptClass = RenderBrowse.classForName("blackboard.data.qti.asi.item.RenderBrowse$Prompt")) : promptClass);
    }

    public static final Prompt BOX = new Prompt("Box");
    public static final Prompt UNDERLINE = new Prompt("Underline");
    /**
     * Box prompt type
     */
    public static final Prompt DEFAULT = (Prompt)defineDefault(BOX);

  }

  /**
   * Default ctor
   */
  public RenderBrowse()
  {
    // This class does not extend Render, so it keeps its own list and limits; it implements
    // RenderExtensionElement so it can be stored as the payload of a RenderExtension.
    _flowBlocks = new ArrayList();
  }
 
  /**
   * Get the minimum allowed count of selected objects in a perspective Response.  Default is 0.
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
   * Set the minimum allowed count of selected objects in a perspective Response.  Default is 0.
   * 
   * @param minimumNumber the minimum number
   */
  public void setMinimumNumber(int minimumNumber)
  {
    _minimumNumber = minimumNumber;
  }
  
  /**
   * Get the  maximum allowed count of selected objects in a perspective Response.
   * 
   * @return the maximum number
   */
  public int getMaximumNumber()
  {
    return _maximumNumber;
  }
  
  /**
   * Set the maximum allowed count of selected objects in a perspective Response.
   * 
   * @param maximumNumber the maximum number
   */
  public void setMaximumNumber(int maximumNumber)
  {
    _maximumNumber = maximumNumber;
  }
  
  /**
   * Get the type of prompt associated with the object when presented to the user.
   * @return the prompt
   */
  public Prompt getPrompt()
  {
    return _prompt;
  }

  /**
   * Get the type of prompt associated with the object when presented to the user.
   * @return the prompt as a string
   */
  public String getPromptAsString()
  {
    // The field starts at DEFAULT and setPrompt refuses null, which keeps this toFieldName call
    // from meeting a null prompt.
    return _prompt.toFieldName();
  }
  

  /**
   * Set the type of prompt associated with the object when presented to the user.
   * 
   * @param prompt the type of prompt, never null
   */
  public void setPrompt(Prompt prompt) throws IllegalArgumentException
  {
    if (null == prompt)
    {
      throw new IllegalArgumentException("The prompt attribute may not be null.");
    }
    _prompt  = prompt;
  }

  /**
   * Set the type of prompt associated with the object when presented to the user.
   * 
   * @param prompt the field name of the prompt type
   */
  public void setPromptAsString(String prompt)
  {
    // The name is trimmed, so " Box " selects BOX; a null string throws NullPointerException at
    // trim before any lookup happens.
    _prompt  = (Prompt)BbEnum.fromFieldName(prompt.trim(), promptClass == null ? (promptClass = RenderBrowse.classForName("blackboard.data.qti.asi.item.RenderBrowse$Prompt")) : promptClass);
  }

  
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
    // Wraps the whole array in one new block, so each call raises the block count by exactly one.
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
  private Prompt _prompt = Prompt.DEFAULT;
  static Class promptClass; /* synthetic field */

  /**
   * Loads a class by name, rethrowing a missing class as an error.
   */
  static Class classForName(String s)
  {
    // Turns the checked ClassNotFoundException into an Error, so the Prompt lookups need no throws
    // clause.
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

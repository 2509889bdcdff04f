package blackboard.data.qti.asi.item;

import blackboard.base.BbEnum;
import blackboard.data.qti.asi.common.MatText;
import blackboard.data.qti.asi.common.Material;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains a choice response in a multiple choice or multiple response question, or a blank response in a fill-in-the-blank question.
 * @see ChoiceResponseStyle
 * @see FibResponseStyle
 * 
 * blackboard.data.qti.asi.item.ResponseLabel
 */
public class ResponseLabel
  implements ResponseLabelFlowStructure
{
  public ResponseLabel()
  {
    // The constructor body runs after the field initializers, so this list replaces the null from
    // the _flowBlocks declaration. The list is never null once construction finishes.
    _flowBlocks = new ArrayList();
  }

  /**
   * Gets the transient assessment authoring system (AAS) identifier for the ResponseLabel object.
   *
   * @return The transient assessment authoring system (AAS) identifier for the ResponseLabel object.
   */
  public String getIdent()
  {
    return _ident;
  }

  /**
   * An assessment authoring system (AAS) identifier for the ResponseLabel object.
   *
   * @param ident An assessment authoring system (AAS) identifier for the ResponseLabel object.
   */
  public void setIdent(String ident)
  {
    _ident = ident;
  }

  /**
   * Gets the label used at runtime to identify a correct answer. For multiple choice and multiple response questions the
   * label is typically 'a', 'b', 'a1', or '2' where the first character is the line ID and the second character is
   * the response ID.
   *
   * @return The label used at runtime to identify a correct answer.
   */
  public String getLabel()
  {
    return _label;
  }

  /**
   * The label used at runtime to identify a correct answer. For multiple choice and multiple response questions the
   * label is typically 'a', 'b', 'a1', or '2' where the first character is the line ID and the second character is
   * the response ID.
   *
   * @param label The label used at runtime to identify a correct answer.
   */
  public void setLabel(String label)
  {
    _label = label;
  }

  /**
   * Gets the character that controls whether the RESPONSE_LABEL objects will display in random order.
   *
   * @return The character that controls whether the RESPONSE_LABEL objects will display in random order.
   */
  public Shuffle getShuffle()
  {
    return _shuffle;
  }

  /**
   * Gets the character that controls whether the RESPONSE_LABEL objects will display in random order.
   *
   * @return value of the shuffle field as a string.
   */
  public String getShuffleAsString()
  {
    // Relies on _shuffle being non-null. It starts at Shuffle.DEFAULT and setShuffle rejects null.
    return _shuffle.toFieldName();
  }

  /**
   * The character that controls whether the RESPONSE_LABEL objects will display in random order.
   *
   * @param shuffle The character that controls whether the RESPONSE_LABEL objects will display in random order.
   * @throws IllegalArgumentException if shuffle is null.
   */
  public void setShuffle(Shuffle shuffle)
    throws IllegalArgumentException
  {
    if (null == shuffle) throw new IllegalArgumentException("The shuffle attribute may not be null.");
    _shuffle = shuffle;
  }

  /**
   * The character that controls whether the RESPONSE_LABEL objects will display in random order.
   *
   * @param shuffle value of the Shuffle enum.
   */
  public void setShuffleAsString(String shuffle)
  {
    // shuffle must be non-null because trim() is called on it first, and surrounding whitespace is
    // dropped before the lookup. The Shuffle class is loaded by name on first use and then reused
    // from shuffleClass.
    _shuffle = (Shuffle)BbEnum.fromFieldName(shuffle.trim(),(null == shuffleClass ? (shuffleClass = loadClass("blackboard.data.qti.asi.item.ResponseLabel$Shuffle")) : shuffleClass));
  }

  /**
   * Gets the character that specifies the matching mode for the RESPONSE LABEL.
   *
   * @return The character that specifies the matching mode for the RESPONSE LABEL.
   */
  public Range getRange()
  {
    return _range;
  }

  /**
   * Gets the character that specifies the matching mode for the RESPONSE LABEL.
   *
   * @return value of the range field as a string.
   */
  public String getRangeAsString()
  {
    // Relies on _range being non-null. It starts at Range.DEFAULT and setRange rejects null.
    return _range.toFieldName();
  }

  /**
   * The character that specifies the matching mode for the RESPONSE LABEL.
   *
   * @param range The character that specifies the matching mode for the RESPONSE LABEL.
   * @throws IllegalArgumentException if range is null.
   */
  public void setRange(Range range)
    throws IllegalArgumentException
  {
    if (null == range) throw new IllegalArgumentException("The range attribute may not be null.");
    _range = range;
  }

  /**
   * The character that specifies the matching mode for the RESPONSE LABEL.
   *
   * @param range value of the Range enum.
   */
  public void setRangeAsString(String range)
  {
    // range must be non-null and is trimmed before the lookup. The Range class is loaded once and
    // then reused from rangeClass.
    _range = (Range)BbEnum.fromFieldName(range.trim(),(null == rangeClass ? (rangeClass = loadClass("blackboard.data.qti.asi.item.ResponseLabel$Range")) : rangeClass));
  }

  /**
   * Gets the character that specifies the shape of the bounding region defined by the coordinates in a response XY element. The
   * default setting allows a point to be on the borders of the region.
   *
   * @return The character that specifies the shape of the bounding region defined by the coordinates in a response XY element. The
   * default setting allows a point to be on the borders of the region.
   */
  public Area getArea()
  {
    return _area;
  }

  /**
   * Gets the character that specifies the shape of the bounding region defined by the coordinates in a response XY element. The
   * default setting allows a point to be on the borders of the region.
   *
   * @return value of the area field as a string.
   */
  public String getAreaAsString()
  {
    // Relies on _area being non-null. It starts at Area.DEFAULT and setArea rejects null.
    return _area.toFieldName();
  }

  /**
   * The character that specifies the shape of the bounding region defined by the coordinates in a response XY element. The
   * default setting allows a point to be on the borders of the region.
   *
   * @param area The character that specifies the shape of the bounding region defined by the coordinates in a response XY element. The
   * default setting allows a point to be on the borders of the region.
   * @throws IllegalArgumentException if area is null.
   */
  public void setArea(Area area)
    throws IllegalArgumentException
  {
    if (null == area) throw new IllegalArgumentException("The area attribute may not be null.");
    _area = area;
  }

  /**
   * The character that specifies the shape of the bounding region defined by the coordinates in a response XY element. The
   * default setting allows a point to be on the borders of the region.
   *
   * @param area value of the Area enum.
   */
  public void setAreaAsString(String area)
  {
    // area must be non-null and is trimmed before the lookup. The Area class is loaded once and
    // then reused from areaClass.
    _area = (Area)BbEnum.fromFieldName(area.trim(),(null == areaClass ? (areaClass = loadClass("blackboard.data.qti.asi.item.ResponseLabel$Area")) : areaClass));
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
    // Unlike addFlowBlockIfValid, this makes no emptiness check. index must lie between 0 and the
    // current count, inclusive.
    _flowBlocks.add(index,flowBlock);
  }

  /**
   * Adds a material object at the end of the existing list.
   *
   * @param flowBlock The material object being added.
   */
  public void addFlowBlock(MaterialFlowBlock flowBlock)
  {
    _flowBlocks.add(flowBlock);
  }

  /**
   * Adds a material object at the end of the existing list. If the material object is empty, then it is not added.
   *
   * @param flowBlock The material object being added.
   */
  public void addFlowBlockIfValid(MaterialFlowBlock flowBlock)
  {
    // flowBlock must be non-null, since isEmpty reads its flow class.
    if (!isEmpty(flowBlock))
      _flowBlocks.add(flowBlock);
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
    // Each call adds exactly one flow block holding all the given materials, and isEmpty never
    // checks it. For example, three materials added at index 0 raise getFlowBlockCount by one.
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
   * @return The number of items in the internal list of material objects.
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
    // The array is sized to the current count, so toArray fills and returns this new array.
    // Changing the array does not change the list, but the blocks themselves are shared.
    MaterialFlowBlock[] flowBlocks = new MaterialFlowBlock[getFlowBlockCount()];
    return (MaterialFlowBlock[])_flowBlocks.toArray(flowBlocks);
  }

  /**
   * Sets the material object flow blocks. Any invalid flow blocks are skipped over and not
   * added to the list.
   *
   * @param flowBlocks The material object flow blocks being set.
   */
  public void setFlowBlocks(MaterialFlowBlock[] flowBlocks)
  {
    // Blocks are filtered into a separate list before the clear, so if isEmpty throws on any block
    // the existing blocks stay in place. A null array throws before anything changes.
    List validFlowBlocks = new ArrayList();
    for (int i = 0; i < flowBlocks.length; i++)
    {
      MaterialFlowBlock flowBlock = flowBlocks[i];
      if (!isEmpty(flowBlock))
        validFlowBlocks.add(flowBlock);
    }
    _flowBlocks.clear();
    _flowBlocks.addAll(validFlowBlocks);
  }

  /**
   * Only FILE_BLOCK and LINK_BLOCK blocks can be reported empty. Any other flow class, including
   * null, counts as non-empty because equals is called on the literal. Both checked kinds must
   * hold a Material as their first flow structure, or the cast throws ClassCastException.
   */
  public static boolean isEmpty(MaterialFlowBlock flowBlock)
  {
    boolean isEmptyFlowBlock = false;
    String flowClass = flowBlock.getFlowClass();
    // The LINK_BLOCK contains one MATERIAL element which contains one MATTEXT
    // element with a non-empty URI. Otherwise, the flow block is empty.
    if ("FILE_BLOCK".equals(flowClass))
    {
      // A FILE_BLOCK is judged only by its first Material. Later flow structures are not looked
      // at.
      Material material = (Material)flowBlock.getFlowStructure(0);
      isEmptyFlowBlock = (material.getElementCount() == 0);
    }
    else if ("LINK_BLOCK".equals(flowClass))
    {
      Material material = (Material)flowBlock.getFlowStructure(0);
      // The first element of that Material must be a MatText, or the cast throws.
      MatText matText = (MatText)material.getElement(0);
      isEmptyFlowBlock = StringUtil.isEmpty(matText.getUri());
    }
    return isEmptyFlowBlock;
  }

  //
  // Helper Methods and Inner Classes
  //
  static Class loadClass(String name)
  {
    try
    {
      // The checked ClassNotFoundException becomes NoClassDefFoundError, an unchecked Error. This
      // lets the lazy lookups in setters and getValues work without a throws clause.
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static final class Range
    extends BbEnum
  {
    private Range(String fieldName)
    {
      super(fieldName);
    }

    public static Range[] getValues()
    {
      return (Range[])BbEnum.getValues((null == rangeClass ? (rangeClass = loadClass("blackboard.data.qti.asi.item.ResponseLabel$Range")) : rangeClass));
    }

    /**
     * This is an instance method, unlike Solution.FeedbackStyle.fromFieldName, so it needs an
     * existing Range to call. setRangeAsString uses the static BbEnum lookup instead.
     */
    public Range fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (Range)BbEnum.fromFieldName(fieldName, (null == rangeClass ? (rangeClass = loadClass("blackboard.data.qti.asi.item.ResponseLabel$Range")) : rangeClass));
    }

    public static final Range EXACT = new Range("Exact");
    public static final Range RANGE = new Range("Range");

    /**
     * Must stay below EXACT. Static fields initialize in textual order, so moving this line up
     * would pass null to defineDefault. New labels start with this value.
     */
    public static final Range DEFAULT = (Range)defineDefault(EXACT);
  }

  public static final class Area
    extends BbEnum
  {
    private Area(String fieldName)
    {
      super(fieldName);
    }

    public static Area[] getValues()
    {
      return (Area[])BbEnum.getValues((null == areaClass ? (areaClass = loadClass("blackboard.data.qti.asi.item.ResponseLabel$Area")) : areaClass));
    }

    public Area fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (Area)BbEnum.fromFieldName(fieldName, (null == areaClass ? (areaClass = loadClass("blackboard.data.qti.asi.item.ResponseLabel$Area")) : areaClass));
    }

    public static final Area ELLIPSE = new Area("Ellipse");
    public static final Area RECTANGLE = new Area("Rectangle");
    public static final Area BOUNDED = new Area("Bounded");

    /**
     * Must stay below ELLIPSE for the same initialization order. New labels start with ELLIPSE.
     */
    public static final Area DEFAULT = (Area)defineDefault(ELLIPSE);
  }

  public static final class Shuffle
    extends BbEnum
  {
    private Shuffle(String fieldName)
    {
      super(fieldName);
    }

    public static Shuffle[] getValues()
    {
      return (Shuffle[])BbEnum.getValues((null == shuffleClass ? (shuffleClass = loadClass("blackboard.data.qti.asi.item.ResponseLabel$Shuffle")) : shuffleClass));
    }

    public Shuffle fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (Shuffle)BbEnum.fromFieldName(fieldName, (null == shuffleClass ? (shuffleClass = loadClass("blackboard.data.qti.asi.item.ResponseLabel$Shuffle")) : shuffleClass));
    }

    public static final Shuffle YES = new Shuffle("Yes");
    public static final Shuffle NO = new Shuffle("No");

    /**
     * Must stay below YES for the same initialization order. New labels start with YES.
     */
    public static final Shuffle DEFAULT = (Shuffle)defineDefault(YES);
  }

  private String _ident = null;
  private String _label = null;
  private Shuffle _shuffle = Shuffle.DEFAULT;
  private Range _range = Range.DEFAULT;
  private Area _area = Area.DEFAULT;
  private List _flowBlocks = null;

  /**
   * Filled lazily on first use and then reused. These fields are shared by all instances and by
   * the nested enum classes.
   */
  static Class shuffleClass = null;
  static Class rangeClass = null;
  static Class areaClass = null;
}

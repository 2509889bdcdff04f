package blackboard.data.qti.asi.item;

import blackboard.base.BbEnum;

/**
 * Render a single/multiple choice and/or hot spot regions represented as groupings of areas.
 */
public class RenderChoice extends Render
{
  /**
   * The rendering requires in its presentation order perspective Responses to be rendered in a
   * random order.  This ensures that any numbering or letters used to indicate a group of areas
   * differ from one rendering to another.  This enumeration indicates whether or not shuffling of areas is enabled.
   */
  public final static class Shuffle extends BbEnum
  {
    private Shuffle(String fieldName)
    {
      super(fieldName);
    }

    /**
     * Gets all the possible values for this enumeration.
     * @return Possible values for this enumeration
     */
    public static Shuffle[] getValues()
    {
      return (Shuffle[])BbEnum.getValues(shuffleClass == null ? (shuffleClass = RenderChoice.classForName("blackboard.data.qti.asi.item.RenderChoice$Shuffle")) : shuffleClass);
    }

    /**
     * Gets the enumerated type corresponding to this field name.
     * @param  name Field name to evaluate.
     * @return Evaluated enumeration.
     * @throws IllegalArgumentException Thrown if there is no enumeration with the provided field name.
     */
    public Shuffle fromFieldName(String name) throws IllegalArgumentException
    {
      return (Shuffle)BbEnum.fromFieldName(name, shuffleClass == null ? (shuffleClass = RenderChoice.classForName("blackboard.data.qti.asi.item.RenderChoice$Shuffle")) : shuffleClass);
    }

    public static final Shuffle YES = new Shuffle("Yes");
    /**
     * DEFAULT below is built from YES and must stay after it, because static fields initialize in
     * textual order.
     */
    public static final Shuffle NO = new Shuffle("No");
    /**
     * Yes shuffle
     */
    public static final Shuffle DEFAULT = (Shuffle)defineDefault(YES);

  }

  /**
   * Default ctor.  Calls super() and sets shuffle mode to default (yes).
   */
  public RenderChoice()
  {
    // The shuffle field gets its DEFAULT from its initializer, which runs right after this super
    // call returns.
    super();
  }

  
  /**
   * The Render type enumeration assists the designer in identifying polymorphic Render sub-classes.
   * 
   * @return the Render.Type enum for Choice
   */
  public Render.Type getRenderType()
  {
    return _renderType;
  }
  
  /**
   * The Render type enumeration assists the designer in identifying polymorphic Render sub-classes.
   * 
   * @return the Render.Type enum for Choice as a string
   */
  public String getRenderTypeAsString()
  {
    return _renderType.toFieldName();
  }

  /**
   * Never null: the field starts at DEFAULT and setShuffle refuses null, so getShuffleAsString can
   * call toFieldName directly.
   */
  public Shuffle getShuffle()
  {
    return _shuffle;
  }

  public String getShuffleAsString()
  {
    return _shuffle.toFieldName();
  }
  

  public void setShuffle(Shuffle shuffle) throws IllegalArgumentException
  {
    if (null == shuffle)
    {
      throw new IllegalArgumentException("The shuffle attribute may not be null.");
    }
    _shuffle = shuffle;
  }

  /**
   * Trims the name first, so " No " selects NO; names are "Yes" and "No" as written, and a null
   * string fails at trim.
   */
  public void setShuffleAsString(String shuffle)
  {
    _shuffle = (Shuffle)BbEnum.fromFieldName(shuffle.trim(), shuffleClass == null ? (shuffleClass = RenderChoice.classForName("blackboard.data.qti.asi.item.RenderChoice$Shuffle")) : shuffleClass);
  }  
  
  private Shuffle _shuffle = Shuffle.DEFAULT;
  /**
   * Static and shared by every RenderChoice, so the type reported is CHOICE and its string form is
   * "choice".
   */
  private static Render.Type _renderType = Render.Type.CHOICE;
  static Class shuffleClass; /* synthetic field */

  /**
   * Loads a class by name, rethrowing a missing class as an error.
   */
  static Class classForName(String s)
  {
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

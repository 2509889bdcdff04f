package blackboard.data.qti.asi.item;

import blackboard.base.BbEnum;

/**
 * Hotspot rendering. The render type is always HOTSPOT, and showDraw starts at ShowDraw.NO until
 * it is set.
 */
public class RenderHotspot extends Render
{
  public RenderHotspot()
  {
    super();
  }

  /**
   * Returns the value for the renderType attribute of this object.
   *
   * @return a Type value
   */
  public Render.Type getRenderType()
  {
    return _renderType;
  }

  /**
   * Returns the string representation of the value for the renderType attribute of this object.
   *
   * @return a String value
   */
  public String getRenderTypeAsString()
  {
    return _renderType.toFieldName();
  }

  /**
   * Returns the value for the showDraw attribute of this object.
   *
   * @return a ShowDraw value
   */
  public ShowDraw getShowDraw()
  {
    return _showDraw;
  }

  /**
   * Returns the string representation of the value for the showDraw attribute of this object.
   *
   * @return a String value
   */
  public String getShowDrawAsString()
  {
    return _showDraw.toFieldName();
  }

  /**
   * Sets the value for the showDraw attribute of this object.
   *
   * @param showDraw a ShowDraw value
   * @throws IllegalArgumentException if the parameter showDraw is null
   */
  public void setShowDraw(ShowDraw showDraw)
      throws IllegalArgumentException
  {
    if (null == showDraw)
    {
      throw new IllegalArgumentException("The showDraw attribute may not be null.");
    }
    _showDraw = showDraw;
  }

  /**
   * Sets the value for the showDraw attribute of this object.
   *
   * @param showDraw a String value
   */
  public void setShowDrawAsString(String showDraw)
  {
    // The input is trimmed before lookup, so a null string throws NullPointerException. The
    // ShowDraw class is loaded on first use and cached in showDrawClass.
    _showDraw = (ShowDraw)ShowDraw.fromFieldName(showDraw.trim(), showDrawClass == null ? showDrawClass = loadClass("blackboard.data.qti.asi.item.RenderHotspot$ShowDraw") : showDrawClass);
  }

  private ShowDraw _showDraw = ShowDraw.DEFAULT;
  private static Render.Type _renderType = Render.Type.HOTSPOT;
  /**
   * Filled lazily with no locking. Threads that race here only repeat the lookup and store the
   * same Class object.
   */
  static Class showDrawClass;

  /**
   * Turns the checked ClassNotFoundException into an error, so the lookup can sit inside
   * expressions with no try block.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Field names are "Yes" and "No". DEFAULT must stay after NO, because static initializers run in
   * textual order.
   */
  public static final class ShowDraw extends BbEnum
  {

    private ShowDraw(String fieldName)
    {
      super(fieldName);
    }

    public static ShowDraw[] getValues()
    {
      return (ShowDraw[])BbEnum.getValues(showDrawClass != null ? showDrawClass : (showDrawClass = loadClass("blackboard.data.qti.asi.item.RenderHotspot$ShowDraw")));
    }

    /**
     * This is an instance method, so it needs an existing ShowDraw. The setter uses the inherited
     * static two-argument lookup instead.
     */
    public ShowDraw fromFieldName(String fieldName)
        throws IllegalArgumentException
    {
      return (ShowDraw)BbEnum.fromFieldName(fieldName, showDrawClass != null ? showDrawClass : (showDrawClass = loadClass("blackboard.data.qti.asi.item.RenderHotspot$ShowDraw")));
    }

    public static final ShowDraw YES = new ShowDraw("Yes");
    public static final ShowDraw NO = new ShowDraw("No");
    public static final ShowDraw DEFAULT = (ShowDraw)defineDefault(NO);
  }

}

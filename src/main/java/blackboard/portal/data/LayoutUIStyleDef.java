package blackboard.portal.data;

import blackboard.data.BbObjectDef;

/**
 * Attribute names for LayoutUIStyle. Each value must equal the string that class passes to
 * _bbAttributes, or lookups by these names will not find the attribute.
 */
public interface LayoutUIStyleDef extends BbObjectDef {

  /**
   * BackgroundColor field def.
   */
  public static final String BACKGROUND_COLOR = "BackgroundColor";

  /**
   * BorderColor field def.
   */
  public static final String BORDER_COLOR = "BorderColor";

  /**
   * Label field def.
   */
  public static final String LABEL = "Label";

  /**
   * UiStyle field def.
   */
  public static final String UI_STYLE = "UiStyle";

  /**
   * TitleBackgroundColor field def.
   */
  public static final String TITLE_BACKGROUND_COLOR =
    "TitleBackgroundColor";

  /**
   * TitleColor field def.
   */
  public static final String TITLE_COLOR = "TitleColor";

  /**
   * BorderSize field def.
   */
  public static final String BORDER_SIZE = "BorderSize";

}

package blackboard.portal.data;

import blackboard.data.BbObjectDef;

/**
 * LayoutFamily definition: the attribute names of a layout family.
 */
public interface LayoutFamilyDef extends BbObjectDef
{
  /** Tab id attribute name */
  public static final String TAB_ID = "TabId";

  /** Header module id attribute name */
  public static final String HEADER_MODULE_ID = "HeaderModuleId";

  /** Header width attribute name */
  public static final String HEADER_WIDTH = "HeaderWidth";

  /** Footer module id attribute name */
  public static final String FOOTER_MODULE_ID = "FooterModuleId";

  /** Footer width attribute name */
  public static final String FOOTER_WIDTH = "FooterWidth";

  /** Layout family type attribute name */
  public static final String LAYOUT_FAMILY_TYPE = "LayoutFamilyType";

  /** Customizable Indicator */
  public static final String CUSTOMIZABLE_IND = "CustomizableInd";

}

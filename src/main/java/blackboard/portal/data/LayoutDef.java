package blackboard.portal.data;

import blackboard.data.BbObjectDef;

/**
 * Definition class for Layout objects: the attribute names of a layout.
 */
public interface LayoutDef extends BbObjectDef
{
  /** Layout family id attribute */
  public static final String LAYOUT_FAMILY_ID = "LayoutFamilyId";

  /** Attribute representing the user associated with this layout */
  public static final String USER_ID = "UserId";

  /** Attribute representing the course associated with this layout */
  public static final String COURSE_ID = "CourseId";

  /** Attribute used to store the enumerated layout type (see Layout.Type) */
  public static final String LAYOUT_TYPE = "LayoutType";

  /** Attribute to hold default indicator for this layout */
  public static final String DEFAULT_IND = "DefaultInd";

  /** Attribute to store the UI Style of the layout */
  public static final String UI_STYLE = "UIStyle";

  /** Attribute to store the Menu UI Style of the layout */
  public static final String MENU_UI_STYLE = "MenuUIStyle";

  /** Attribute used to store the list of columns */
  public static final String COLUMNS = "Columns";
	
	/** Attribute used to store the width type of the menu column */
	public static final String MENU_COLUMN_WIDTH_TYPE = "MenuColumnWidthType";
	
	/** Attribute used to store the width of the menu column */
	public static final String MENU_COLUMN_WIDTH = "MenuColumnWidth";
	
	/** Attribute used to store the width of the first content column */
	public static final String CONTENT_COLUMN_1 = "ContentColumn1";
	
	/** Attribute used to store the width of the second content column */
	public static final String CONTENT_COLUMN_2 = "ContentColumn2";

}

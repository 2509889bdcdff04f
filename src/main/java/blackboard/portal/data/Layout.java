package blackboard.portal.data;

import blackboard.base.BbEnum;
import blackboard.base.BbList;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.intl.LocalizationUtil;

/**
 * An object that represents a user defined layout.
 */
public class Layout extends BbObject
{
  public static final String RESOURCE_BUNDLE = "layout_ui_style";
  public static final blackboard.persist.DataType DATA_TYPE = new blackboard.persist.DataType(Layout.class);
  public static final int DEFAULT_1_COLUMN_WIDTH = 100;
  public static final int DEFAULT_2_COLUMN_WIDTH = 50;
  public static final int DEFAULT_MENU_COLUMN_WIDTH = 150;

  /**
   * Creates a default instance of the Layout object.
   *
   */
  public Layout()
  {
    _bbAttributes.setBbEnum(LayoutDef.LAYOUT_TYPE, Type.DEFAULT);
    _bbAttributes.setBoolean(LayoutDef.DEFAULT_IND, false);
    _bbAttributes.setString(LayoutDef.UI_STYLE, null);
		_bbAttributes.setString(LayoutDef.MENU_UI_STYLE, null);
    _bbAttributes.setId(LayoutDef.LAYOUT_FAMILY_ID, Id.UNSET_ID);
    _bbAttributes.setId(LayoutDef.USER_ID, Id.UNSET_ID);
    _bbAttributes.setId(LayoutDef.COURSE_ID, Id.UNSET_ID);

		_bbAttributes.setBbEnum(LayoutDef.MENU_COLUMN_WIDTH_TYPE, MenuColumnWidthType.DEFAULT);
		_bbAttributes.setInteger(LayoutDef.MENU_COLUMN_WIDTH, DEFAULT_MENU_COLUMN_WIDTH);
    _bbAttributes.setInteger(LayoutDef.CONTENT_COLUMN_1, DEFAULT_2_COLUMN_WIDTH );
    _bbAttributes.setInteger(LayoutDef.CONTENT_COLUMN_2, DEFAULT_2_COLUMN_WIDTH);

    BbList lstAll = new BbList(); 
    lstAll.add(new BbList());
    lstAll.add(new BbList());
    lstAll.add(new BbList());

    _bbAttributes.setObject(LayoutDef.COLUMNS, lstAll);
  }

  /**
   * Gets the layout family id associated with the current instance of 
   * Layout.
   *
   * @return (Id)  The id of the object
   */
  public Id getLayoutFamilyId()
  {
    return _bbAttributes.getSafeId(LayoutDef.LAYOUT_FAMILY_ID);
  }

  /**
   * Sets the Layout Family Id of the current instance of Layout.
   *
   * @param  id   The new layout family id
   *
   */
  public void setLayoutFamilyId(Id id)
  {
    _bbAttributes.setId(LayoutDef.LAYOUT_FAMILY_ID, id);
  }

  /**
   * If this instance of Layout is a user layout, return the Id of that 
   * user.  If it is not a user layout then this method returns Id.UNSET_ID.
   */
  public Id getUserId()
  {
    return _bbAttributes.getSafeId(LayoutDef.USER_ID);
  }

  /**
   * Sets the id of the user that this instance of Layout references.
   *
   * @param  id   The new user id
   */
  public void setUserId(Id id)
  {
    _bbAttributes.setId(LayoutDef.USER_ID, id);
  }

  /**
   * If this instance of Layout is a course layout, return the Id of that 
   * course.  If it is not a course layout then this method returns Id.UNSET_ID.
   */
  public Id getCourseId()
  {
    return _bbAttributes.getSafeId(LayoutDef.COURSE_ID);
  }

  /**
   * Sets the id of the course that this instance of Layout references.
   *
   * @param  id   The new course id
   */
  public void setCourseId(Id id)
  {
    _bbAttributes.setId(LayoutDef.COURSE_ID, id);
  }

  /**
   * Returns the layout type of the current instance of Layout.
   *
   * @return (Type)    The type of the layout.
   */
  public Type getLayoutType()
  {
    return (Type)_bbAttributes.getBbEnum(LayoutDef.LAYOUT_TYPE);
  }

  /**
   * Sets the layout type of the current instance of Layout.
   *
   */   
  public void setLayoutType(Type eVal)
  {
    _bbAttributes.setBbEnum(LayoutDef.LAYOUT_TYPE, eVal);
  }

	/**
	 * Returns the menu column width type for this layout.
	 */
	public MenuColumnWidthType getMenuColumnWidthType()
	{
		return (MenuColumnWidthType)_bbAttributes.getBbEnum(LayoutDef.MENU_COLUMN_WIDTH_TYPE);
	}

	/**
	 * Sets the menu column width type for this layout.
	 */
	public void setMenuColumnWidthType(MenuColumnWidthType eVal)
	{
		_bbAttributes.setBbEnum(LayoutDef.MENU_COLUMN_WIDTH_TYPE, eVal);
	}
 
	/**
	 * Gets the menu column width as an int for this layout.
	 */
	public int getMenuColumnWidth()
	{
		return _bbAttributes.getSafeInteger(LayoutDef.MENU_COLUMN_WIDTH);
	}

	/**
	 * Sets the menu column width for this layout.
	 */
	public void setMenuColumnWidth(int val)
	{
		_bbAttributes.setInteger(LayoutDef.MENU_COLUMN_WIDTH, val);
	}

  /**
   * Gets the relative width setting of the first column of content.
   *
   * @return (int)    integer representing the width setting 
   */
  public int getContentColumn1()
  {
    return _bbAttributes.getSafeInteger(LayoutDef.CONTENT_COLUMN_1);
  }

  /**
   * Sets the relative with setting of the first column of content for this layout.
   *
   * @param  val   integer representing the relative column width
   */
  public void setContentColumn1(int val)
  {
    _bbAttributes.setInteger(LayoutDef.CONTENT_COLUMN_1, val);
  }

  /**
   * Gets the relative with setting of the second column of content.
   *
   * @return (int)    integer representing the content column width
   */
  public int getContentColumn2()
  {
    return _bbAttributes.getSafeInteger(LayoutDef.CONTENT_COLUMN_2);
  }

  /**
   * Sets the relative with setting of the second column of content.
   *
   * @param  val   integer representing the content column width
   */
  public void setContentColumn2(int val)
  {
    _bbAttributes.setInteger(LayoutDef.CONTENT_COLUMN_2, val);
  }

  /**
   * Gets the UI Style attribute as stored on the layout.
   *
   * @return (String)   the stored UI Style setting of this layout
   */
  public String getPersistentUIStyle()
  {
    return _bbAttributes.getSafeString(LayoutDef.UI_STYLE);
  }

  /**
   * Gets the localized UI Style setting, looked up in the layout_ui_style bundle.
   */
  public String getUIStyle()
  {
    String strStyle = getPersistentUIStyle();

    return LocalizationUtil.getBundleString("layout_ui_style", strStyle);
  }

  /**
   * Sets the user defined UIStyle
   *
   * @param  str    String representing the UIStyle
   */
  public void setUIStyle(String str)
  {
    _bbAttributes.setString(LayoutDef.UI_STYLE, str);
  }
  
  /**
   * Gets the Menu UI Style attribute from the layout. 
   *
   * @return (String)   the Menu UI Style setting of this layout
   */
  public String getMenuUIStyle()
  {
    return _bbAttributes.getSafeString(LayoutDef.MENU_UI_STYLE);
  }
  
  /**
   * Sets the user defined MenuUIStyle
   *
   * @param  str    String representing the MenuUIStyle
   */
  public void setMenuUIStyle(String str)
  {
    _bbAttributes.setString(LayoutDef.MENU_UI_STYLE, str);
  }

  /**
   * Returns the default inidcator for this layout.
   *
   * @return (boolean)    boolean value representing if the layout is a default
   */
  public boolean getDefaultInd()
  {
    return _bbAttributes.getSafeBoolean(LayoutDef.DEFAULT_IND);
  }

  /**
   * Set the default indication for this layout.
   *
   * @param bVal    Boolean value representing if this is the default
   */ 
  public void setDefaultInd(boolean bVal)
  {
    _bbAttributes.setBoolean(LayoutDef.DEFAULT_IND, bVal);
  }

  /**
   * Gets the list of columns used in this layout.  A new layout starts with
   * three elements (columns) on the list.  The returned BbList is the stored
   * list itself, so modules may be added and removed through it.
   *
   * @return (BbList)   the list of columns for this layout
   */
  public BbList getColumns()
  {
    return (BbList)_bbAttributes.getObject(LayoutDef.COLUMNS);
  }

  /**
   * Returns the requested column number.  This is a zero based column,
   * so column 1 is indicated by 0, and column 3 is indicated by 2.
   *
   * @param colNum    the zero based column number
   *
   * @return (BbList)   the requested list of columns in this layout
   */
  public BbList getColumn(int colNum)
  {
    return (BbList)getColumns().get(colNum);
  }

  /**
   * Used to find the ModuleLayout object for the given module id.  The found
   * object gets its column number and position set to where it was found.
   *
   * @param  modId    id of the module to find
   *
   * @return (ModuleLayout)   the module layout reference, or null if not found
   */
  public ModuleLayout findModuleLayoutFromModuleId(Id modId)
  {
    BbList cols = getColumns();

    for (int i = 0; i < cols.size(); i++)
    {
      BbList col = (BbList)cols.get(i);

      for (int j = 0; j < col.size(); j++)
      {
        ModuleLayout ml = (ModuleLayout)col.get(j);

        if (ml.getModuleId().equals(modId))
        {
          ml.setColumnNumber(i);
          ml.setPosition(j);

          return ml;
        }
      }
    }

    return null;
  }

  public DataType getDataType(){ return DATA_TYPE; }
  
  /**
   * An enumeration of possible types for this layout.
   */
  public static final class Type extends BbEnum
  {
    /** Course Layout */
    public static final Type COURSE = new Type( "COURSE" );
  
    /** User Layout */  
    public static final Type USER = new Type( "USER" );

    /** Default Layout */
    public static final Type DEFAULT_LAYOUT = new Type( "DEFAULT_LAYOUT" );

    /** Indication of the system default */
    public static final Type DEFAULT = (Type) defineDefault(USER);
  
    /** Private constructor */
    private Type( String enumFieldName ) { super( enumFieldName ); }

    /**
     * Returns an array of the Type values.
     * @return An array of the Type values.
     */
    public static Type[] getValues() { return (Type[]) getValues(Type.class); }

  
    public static Type fromExternalString(String externalString) throws IllegalArgumentException { return (Type) fromExternalString(externalString, Type.class); }
  }


  /**
   * An enumeration of possible width types for the menu column.
   */
  public static final class MenuColumnWidthType extends BbEnum
  {
		/** Percentage Type */  
    public static final MenuColumnWidthType PERCENTAGE = new MenuColumnWidthType( "PERCENTAGE" );
  
		/** Pixel Type */  
		public static final MenuColumnWidthType PIXEL = new MenuColumnWidthType( "PIXEL" );
  
		/** Indication of the default */
		public static final MenuColumnWidthType DEFAULT = (MenuColumnWidthType) defineDefault(PIXEL);
	
		/** Private constructor */
		private MenuColumnWidthType( String enumFieldName ) { super( enumFieldName ); }
	
		/**
		 * Returns an array of the MenuColumnWidthType values.
		 * @return An array of the MenuColumnWidthType values.
		 */
		public static MenuColumnWidthType[] getValues() { return (MenuColumnWidthType[]) getValues(MenuColumnWidthType.class); }
	
		public static MenuColumnWidthType fromExternalString(String externalString) throws IllegalArgumentException { return (MenuColumnWidthType) fromExternalString(externalString, MenuColumnWidthType.class); } 

	}

}

package blackboard.portal.data;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * LayoutFamily represents a grouping of layouts.  It holds the tab, the
 * header and footer modules and their widths, and whether it is customizable.
 */
public class LayoutFamily extends BbObject
{
  public static final DataType DATA_TYPE = new DataType(LayoutFamily.class);
  /**
   * Creates a default instance of the LayoutFamily class.
   */
  public LayoutFamily()
  {
    _bbAttributes.setBbEnum(LayoutFamilyDef.LAYOUT_FAMILY_TYPE, Type.DEFAULT);
    _bbAttributes.setBoolean(LayoutFamilyDef.CUSTOMIZABLE_IND, true);
    _bbAttributes.setId(LayoutFamilyDef.TAB_ID, Id.UNSET_ID);
    _bbAttributes.setId(LayoutFamilyDef.HEADER_MODULE_ID, Id.UNSET_ID);
    _bbAttributes.setBbEnum(LayoutFamilyDef.HEADER_WIDTH, Header.DEFAULT);
    _bbAttributes.setId(LayoutFamilyDef.FOOTER_MODULE_ID, Id.UNSET_ID);
    _bbAttributes.setBbEnum(LayoutFamilyDef.FOOTER_WIDTH, Footer.DEFAULT);
  }

  //------------------------------------------------------------------------------
  // Getter/Setter Section
  //
  
  /**
   * Returns the tab id used in this instance of LayoutFamily. 
   *
   * @return (Id)   The tab id associated with this layout family.
   */
  public Id getTabId() { return _bbAttributes.getSafeId(LayoutFamilyDef.TAB_ID); }

  /**
   * Sets the tab id.
   *
   * @param id   The new tab id for this layout family.
   */ 
  public void setTabId(Id id) { _bbAttributes.setId(LayoutFamilyDef.TAB_ID, id); }

  /**
   * Returns the header module id used in this instance of LayoutFamily. 
   *
   * @return (Id)   The header module id associated with this layout family.
   */
  public Id getHeaderModuleId() { return _bbAttributes.getSafeId(LayoutFamilyDef.HEADER_MODULE_ID); }

  /**
   * Sets the header module id.
   *
   * @param id   The new header module id for this layout family.
   */ 
  public void setHeaderModuleId(Id id) { _bbAttributes.setId(LayoutFamilyDef.HEADER_MODULE_ID, id); }

  /**
   * Returns the footer module id used in this instance of LayoutFamily. 
   *
   * @return (Id)   The footer module id associated with this layout family.
   */
  public Id getFooterModuleId() { return _bbAttributes.getSafeId(LayoutFamilyDef.FOOTER_MODULE_ID); }

  /**
   * Sets the footer module id.
   *
   * @param id   The new footer module id for this layout family.
   */ 
  public void setFooterModuleId(Id id) { _bbAttributes.setId(LayoutFamilyDef.FOOTER_MODULE_ID, id); }


  /**
   * Returns the layout family type used in this instance of LayoutFamily. 
   *
   * @return (Type)   The type this layout family defines.
   */
  public Type getLayoutFamilyType() { return (Type)_bbAttributes.getBbEnum(LayoutFamilyDef.LAYOUT_FAMILY_TYPE); }

  /**
   * Sets the layout family type.
   *
   * @param eVal   The new layout family type for this layout family.
   */ 
  public void setLayoutFamilyType(Type eVal) { _bbAttributes.setBbEnum(LayoutFamilyDef.LAYOUT_FAMILY_TYPE, eVal); }

  /**
   * Returns the header width for this layout family.
   */
  public Header getHeaderWidth() { return (Header)_bbAttributes.getBbEnum(LayoutFamilyDef.HEADER_WIDTH); }

  /**
   * Sets the header width for this layout family.
   */
  public void setHeaderWidth(Header eVal) { _bbAttributes.setBbEnum(LayoutFamilyDef.HEADER_WIDTH, eVal); }

  /**
   * Returns the footer width for this layout family.
   */
  public Footer getFooterWidth() { return (Footer)_bbAttributes.getBbEnum(LayoutFamilyDef.FOOTER_WIDTH); }

  /**
   * Sets the footer width for this layout family.
   */
  public void setFooterWidth(Footer eVal) { _bbAttributes.setBbEnum(LayoutFamilyDef.FOOTER_WIDTH, eVal); }


  /**
   * Returns the boolean if this layout is customizable.
   */
  public boolean getCustomizableInd() { return _bbAttributes.getSafeBoolean(LayoutFamilyDef.CUSTOMIZABLE_IND); }

  /**
   * Sets whether this layout family is customizable.
   */
  public void setCustomizableInd(boolean bVal) { _bbAttributes.setBoolean(LayoutFamilyDef.CUSTOMIZABLE_IND, bVal); }


  //------------------------------------------------------------------------------
  // Enumerations Section
  //
  
  /**
   * An enumeration of possible types for this layout family.
   */
  public static final class Type extends BbEnum 
  {
    /** Course Layout */
    public static final Type COURSE = new Type( "COURSE" );
  
    /** User Layout */  
    public static final Type USER = new Type( "USER" );

    /** User with only one column of content */
    public static final Type USER_1COL = new Type( "USER_1COL" );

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
   * An enumeration of possible UI styles for the header. Possible choices are:
   * use the entire window for content (ALLCOLUMNS) or use the area 
   * defined by the content columns (CONTENTCOLUMNS).  default to ALLCOLUMNS
   */
  public static final class Header extends BbEnum 
  {
    /** Layout uses all columns for content */
		public static final Header ALLCOLUMNS = new Header( "ALLCOLUMNS" );

    /** Layout uses only the content columns for content */  
		public static final Header CONTENTCOLUMNS = new Header( "CONTENTCOLUMNS" );

    /** Indication of the system default */
		public static final Header DEFAULT = (Header) defineDefault(ALLCOLUMNS);
  
    /** Private constructor */
		private Header( String enumFieldName ) { super( enumFieldName ); }
  
  
    /**
     * Returns an array of the Header values.
     * @return An array of the Header values.
     */
    public static Header[] getValues() { return (Header[]) getValues(Header.class); }
  
    public static Header fromExternalString(String externalString) throws IllegalArgumentException { return (Header) fromExternalString(externalString, Header.class); }
  }

  /**
   * An enumeration of possible UI styles for the footer. Possible choices are:
   * use the entire window for content (ALLCOLUMNS) or use the area 
   * defined by the content columns (CONTENTCOLUMNS).  default to ALLCOLUMNS
   */
  public static final class Footer extends BbEnum 
  {
    /** Layout uses all columns for content */
		public static final Footer ALLCOLUMNS = new Footer( "ALLCOLUMNS" );

    /** Layout uses only the content columns for content */  
		public static final Footer CONTENTCOLUMNS = new Footer( "CONTENTCOLUMNS" );

    /** Indication of the system default */
		public static final Footer DEFAULT = (Footer) defineDefault(ALLCOLUMNS);
  
    /** Private constructor */
		private Footer( String enumFieldName ) { super( enumFieldName ); }
  
  
    /**
     * Returns an array of the Footer values.
     * @return An array of the Footer values.
     */
    public static Footer[] getValues() { return (Footer[]) getValues(Footer.class); }
  
    public static Footer fromExternalString(String externalString) throws IllegalArgumentException { return (Footer) fromExternalString(externalString, Footer.class); }
  }


  public DataType getDataType(){ return DATA_TYPE; }
}

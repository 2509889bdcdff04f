package blackboard.data.navigation;

import blackboard.base.NestedRuntimeException;
import blackboard.data.course.Course;
import blackboard.data.registry.CourseRegistryUtil;
import blackboard.data.registry.SystemRegistryUtil;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.intl.LocalizationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tool panel settings for one course are resolved in this order: course registry, then system
 * registry, then the built-in default. A value found in the system registry or the defaults is
 * written back to the course registry on first read.
 */
public class CourseMenu
{
  /**
   * Same lazy class caching as ApplicationLabel. courseMenuClass has no initializer, so the value
   * cached here survives static initialization.
   */
  public static final DataType DATA_TYPE = new DataType( CourseMenu.courseMenuClass == null ? (CourseMenu.courseMenuClass = classForName( "blackboard.data.navigation.CourseMenu" )) : CourseMenu.courseMenuClass );
  public static final String _strDefaultCommunicationToolsEnabled = "true";
  public static final String _strDefaultCourseToolsEnabled = "true";
  public static final String _strDefaultCourseMapEnabled = "true";
  public static final String _strDefaultToolPanelHeaderName = "toolpanel.tools.default.label";
  public static final String _strDefaultToolPanelHeaderBgColor = "FFFFFF";
  public static final String _strDefaultToolPanelHeaderTextColor = "336666";
  public static final String _strDefaultMenuView = "both-summary";
  
  public static final String _keyCommunicationTools = "tp_showcommunicationtools";
  public static final String _keyCourseTools = "tp_showcoursetools";
  public static final String _keyCourseMap = "tp_showcoursemap";
  public static final String _keyToolPanelHeaderName = "tp_headername";
  public static final String _keyToolPanelHeaderBgColor = "tp_headerbgcolor";
  public static final String _keyToolPanelHeaderTextColor = "tp_headertextcolor";
  public static final String _keyMenuStyle = "course_menustyle";

  private String _menuStyle = _strDefaultMenuView;
  private boolean _bIsOrg = false;
  private Course _course = null;
  private boolean _bCurrentIsSummary = false;

  public static final String _strKeyOrg="org";
  public static final String _strKeyCourse="course";
  
  public static final String _strKeyMap="map";
  public static final String _strKeySummary="summary";
  

  /**
   * Reads, and on first use writes, the course registry through init(). A course without settings
   * is given the system or default menu style here.
   */
  public CourseMenu(Course course)
  {
    _course = course;
    init();
  }
  
  /**
   * Get the menu style of the course.
   * @return the menu style
   */
  public String getMenuStyle()
  {
    return _menuStyle;
  }

  
  
  /**
   * Returns the tool panel attribute for the given key, falling back to the
   * system setting or the default value and storing it for the course.
   * @param strKey String
   * @return String
   */
  public String getToolPanelStringAttribute( String strKey )
  {
    // The course key is prefixed by the current view, e.g. "map_tp_showcoursemap" or
    // "summary_tp_showcoursemap".
    String strKeyValue = CourseRegistryUtil.getString( _course.getId(), buildMapSummaryKey(strKey), null );

    if( strKeyValue == null )
    {
      // The system key also gets the course or org prefix, e.g. "course_map_tp_showcoursemap". The
      // built-in default is used when the system has no value.
      strKeyValue = SystemRegistryUtil.getString( buildCourseOrgKey(buildMapSummaryKey(strKey)), getDefaultAttributeValue( strKey ) );

      // This is stored under the same key that was read above, since both use _bCurrentIsSummary,
      // so later reads find it in the course registry.
      CourseRegistryUtil.setString( _course.getId(), buildMapSummaryKey(strKey, _bCurrentIsSummary), strKeyValue );
    }
    // In order to display toolpanel header correctly
    // without any garbage in front of its default value "toolpanel.tools.default.label"
    // we try to resolve this key using properties file
    // and then display the key value.
    // please pay attention that the bundle resolution is exclusively done for default tile.
    // the admininstrator can set this header value herself,
    // but it will be considered as normal header value and will not be interpreted with any I18N mechanism.
    if( strKey.equalsIgnoreCase(_keyToolPanelHeaderName) && strKeyValue.equalsIgnoreCase(_strDefaultToolPanelHeaderName) )
      strKeyValue = LocalizationUtil.getBundleString("coursemenu",_strDefaultToolPanelHeaderName );
    
    return strKeyValue;
  }
  
  /**
   * Returns the tool panel attribute for the given key as a boolean, falling
   * back to the system setting or the default value and storing it for the course.
   * @param strKey String
   * @return boolean
   */
  public boolean getToolPanelBooleanAttribute( String strKey )
  {
    String strKeyValue = CourseRegistryUtil.getString( _course.getId(), buildMapSummaryKey(strKey), null );

    if( strKeyValue == null )
    {
      strKeyValue = SystemRegistryUtil.getString( buildCourseOrgKey(buildMapSummaryKey(strKey)), getDefaultAttributeValue( strKey ) );

      CourseRegistryUtil.setString( _course.getId(), buildMapSummaryKey(strKey, _bCurrentIsSummary), strKeyValue );
    }
      
    // new Boolean(String) is true only for "true", ignoring case. Any other value, or null, gives
    // false.
    return new Boolean(strKeyValue).booleanValue();
  }

  /**
   * Simple toggle. Should not be called directly unless you're really sure that is what you want.
   * @param value - When using this in the context of a particular course map, set it to true if
   * your current view is the summary view or false if it is the map view
   */
  public void setCurrentViewIsSummary(boolean value)
  {
    // This changes which map_ or summary_ keys every later getter reads and writes.
    _bCurrentIsSummary = value;
  }

  // Takes the key passed in (i.e. "tp_showcommunicationtools") and creates a course specific 
  // key which looks like "map_tp_showcommunicationtools"
  /**
   * 
   * @param key String
   * @param isSummaryView boolean
   * @return String
   */
  public static String buildMapSummaryKey(String key, boolean isSummaryView )
  {
      // Static form of the view prefix, e.g. ("tp_headername", true) gives
      // "summary_tp_headername".
      String strFinalKey = "";
    
      strFinalKey += (isSummaryView ? _strKeySummary : _strKeyMap); 
      strFinalKey += "_";
      strFinalKey += key;
      
      return strFinalKey;
  }


  /**
   * Resets all tool panel settings of the course to the system values.
   * @param courseId Id
   * @param bCurrentViewIsSummary boolean
   */
  public void revertAllToSystemAdminDefaultsForCourse(Id courseId, boolean bCurrentViewIsSummary)
  {
    List lKeys = getKeyList();

    Iterator iterKeyList = lKeys.iterator();

    // Every key from getKeyList is overwritten unconditionally. The menu style is not a tool panel
    // key and is left unchanged.
    while( iterKeyList.hasNext() )
    {
      String strKey = (String)iterKeyList.next();
      CourseRegistryUtil.setString( courseId, buildMapSummaryKey(strKey, bCurrentViewIsSummary), 
                                    SystemRegistryUtil.getString( buildCourseOrgKey(buildMapSummaryKey(strKey, bCurrentViewIsSummary)), getDefaultAttributeValue(strKey ))) ;
    }    
  }

  
  
  /**
   * Resets all system tool panel settings to their default values.
   * @param keyCourseOrg String
   * @param bCurrentViewIsSummary boolean
   */
  public static void revertAllToSystemAdminDefaults(String keyCourseOrg, boolean bCurrentViewIsSummary)
  {
    List lKeys = getKeyList();

    Iterator iterKeyList = lKeys.iterator();

    while( iterKeyList.hasNext() )
    {
      String strKey = (String)iterKeyList.next();
      
      // The key is keyCourseOrg, "_" and the view key, e.g. "org_summary_tp_headerbgcolor" for
      // keyCourseOrg "org". This matches the system key built by buildCourseOrgKey.
      SystemRegistryUtil.setString( keyCourseOrg + "_" + CourseMenu.buildMapSummaryKey(strKey, bCurrentViewIsSummary), CourseMenu.getDefaultAttributeValue(strKey) );
    }    
  }

  /**
   * Returns the keys of all tool panel attributes.
   * @return List
   */
  public static List getKeyList()
  {
    // A new list is built on each call, so callers may modify it.
    List lKeys = new ArrayList();

    lKeys.add( _keyCommunicationTools );
    lKeys.add( _keyCourseTools );
    lKeys.add( _keyCourseMap );
    lKeys.add( _keyToolPanelHeaderName );
    lKeys.add( _keyToolPanelHeaderBgColor );
    lKeys.add( _keyToolPanelHeaderTextColor );
    return lKeys;
  }  
  /**
   * Returns the default value of the given tool panel attribute, or null if unknown.
   * @param attrib String
   * @return String
   */
  public static String getDefaultAttributeValue(String attrib)
  {
    // Unknown keys, including _keyMenuStyle, return null. The registry lookups then use null as
    // their fallback.
    if(attrib.equals( _keyToolPanelHeaderName ))
      return _strDefaultToolPanelHeaderName;
    if(attrib.equals( _keyToolPanelHeaderBgColor ))
      return _strDefaultToolPanelHeaderBgColor;
    if(attrib.equals( _keyToolPanelHeaderTextColor ))
      return _strDefaultToolPanelHeaderTextColor;  
    if(attrib.equals( _keyCommunicationTools ))
        return _strDefaultCommunicationToolsEnabled;
    if(attrib.equals( _keyCourseTools ))
      return _strDefaultCourseToolsEnabled;
    if(attrib.equals( _keyCourseMap ))
      return _strDefaultCourseMapEnabled;

    return null;
  }
  
  private void init()
  {
    // Must run before the registry lookups below, because buildCourseOrgKey depends on _bIsOrg.
    setServiceLevel();
    
    String strMenuView = _strKeySummary;
    try
    {
      strMenuView = CourseRegistryUtil.getString( _course.getId(), _keyMenuStyle, null );
      
      if (strMenuView == null)
      {
        // The menu style key has only the course or org prefix and no view prefix, e.g.
        // "course_course_menustyle".
        strMenuView = SystemRegistryUtil.getString( buildCourseOrgKey(_keyMenuStyle) , _strDefaultMenuView);
        
        CourseRegistryUtil.setString( _course.getId(), _keyMenuStyle, strMenuView );
      }
    }
    catch (Exception e)
    {
      // Any registry failure is rethrown unchecked, so the constructor declares no checked
      // exception.
      throw new NestedRuntimeException(e);
    }
    
    _menuStyle = strMenuView; 
    
    _bCurrentIsSummary = _menuStyle.equalsIgnoreCase(_strKeySummary);
  }

  // Takes the key passed in (i.e. "tp_showcommunicationtools") and creates a course specific 
  // key which looks like "course_tp_showcommunicationtools" or "org_tp_showcommunicationtools"
  private String buildCourseOrgKey(String key)
  {
      String strFinalKey = "";
    
      // Community service level courses use the "org" prefix. All others, and a null course, use
      // "course".
      strFinalKey += (_bIsOrg ? _strKeyOrg : _strKeyCourse); 
      strFinalKey += "_";
      strFinalKey += key;
      
      return strFinalKey;
  }

  // Takes the key passed in (i.e. "tp_showcommunicationtools") and creates a course specific 
  // key which looks like "map_tp_showcommunicationtools" or "summary_tp_showcommunicationtools"
  private String buildMapSummaryKey(String key)
  {
      String strFinalKey = "";
    
      strFinalKey += (_bCurrentIsSummary ? _strKeySummary : _strKeyMap); 
      strFinalKey += "_";
      strFinalKey += key;
      
      return strFinalKey;
  }

  
  private void setServiceLevel()
  {
    // With a null course _bIsOrg stays false.
    if (_course != null)
      _bIsOrg = (_course.getServiceLevelType() == Course.ServiceLevel.COMMUNITY);
  }

  // Loads a class by name for the lazily cached class reference
  static Class classForName( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

	static Class courseMenuClass;
}

package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.servlet.NestedJspTagException;
import blackboard.servlet.data.MultiSelectActionBean;
import blackboard.servlet.data.MultiSelectRenderer;
import blackboard.util.TextFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * This tag will render two select lists that allow the user to move options
 * between a left list and a right "selected" list.  To use the tag pass in two
 * collections of "selectable" objects, one for the left list and one for the
 * right list.  MultiSelectActionTag children add action links to the widget.
 */
public class MultiSelectTag extends BodyTagSupport
{

  ////////////////////////////////////////////////////////////////////////////////
  //  Instance Fields
  ////////////////////////////////////////////////////////////////////////////////

  private MultiSelectRenderer _multiSelectRenderer;

  private static final String TAG_NAME = "MultiSelectTag";
  private String _leftTitle = "";
  private String _rightTitle = "";
  private String _leftSelectName;
  private String _rightSelectName;
  private Collection _leftCollection;
  private Collection _rightCollection;
  private String _formName;
  /**
   * The default size of 8 and width of 250 are passed unchanged to the renderer.
   */
  private int _size = 8;
  private int _width = 250;
  private String _widgetName = "multiselect";
  private String _type = null;
  private Collection _actionBeanCollection = null;
  private StringBuffer _extraBodyHtml = new StringBuffer();

  ////////////////////////////////////////////////////////////////////////////////
  //  Static Fields
  ////////////////////////////////////////////////////////////////////////////////

  public static final String MULTI_SELECT_ATTRIBUTE = "multiSelect";

  /**
   * Type for selecting portal roles: the list titles and select names are
   * filled in and an invert selection action is added.
   */
  public static final String TYPE_PORTAL_ROLE = "PORTAL_ROLE";

  ////////////////////////////////////////////////////////////////////////////////
  //  Accessor Methods
  ////////////////////////////////////////////////////////////////////////////////

  public void setLeftTitle( String leftTitle )
  {
    _leftTitle = leftTitle;
  }

  public String getLeftTitle()
  {
    return _leftTitle;
  }

  public void setRightTitle( String rightTitle )
  {
    _rightTitle = rightTitle;
  }

  public String getRightTitle()
  {
    return _rightTitle;
  }

  /**
   * Sets the name of the left select list.
   */
  public void setLeftSelectName( String leftSelectName )
  {
    _leftSelectName = leftSelectName;
  }

  public String getLeftSelectName()
  {
    return _leftSelectName;
  }

  /**
   * Sets the name of the right select list.
   */
  public void setRightSelectName( String rightSelectName )
  {
    _rightSelectName = rightSelectName;
  }

  public String getRightSelectName()
  {
    return _rightSelectName;
  }

  public void setLeftCollection( Collection col )
  {
    _leftCollection = col;
  }

  public Collection getLeftCollection()
  {
    return _leftCollection;
  }

  public void setRightCollection( Collection col )
  {
    _rightCollection = col;
  }

  public Collection getRightCollection()
  {
    return _rightCollection;
  }

  public void setFormName( String formName )
  {
    _formName = formName;
  }

  public String getFormName()
  {
    return _formName;
  }

  public void setWidth( int width )
  {
    _width = width;
  }

  public int getWidth()
  {
    return _width;
  }

  public void setSize( int size )
  {
    _size = size;
  }

  public int getSize()
  {
    return _size;
  }

  /**
   * Sets the widget name, which is also the prefix of the select names for
   * the portal role type.
   */
  public void setWidgetName( String widgetName )
  {
    _widgetName = widgetName;
  }

  public String getWidgetName()
  {
    return _widgetName;
  }

  /**
   * Sets the object type, e.g. TYPE_PORTAL_ROLE.
   */
  public void setType( String type )
  {
    _type = type;
  }

  public String getType()
  {
    return _type;
  }

  /**
   * This returns the live list, and child action tags add to it directly. It is null until the
   * first doStartTag.
   */
  public Collection getActionBeanList()
  {
    return _actionBeanCollection;
  }

  public void addBodyHtml( String html )
  {
    _extraBodyHtml.append( html );
  }

  ////////////////////////////////////////////////////////////////////////////////
  //  Rendering Methods
  ////////////////////////////////////////////////////////////////////////////////

  public int doStartTag()
  {
    // init must run before the body. Child tags add their actions in their own doEndTag, so the
    // list has to exist by then.
    init();
    return EVAL_BODY_INCLUDE;
  }

  private void init()
  {
    // These are reset on each start so that a reused instance does not carry actions or HTML from
    // an earlier use.
    _extraBodyHtml = new StringBuffer();
    _actionBeanCollection = new ArrayList();
    // The type is compared ignoring case, so "portal_role" also matches. This type overwrites any
    // titles and select names set as attributes.
    if ( _type != null && _type.equalsIgnoreCase( MultiSelectTag.TYPE_PORTAL_ROLE ) )
    {
      // Object is a PORTAL_ROLE
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle( "tags" );
      _leftTitle = bundle.getString( "roleselect.availroles.title" );
      _rightTitle = bundle.getString( "roleselect.selectedroles.title" );

      // The select names are built from the widget name. For example, the default "multiselect"
      // gives "multiselect_left_select" and "multiselect_right_select".
      _leftSelectName = _widgetName + "_left_select";
      _rightSelectName = _widgetName + "_right_select";

      // The invert action is added before any child actions, so it is listed first. Its value is
      // null, unlike the "" default in MultiSelectActionTag.
      String formattedLabel = TextFormat.format( bundle.getString( "roleselect.invert.label" ), 0 );
      _actionBeanCollection.add( new MultiSelectActionBean( formattedLabel, "invertSelection", null ) );
    }

    // The renderer takes the field values as they are now. The action list and extra body HTML are
    // handed over only in doEndTag, so child contributions made in the body are included.
    _multiSelectRenderer =
      new MultiSelectRenderer(
        _leftTitle,
        _rightTitle,
        _leftSelectName,
        _rightSelectName,
        _leftCollection,
        _rightCollection,
        _formName,
        _size,
        _width,
        _widgetName,
        TAG_NAME );
  }

  public int doEndTag()
      throws JspException
  {
    try
    {
      //add the action list
      _multiSelectRenderer.setActionList( this._actionBeanCollection );
      _multiSelectRenderer.setExtraBodyHtml( this._extraBodyHtml.toString() );
      // Output goes to the page only here, after the whole body has run.
      _multiSelectRenderer.print( pageContext.getOut() );
    }
    catch ( IOException e )
    {
      BbServiceManager.getLogService().logError( "IOException in MultiSelectTag: ", e );
      // An IOException is logged and wrapped. Any other exception is caught below and wrapped too,
      // so callers always see a JspException.
      throw new NestedJspTagException( "IOException in MultiSelectTag: ", e );
    }
    catch ( Exception e )
    {
      BbServiceManager.getLogService().logError( "Exception: ", e );
      throw new NestedJspTagException( "Exception in MultiSelectTag: ", e );
    }
    // This line is only reached after rendering succeeds. An exception leaves the attribute in
    // request scope.
    pageContext.removeAttribute( MULTI_SELECT_ATTRIBUTE, PageContext.REQUEST_SCOPE );
    return EVAL_PAGE;
  }

}

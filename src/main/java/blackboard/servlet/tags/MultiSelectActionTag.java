/*
 * Declares one action link for an enclosing MultiSelectTag. Its label, JavaScript function and
 * value become a MultiSelectActionBean, which doEndTag appends to the parent's action list. The
 * parent renders that list in its own doEndTag, which runs after each child's end tag, so every
 * action is in place before output. Both start and end throw a JspTagException when no
 * MultiSelectTag encloses this tag.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.servlet.data.MultiSelectActionBean;

import java.util.Collection;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * This tag will render a link in a MultiSelectTag.  It should only be used as
 * a child of a <MultiSelectTag> tag.  
 */
public class MultiSelectActionTag extends BodyTagSupport
{

  ////////////////////////////////////////////////////////////////////////////////
  //  Instance Fields
  ////////////////////////////////////////////////////////////////////////////////

  private static final String TAG_NAME = "MultiSelectActionTag";
  private String _label;
  private String _javaScriptFunc;
  /**
   * Defaults to an empty string, so an unset value reaches the bean as "" rather than null.
   */
  private String _value = "";

  ////////////////////////////////////////////////////////////////////////////////
  //  Accessor Methods
  ////////////////////////////////////////////////////////////////////////////////

  public void setLabel( String label )
  {
    _label = label;
  }

  public String getLabel()
  {
    return _label;
  }

  public void setJavaScriptFunc( String javaScriptFunc )
  {
    _javaScriptFunc = javaScriptFunc;
  }

  public String getJavaScriptFunc()
  {
    return _javaScriptFunc;
  }

  public void setValue( String value )
  {
    _value = value;
  }

  public String getValue()
  {
    return _value;
  }

  /**
   * Builds a fresh bean from the current fields on each call; it is not the instance that doEndTag
   * adds to the parent.
   */
  public MultiSelectActionBean getMultiSelectAction()
  {
    return new MultiSelectActionBean( _label, _javaScriptFunc, _value );
  }


  ////////////////////////////////////////////////////////////////////////////////
  //  Rendering Methods
  ////////////////////////////////////////////////////////////////////////////////

  public int doStartTag()
      throws JspTagException
  {
    // Checks nesting early, so a misplaced tag fails before its body is emitted.
    MultiSelectTag multiSelect = (MultiSelectTag)BodyTagSupport.findAncestorWithClass( this, MultiSelectTag.class );
    if ( multiSelect == null )
    {
      BbServiceManager.getLogService().logError( TAG_NAME + " must have enclosing MultiSelectTag." );
      throw new JspTagException( TAG_NAME + " must have enclosing MultiSelectTag." );
    }
    return EVAL_BODY_INCLUDE;
  }

  public int doEndTag()
      throws JspTagException
  {
    // attempt to get the enclosing MultiSelect tag
    MultiSelectTag multiSelect = (MultiSelectTag)BodyTagSupport.findAncestorWithClass( this, MultiSelectTag.class );
    if ( multiSelect == null )
    {
      BbServiceManager.getLogService().logError( TAG_NAME + " must have enclosing MultiSelectTag." );
      throw new JspTagException( TAG_NAME + " must have enclosing MultiSelectTag." );
    }
    // The parent's doStartTag creates this list. Beans added here therefore follow any action the
    // parent added first, such as the invert action for the portal role type.
    Collection col = multiSelect.getActionBeanList();
    col.add( new MultiSelectActionBean( _label, _javaScriptFunc, _value ) );
    return EVAL_PAGE;
  }

}

/*
 * Renders a collection through a list JSP. doStartTag places the collection and description in
 * request scope under fixed names, includes the list page and skips the tag body. The list page is
 * /taglib/lists/content.jsp whatever the type is.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Renders a collection with a display description through the list JSP.
 */
public class SimpleListTag extends BodyTagSupport
{
  // Constants
  public static final String COLLECTION_ATTRIBUTE = "collection";
  public static final String TYPE_ATTRIBUTE       = "type";
  public static final String DESCRIPTION_ATTRIBUTE       = "description";

  public static final String CONTENT              = "content";
  public static final String CONTENT_EDIT         = "content_edit";

  private static final String DEFAULT             = CONTENT;

  // Private Constants
  private static final String TAG_NAME            = "SimpleListTag";

  private static final String START_JSP = "/taglib/lists/";
  private static final String END_JSP   = "/taglib/lists/";

  // Private Members
  private Collection _collection;

  private String _type;
  private String _description;
  
  public String getType()
  {
    return _type;
  }

  public void setType(String type)
  {
    this._type = type;
  }
  public String getDescription()
  {
    return _description;
  }

  public void setDescription(String description)
  {
    this._description = description;
  }

  public void setCollection(Collection col)
  {
    this._collection = col;
  }

  public Collection getCollection()
  {
    return _collection;
  }

  /**
   * Construct the tag.
   *
   * @return Tag processing required.
   *
   * @exception JspException Error occurred while building HTML.
   */
  public int doStartTag()
  throws JspException
  {
    try
    {
      // The page path is built from START_JSP and content.jsp and does not depend on _type.
      String listPage = START_JSP + "content.jsp";       // the default list view

      // _type must be set before the tag starts: a null type throws NullPointerException, which
      // the generic catch below turns into a JspTagException.
      if (_type.equalsIgnoreCase(CONTENT))
      {
      } 
      // These attributes are not removed after the include, so they stay visible to later code in
      // the same request and replace any earlier list's values.
      pageContext.setAttribute(COLLECTION_ATTRIBUTE, _collection, PageContext.REQUEST_SCOPE);
      // A null collection throws NullPointerException here, so a collection must be supplied.
      System.out.println(" coll = "+_collection.size());
      pageContext.setAttribute(DESCRIPTION_ATTRIBUTE, _description, PageContext.REQUEST_SCOPE);
      InterfaceManager.include(pageContext, listPage);
 
      // The tag body is never evaluated; all output comes from the included page.
      return SKIP_BODY;
    }
    catch (IOException e)
    {
      // Every failure is logged and then rethrown as a JspTagException with the same message, so
      // the page sees a single exception type.
      BbServiceManager.getLogService().logError("IOException in SimpleListTag: " +
        e.toString());    	
      throw new JspTagException("IOException in SimpleListTag: " +
        e.toString());
    }
    catch (ServletException e)
    {
    	BbServiceManager.getLogService().logError("ServletException in SimpleListTag: " +
          e.toString());    	
      throw new JspTagException("ServletException in SimpleListTag: " +
        e.toString());
    }
    catch (Exception e)
    {
      BbServiceManager.getLogService().logError("Exception in SimpleListTag: " +
          e.toString());    	
      throw new JspTagException("Exception in SimpleListTag: " +
        e.toString());
    }
  }

  public int doEndTag()
  throws JspException
  {
    return EVAL_PAGE;
  }

}

package blackboard.servlet.tags;

import blackboard.servlet.data.CaretBean;
import blackboard.util.StringUtil;

import java.util.Collection;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A Caret is a titled link with a description, shown as an entry of the enclosing caret list.
 *
 * Tag Attributes:
 * <ul>
 * <li>href (String):  URL of the View that this Caret represents</li>
 * <li>title (String): Title of the View that this Caret represents</li>
 * <li>description (String): Description of the View that this Caret represents; if not set, the tag body is used</li>
 * </ul>
 *
 * <B>NOTE: </B>This tag has to be enclosed inside a CaretListTag, which is used to manage all the CaretTags
 */
public class CaretTag
  extends BodyTagSupport
{
  private String _href;
  private String _title;
  private String _description;
  private String _inheritDescription;

  
  /***************************************************************************************
  /
  /  Getters/Setters
  /
  /**************************************************************************************/

  /** href attribute support methods */
  public void setHref(String href)
  {
    _href = href;
  }
  public String getHref()
  {
    return _href;
  }

  /** title attribute support methods */
  public void setTitle(String title)
  {
    _title = title;
  }
  public String getTitle()
  {
    return _title;
  }

  /** description attribute support methods */
  public void setDescription(String description)
  {
    _description = description;
  }
  public String getDescription()
  {
    // Returns the resolved description, which is set only in doEndTag; before that it is null or
    // left over from an earlier use.
    return _inheritDescription;
  }




  /***************************************************************************************
  /
  / doStartTag - make sure that caret tag is within caretlist tag
  /
  /**************************************************************************************/
  public int doStartTag()
    throws JspTagException
  {
    // Checking here fails before the body is evaluated.
    CaretListTag cList = (CaretListTag) findAncestorWithClass(this, CaretListTag.class);

    if(cList == null)
    {
      throw new JspTagException("CaretTag must have enclosing CaretListTag." );
    }

    // Buffering captures the body as the description instead of writing it to the page.
    return( EVAL_BODY_BUFFERED );
  }


  /***************************************************************************************
  /
  / doEndTag -- all the action happens here
  /
  /**************************************************************************************/
  public int doEndTag()
    throws JspTagException
  {
    //find out if body is null, that is enclosed string
    BodyContent bodyContent = getBodyContent();

    if(bodyContent != null)
    {
      _inheritDescription =  getBodyContent().getString(); 
    }
    else
    {
      //need to initialize description when the tag has no body
      _inheritDescription =  "";
    }

    // If a description was explicitly set, use it instead of the enclosed body content
    if (StringUtil.notEmpty(_description))
    {
      // A non-empty description attribute wins over the body text.
      _inheritDescription = _description;
    }

    //get the parent cList
    CaretListTag cList = (CaretListTag) findAncestorWithClass(this, CaretListTag.class);

    if( cList == null )
    {
      throw new JspTagException("CaretTag must have enclosing CaretListTag." );
    }

    //append the caretbean object to the collection maintained by cList
    Collection col = cList.getCollection();

    // Appends to the working list that CaretListTag created in its doStartTag, so carets appear in
    // page order after any preloaded ones.
    col.add(new CaretBean( _title, _inheritDescription, _href ) );

    return(EVAL_PAGE);
  }

}

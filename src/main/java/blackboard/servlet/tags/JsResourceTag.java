package blackboard.servlet.tags;

import blackboard.platform.intl.JsResource;
import blackboard.servlet.NestedJspTagException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A file attribute takes precedence over the body content.
 */
public class JsResourceTag extends BodyTagSupport
{
  private JsResource _jsResources = new JsResource();

  /** Name of the JavaScript resource file to be included in the page. */
  private String _file;

  public void setFile(String file)
  {
    _file = file;
  }

  /**
   * Includes the specified JavaScript resource file in the page.
   * 
   * @throws JspException
   */
  public int doEndTag() throws JspException
  {
    try
    {
      // If the attribute wasn't specified, read it from the body content
      String file = _file;
      if (null == file)
        file = bodyContent.getString().trim();

      // Trim again and store the result, so a whitespace-only name counts as empty. That case
      // fails like any other error, as a NestedJspTagException.
      if (null == file || 0 == (file = file.trim()).length())
        throw new IllegalArgumentException();

      pageContext.getOut().write(_jsResources.include(file));
    }
    catch (Throwable t)
    {
      throw new NestedJspTagException(t);
    }
    // The name read from the body is kept local, so a reused instance reads its body again when no attribute is set.
    return EVAL_PAGE;
  }

  public void release()
  {
    super.release();
    reset();
  }

  private void reset()
  {
    _file = null;
  }
}

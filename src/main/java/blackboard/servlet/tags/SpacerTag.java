/*
 * Writes a transparent spacer image element with a given height, width and alignment. The static
 * appendHtml builds the img element, using the spacer image path resolved against the page
 * context, and both getHtml overloads and the instance appendHtml delegate to it. doStartTag then
 * splices an align attribute in before the closing marker and prints the result.
 */
package blackboard.servlet.tags;

import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class SpacerTag
extends TagSupport
{
  private static final String SPACER_IMAGE = "/images/spacer.gif";
  private int height = 1;
  private int width = 1;
  /**
   * The defaults give a 1 by 1 image aligned middle; setAlign ignores null, so the default is
   * kept.
   */
  private String align = "middle";

  public void setHeight(int height)
  {
    this.height = height;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public void setAlign(String alignValue)
  {
    if(null != alignValue)
    {
      this.align = alignValue;
    }
  }

  public int doStartTag()
  throws JspTagException
  {
    InterfaceManager.getRelativePath(pageContext,SPACER_IMAGE);
    try
    {
      JspWriter out = this.pageContext.getOut();
      StringBuffer html = this.getHtml(this.height, this.width);
      // lastIndexOf finds the self-closing marker that appendHtml appends last, so align lands
      // just before it, giving ... border="0" align="middle" />.
      html.insert(html.lastIndexOf(" />"), " align=\"" + this.align + "\"");
      out.print(html.toString());
      return SKIP_BODY;
    }
    catch (IOException e)
    {
      throw new JspTagException("IOException in SpacerTag: " + e);
    }
  }

  public StringBuffer getHtml(int height, int requestedWidth)
  {
    return getHtml(pageContext, height, requestedWidth);
  }

  public static StringBuffer getHtml(PageContext pageContext, int height, int requestedWidth)
  {
    StringBuffer html = new StringBuffer();

    appendHtml(html, pageContext, height, requestedWidth);

    return html;
  }

  public void appendHtml(StringBuffer html, int height, int requestedWidth)
  {
    appendHtml(html, pageContext, height, requestedWidth);
  }

  public static void appendHtml(StringBuffer html, PageContext pageContext,
      int height, int requestedWidth)
  {
    String src = InterfaceManager.getRelativePath(pageContext, SPACER_IMAGE);

    // Height and width are written as given, with no check for zero or negative values.
    html.append("<img src=\"").append(src).append("\"");
    html.append(" height=\"").append(height).append("\"");
    html.append(" width=\"").append(requestedWidth).append("\"");
    html.append(" hspace=\"0\"");
    html.append(" vspace=\"0\"");
    html.append(" alt=\"\"");
    html.append(" border=\"0\" />");
  }

}

package blackboard.wizard.tags;

import blackboard.wizard.context.WizardPage;
import blackboard.wizard.context.WizardPageList;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Generates app wizard progress menu html. The progress menu refers to the box on
 * the left side of the wizard that shows the wizard's pages and which page the
 * user is currently on.
 */
public class WizardProgressMenuTag extends BodyTagSupport
{
  /** Attribute name for the page iterator. */
  public static final String PAGE_ITERATOR_ATTRIBUTE = "pageIterator";

  private static final String TAG_NAME = "WizardProgressMenuTag";

  private WizardPageList _pageList = null;

  /**
   * Initializes member variables when page context is set.
   * 
   * @param inPageContext 
   */
  public void setPageContext(PageContext inPageContext)
  {
    super.setPageContext(inPageContext);
    // Drops the page list, so a reused instance cannot render another page's list.
    reset();
  }

  /**
   * Resets member variables when the tag is released from the page context.
   */
  @Override
  public void release()
  {
    super.release();
    reset();
  }

  /**
   * Resets properties
   */
  private void reset()
  {
    _pageList = null;
  }

  public void setPageList(WizardPageList inPageList)
  {
    _pageList = inPageList;
  }

  /**
   * 
   * @return WizardPageList - pageList
   */
  public WizardPageList getPageList()
  {
    return _pageList;
  }

  /**
   * Implements the doStartTag method of the TagSupport interface.
   * 
   * @return int
   */
  @Override
  public int doStartTag() throws JspTagException
  {
    // we want to process the body tag content if any exists
    return EVAL_BODY_TAG;
  }

  /**
   * Implements the doEndTag method of the TagSupport interface.
   * 
   * @return int
   */
  @Override
  public int doEndTag() throws JspTagException
  {
    try
    {
      JspWriter out = pageContext.getOut();
      out.print(getStartHtml());
      // The start and end fragments are always printed as a pair, start first.
      out.print(getEndHtml());

      return EVAL_PAGE;
    }
    catch (IOException e)
    {
      throw new JspTagException("IOException in " + TAG_NAME + ": " + e);
    }
  }

  /**
   * Returns the starting WizardProgressMenu HTML.
   * 
   * @return StringBuffer
   */
  public StringBuffer getStartHtml()
  {
    StringBuffer html = new StringBuffer("");
    WizardPage tempPage = null;
    String pageStatus = "";
    String title = "";
    // The page list must be set before rendering. A null list throws a NullPointerException here.
    WizardPageList.Iterator itr = _pageList.getWizardPageIterator();

    html.append("\n\n\n<!-- START WIZARD PROGRESS MENU (UIE 46) -->");

    // Pages render in a fixed order: the optional initial page, then the step pages in iterator
    // order, then the optional receipt page.
    tempPage = _pageList.getInitPage();
    if (tempPage != null)
    {
      pageStatus = tempPage.getPageStatus();
      title = tempPage.getTitle();
      // buildPageHtml appends to the buffer it is given and returns that same buffer.
      html = buildPageHtml(pageStatus, title, html);
    }

    // Build HTML for the wizard pages
    while (itr.hasNext())
    {
      tempPage = itr.next();
      pageStatus = tempPage.getPageStatus();
      title = tempPage.getTitle();
      html = buildPageHtml(pageStatus, title, html);
    }

    tempPage = _pageList.getReceiptPage();
    if (tempPage != null)
    {
      pageStatus = tempPage.getPageStatus();
      title = tempPage.getTitle();
      html = buildPageHtml(pageStatus, title, html);
    }

    return html;
  }

  /**
   * Returns the ending WizardProgressMenu HTML.
   * 
   * @return StringBuffer
   */
  public StringBuffer getEndHtml()
  {
    StringBuffer html = new StringBuffer("");

    html.append("\n<!-- END WIZARD PROGRESS MENU (UIE 46)-->\n\n\n");

    return html;
  }

  /**
   * 
   * @param pageStatus 
   * @param title 
   * @param html 
   * @return StringBuffer - html
   */
  public StringBuffer buildPageHtml(String pageStatus, String title, StringBuffer html)
  {
    // These stay empty for any status other than the four checked below. Such a page gets no image
    // source, no cell class and no disabled span. A null status throws a NullPointerException.
    String bulletImage = "";
    String tdClass = "";
    String startDisabledSpan = "";
    String endDisabledSpan = "";

    // Page is the current or revisited page
    if (pageStatus.equals("current") || pageStatus.equals("revisited"))
    {
      bulletImage = "/images/ci/icons/bullet_active_ia.gif";
      tdClass = "wizardActiveStep";
    }
    // Page has been entered and exited
    else if (pageStatus.equals("complete"))
    {
      bulletImage = "/images/ci/icons/bullet_inactive_ia.gif";
      tdClass = "wizardInactiveStep";
    }
    // Page has yet to be visited
    else if (pageStatus.equals("incomplete"))
    {
      bulletImage = "/images/ci/icons/bullet_off_ia.gif";
      tdClass = "";
      // Pages not yet visited are wrapped in the disabled style, and their cells get no step
      // class.
      startDisabledSpan = "<SPAN class=\"disabled\">";
      endDisabledSpan = "</SPAN>";
    }

    // Build this page's html
    html.append("<TABLE width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n");
    // Each page is its own one-row table. The title serves as both the bullet's alt text and the
    // visible label.
    html.append("<TR>\n");
    html.append("<TD class=\"").append(tdClass).append("\">").append("<IMG src=\"").append(bulletImage).append(
        "\" width=\"24\" height=\"24\" alt=\"").append(title).append("\">").append("</TD>\n");

    html.append("<TD width=\"100%\" class=\"").append(tdClass).append("\">").append(startDisabledSpan).append(
        "<SPAN class=\"label\">").append(title).append("</SPAN>").append(endDisabledSpan).append("</TD>\n");
    html.append("</TR>\n");
    html.append("</TABLE>\n");

    return html;
  }
}

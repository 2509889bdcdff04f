/*
 * Renders the wizard's navigation bar as HTML when the tag ends: cancel, back, step indicator,
 * next and finish controls, or only a close-window link on a completion page. JSP attributes set
 * the finish flag, the completion flag and the step counters. doEndTag then prints getStartHtml
 * followed by getEndHtml, which closes the tables the first one opens. Labels come from the
 * "wizard" resource bundle, and next and finish are image inputs, so they submit whatever form
 * encloses the tag.
 */
package blackboard.wizard.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import java.io.IOException;
import java.text.MessageFormat;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Generates html for the wizard paging links and finish button.
 * <p>
 * This Tag will need to be placed within the scope of a form tag and it is up to
 * the JSP developer to provide the form tag.
 * </p>
 */
public class WizardPagingTag extends BodyTagSupport
{
  /** Attribute names for the tag's properties. */
  public static final String FINISH_ENABLED_ATTRIBUTE = "finishEnabled";
  public static final String CURRENT_STEP_ATTRIBUTE = "currentStep";
  public static final String TOTAL_STEPS_ATTRIBUTE = "totalSteps";

  /**
   * Used only to identify this tag in the JspTagException message built in doEndTag.
   */
  private static final String TAG_NAME = "WizardPagingTag";

  /** Properties used to render wizard html. */
  private boolean _finishEnabled = false;
  /**
   * When true, getStartHtml skips every step control and emits just the close-window link.
   */
  private boolean _isCompletion = false;
  private int _currentStep = 0;
  private int _totalSteps = 0;

  /**
   * Initializes member variables when page context is set.
   * 
   * @param inPageContext 
   */
  @Override
  public void setPageContext(PageContext inPageContext)
  {
    super.setPageContext(inPageContext);
    // Clears the finish flag and step counters so values set for an earlier use of this handler do
    // not leak into the next render.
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
   * Resets properties.
   */
  private void reset()
  {
    _finishEnabled = false;
    _currentStep = 0;
    _totalSteps = 0;
  }

  public void setFinishEnabled(boolean inFinishEnabled)
  {
    _finishEnabled = inFinishEnabled;
  }

  public boolean getFinishEnabled()
  {
    return _finishEnabled;
  }

  public void setIsCompletion(boolean inIsCompletion)
  {
    _isCompletion = inIsCompletion;
  }

  public boolean getIsCompletion()
  {
    return _isCompletion;
  }

  public void setCurrentStep(int inCurrentStep)
  {
    _currentStep = inCurrentStep;
  }

  public int getCurrentStep()
  {
    return _currentStep;
  }

  public void setTotalSteps(int inTotalSteps)
  {
    _totalSteps = inTotalSteps;
  }

  public int getTotalSteps()
  {
    return _totalSteps;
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
      // Order matters: the start HTML leaves two tables, a cell and a row open, and the end HTML
      // closes them.
      out.print(getStartHtml());

      out.print(getEndHtml());

      return EVAL_PAGE;
    }
    catch (IOException e)
    {
      // Wraps the write failure so it surfaces through the JSP tag contract, with the tag name and
      // the original exception text in the message.
      throw new JspTagException("IOException in " + TAG_NAME + ": " + e);
    }
  }

  /**
   * Returns the starting WizardPaging HTML.
   * 
   * @return StringBuffer
   */
  public StringBuffer getStartHtml()
  {
    StringBuffer html = new StringBuffer("");
    BbResourceBundle bundle =
        BbServiceManager.getBundleManager().getBundle("wizard");

    html.append("<!-- START WIZARD PAGING-->\n");
    html.append("<TABLE width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n");
    html.append("<TR>\n");
    html.append("<TD align=\"right\">\n");
    html.append("<TABLE cellpadding=\"4\" cellspacing=\"0\" border=\"0\">\n");
    html.append("<TR>\n");
    // The completion branch links to the complete action; every other page always gets a cancel
    // link, then the optional controls below.
    if (_isCompletion)
    {
      html
          .append("<TD nowrap><a href=\"/webapps/blackboard/ccwizard?action=complete\"><SPAN class=\"wizardPaging\">")
          .append(bundle.getString("wizard.tag.paging.closewindow")).append("&nbsp;</SPAN></a></TD>\n");
    }
    else
    {
      String cancelStr = bundle.getString("wizard.tag.paging.cancel");
      html
          .append("<TD nowrap><a href=\"/webapps/blackboard/ccwizard?action=cancel\"><img name=\"cancel\" src=\"/images/ci/pagebtns/cancel_btn.gif\" width=\"16\" height=\"16\" align=\"top\" border=\"0\" hspace=\"4\" alt=\"")
          .append(cancelStr).append("\"><SPAN class=\"wizardPaging\"></a>&nbsp;").append(cancelStr)
          .append("</SPAN></TD>\n");

      // Back and the step indicator appear only past step zero. For example, currentStep 2 of
      // totalSteps 3 shows back, "step" text built from 2 and 3, and next.
      if (_currentStep > 0)
      {
        String backStr = bundle.getString("wizard.tag.paging.back");

        // These fill placeholders {0} and {1} of the localized step pattern, in the order current
        // step, then total.
        Object args[] = { new Integer(_currentStep), new Integer(_totalSteps)};
        String stepStr = MessageFormat.format(bundle.getString("wizard.tag.paging.step"), args);

        html.append("<TD>|</TD>\n");
        html
            .append("<TD nowrap><a href=\"/webapps/blackboard/ccwizard?action=back\"><img name=\"back\" src=\"/images/ci/pagebtns/back_btn.gif\" width=\"30\" height=\"16\" align=\"top\" border=\"0\" alt=\"")
            .append(backStr)
            .append("\"><SPAN class=\"wizardPaging\"></a>&nbsp;")
            .append(backStr)
            .append("</SPAN>\n");
        html.append("</TD>\n");
        html.append("<TD>|</TD>\n");
        html.append("<TD nowrap>").append(stepStr).append("</TD>\n");
      }

      // Next is hidden once the current step reaches the total, so step 3 of 3 shows no next
      // control; a zero total never shows it.
      if (_currentStep < _totalSteps)
      {
        String nextStr = bundle.getString("wizard.tag.paging.next");
        html.append("<TD>|</TD>\n");
        // As an image input, next submits the form with its click coordinates under the name
        // "next", unlike cancel and back, which are plain links.
        html.append("<TD nowrap><SPAN class=\"wizardPaging\">").append(nextStr).append("&nbsp;</SPAN>").append(
            "<INPUT type=\"image\" name=\"next\" src=\"/images/ci/pagebtns/next_btn.gif\" width=\"30\" height=\"16\" align=\"top\" border=\"0\" alt=\"")
            .append(nextStr).append("\"></TD>\n");
      }

      if (_finishEnabled)
      {
        String finishStr = bundle.getString("wizard.tag.paging.finish");
        html.append("<TD>|</TD>\n");
        html
            .append("<TD nowrap><SPAN class=\"wizardPaging\">")
            .append(finishStr)
            .append("&nbsp;</SPAN>")
            .append(
                "<INPUT type=\"image\" name=\"finish\" src=\"/images/ci/pagebtns/finish_btn.gif\" width=\"16\" height=\"16\" align=\"top\" border=\"0\" hspace=\"4\" alt=\"")
            .append(finishStr).append("\"></TD>\n");
      }
      else
      {
        // Two blank cells stand in for the separator and finish cell when finishing is off.
        html.append("<TD>&nbsp;</TD>\n");
        html.append("<TD nowrap>&nbsp;</TD>\n");
      }
    }

    return html;
  }

  /**
   * Returns the ending WizardPaging HTML.
   * 
   * @return StringBuffer
   */
  public StringBuffer getEndHtml()
  {
    // Pairs with getStartHtml and must only follow it, since it emits nothing but closing tags.
    StringBuffer html = new StringBuffer("");

    html.append("</TR>\n");
    html.append("</TABLE>\n");
    html.append("</TD>\n");
    html.append("</TR>\n");
    html.append("</TABLE>\n");
    html.append("<!-- END WIZARD PAGING -->\n");

    return html;
  }
}

package blackboard.servlet.tags;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.servlet.NestedJspTagException;
import blackboard.util.StringUtil;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Renders one four-cell table row: spacer, required marker, label, then value. The tag body fills
 * the value cell, and doEndTag closes it and the row, so the tag must sit inside a table.
 */
public class DataElementTag extends TagSupport {

  // CLASS CONSTANTS

  /**
   * The request attribute for the data label.
   */
  public static final String LABEL_ATTRIBUTE = "label";

  /**
   * The attribute which indicates this is a required field.
   */
  public static final String REQUIRED_ATTRIBUTE = "required";

  /**
   * The request attribute if this table has a required field.
   */
  public static final String HAS_REQUIRED_FIELD = "hasRequired";

  // INSTANCE VARIABLES

  /**
   * Data label.
   */
  private String _label;

  /**
   * specifies whether this is a required field
   */
  private String _required = "false";

  /**
   *  required symbol
   */
  private String requiredSymbol;

  /**
   * The required-symbol text is read once, at construction. A bundle lookup failure makes the
   * constructor itself throw.
   */
  public DataElementTag()
    throws InitializationException, BbServiceException
  {
    super();
   
    BbResourceBundle bundle = ( ( BundleManager ) BbServiceManager.lookupService ( bundleManagerClass == null ? ( bundleManagerClass = loadClass ("blackboard.platform.intl.BundleManager")) : bundleManagerClass ) ).getBundle ( "tags" );
    
    // Used as the alt text of the required icon.
    requiredSymbol = bundle.getString ( "dataelement.required" );
  }

  // ACCESSORS

  /**
   * Sets the label.
   *
   * @param label the label
   */
  public void setLabel(String label)
  {
    _label = label;
  }

  public String getRequiredSymbol()
  {
	return requiredSymbol;
  }

  /**
   * Returns the label.
   *
   * @return the label
   */
  public String getLabel()
  {
    return(_label);
  }

  /**
   * Set whether the data field is required
   *
   * @param required
   */
  public void setRequired(String required)
  {
    _required = required;
  }

  /**
   * Returns whether the data field is required
   */
  public String getRequired()
  {
    return(_required);
  }

  // TagSupport

  /**
   * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
   */
  public int doStartTag() throws JspTagException
  {
    try
    {
      boolean isRequired = false;

      // Mark the table as having a required field
      if (_required.equals("true"))
      {
        pageContext.setAttribute(HAS_REQUIRED_FIELD, "true", PageContext.REQUEST_SCOPE);
        isRequired = true;
      }

      StringBuffer buf = new StringBuffer();

      // draw pre-label spacer and required symbol
      buf.append("<tr>\n  <td align=\"left\" width=\"10\">");
      buf.append("<img border=\"0\" src=\"/images/spacer.gif\" width=\"10\" alt=\"\" height=\"1\">");
      buf.append("</td>\n");
      buf.append("  <td align=\"left\" width=\"5\" valign=\"top\">");
      if (isRequired)
      {
        buf.append("<img src=\"/images/ci/icons/required.gif\" width=\"7\" height=\"14\" alt=\"");
        buf.append(requiredSymbol);
        buf.append("\" border=\"0\" valign=\"top\"/>");
      }
      else
      {
        buf.append("<img src=\"/images/spacer.gif\" width=\"7\" height=\"14\" alt=\"\" border=\"0\" valign=\"top\"/>");
      }
      buf.append("</td>\n  <td width=\"*\" align=\"left\" valign=\"top\" nowrap>");

      String tmpLabel = _label;
      // The label must be set, since it is trimmed directly. A label that is blank after trimming
      // produces no span.
      tmpLabel = tmpLabel.trim();
      if (StringUtil.notEmpty(tmpLabel))
      {
        buf.append("<span class=\"label\">");
        buf.append(tmpLabel);
        buf.append("</span>");
      }
      // The non-breaking space keeps the label cell from being empty. The last cell is left open
      // for the body.
      buf.append("&nbsp;</td>\n  <td width=\"100%\" align=\"left\" valign=\"top\">");

      JspWriter out = pageContext.getOut();
      out.print(buf);

      return EVAL_BODY_INCLUDE;
    } catch (Exception e) {
        throw new NestedJspTagException("IOException in " + getClass().getName() + ": ", e);
    }
  }

  /**
   * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
   */
  public int doEndTag() throws JspTagException
  {
    try
    {
      JspWriter out = pageContext.getOut();
      // Closes the value cell and the row opened in doStartTag.
      StringBuffer buf = new StringBuffer("</td></tr>");
      out.println(buf);
       return EVAL_PAGE;
    } catch (Exception e) {
        throw new NestedJspTagException("IOException in " + getClass().getName() + ": ", e);
    }
  }
   static Class bundleManagerClass;
  static Class loadClass(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }   

}

package blackboard.servlet.tags;

import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Renders the "Create Account" form.
 */
public class CreateAccountFormTag extends TagSupport
{
  // CLASS CONSTANTS

  /**
   * The name of ths create account link request attribute.
   */
  public static final String CREATE_ACCOUNT_LINK_ATTRIBUTE = "createAccountForm.createAccountLink";

  /**
   * Default location for createAccountLink
   */
  public static final String DEFAULT_LINK = "/bin/new_account.pl?";

  /**
   * Default location for "new_loc" parameter
   */
  public static final String DEFAULT_NEW_LOC_PARAM = "new_loc=/bin/frame.pl%3Fitem%3Dmy_inst";

  /**
   * This JSP reads the link from request scope, so the attribute is set before the include.
   */
  private static final String START_JSP = "/taglib/create-account-form.jsp";

  // INSTANCE VARIABLES

  private String createAccountLink = DEFAULT_LINK;

  // ACCESSORS

  /**
   * Specifies an override for the "createAccountLink" request attribute.
   *
   * @param aLink the create account link
   */
  public void setCreateAccountLink(String aLink)
  {
    // Replaces DEFAULT_LINK for this tag instance only.
    createAccountLink = aLink;
  }

  // TagSupport

  /**
   * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
   */
  public int doStartTag() throws JspTagException
  {
    try
    {
      // Flushed so earlier output is written before the included form.
      pageContext.getOut().flush();
      pageContext.setAttribute(CREATE_ACCOUNT_LINK_ATTRIBUTE, createAccountLink, PageContext.REQUEST_SCOPE);
      InterfaceManager.include(pageContext, START_JSP);
      return EVAL_BODY_INCLUDE;
    } catch (IOException e) {
        throw new JspTagException(e.getClass().getName() +": " +  e);
    } catch (ServletException e) {
        throw new JspTagException(e.getClass().getName() +": " + e);
    }
  }

}

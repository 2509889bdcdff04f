package blackboard.servlet.tags;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A JSP tag used by page builders to render a section of inline java scripts
 * consisting of a start and end html block. The script language and up to four
 * script references are passed to the included jsp pages as request attributes.
 */
public class InlineScriptTag
        extends TagSupport
{
  // //
  // //////////////////////////////////////////////////////////////////// ////
  // ----- PUBLIC INTERFACE STATIC FINAL FIELDS ----- ////
  // //////////////////////////////////////////////////////////////////// ////

  public static final String SCRIPT_LANGUAGE_ATTRIBUTE = "inlineScript.scriptLanguage";

  /**
   * Keys under which doStartTag publishes the tag's values in request scope. The start and end
   * JSPs read them by these exact names, so renaming one breaks the included pages.
   */
  public static final String SCRIPT_REF1_ATTRIBUTE = "inlineScript.scriptRef1";

  public static final String SCRIPT_REF2_ATTRIBUTE = "inlineScript.scriptRef2";

  public static final String SCRIPT_REF3_ATTRIBUTE = "inlineScript.scriptRef3";

  public static final String SCRIPT_REF4_ATTRIBUTE = "inlineScript.scriptRef4";

  /**
   * Used when the scriptLanguage attribute is omitted or set to null.
   */
  public static final String DEFAULT_SCRIPT_LANGUAGE = "JAVASCRIPT";

  // //
  // //////////////////////////////////////////////////////////////////// ////
  // ----- PRIVATE STATIC FINAL FIELDS ----- ////
  // //////////////////////////////////////////////////////////////////// ////

  private static final String START_JSP = "/taglib/start-inline-script.jsp";

  /**
   * Context-relative path, resolved through the servlet context rather than relative to the
   * calling page.
   */
  private static final String END_JSP = "/taglib/end-inline-script.jsp";


  // //
  // //////////////////////////////////////////////////////////////////// ////
  // ----- INSTANCE FIELDS ----- ////
  // //////////////////////////////////////////////////////////////////// ////

  private String scriptLanguage = DEFAULT_SCRIPT_LANGUAGE;

  private String scriptRef1;

  private String scriptRef2;

  private String scriptRef3;

  private String scriptRef4;

  // //
  // //////////////////////////////////////////////////////////////////// ////
  // ----- PUBLIC METHODS ----- ////
  // //////////////////////////////////////////////////////////////////// ////

  // ---------------------------------------------------------------------------
  // Method: setScriptLanguage
  // Sets the script language.
  // @param scriptLanguage
  // ---------------------------------------------------------------------------
  public void setScriptLanguage(String scriptLanguage)
  {
    // Make sure not to override the default with a null
    if (null != scriptLanguage) {
      // A null argument keeps the current value, which is the default unless an earlier call set
      // another language.
      this.scriptLanguage = scriptLanguage;
    }
  }

  // ---------------------------------------------------------------------------
  // Method: setScriptRef1
  // Sets the first script reference.
  // @param scriptRef1
  // ---------------------------------------------------------------------------
  public void setScriptRef1(String scriptRef1)
  {
    this.scriptRef1 = scriptRef1;
  }

  // ---------------------------------------------------------------------------
  // Method: setScriptRef2
  // Sets the second script reference.
  // @param scriptRef2
  // ---------------------------------------------------------------------------
  public void setScriptRef2(String scriptRef2)
  {
    this.scriptRef2 = scriptRef2;
  }

  // ---------------------------------------------------------------------------
  // Method: setScriptRef3
  // Sets the third script reference.
  // @param scriptRef3
  // ---------------------------------------------------------------------------
  public void setScriptRef3(String scriptRef3)
  {
    this.scriptRef3 = scriptRef3;
  }

  // ---------------------------------------------------------------------------
  // Method: setScriptRef4
  // Sets the fourth script reference.
  // @param scriptRef4
  // ---------------------------------------------------------------------------
  public void setScriptRef4(String scriptRef4)
  {
    this.scriptRef4 = scriptRef4;
  }

  // ---------------------------------------------------------------------------
  // Method: doStartTag
  // Sets the script properties to attributes and includes the start jsp.
  // ---------------------------------------------------------------------------
  public int doStartTag()
          throws JspTagException
  {
    try {
      // Flush first so that everything the page has written so far reaches the response before the
      // included JSP writes its own output. Otherwise the start block could appear ahead of
      // earlier page content.
      pageContext.getOut().flush();

      // Request scope is used because the included JSP has its own page context and can only see
      // request attributes. The attributes stay on the request after the tag ends, so later
      // includes in the same request also see them.
      pageContext.setAttribute(SCRIPT_LANGUAGE_ATTRIBUTE, scriptLanguage, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute(SCRIPT_REF1_ATTRIBUTE, scriptRef1, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute(SCRIPT_REF2_ATTRIBUTE, scriptRef2, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute(SCRIPT_REF3_ATTRIBUTE, scriptRef3, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute(SCRIPT_REF4_ATTRIBUTE, scriptRef4, PageContext.REQUEST_SCOPE);

      ServletContext context = pageContext.getServletContext();
      RequestDispatcher dispatcher = context.getRequestDispatcher(START_JSP);
      ServletRequest request = pageContext.getRequest();
      ServletResponse response = pageContext.getResponse();

      dispatcher.include(request, response);

      // The body is written straight to the page output, between the start and end blocks.
      return EVAL_BODY_INCLUDE;
    } catch (IOException ioe) {
      // IOException must be caught before its supertype Exception. The wrapper keeps only the text
      // of the cause, not the cause itself.
      ioe.printStackTrace();
      throw new JspTagException("IOException in " + this.getClass().getName() + ": " + ioe);
    } catch (Exception e) {
      e.printStackTrace();
      throw new JspTagException("Exception in " + this.getClass().getName() + ": " + e);
    }
  }

  // ---------------------------------------------------------------------------
  // Method: doEndTag
  // Includes the end jsp for the InlineScriptTag. Exceptions thrown by the
  // included
  // jsp are caught here and re-thrown as JspExceptions
  // ---------------------------------------------------------------------------
  public int doEndTag()
          throws JspTagException
  {
    try {
      // Flush so that the body already written comes before the end block.
      pageContext.getOut().flush();

      ServletContext context = pageContext.getServletContext();
      RequestDispatcher dispatcher = context.getRequestDispatcher(END_JSP);
      ServletRequest request = pageContext.getRequest();
      ServletResponse response = pageContext.getResponse();

      dispatcher.include(request, response);

      return EVAL_PAGE;
    } catch (IOException ioe) {
      ioe.printStackTrace();
      throw new JspTagException("IOException in " + this.getClass().getName() + ": " + ioe);
    } catch (Exception e) {
      e.printStackTrace();
      throw new JspTagException("Exception in " + this.getClass().getName() + ": " + e);
    }
  }

}

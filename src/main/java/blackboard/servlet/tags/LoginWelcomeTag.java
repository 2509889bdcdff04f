/*
 * Shows a login welcome block by publishing image, text, font and error-message settings as
 * request attributes and then including "/taglib/login-welcome.jsp" from the page's own servlet
 * context. Each setter ignores null, so the field keeps its default. doStartTag resolves the image
 * alt text from the "tags" bundle when none was given. Any exception during doStartTag is printed
 * and rethrown as a JspTagException.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.util.StringUtil;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class LoginWelcomeTag extends TagSupport
{
  public static final String WELCOME_IMG_SRC = "loginWelcome.welcomeImgSrc";
  public static final String WELCOME_IMG_ALT = "loginWelcome.welcomeImgAlt";
  public static final String WELCOME_TEXT    = "loginWelcome.welcomeText";
  public static final String WELCOME_FONT_FACE = "loginWelcome.welcomeFontFace";
  public static final String WELCOME_FONT_SIZE = "loginWelcome.welcomeFontSize";
  public static final String ERROR_MESSAGE_ATTRIBUTE = "loginWelcome.errorMessage";

  private static final String START_JSP = "/taglib/login-welcome.jsp";     // JSP file to be executed

  private String _welcomeImgSrc  = "/images/ci/logos/BbBlackboard_R_URL-f.gif";
  private String _welcomeImgAlt;
  /**
   * Starts null and has no bundle fallback, so unless setWelcomeText supplies text, null is passed
   * to setAttribute for this attribute.
   */
  private String _welcomeText = null;
  private String _welcomeFontFace = "Arial, Helvetica, sans-serif";
  private String _welcomeFontSize = "2";
  private String _errorMessage = "";

  public LoginWelcomeTag()
  {
    super();
  }

  /**
   * Every setter here returns without change on null, so a tag attribute evaluating to null keeps
   * the initializer value; an empty string is still stored.
   */
  public void setWelcomeImgSrc( String src )
  {
    if( src != null )
    {
      _welcomeImgSrc = src;
    }
  }

  public void setWelcomeImgAlt( String alt )
  {
    if( alt != null )
    {
      _welcomeImgAlt = alt;
    }
  }

  public void setWelcomeText( String text )
  {
    if( text != null )
    {
      _welcomeText = text;
    }
  }

  public void setWelcomeFontFace( String fontFace )
  {
    if( fontFace != null )
    {
      _welcomeFontFace = fontFace;
    }
  }

  public void setWelcomeFontSize( String fontSize )
  {
    if( fontSize != null )
    {
      _welcomeFontSize = fontSize;
    }
  }

  public void setErrorMessage( String message )
  {
    if( message != null )
    {
      _errorMessage = message;
    }
  }

  public int doStartTag() throws JspTagException
  {
    try
    {
      JspWriter out = pageContext.getOut();

      // Flushes buffered page output so it precedes what the included JSP writes.
      out.flush();
      
      // Set properties for this component
      pageContext.setAttribute( WELCOME_IMG_SRC, _welcomeImgSrc, PageContext.REQUEST_SCOPE );
                                                                  
      // The bundle is looked up after WELCOME_IMG_SRC is already set, so a lookup failure leaves
      // that one attribute on the request.
      BundleManager bundleMgr = (BundleManager) BbServiceManager.safeLookupService( BundleManager.class );
      BbResourceBundle bundle = bundleMgr.getBundle( "tags" );
      // For example, with no alt given, or alt "", the value of key "company_name" is published.
      String welcomeImgAlt = StringUtil.notEmpty( _welcomeImgAlt ) ? _welcomeImgAlt : bundle.getString( "company_name" );
      pageContext.setAttribute( WELCOME_IMG_ALT, welcomeImgAlt, PageContext.REQUEST_SCOPE);

      pageContext.setAttribute( WELCOME_TEXT, _welcomeText, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute( WELCOME_FONT_FACE, _welcomeFontFace, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute( WELCOME_FONT_SIZE, _welcomeFontSize, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute( ERROR_MESSAGE_ATTRIBUTE, _errorMessage, PageContext.REQUEST_SCOPE);
      
      // This is the current web application's context, unlike LoginFormTag, which switches to
      // "/webapps/login" first.
      ServletContext ctx = pageContext.getServletContext();
      //Get request dispatcher
      RequestDispatcher rd = ctx.getRequestDispatcher(START_JSP);
      ServletRequest req = pageContext.getRequest();
      ServletResponse res = pageContext.getResponse();
      //include the resource in this response
      rd.include( req, res );
      
      // The tag body is evaluated after the included welcome output.
      return EVAL_BODY_INCLUDE;
    } 
    catch (Exception e ) 
    {
      //log exception
      e.printStackTrace();
      //rethrow as JspTagException
      throw new JspTagException("Exception in " + 
        this.getClass().getName() + ": " + e );
    }
  }
}

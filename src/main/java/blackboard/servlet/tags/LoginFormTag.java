/*
 * Renders a login form by publishing the tag's text and appearance settings as request attributes
 * and then including a JSP from the "/webapps/login" servlet context. The setters only store
 * values. All the work happens in doStartTag. It first resolves five text labels and the image alt
 * text, reading the "tags" resource bundle for any that were left empty. It then writes every
 * setting under the public attribute names declared here and includes the JSP. Every failure
 * inside doStartTag, from the bundle lookup to the include, is printed and rethrown as a
 * JspTagException.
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

/**
 * Tag to display a login form.
 *
 */
public class LoginFormTag extends TagSupport
{
  /**
   * Form target. Default is "".
   */
  public static final String TARGET = "loginForm.target";     // request scope attribute

  /**
   * Show Title Bar. Default is "true".
   */
  public static final String SHOW_TITLE_BAR = "loginForm.showTitleBar";    // request scope attribute

  /**
   * Title Bar Text. Default comes from the "tags" bundle.
   */
  public static final String TITLE_BAR_TEXT = "loginForm.titleBarText";

  /**
   * Title Bar Font Face. Default is "Arial, Helvetica, sans-serif".
   */
  public static final String TITLE_BAR_FONT_FACE = "loginForm.titleBarFontFace";

  /**
   * Title Bar Font Size. Default is "6".
   */
  public static final String TITLE_BAR_FONT_SIZE = "loginForm.titleBarFontSize";

  /**
   * Title Bar Font Color. Default is "black".
   */
  public static final String TITLE_BAR_FONT_COLOR = "loginForm.titleBarFontColor";

  /**
   * Title Bar Background Color. Default is "#CCCCCC".
   */
  public static final String TITLE_BAR_BG_COLOR = "loginForm.titleBarBgColor";

  /**
   * Message Text. Default comes from the "tags" bundle.
   */
  public static final String FORM_TEXT = "loginForm.formText";

  /**
   * Form Font Face. Default is "Arial, Helvetica, sans-serif".
   */
  public static final String FORM_FONT_FACE = "loginForm.formFontFace";

  /**
   * Form Font Size. Default is "1".
   */
  public static final String FORM_FONT_SIZE = "loginForm.formFontSize";

  /**
   * Form Font Color. Default is "black".
   */
  public static final String FORM_FONT_COLOR = "loginForm.formFontColor";

  /**
   * Form Background Color. Default is "#F0F0F0".
   */
  public static final String FORM_BG_COLOR = "loginForm.formBgColor";

  /**
   * User Name Field Label. Default comes from the "tags" bundle.
   */
  public static final String USER_NAME_FIELD_LABEL = "loginForm.userNameFieldLabel";

  /**
   * Password Field Label. Default comes from the "tags" bundle.
   */
  public static final String PASSWORD_FIELD_LABEL = "loginForm.passwordFieldLabel";

  /**
   * Password Link Text. Default comes from the "tags" bundle.
   */
  public static final String PASSWORD_LINK_TEXT = "loginForm.passwordLinkText";

  /**
   * Login Image Source. Default is "/images/ci/formbtns/login_off.gif".
   */
  public static final String LOGIN_IMG_SRC = "loginForm.loginImgSrc";

  /**
   * Login Image Alt Text. Default comes from the "tags" bundle.
   */
  public static final String LOGIN_IMG_ALT = "loginForm.loginImgAlt";

  /**
   * Validate Form Script. Default is "validate_form".
   */
  public static final String VALIDATE_FORM_SCRIPT_ATTRIBUTE = "loginForm.validateFormScript";

  /**
   * Request attribute that carries the errorMessage value; the field default and setErrorMessage
   * keep it at "" rather than null.
   */
  public static final String ERROR_MESSAGE_ATTRIBUTE = "loginForm.errorMessage";

  /**
   * Also the initial value of validateFormScript, so it is what gets published when
   * setValidateFormScript is never called.
   */
  public static final String DEFAULT_VALIDATE_FORM_SCRIPT = "validate_form";

  /**
   * Resolved against the "/webapps/login" context obtained in doStartTag, not against the context
   * of the page using the tag.
   */
  private static final String START_JSP = "/taglib/login-form.jsp";     // JSP file to be executed


  private String _target = "";
  private String _showTitleBar = "true";
  /**
   * This field and the other label fields without an initializer start null; a null or empty value
   * makes doStartTag read the matching key from the "tags" bundle instead.
   */
  private String _titleBarText;
  private String _titleBarFontFace = "Arial, Helvetica, sans-serif";
  private String _titleBarFontSize = "6";
  private String _titleBarFontColor = "black";
  private String _titleBarBgColor = "#CCCCCC";
  private String _formText;
  private String _formFontFace = "Arial, Helvetica, sans-serif";
  private String _formFontSize = "1";
  private String _formFontColor = "black";
  private String _formBgColor = "#F0F0F0";
  private String _userNameFieldLabel;
  private String _passwordFieldLabel;
  private String _passwordLinkText;
  private String _loginImgSrc = "/images/ci/formbtns/login_off.gif";
  private String _loginImgAlt;
  /**
   * Published under VALIDATE_FORM_SCRIPT_ATTRIBUTE with no bundle fallback, so whatever the setter
   * receives, empty or null included, is published as is.
   */
  private String validateFormScript = DEFAULT_VALIDATE_FORM_SCRIPT;
  private String errorMessage = "";


  public LoginFormTag()
  {
    super();
  }

  /**
   * Unlike the LoginWelcomeTag setters, the setters here do not skip null, so a null argument
   * replaces the default.
   */
  public void setTarget(String target)
  {
    _target = target;
  }

  public String getTarget()
  {
    return _target;
  }
                                               
  /**
   * Stored and published unchanged; no boolean parsing happens here, so any string reaches the
   * included JSP exactly as given.
   */
  public void setShowTitleBar(String boolStr)
  {
    _showTitleBar = boolStr;
  }

  public void setTitleBarText(String text)
  {
    _titleBarText = text;
  }

  public void setTitleBarFontFace(String fontFace)
  {
    _titleBarFontFace = fontFace;
  }

  public void setTitleBarFontSize(String sizeStr)
  {
    _titleBarFontSize = sizeStr;
  }

  public void setTitleBarFontColor(String fontColor)
  {
    _titleBarFontColor = fontColor;
  }

  public void setTitleBarBgColor(String bgColor)
  {
    _titleBarBgColor = bgColor;
  }

  public void setFormText(String text)
  {
    _formText = text;
  }

   public void setFormFontFace(String fontFace)
  {
    _formFontFace = fontFace;
  }

  public void setFormFontSize(String sizeStr)
  {
    _formFontSize = sizeStr;
  }

  public void setFormFontColor(String fontColor)
  {
    _formFontColor = fontColor;
  }
                          
  public void setFormBgColor(String bgColor)
  {
    _formBgColor = bgColor;
  }

  public void setUserNameFieldLabel(String fieldLabel)
  {
    _userNameFieldLabel = fieldLabel;
  }

  public void setPasswordFieldLabel(String fieldLabel)
  {
    _passwordFieldLabel = fieldLabel;
  }

  public void setPasswordLinkText(String linkText)
  {
    _passwordLinkText = linkText;
  }

  public void setLoginImgSrc(String src)
  {
    _loginImgSrc = src;
  }

  public void setLoginImgAlt(String alt)
  {
    _loginImgAlt = alt;
  }

  public void setValidateFormScript(String scriptName)
  {
    validateFormScript = scriptName;
  }

  /**
   * A null message is stored as "", so the error attribute is never null; it is "" unless text is
   * given.
   */
  public void setErrorMessage(String message)
  {
    errorMessage = (message != null) ? message : "";
  }

  public int doStartTag() throws JspTagException
  {
    try
    {
      // The bundle is fetched before anything is written or published, so a lookup failure leaves
      // no attributes set by this tag.
      BundleManager bundleMgr = (BundleManager) BbServiceManager.safeLookupService( BundleManager.class );
      BbResourceBundle bundle = bundleMgr.getBundle( "tags" );

      // Explicit text wins when StringUtil.notEmpty accepts it; for example an unset titleBarText
      // gives the value of key "login.title", while "Sign in" is used as is.
      String titleBarText = StringUtil.notEmpty( _titleBarText ) ? _titleBarText : bundle.getString( "login.title");
      String formText = StringUtil.notEmpty( _formText ) ? _formText : bundle.getString( "login.msg" );
      String userNameFieldLabel = StringUtil.notEmpty( _userNameFieldLabel ) ? _userNameFieldLabel : bundle.getString( "login.username" );
      String passwordFieldLabel = StringUtil.notEmpty( _passwordFieldLabel ) ? _passwordFieldLabel : bundle.getString( "login.password" );
      String passwordLinkText = StringUtil.notEmpty( _passwordLinkText ) ? _passwordLinkText : bundle.getString( "login.forgot" );
      // Only these six values get a bundle fallback; the font, color and image source fields are
      // published exactly as stored.
      String loginImgAlt = StringUtil.notEmpty( _loginImgAlt ) ? _loginImgAlt : bundle.getString( "button.label.login" );

      JspWriter out = pageContext.getOut ();

      // Flushing pushes the page's buffered output to the response before the include writes to
      // it, keeping earlier page content ahead of the form.
      out.flush ();

      // Set properties for this component
      pageContext.setAttribute (TARGET, _target, PageContext.REQUEST_SCOPE);
      // Request scope is used because the included JSP runs on the same request, not the same page
      // context; the attributes are not removed afterwards, so they stay visible to later code
      // handling this request.
      pageContext.setAttribute (SHOW_TITLE_BAR, _showTitleBar, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (TITLE_BAR_TEXT, titleBarText, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (TITLE_BAR_FONT_FACE, _titleBarFontFace, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (TITLE_BAR_FONT_SIZE, _titleBarFontSize, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (TITLE_BAR_FONT_COLOR,_titleBarFontColor, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (TITLE_BAR_BG_COLOR,  _titleBarBgColor, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (FORM_TEXT,           formText, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (FORM_FONT_FACE,      _formFontFace, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (FORM_FONT_SIZE,      _formFontSize, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (FORM_FONT_COLOR,     _formFontColor, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (FORM_BG_COLOR,       _formBgColor, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (USER_NAME_FIELD_LABEL, userNameFieldLabel, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (PASSWORD_FIELD_LABEL,  passwordFieldLabel, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (PASSWORD_LINK_TEXT,    passwordLinkText, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (LOGIN_IMG_SRC,         _loginImgSrc, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (LOGIN_IMG_ALT,         loginImgAlt, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (VALIDATE_FORM_SCRIPT_ATTRIBUTE, validateFormScript, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute (ERROR_MESSAGE_ATTRIBUTE, errorMessage, PageContext.REQUEST_SCOPE);

      ServletContext ctx = pageContext.getServletContext ();
      // Switches to the login web application's context; if the container refuses cross-context
      // access this returns null, the next call then fails, and the catch block turns that into a
      // JspTagException.
      ctx = ctx.getContext("/webapps/login");

      RequestDispatcher rd = ctx.getRequestDispatcher (START_JSP);
      ServletRequest req = pageContext.getRequest ();
      ServletResponse res = pageContext.getResponse ();
      // The include runs synchronously, so the form's output lands in the response at the tag's
      // position.
      rd.include(req, res);

      // The tag body, if any, is evaluated and written after the included form.
      return EVAL_BODY_INCLUDE;
    } 
    catch (Exception e ) 
    {
      //log exception
      e.printStackTrace();
      //rethrow as JspTagException
      throw new JspTagException ("Exception in " + 
        this.getClass().getName() + ": " + e );
    }
  }

}

/*
 * Renders the submit step of a form through a shared JSP, placing itself in request scope under
 * its tag name so that the page can read its properties. The getters supply fallbacks: the submit
 * key defaults to submit, and the title and instructions come from the tags resource bundle when
 * unset. The cancel URL is taken, in order, from an explicit value, the navigation item's parent,
 * a request attribute, or a history-back script. Service classes for the lookups are loaded by
 * name and cached in static fields.
 */
package blackboard.servlet.tags;

import blackboard.data.navigation.NavigationItemControl;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.servlet.tags.data.ContextTag;
import blackboard.servlet.util.InterfaceManager;
import blackboard.util.StringUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class StepSubmitTag
extends TagSupport
{
  public static final String CANCEL_URL_ATTRIBUTE  = "cancelUrl";
  // JSP should know if any of the input fields are required to render the info about required
  public static final String HAS_REQUIRED_FIELD  = "hasRequired";

  public static final String TAG_NAME = "StepSubmitTag";

  private static final String START_JSP = "/taglib/step-submit.jsp";
  /**
   * Used only when no explicit URL, navigation item or request attribute supplies a cancel target.
   */
  private static final String _cancelUrlDefault = "javascript:history.go(-1)";

  private static final String DEFAULT_SUBMIT_KEY = "submit";

  private String _number = null; 
  private String _title = null;
  private String _cancelUrl = null;
  private String _instructions = null;
  private String _submitButton = null;

  /**
   * Returns a key, not a label; an empty or null value yields submit.
   */
  public String getSubmitButton()
  {
    if (StringUtil.notEmpty(_submitButton))
    {
      return _submitButton;
    }
    else
    {
      return DEFAULT_SUBMIT_KEY;
    }
  }
  public void setSubmitButton(String submitButtonKey)
  {
    this._submitButton = submitButtonKey;
  }

  /* Properties that can be set */
  public String getNumber()
  {
    return _number;
  }
  public void setNumber(String number)
  {
    _number = number;
  }

  /* Properties that can be set */
  public String getTitle()
  {
    if(StringUtil.isEmpty(_title))
    {    	
      // The BundleManager class is resolved on first use and kept in the static field; the text
      // comes from key stepsubmit.title in the tags bundle.
      BundleManager bundleMgr = (BundleManager)BbServiceManager.safeLookupService(
          bundleManagerClass == null ? bundleManagerClass = loadClass("blackboard.platform.intl.BundleManager") : bundleManagerClass );
      BbResourceBundle bundle = bundleMgr.getBundle("tags");
      return bundle.getString("stepsubmit.title");
    }
    return _title;
  }

  /**
   * True only when the request attribute hasRequired is the string true in any letter case; a
   * missing attribute or any other value gives false, and a non-String attribute throws
   * ClassCastException.
   */
  public boolean getIsRequiredCaption()
  {
    boolean isRequired = false;
    String hasRequired = null;
    hasRequired = (String)pageContext.getAttribute(HAS_REQUIRED_FIELD, PageContext.REQUEST_SCOPE);
    if (hasRequired != null)
    {
      if (hasRequired.equalsIgnoreCase("true"))
      {
        isRequired = true;
      }
    }
    return isRequired;
  }

  public void setTitle(String title)
  {
    _title = title;
  }

  public String getInstructions()
  {
    if(StringUtil.isEmpty(_instructions))
    {
      // The same cached class lookup as getTitle, here reading key stepsubmit.instructions.
      BundleManager bundleMgr = (BundleManager)BbServiceManager.safeLookupService(
          bundleManagerClass == null ? bundleManagerClass = loadClass("blackboard.platform.intl.BundleManager") : bundleManagerClass );
      BbResourceBundle bundle = bundleMgr.getBundle("tags");
      return bundle.getString("stepsubmit.instructions");      
    }
    else
    {
      return _instructions;
    }
  }

  public void setInstructions(String instructions)
  {
    _instructions = instructions;
  }

  public String getCancelUrl()
  {
    // The navigation item control is fetched before the explicit URL is checked, so this lookup
    // runs even when _cancelUrl is set.
    NavigationItemControl nic = ContextTag.getNavigationItemControl(pageContext);

    // An explicit value wins even if it is an empty string, because only null falls through to the
    // next source.
    if(null != _cancelUrl)
    {
      return _cancelUrl;
    }
    else
    if(null != nic)
    {
      ContextManager cm = (ContextManager)BbServiceManager.safeLookupService(
          contextManagerClass == null ? contextManagerClass = loadClass("blackboard.platform.context.ContextManager") : contextManagerClass );
      Context ctx = cm.getContext();
      // Builds the parent navigation item's URL for the course, user and group of the current
      // context.
      return nic.loadParent().getUrl(ctx.getCourse(), ctx.getUser(), ctx.getGroup());
    }
    else
    if(null != pageContext.getAttribute(CANCEL_URL_ATTRIBUTE, PageContext.REQUEST_SCOPE))
    {
      return (String)pageContext.getAttribute(CANCEL_URL_ATTRIBUTE,
          PageContext.REQUEST_SCOPE);
    }
    else
    {
      return _cancelUrlDefault;
    }
  }

  public void setCancelUrl(String cancelUrl)
  {
    _cancelUrl = cancelUrl;
  }

  /**
   * @return Tag processing required.
   */
  public int doStartTag()
  throws JspTagException
  {
    try
    {
    	pageContext.getOut().flush();    	
      // This attribute is not removed after the include, so it stays in request scope for the rest
      // of the request.
      pageContext.setAttribute(TAG_NAME, this, PageContext.REQUEST_SCOPE);      
      InterfaceManager.include(pageContext, START_JSP);
      return SKIP_BODY;
    }
    catch(IOException ioe)
    {
      throw new JspTagException("IOException in StepSubmitTag: " + ioe);
    }
    catch(ServletException se)
    {
      throw new JspTagException("ServletException in StepSubmitTag: " + se);
    }
  }


  // Lazily loaded service classes used for the service lookups
  static Class bundleManagerClass;
  static Class contextManagerClass;


  /**
   * Turns a missing class into NoClassDefFoundError, an Error, so callers need no
   * checked-exception handling.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

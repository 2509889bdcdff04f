package blackboard.servlet.tags;

import blackboard.data.navigation.NavigationItemControl;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.servlet.tags.data.ContextTag;
import blackboard.servlet.util.InterfaceManager;
import blackboard.util.StringUtil;

import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * The Receipt tag can be used to create a receipt page
 * or a page to display some message to the
 * user.
 * The Receipt tag creates a Titlebar, the message for
 * the Receipt, an ok button and, if a cancel URL is
 * set, a cancel button.
 * <ul>
 * <li> <b>Type</b> - Type of icon you
 * would like to use. (Success, Fail, Disabled)
 * </ul>
 */
public class ReceiptTag extends BodyTagSupport
{
   public static final String ICON_URL_ATTRIBUTE = "iconUrl";
   public static final String PLUGIN_ID_ATTRIBUTE = "pluginId";
   public static final String TITLE_ATTRIBUTE = "title";
   public static final String TYPE_ATTRIBUTE = "type";
   public static final String TAG_ATTRIBUTE = "ReceiptTagAttribute";
   public static final String SUCCESS = "SUCCESS";
   public static final String FAIL = "FAIL";
   public static final String DISABLED = "DISABLED";
   public static final String DEFAULT = SUCCESS;

   // Constants
   private static final String TAG_NAME = "ReceiptTag";
   private static final String SUCCESS_ICON_URL =
      "/images/ci/icons/receiptsuccess_u.gif";
   private static final String FAIL_ICON_URL =
      "/images/ci/icons/receiptfail_u.gif";
   private static final String DISABLED_ICON_URL =
      "/images/ci/icons/receiptinfo_u.gif";
   /**
    * Fallback for the OK button: it steps back one page in browser history when neither a recall
    * URL nor a navigation item is available.
    */
   private static final String RECALL_URL = "javascript:history.go(-1)";

   // Variables
   private String _iconUrl;
   private String _pluginId;
   private String _title;
   private String _recallUrl;
   private String _type;
   private String _msg;
   private String _cancelUrl;
   /**
    * This default "ok" is passed unchanged as the OK button's name.
    */
   private String _buttonName = "ok";
   private String _buttonAlt;

   /**
    * These are resolved lazily on first use and then reused. Concurrent first calls may run
    * Class.forName more than once, with the same result each time.
    */
   static Class contextManagerClass;
   static Class bundleManagerClass;

   /**
    * Sets the Plugin ID of the icon to be displayed
    */
   public void setPluginId(String pluginId)
   {
       _pluginId = pluginId;
   }

   /**
    * Returns the Plugin ID of the icon to be displayed
    */
   public String getPluginId()
   {
       return _pluginId;
   }

   /**
    * Sets URL of the icon to be displayed
    */
   public void setIconUrl(String iconUrl)
   {
     // pluginId must be set before iconUrl, otherwise the plain relative path is used. With
     // pluginId "abc" and iconUrl "/img/x.gif", getPluginPath receives "/abc/img/x.gif".
     if(_pluginId!=null && _pluginId.length()>0)
     {
        //this sets the iconUrl with plugin icon URL.
        String imgLoc = "/" + _pluginId + iconUrl;
        _iconUrl = InterfaceManager.getPluginPath(pageContext, imgLoc);
     }
     else
     {
        //this sets the iconUrl with default icon URL.
          _iconUrl = InterfaceManager.getRelativePath(pageContext, iconUrl);
     }
   }

   /**
    * Gets URL of the icon to be displayed
    */
   public String getIconUrl()
   {
       return _iconUrl;
   }

   /**
    * Sets title that is displayed in the titlebar section of the
    * displayed document.
    */
   public void setTitle(String title)
   {
       _title = title;
   }

   /**
    * Gets title that is displayed in the titlebar section of the
    * displayed document.
    */
   public String getTitle()
   {
       // Order: explicit title, then the navigation item label for the current course, user and
       // group, then the bundle default. For a recognised type, checkDefaults fills _title first,
       // so the later steps are not reached during rendering.
       NavigationItemControl nic = ContextTag.getNavigationItemControl(pageContext);

       if (_title != null)
       {
           return _title;
       }
       else if (nic != null)
       {
           ContextManager cm = (ContextManager)BbServiceManager.safeLookupService(contextManagerClass == null ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager")) : contextManagerClass);
           Context ctx = cm.getContext();
           return nic.getLabel(ctx.getCourse(), ctx.getUser(), ctx.getGroup());
       }

       return BbServiceManager.getBundleManager()
                    .getBundle("tags").getString("receipt.title.default");
   }

   /**
    * Set the url that is executed when the ok button is pressed.
    */
   public void setRecallUrl(String strVal)
   {
       _recallUrl = strVal;
   }

   /**
    * Returns the url that is executed when the ok button is pressed.
    */
   public String getRecallUrl()
   {
       NavigationItemControl nic = ContextTag.getNavigationItemControl(pageContext);

       if (_recallUrl != null)
       {
           return _recallUrl;
       }
       else if (nic != null)
       {
           ContextManager cm = (ContextManager)BbServiceManager.safeLookupService(contextManagerClass == null ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager")) : contextManagerClass);
           Context ctx = cm.getContext();
           // Uses the parent navigation item's URL, so OK leads one level up from the current
           // item.
           return nic.loadParent().getUrl(ctx.getCourse(), ctx.getUser(), ctx.getGroup());
       }

       return RECALL_URL;
   }

   /**
    * Sets the URL for the Cancel button
    */
   public void setCancelUrl(String val)
   {
       _cancelUrl = val;
   }

   /**
    * Retrieves the URL to Cancel
    */
   public String getCancelUrl()
   {
       return _cancelUrl;
   }

   /**
    * Sets the resource key name for the OK button
    */
   public void setButtonName(String val)
   {
       _buttonName = val;
   }

   /**
    * Returns the resource key name for the OK button
    */
   public String getButtonName()
   {
       return _buttonName;
   }

   /**
    * Sets the Alt text for the OK button
    */
   public void setButtonAlt(String val)
   {
       _buttonAlt = val;
   }

   /**
    * Returns the Alt text for the OK button
    */
   public String getButtonAlt()
   {
       return _buttonAlt;
   }

   /**
    * Sets the type of Receipt Html will be generated.
    * @param strVal SUCCESS, FAIL or DISABLED
    */
    public void setType(String strVal)
    {
        _type = strVal;
    }

   /**
    * Gets the type of Receipt Html to be rendered.
    */
   public String getType()
   {
      return _type;
   }

   /**
    * Returns the contents to be placed on the end receipt page.
    */
   public String getMessage()
   {
      return _msg;
   }

   /**
    * Sets the contents to be placed on the end receipt page.
    */
   public void setMessage(String message)
   {
      _msg = message;
   }

   /**
    * Checks which type of message was set and sets the defaults
    * for the title, message and images.
    */
   private void checkDefaults()
   {
        // Only values still unset are filled; a message that is blank after trimming also counts
        // as unset. The type matches case-insensitively. A null type gets the SUCCESS icon and
        // message but keeps its title unset; an unknown type leaves every field untouched.
        BundleManager bundleMgr = (BundleManager)BbServiceManager.safeLookupService(bundleManagerClass == null ? (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager")) : bundleManagerClass );

        // BbResourceBundle instance variable.
        BbResourceBundle _bundle = bundleMgr.getBundle("tags");

        // Reference to the i18ned default text
        String SUCCESS_MSG   = _bundle.getString("receipt.msg.success");
        String SUCCESS_TITLE = _bundle.getString("receipt.title.success");

        String FAIL_MSG   = _bundle.getString("receipt.msg.fail");
        String FAIL_TITLE = _bundle.getString("receipt.title.fail");

        String DISABLED_MSG   = _bundle.getString("receipt.msg.disabled");
        String DISABLED_TITLE = _bundle.getString("receipt.title.disabled");

        if( (_type != null) && (_type.equalsIgnoreCase(FAIL)) )
        {
            // Set the icon only if it hasn't been set yet
            _iconUrl = (_iconUrl != null ? 
                        _iconUrl : 
                        InterfaceManager.getRelativePath(pageContext, FAIL_ICON_URL));

            _msg = ( (_msg != null) && (_msg.trim().length() > 0) ? _msg : FAIL_MSG );

            _title = (_title != null ? _title : FAIL_TITLE);
        }
        // otherwise if the type is DISABLED, fill in the
        // DISABLED defaults for values not set by the user
        else if( (_type != null) && (_type.equalsIgnoreCase(DISABLED)) )
        {
            _iconUrl = (_iconUrl != null ?
                        _iconUrl :
                        InterfaceManager.getRelativePath(pageContext, DISABLED_ICON_URL));

            _msg = ( (_msg != null) && (_msg.trim().length() > 0) ? _msg : DISABLED_MSG );

            _title = (_title != null ? _title : DISABLED_TITLE);
        }
		else if( (_type == null) || (_type.equalsIgnoreCase(SUCCESS)) ) {

            _iconUrl = (_iconUrl != null ? 
            _iconUrl : 
            InterfaceManager.getRelativePath(pageContext, "/images/ci/icons/receiptsuccess_u.gif"));

            _msg = ( (_msg != null) && (_msg.trim().length() > 0) ? _msg : SUCCESS_MSG );

            _title = (_title != null || _type == null ? _title : SUCCESS_TITLE);
		}

    }

    public void setPageContext(PageContext pageContext)
    {
        super.setPageContext(pageContext);
    }

    public void render() throws Exception
    {
        JspWriter out = pageContext.getOut();
        BodyContent bc = getBodyContent();
        String savedIconUrl = _iconUrl;
        String savedTitle = _title;
        String savedMsg = _msg;
        // Non-blank body content replaces the message attribute. It is read before getStartHtml
        // runs checkDefaults, so the type's default message cannot override it. The body text is
        // used untrimmed.
        if (bc != null && !bc.getString().trim().equals(""))
        {
            _msg = bc.getString();
        }

        // print the Html
        StringBuffer sb = getStartHtml();

        // The message is inserted as raw HTML between the start and end markup.
        sb.append(_msg);

        sb.append(getEndHtml());
        _iconUrl = savedIconUrl;
        _title = savedTitle;
        _msg = savedMsg;

        out.flush();
        out.print(sb);
        out.flush();
    }

  /**
   * This method is called by the servlet container to end the tag.
   * @return EVAL_PAGE so the rest of the page is evaluated.
   * @exception JspTagException if an error occurs ending this tag.
   */
   public int doEndTag() throws JspTagException
   {
      try
      {
        // All output happens here because the body is buffered first: BodyTagSupport's default
        // doStartTag returns EVAL_BODY_BUFFERED.
        render();
        return EVAL_PAGE;
      }
      catch (Exception e)
      {
         throw new JspTagException("Exception in "+TAG_NAME+": " + e);
      }
   }

    /**
    * This method is responsible for returning a StringBuffer containing
    * all HTML/JSP code for sending data between tag start and end.
    */
   public StringBuffer getStartHtml() throws ServletException
   {
      // checkDefaults runs before the titlebar is built, so the type's default icon and title are
      // already in place.
      BbResourceBundle bundle = BbServiceManager.getBundleManager()
         .getBundle("tags");

      //check for default values.
      checkDefaults();

      // Beginning HTML strings into a buffer
      StringBuffer html = new StringBuffer("");

      // create a titlebar object and append the HTML
      TitlebarTag titlebar = new TitlebarTag();

      // Set the icon on the dynamically built titlebar
      titlebar.setIconUrl(_iconUrl);
      html.append(titlebar.getStartHtml());
      String NO_TITLE = bundle.getString("receipt.title.default");
      String myTitle = getTitle();
      // An empty title falls back to "receipt.title.default".
      myTitle = StringUtil.notEmpty(myTitle) ? myTitle : NO_TITLE;
      html.append(myTitle);
      html.append(titlebar.getEndHtml());

      html.append("\n\n<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
      html.append("\n  <tr> ");
      html.append("\n    <td> ");
      html.append("\n      <table cellspacing=\"0\" border=\"0\" cellpadding=\"5\" width=\"100%\">");
      html.append("\n        <tr>  ");
      html.append("\n          <td width=\"20\" valign=\"top\">");
      // A 22x22 spacer fills the narrow left column beside the message.
      SpacerTag.appendHtml(html, pageContext, 22, 22);
      html.append("</td>           ");
      html.append("\n          <td width=\"100%\" valign=\"top\"> "); 

      return html;
   }

   /**
    * This method is responsible for returning a StringBuffer
    * that contains all strings for this tag.
    */
   public StringBuffer getEndHtml() throws ServletException
   {
      // Ending HTML strings into a buffer
      StringBuffer html = new StringBuffer("");

      try
      {
          // format the current date using the bundle's locale.
          BbResourceBundle bundle = BbServiceManager.getBundleManager()
             .getBundle("tags");
           // The date is the render time, formatted in full in the bundle's locale.
           String date = bundle.getLocale().formatDateTime(new Date(),
              BbLocale.Date.FULL, BbLocale.Time.FULL);  
           html.append("\n<br>         ");
           html.append("\n<br>         ");
           html.append("\n<span class=\"receiptDate\">");
           html.append(date);
           html.append("</span>  ");
           html.append("\n</td>                                        ");
           html.append("\n                </tr>                        ");
           html.append("\n                <tr>                         ");
           html.append("\n                        <td align=\"right\" colspan=\"6\">    ");

           // Setup the cancel button
           if ( (_cancelUrl != null) && (_cancelUrl.length() > 0) )
           {
             // The cancel button appears only for a non-empty cancel URL and is written before OK.
             // Its alt text is the fixed "Cancel".
             ButtonTag bCancel = new ButtonTag();
             bCancel.setAction("LINK");
             bCancel.setType("FORM_ACTION");
             bCancel.setName("cancel");
             bCancel.setAlt("Cancel");
             bCancel.setTargetUrl(_cancelUrl);
             html.append(bCancel.getHtml());
           }

          // Setup the Ok button
          ButtonTag button = new ButtonTag();
          button.setAction("LINK");
          button.setType("FORM_ACTION");
          button.setName(_buttonName);
          String OK_BUTTON = bundle.getString("button.label.ok");
          String buttonAlt = getButtonAlt();
          // An empty alt falls back to the localized "button.label.ok".
          buttonAlt = StringUtil.notEmpty(buttonAlt) ? buttonAlt : OK_BUTTON;
          button.setAlt(buttonAlt);
          button.setTargetUrl(getRecallUrl());

          html.append(button.getHtml());
           html.append("\n          </td>      ");
           html.append("\n                </tr>");
           html.append("\n                <tr> ");
           html.append("\n                        <td align=\"right\" colspan=\"6\">");
           SpacerTag.appendHtml(html, pageContext, 1, 10);
           html.append("</td>                         ");
           html.append("\n                </tr>       "); 
           html.append("\n        </table></td>       "); 
           html.append("\n</tr>                       "); 
           html.append("\n</table>                    "); 
      }
      catch (Exception e) 
      {
         // Any failure, including bundle lookup, is wrapped here; doEndTag then turns it into a
         // JspTagException.
         throw new ServletException(e);
      }

      return html;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so the lookup can sit
     * inline inside the lazy-cache expressions.
     */
    static Class classForName(String className) {
       try {
          return Class.forName(className);
       } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
       }
    }
}

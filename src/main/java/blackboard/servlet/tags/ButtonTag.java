package blackboard.servlet.tags;

import blackboard.data.navigation.NavigationItem;
import blackboard.data.navigation.NavigationItemControl;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.servlet.tags.data.ContextTag;
import blackboard.servlet.util.InterfaceManager;
import blackboard.util.StringUtil;
import blackboard.util.TextFormat;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Button Tag represents form or list action button displayed in the content area.
 * 
 *
 * Tag Attributes:
 * <ul>
 * <li>name (String): name of the attribute used to create the image URL; relates to a file loaded into the server's document root directories.</li>
 * <li>alt (String):  the ALT text of the image URL; used as the image alternative text.</li>
 * <li>action (SUBMIT_FORM | LINK): the action of the button.</li>
 * <li>targetUrl (String):  the URL that is the target of the button action; if this attribute is not specified, the target URL will be generated.</li>
 * <li>type (String):  FORM_ACTION | INLINE | LONG_INLINE | TOOLBAR : sets the standard button size.</li>
 *</ul>
 *  @see blackboard.data.navigation.NavigationItem getUrl -- for guessUrl() method
 */
public class ButtonTag extends TagSupport
{
  /**
   * These attribute-name constants and the TYPE and action constants below are compared with
   * exact, case-sensitive equals.
   */
  public static final String TYPE_ATTRIBUTE = "type";
  public static final String NAME_ATTRIBUTE = "name";
  public static final String ALT_ATTRIBUTE = "alt";
  public static final String LABEL_ATTRIBUTE = "label";
  public static final String ACTION_ATTRIBUTE = "action";
  public static final String TARGET_URL_ATTRIBUTE = "targetUrl";
  public static final String IMAGE_URL_ATTRIBUTE = "imgUrl";
  public static final String PLUGIN_ID_ATTRIBUTE = "pluginId";

  /* These are the allowed values for the button type */ 
  public static final String FORM_ACTION_TYPE = "FORM_ACTION";
  public static final String INLINE_TYPE = "INLINE";
  public static final String LONG_INLINE_TYPE = "LONG_INLINE";
  public static final String TOOLBAR_TYPE = "TOOLBAR";
  
  /* These are the allowed values for the button action */
  public static final String SUBMIT_FORM = "SUBMIT_FORM";
  public static final String LINK = "LINK";

  private static final String TAG_NAME = "ButtonTag";
  private static final String START_JSP = "/taglib/buttons/";
  private static final String END_JSP = "/taglib/buttons/";

  private String _name;
  private String _alt;
  private String _label;
  private String _action;
  private String _targetUrl;
  private String _type;
  private String _pluginId;
  private String _imageUrl;
  private String _tabindex;
  private String _width;
  private String _height;
  private String _imgName;
  private String _imgSwapperName;
  private String _imgFileName;

  /**
  * Class constructor
  */
  public ButtonTag() { }

  /**
  * Setter for plugin ID.  This is the name of the plugin that button is being loaded for.
  * @param pluginId
  */
  public void setPluginId(String pluginId)
  {
    this._pluginId = pluginId;
  }

  /**
  * Getter for plugin ID.  This is the name of the plugin that button is being loaded for.
  * @return
  */
  public String getPluginId()
  {
    return(this._pluginId);
  }

  /***************************************************************************************
  /
  /  name Attribute Methods
  /
  /**************************************************************************************/
  /**
  * Setter of name attribute.
  * @param name java.lang.String
  */
  public void setName(String name)
  {
    this._name=name;
  }

  /**
  * Getter of name attribute.
  * @return java.lang.String
  */
  public String getName()
  {
    return(this._name);
  }

  /***************************************************************************************
  /
  /  ALT Attribute Methods
  /
  /**************************************************************************************/
  /**
  * Setter for ALT attribute of the tag.
  */
  public void setAlt(String alt)
  {
    this._alt=alt;
  }

  /**
  * Getter for ALT attribute of the tag.
  * @return java.lang.String
  */
  public String getAlt()
  {
    // Escaped on every read, so callers get HTML-escaped text while the stored value stays raw.
    return(TextFormat.escape(this._alt));
  }

 /***************************************************************************************
  /
  /  Label Attribute Methods
  /
  /**************************************************************************************/
  /**
  * Getter for Label attribute of the tag.
  * @return java.lang.String
  */
  public String getLabel()
  {
    // An empty label falls back to the alt text, so an inline LINK button shows its alt as the
    // link text.
    if (StringUtil.notEmpty(this._label))
    {
      //doing this just in case label contains html formatting that should be escaped
      return(TextFormat.escape(this._label));
    } else {
      //if no label was set, use the alt (button action)
      return(TextFormat.escape(this._alt));
    }
  }

  /**
  * Setter for Label attribute of the tag.
  */
  public void setLabel(String label)
  {
    this._label=label;
  }

  /**************************************************************************************/




  /**
  * Setter for ACTION attribute of the tag.
  */
  public void setAction(String action)
    throws JspTagException
  {
    /* see if this is a valid button type */
    if ((null != action)
      && (action.equals(ButtonTag.SUBMIT_FORM)
       || action.equals(ButtonTag.LINK)))
    {
      // Only SUBMIT_FORM and LINK are accepted; null or any other value throws, so _action is
      // either unset or one of these two.
      this._action = action;
    } else {

      /* If not, display an error. */
      throw new JspTagException(
        action
        + " is not a valid button type. "
        + ButtonTag.SUBMIT_FORM
        + " or "
        + ButtonTag.LINK
        + " are valid actions."
      );
    }
  }

  /**
  * Getter for ACTION attribute of the tag.
  * @return java.lang.String
  */
  public String getAction()
  {
    return(this._action);
  }

  /***************************************************************************************
  /
  /  TARGET URL Attribute Methods
  /
  /**************************************************************************************/
  /**
  * Setter for Target URL attribute of the tag.
  */
  public void setTargetUrl(String targetUrl)
  {
    this._targetUrl = targetUrl;
  }

  /**
  * Getter for Target URL attribute of the tag.
  * @return java.lang.String
  */
  public String getTargetUrl()
  {
    return(this._targetUrl);
  }

  /**
  * Setter for TYPE attribute of the tag.
  * @param type java.lang.String
  */
  public void setType(String type)  {
    this._type = type;
  }

  /**
  * Getter for TYPE attribute of the tag.
  * @return java.lang.String
  */
  public String getType()
  {
    return(this._type);
  }

  public void setTabindex(String tabindex) {
    _tabindex = tabindex;
  }

  public String getTabindex() {
    return(_tabindex);
  }

  /**
  * Getter for Image URL attribute of the tag.
  * @return java.lang.String
  */
  public String getImageUrl()
    throws JspTagException
  {
    //set to empty string in case relative path doesn't load for some reason
    //so it doesn't print out "null"
    String imgLoc = "";

    // Without a pluginId the path needs a valid type: "submit" with FORM_ACTION gives
    // /images/ci/formbtns/submit_off.gif before InterfaceManager resolves it. An empty name, or an
    // empty or unknown type, throws.
    if(StringUtil.notEmpty(this._name))
    {
      // Check if this button is local to a plugin
      if (this._pluginId != null && this._pluginId.length() > 0)
      {
        // This button belongs to a plugin
        imgLoc = "/"+ _pluginId + "/" + _name+ ".gif";
        // Plugin buttons ignore type and add no _off suffix: plugin "p1" with name "ok" gives
        // /p1/ok.gif before the plugin path is resolved.
        String realPath = InterfaceManager.getPluginPath( this.pageContext, imgLoc );
        imgLoc = realPath;
      }
      else
      {
        //get buttons from ui/images/ci directory
        imgLoc = ButtonTag.Type.IMAGE_LOC + "/"
                        + Type.getTypePath(this._type) + "/"
                        + this._name + "_off.gif";

        imgLoc = InterfaceManager.getRelativePath(this.pageContext, imgLoc);
      }

      return imgLoc;
    } else {
      throw new JspTagException("Error displaying page: button NAME attribute cannot be null.");
    }
  }

  /**
  * Getter for the path to the Jsp which generates the html for the tag.
  * @return java.lang.String
  */
  private String getButtonPath()
    throws JspTagException
  {
    //set to empty string in case relative path doesn't load for some reason
    //so it doesn't print out "null"
    String buttonLoc = "";

    if(StringUtil.notEmpty(this._type)) {
      buttonLoc =   ButtonTag.START_JSP
	+ ButtonTag.Type.getTypePath(this._type)
	+ ".jsp";

      return buttonLoc;

    } else {
      throw new JspTagException("Error displaying page: button TYPE attribute cannot be null.");
    }
  }

  /**
   * Resolving the image first makes a bad name or type fail before anything is written; getHtml
   * resolves it again.
   */
  public void init() throws JspTagException {

    /* get the image url */
    _imageUrl = getImageUrl();

  }

  /**
   * The body is never evaluated, and writer IOExceptions are rethrown as JspTagException.
   */
  public int doStartTag() throws JspTagException {
    try {
      init();

      writeButton(pageContext.getOut());
      return(SKIP_BODY);
    } catch (IOException e) {
      throw new JspTagException("IOException in ButtonTag: " + e);
    }
  }


  /**
   * An explicit width is returned as given. Otherwise the width is 84 for LONG_INLINE, 69 for
   * FORM_ACTION, and 50 for INLINE, TOOLBAR or no type.
   */
  public String getWidth() {
    String width = "50";

    if(!StringUtil.notEmpty(_width)) {

      String type = getType();

      if(StringUtil.notEmpty(type) && type.equals(ButtonTag.LONG_INLINE_TYPE)) {
	width = "84";
      }

      if(StringUtil.notEmpty(type) && type.equals(ButtonTag.FORM_ACTION_TYPE)) {
	width = "69";
      }

    } else {
      width = _width;
    }
    return width;
  }

  public void setWidth(String width) {
    _width = width;
  }

  /**
   * An explicit height is returned as given. Otherwise the height is 20 for FORM_ACTION and 16 for
   * every other type.
   */
  public String getHeight() {
    String height = "16";

    if(!StringUtil.notEmpty(_height))  {

      String type = getType();

      if(StringUtil.notEmpty(type) && type.equals(ButtonTag.FORM_ACTION_TYPE)) {
	height = "20";
      }

    } else {
      height = _height;
    }

    return height;
  }


  public void setHeight(String height) {
    _height = height;
  }

  public StringBuffer getHtml()
    throws IOException, JspTagException {

    String name = getName();
    String alt = getAlt();
    String label = getLabel();
    String action = getAction();
    String url = getTargetUrl();
    String imgSource = getImageUrl();
    String type = getType();
    String tabindex = TextFormat.escape(getTabindex());

    //if the url is null, go figure it out!
    if (StringUtil.isEmpty(url))
    {
      // An empty targetUrl is replaced by the parent navigation item's URL, which is itself empty
      // if the lookup fails.
      url = guessUrl();
    }
    // Escaping after guessing covers both given and guessed URLs; only the LINK markup uses url.
    url = TextFormat.escape(url);

    String width = getWidth();
    String height = getHeight();

    StringBuffer html = new StringBuffer();

    // If action was never set, neither branch runs and the tag writes an empty string.
    if (StringUtil.notEmpty(action) && action.equals(ButtonTag.SUBMIT_FORM)) {

      html.append("\r\n<INPUT TYPE=\"image\" ALT=\"");
      html.append(alt);
      html.append("\" name=\"");
      html.append(name);
      html.append("\" src=\"");
      html.append(imgSource);
      // put in courseid if we have one
      Context ctx = BbServiceManager.getContextManager().getContext();
      // When a course is in context, its external id is appended to the image source as course_id.
      if (ctx.hasCourseContext()) {
        html.append("?course_id=" + ctx.getCourseId().toExternalString());
      }
      html.append("\" ");
      html.append("BORDER=\"0\" HSPACE=\"5\"");
      if (tabindex != null && tabindex.length() > 0) {
        html.append(" tabindex=\"" + tabindex + "\" ");
      }
      html.append(">\r\n");

    } else if (StringUtil.notEmpty(action) && action.equals(ButtonTag.LINK)) {
      // INLINE and LONG_INLINE render a text link with class inlineAction, and FORM_ACTION and
      // TOOLBAR fall through to an image link. A missing type also gives an image link.
      if ((ButtonTag.INLINE_TYPE.equals(type) || (ButtonTag.LONG_INLINE_TYPE.equals(type)))) {
        html.append("\r\n<a href=\"");
        html.append(url);
        html.append("\" class=\"inlineAction\"");
        if (tabindex != null && tabindex.length() > 0) {
          html.append(" tabindex=\"" + tabindex + "\" ");
        }
      html.append(">");
      html.append(label);
      // The spacer image carries the alt text only when an explicit label has taken its place as
      // the link text.
      if (StringUtil.notEmpty(_label)) {
        html.append("<IMG src=\"/images/spacer.gif\" width=\"1\" height=\"1\"");
        html.append("border=\"0\" alt=\"");
        html.append(alt);
        html.append("\">");
      }
      html.append("</a>\r\n");

      } else {

        html.append("\r\n<a href=\"");
        html.append(url);
        html.append("\"><img ALT=\"");
        html.append(alt);
        // The image name gets an img_ prefix. In the SUBMIT_FORM branch the bare name is the
        // input's form field name.
        html.append("\" name=\"img_");
        html.append(name);

        html.append("\" src=\"");
        html.append(imgSource);
        // put in courseid if we have one
        Context ctx = BbServiceManager.getContextManager().getContext();
        if (ctx.hasCourseContext()) {
          html.append("?course_id=" + ctx.getCourseId().toExternalString());
        }
        html.append("\" ");
        html.append("BORDER=\"0\" HSPACE=\"5\"");
        if (tabindex != null && tabindex.length() > 0) {
          html.append(" tabindex=\"" + tabindex + "\" ");
        }
        html.append("></a>\r\n");
      }
    }

    return(html);
  }

  public void writeButton(JspWriter out)
    throws IOException, JspTagException {

    StringBuffer buttonHtml = getHtml();
    //write the html into the results stream
    out.write(buttonHtml.toString());
  }


  /**
   * We have to guess the URL.
   *
   * If the URL is not known, we will default the URL to the URL of the
   * current navigation item's parent.
   */
  public String guessUrl()
  {
    // Any failure looking up the context, navigation item or parent is swallowed, and the result
    // stays the empty string.
    String url = "";

    //get the current context
    try
    {
      ContextManager cm =
        (ContextManager) BbServiceManager.safeLookupService(ContextManager.class);
      Context ctx = cm.getContext();

      //get the navigation item
      NavigationItemControl nic = ContextTag.getNavigationItemControl(pageContext);
      //get parent
      NavigationItemControl parent = nic.loadParent();
    
      //get url
      url = parent.getUrl(ctx.getCourse(), ctx.getUser(), ctx.getGroup());
    } catch (Exception be) {
    }

    return url;
  }

  /**
   * Constants compared by identity. Code outside this class cannot create more instances, and
   * fromString only returns the four below. INLINE and LONG_INLINE share the listbtns directory,
   * so they differ only in width.
   */
  public static final class Type
  {
    private Type() {}
    public static final Type FORM_ACTION = new Type();
    public static final Type INLINE = new Type();
    public static final Type LONG_INLINE = new Type();
    public static final Type TOOLBAR = new Type();

    public static final String IMAGE_LOC = "/images/ci";
    public static final String FORM_ACTION_PATH = "formbtns";
    public static final String INLINE_PATH = "listbtns";
    public static final String LONG_INLINE_PATH = "listbtns";
    public static final String TOOLBAR_PATH = "toolbtns";


    /**
     * Returns the same strings as the type attribute values, so fromString(toString()) round-trips
     * for the four constants.
     */
    public String toString()
    {
      if (this == FORM_ACTION)
      {
        return "FORM_ACTION";
      }
      else if (this == INLINE)
      {
        return "INLINE";
      }
      else if (this == LONG_INLINE)
      {
        return "LONG_INLINE";
      }
      else if (this == TOOLBAR)
      {
        return "TOOLBAR";
      }
      else
      {
        return super.toString();
      }
    }

    /**
     * Matching is exact and case-sensitive; an empty or unknown value throws rather than
     * defaulting.
     */
    public static Type fromString(String strVal)
      throws JspTagException
    {
      if (StringUtil.notEmpty(strVal))
      {
        Type buttonType = new Type();
        if (strVal.equals(ButtonTag.FORM_ACTION_TYPE))
        {
          buttonType = FORM_ACTION;
        }
        else if (strVal.equals(ButtonTag.INLINE_TYPE))
        {
          buttonType = INLINE;
        }
        else if (strVal.equals(ButtonTag.LONG_INLINE_TYPE))
        {
          buttonType = LONG_INLINE;
        }
        else if (strVal.equals(ButtonTag.TOOLBAR_TYPE))
        {
          buttonType = TOOLBAR;
        }
        else
        {
          /* If not, display an error. */
          throw new JspTagException(
            strVal
            + " is not a valid button type. "
            + ButtonTag.FORM_ACTION_TYPE
            + ", "
            + ButtonTag.INLINE_TYPE
            + ", "
            + ButtonTag.LONG_INLINE_TYPE
            + ", or "
            + ButtonTag.TOOLBAR_TYPE
            + " are valid button types"
          );
        }
        return buttonType;
      }
      else
      {
        throw new JspTagException("Cannot calculate button type from empty string");
      }
    }

    /**
     * Maps a constant to its directory under IMAGE_LOC, for example FORM_ACTION to formbtns; null
     * throws.
     */
    public static String getTypePath(Type bType)
      throws JspTagException
    {
      String path = "";
      if (bType != null)
      {
        if (bType == Type.FORM_ACTION)
        {
          path = Type.FORM_ACTION_PATH;
        }
        else if (bType == Type.INLINE)
        {
          path = Type.INLINE_PATH;
        }
        else if (bType == Type.LONG_INLINE)
        {
          path = Type.LONG_INLINE_PATH;
        }
        else if (bType == Type.TOOLBAR)
        {
          path = Type.TOOLBAR_PATH;
        }
        else
        {
          throw new JspTagException(bType.toString() + " is not a valid button type.");
        }
      }
      else
      {
        throw new JspTagException("No button type given.");
      }

      return path;
    }

    public static String getTypePath(String strType)
      throws JspTagException
    {
      // Empty or unknown strings throw here, before any path is looked up.
      Type bType = fromString(strType);
      return getTypePath(bType);
    }
  }
}

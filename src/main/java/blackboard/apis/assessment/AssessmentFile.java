package blackboard.apis.assessment;

import blackboard.base.BbEnum;

/**
 * This class defines a single file that can be embedded in or linked from an
 * Assessment file. AssessmentFile is an immutable object. It is used either
 * when retrieving an embedded file, or when adding a new embedded file.
 */
public final class AssessmentFile
{
  /** a class for the enumeration field values */
  public static final class Action extends BbEnum
  {
    public static final Action LINK = new Action("LINK");
    public static final Action EMBED = new Action("EMBED");

    public static final Action DEFAULT = (Action) defineDefault(LINK);

    private Action(String enumFieldName)
    {
      super(enumFieldName);
    }

    /** get all the values defined in this class */
    public static Action[] getValues() {
      return (Action[]) BbEnum.getValues(Action.class);
    }

    /**
     * Get an enumeration value from a text representation of an externalString.
     * 
     */
    public static Action fromExternalString(String externalString) throws IllegalArgumentException {
      return (Action) fromExternalString(externalString, Action.class);
    }

    /**
     * Returns the enumeration value associated with the [static] fieldName, or
     * null if none exists.
     * 
     */
    public static Action fromFieldName(String fieldName) {
      return (Action) fromFieldName(fieldName, Action.class);
    }

  }

  /**
   * The label of the file (usually just the file name).
   */
  private String _label;

  /**
   * The URL of the file.
   */
  private String _url;

  /**
   * The action that was chosen when the attachment was added. This action
   * determines how the attachment is rendered.
   */
  private Action _action;

  /**
   * Create an instance.
   * 
   * @param label the label of the file
   * @param url the URL of the file
   * @param action the action taken by the file
   */
  public AssessmentFile(String label, String url, Action action)
  {
    _label = label;
    _url = url;
    _action = action;
  }

  /**
   * Get the label of the file.
   * 
   * @return the file label
   */
  public String getLabel()
  {
    return _label;
  }

  /**
   * Provides the URL of the file.
   * 
   * @return a file URL
   */
  public String getUrl()
  {
    return _url;
  }

  /**
   * Provides the action to apply to the attachment.
   * 
   * @return an attachment action
   */
  public Action getAction()
  {
    return _action;
  }

  /**
   * Provides a renderable representation of the attachment. The rendering
   * depends on whether the action is embedding or linking the file.
   * 
   * @return the rendering for the file
   */
  public String getRendering()
  {
    if (_action == Action.LINK)
    {
      StringBuffer sb = new StringBuffer();
      sb.append("<a href=\"").append(escapeHtml(_url)).append("\" target=\"_blank\">").append(
          escapeHtml(_label)).append(" [Linked file]</a>");
      return sb.toString();
    }
    else
    {
      StringBuffer sb = new StringBuffer();
      sb.append("<img src=\"").append(escapeHtml(_url)).append("\" alt=\"Inline image ").append(
          escapeHtml(_label)).append("\" />");
      return sb.toString();
    }
  }

  /**
   * Encodes text for inclusion in HTML element content or attribute values.
   * 
   * @param text the text to encode
   * @return the encoded text
   */
  private static String escapeHtml(String text)
  {
    if (text == null)
    {
      return null;
    }
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Compares this object to the specified object. Returns <code>true</code> if
   * the label, URL, and action are equivalent.
   * 
   * @param obj the object to compare to
   * @return <code>true</code> if this object is equivalent to the object
   *         argument; <code>false</code> otherwise
   */
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }
    else if (obj == this)
    {
      return true;
    }
    else if (obj instanceof AssessmentFile)
    {
      AssessmentFile that = (AssessmentFile) obj;
      return _label.equals(that._label) && _url.equals(that._url) && _action == that._action;
    }
    else
    {
      return false;
    }
  }

  /**
   * Calculates the hash code based on the label.
   * 
   * @return the hash code calculated from the label
   */
  public int hashCode()
  {
    return _label.hashCode();
  }

  /**
   * Provides a string description of the assessment file.
   * 
   * @return a descriptive string
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("AssessmentFile{");
    sb.append("label=").append(_label);
    sb.append(", url=").append(_url);
    sb.append(", action=").append(_action);
    sb.append("}");
    return sb.toString();
  }

}

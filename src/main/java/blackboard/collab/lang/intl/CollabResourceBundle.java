package blackboard.collab.lang.intl;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Wraps a ResourceBundle and turns named "{name}" tags into MessageFormat index tags before
 * formatting.
 */
public class CollabResourceBundle {
  private ResourceBundle _bundle;
  
  /**
   * Constructor
   *
   * @param bundle the resource bundle.
   */
  public CollabResourceBundle(ResourceBundle bundle)
  {
    _bundle = bundle;
  }
  
  
  /**
   *
   * @param key message key contained in Java properties file.
   * @return the message text found in bundle
   */
  public String getString(String key) {
    return _bundle.getString(key);
  }
  
  
  /**
   * Returns the message text found in bundle, with its named argument
   * tags replaced by the arguments of argsList.
   *
   * @param key message key contained in Java properties file.
   * @param argsList list of named message arguments
   * @return the formatted message text
   */
  public String getString(String key, MessageArgList argsList)
  {
    int iStartIndex = 0;
    int iArgStartIndex = 0;
    int iArgEndIndex = 0;
    String sOldTemplate = _bundle.getString(key);
    // Example: template "Hello {user}" with user put first as STRING gives "Hello {0}", and format
    // then fills index 0 from the argument objects.
    String sNewTemplate = replaceArgTags(sOldTemplate, argsList);
    
    MessageFormat formatter = new MessageFormat("");
    formatter.applyPattern(sNewTemplate);
    
    // Tag numbers index this array, so the objects must stay in the order put gave them.
    Object[] arguments = argsList.getArgObjects();
    return formatter.format(arguments);    
  }
  
  
  /**
   * Replaces each named "{name}" tag of the template by the MessageFormat
   * argument tag stored for that name in argsList.
   *
   * @param sOldTemplate template with named tags
   * @param argsList list of named message arguments
   * @return the template with MessageFormat argument tags
   */
  private String replaceArgTags(String sOldTemplate, MessageArgList argsList)
  {
    StringBuffer sbNewTemplate = new StringBuffer();
    int iStartIndex = 0;
    int iArgStartIndex = 0;
    int iArgEndIndex = 0;
    
    // A null template or list yields an empty template.
    if (sOldTemplate == null || argsList == null)
    {
      return "";
    }
    
    while (iStartIndex < sOldTemplate.length())
    {
      iArgStartIndex = sOldTemplate.indexOf("{", iStartIndex);
      if (iArgStartIndex != -1)
      {
        sbNewTemplate.append(sOldTemplate.substring(iStartIndex, iArgStartIndex));
        // Every "{" must have a closing "}", and its name must have been put into argsList.
        iArgEndIndex = sOldTemplate.indexOf("}", iArgStartIndex);
        String varName = sOldTemplate.substring(iArgStartIndex + 1, iArgEndIndex);
        String argTag = argsList.get(varName);
        // The stored tag's inner text goes through the same replacement, so a named tag inside it
        // also becomes an index tag. "{0, date, short}" has none and comes back unchanged.
        String tmp = replaceArgTags(argTag.substring(1, argTag.length() - 1), argsList);
        argTag = "{" + tmp + "}";
        sbNewTemplate.append(argTag);
        iStartIndex = iArgEndIndex + 1;
      }
      else
      {
        sbNewTemplate.append(sOldTemplate.substring(iStartIndex, sOldTemplate.length()));
        iStartIndex = sOldTemplate.length();
      }
    }
    
    return sbNewTemplate.toString();
  }
}

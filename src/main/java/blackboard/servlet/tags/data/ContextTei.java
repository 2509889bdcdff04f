/*
 * Declares the scripting variable that ContextTag publishes, named by the id attribute or else
 * bbContext, of type Context and newly declared, with scope 0 (VariableInfo.NESTED), so it is
 * visible only inside the tag body.
 */
package blackboard.servlet.tags.data;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ContextTei extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo(TagData data)
  {
    Object type = null;
    if (data.getAttributeString("id") != null) {
      return new VariableInfo[] { new VariableInfo(data.getAttributeString("id"), "blackboard.platform.context.Context", true, 0) };
    }

    return new VariableInfo[] { new VariableInfo("bbContext", "blackboard.platform.context.Context", true, 0) };
  }
}

package blackboard.buildutils;

import org.apache.tools.ant.util.FileNameMapper;

/**
 * File name mapper class that replaces substrings in a file name.
 */

public class StringReplaceFileMapper implements FileNameMapper {

  protected String _oldStr;
  protected String _newStr;

  /**
   * Set the old String
   * @input String before replacement (any occurrence inside the source file
   * name will be replaced)
   */
  public void setFrom(String from) {
    _oldStr = from;
  }

  /**
   * Set the new String
   * @input String after replacement (any occurrence of the string above inside the source file
   * name will be replaced by this string)
   */
  public void setTo(String to) {
    _newStr = to;
  }

  /**
   * Always yields exactly one target name, so every source file gets mapped.
   */
  public String[] mapFileName(String sourceFileName) {
     String ret = BuildUtils.strReplace(sourceFileName, _oldStr, _newStr);
     return new String[]{ret};
  }

}

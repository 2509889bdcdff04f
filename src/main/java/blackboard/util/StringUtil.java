package blackboard.util;

public class StringUtil
{
  /** Index of from string case insensitive. */
  public static final int indexOfIgnoreCase(String source, int targetChar, int fromIndex)
  {
    return source.toLowerCase().indexOf(Character.toLowerCase((char)targetChar), fromIndex);
  }

  /** Index of from string case insensitive. */
  public static final int indexOfIgnoreCase(String source, int targetChar)
  {
    return indexOfIgnoreCase(source, targetChar, 0);
  }

  /** Index of from string case insensitive. */
  public static final int indexOfIgnoreCase(String source, String targetStr, int fromIndex)
  {
    return source.toLowerCase().indexOf(targetStr.toLowerCase(), fromIndex);
  }

  /** Index of from string case insensitive. */
  public static final int indexOfIgnoreCase(String source, String targetStr)
  {
    return indexOfIgnoreCase(source, targetStr, 0);
  }

  /** Check if string is empty. */
  public static final boolean isEmpty(String string)
  {
    return null == string || 0 == string.trim().length();
  }

  /** Check if string is not empty. */
  public static final boolean notEmpty(String string)
  {
    return null != string && 0 != string.trim().length();
  }

  /**
   * Perform cut off on a large string.
   *
   * @param text
   *                The full string
   * @param n
   *                The maximum number of characters to keep from the
   *                original string before the "..." is appended
   * @return The shortened string, or the original if it is not longer than n.
   */
  public static final String getSubString(String text, int n)
  {
    if(null != text &&
       text.length() > n )
       {
        text = text.substring(0, n);

        int lastSpaceIndex = text.lastIndexOf(" ");
        if(lastSpaceIndex > 0)
          text = text.substring(0, lastSpaceIndex);
        text = text + "...";
       }

    return text;
  }
}

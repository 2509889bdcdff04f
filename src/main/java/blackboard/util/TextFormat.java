package blackboard.util;

import blackboard.base.FormattedText;
import blackboard.base.NestedRuntimeException;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.util.resolver.Resolver;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.util.Hashtable;

/**
 * Provides static functionality for working with text strings.
 *
 */
public class TextFormat
{
  public static final int PLAIN_TEXT = 0;
  public static final int HTML = 1;
  public static final int SMART_TEXT = 2;
  public static final int JAVASCRIPT_PARAM_TEXT = 3;

  private static final int HEX_RADIX = 16;

  /**
   * Replaces all the substrings within the given source string equal to the first
   * parameter with the string specified by the second parameter.
   *
   * @param strSource the string upon which to perform substring swapping
   * @param strSearch the string within strSource to replace with strReplace
   * @param strReplace the string to be put in the results in the place of strSearch
   */
  public static final String replace(String strSource,
                                     String strSearch,
                                     String strReplace)
  {
    try
    {
      strSource = replaceSubstringMatch(new RE(strSearch), strSource, strReplace);
    }
    catch(REException re)
    {
      // Ignore as it can only be thrown by the RE constructor.
    }

    return strSource;
  }

  /**
   * Performs substitution, similiar to {@link # replace(String,String,String)} but without any
   * regular expression logic. Will slightly outperform the other replace() method.
   *
   * @param strSource
   * @param strSearch
   * @param strReplace
   */
  public static final String noRegExReplace(String strSource,
                                     String strSearch,
                                     String strReplace)
  {
    if(null == strSource || null == strSearch)
      return strSource;

    int nPos = strSource.indexOf(strSearch);
    int nLastPos = 0;

    StringBuffer strBuf = new StringBuffer();
    while(nPos != -1)
    {
      strBuf.append(strSource.substring(nLastPos, nPos) + strReplace);
      nLastPos = nPos + strSearch.length();
      nPos = strSource.indexOf(strSearch, nLastPos);
    }
    strBuf.append(strSource.substring(nLastPos));

    return strBuf.toString();
  }

  /**
   * Returns the string after it has been trimmed to at most max length.
   *
   * @param src the string to be trimmed
   * @param max the maximum allowed length for the string
   */
  public static final String trimString(String src, int max)
  {
    if (src != null)
      src = src.trim();

    if (src != null && src.length() > max && max != -1)
    {
	  return src.substring(0, max);
  	}
    else
    {
  	  return src;
    }
  }

  /**
   * Replaces a substring match found by the supplied RE with the supplied replace value.
   *
   * @param re the regular expression object used to perform the search
   * @param src the string in which to perform the search
   * @param replace the replacement value for the substring found within the string
   */
  public static final String replaceSubstringMatch(RE re,
                                                   String src,
                                                   String replace)
  {
    return re.substituteAll(src, replace);
  }

  /**
   * Return the substring found by the supplied REMatch
   *
   * @param rm
   * @param src
   * @param index
   * @return The substring
   */
  public static final String getSubstring(REMatch rm,
                                          String src,
                                          int index)
  {
    int startPos = rm.getSubStartIndex(index);
    int endPos = rm.getSubEndIndex(index);

	if ((startPos != -1) && (endPos != -1))
	{
	  return src.substring(startPos, endPos);
	}

	throw new IllegalArgumentException("Specified substring does not exist.");
  }


  /**
   * Given a byte array, return the string representing the same byte array in hex
   *
   * @param bytes
   * @return The string representation of the byte array
   */
  public static final String getHexString(byte[] bytes)
  {
    char[] chars = new char[bytes.length*2];
    for( int i=0 ; i < bytes.length ; i++ )
    {
      chars[ i*2+1 ] = getChar( bytes[ i ]&0x0F );
      chars[ i*2 ]   = getChar( (bytes[ i ]&0xF0)>>4 );
    }

    return new String( chars );
  }

  /**
   * Simple utility to get an integer as a hex digit
   *
   * @param intTest
   * @return The char representing the hex digit of the integer
   */
  private static final char getChar(int intTest)
  {
    char chRet = '0';

	chRet = Character.forDigit(intTest, HEX_RADIX);
    return chRet;
  }

  /**
   * Formats a string.
   *
   * @param strSource the string to be formatted
   * @param strEmpty if strSource is empty after trimming, then strEmpty is returned instead
   * @param intType the type of formatting to perform on strSource (one of the type constants)
   */
  public static final String format(String strSource,
                                    String strEmpty,
                                    int intType)
  {
    return format( strSource, strEmpty, intType, true );
  }

  /**
   * Formats a string.
   *
   * @param strSource the string to be formatted
   * @param strEmpty if strSource is empty after trimming, then strEmpty is returned instead
   * @param intType the type of formatting to perform on strSource (one of the type constants)
   * @param isResolve whether the result is passed through the default resolver
   */
  public static final String format(String strSource,
                                    String strEmpty,
                                    int intType,
                                    boolean isResolve)
  {
    if(null != strSource)
      strSource = strSource.trim();
    else
      strSource = "";

    if (strSource.length() == 0)
      return strEmpty;

    Hashtable tab = new Hashtable();

    switch (intType)
    {
      case JAVASCRIPT_PARAM_TEXT:
        strSource = noRegExReplace(strSource, "\\", "\\\\");
        strSource = replace(strSource, "&", "&amp;");
        strSource = replace(strSource, "\"", "&quot;");
        strSource = replace(strSource, "'", "\\'");
        strSource = replace(strSource, "<", "&lt;");
        strSource = replace(strSource, ">", "&gt;");
        strSource = replace(strSource, "\r\n", "<BR>");
        strSource = replace(strSource, "\r|\n", "<BR>");
        break;

      case PLAIN_TEXT:
        strSource = replace(strSource, "&", "&amp;");
        strSource = replace(strSource, "\"", "&quot;");
        strSource = replace(strSource, "'", "&#39;");
        strSource = replace(strSource, "<", "&lt;");
        strSource = replace(strSource, ">", "&gt;");
        strSource = replace(strSource, "\r\n", "<BR>");
        strSource = replace(strSource, "\r|\n", "<BR>");
        break;

      case SMART_TEXT:
        try
        {
          String p = "(^|\\r\\l|\\s+)((ht|f)tps?)://([\\w./~\\#:&@=%\\-+?_]+)";
          RE re = new RE(p);
          REMatch[] rem = re.getAllMatches(strSource, 0, 8);
          for (int i = 0; i < rem.length; i++)
          {
            REMatch reMatch = rem[i];

            String url = reMatch.toString();
            String link = reMatch.substituteInto("$1<a href=\"$2://$4\">$2://$4</a>");

            // the matched text is literal, not a pattern
            strSource = noRegExReplace(strSource, url, link);
          }
        }
        catch(REException re)
        {
          throw new NestedRuntimeException(re);
        }

        strSource = replace(strSource, "\r\n", "<BR>");
        strSource = replace(strSource, "\r|\n", "<BR>");
        break;

      default:
        break;
    }

    if(isResolve)
      strSource = Resolver.defaultResolving(strSource);

    return strSource;
  }

  /**
   * Formats a string.
   *
   * @param strSource the string to be formatted
   * @param intType the type of formatting to perform on strSource (one of the type constants)
   */
  public static final String format(String strSource,
                                    int intType)
  {
   return format(strSource, "&nbsp;", intType);
  }

  /**
   * Escapes the specified plain text string so that it is suitable to be
   * persisted and them rendered as html.
   *
   * @param strSource
   * @return java.lang.String
   */
  public static final String escape(String strSource)
  {
   return format(strSource, "&nbsp;", PLAIN_TEXT, false);
  }

  /**
   * Unescapes the specified plain text string so that it is suitable to be
   * displayed from a plain text source.
   *
   * @param strSource
   * @return java.lang.String
   */
  public static final String unescape( String strSource )
  {
      strSource = replace( strSource, "&amp;", "&" );
      strSource = replace( strSource, "&quot;", "\"" );
      strSource = replace( strSource, "&#39;", "'" );
      strSource = replace( strSource, "&lt;", "<" );
      strSource = replace( strSource, "&gt;", ">" );
      strSource = replace( strSource, "<BR>", "\n" );
      return strSource;
  }

  /**
   * Formats a FormattedText instance.
   *
   * @param ftxt the FormattedText instance
   * @return The formatted string
   */
  public static final String format(FormattedText ftxt)
  {
    boolean isEncoding = true;
    return TextFormat.format( ftxt, isEncoding );
  }


  /**
   * Formats a FormattedText instance.
   *
   * @param ftxt the FormattedText instance
   * @param isEncoding whether the result is passed through the default resolver
   * @return The formatted string
   */
  public static final String format( FormattedText ftxt,
                                     boolean isEncoding )
  {
    int i;
    if (ftxt.getType() == FormattedText.Type.HTML)
    {
      i = TextFormat.HTML;
    }
    else if (ftxt.getType() == FormattedText.Type.PLAIN_TEXT)
    {
      i = TextFormat.PLAIN_TEXT;
    }
    else if (ftxt.getType() == FormattedText.Type.SMART_TEXT)
    {
      i = TextFormat.SMART_TEXT;
    }
    else
      throw new RuntimeBbServiceException("Invalid type for FormattedText.");


    return TextFormat.format(ftxt.getText(), "", i, isEncoding);
  }

  /**
   * Joins a given array of strings
   *
   * @param strs the strings to be joined together
   * @param strJoin the string to put between each string found in the array
   */
  public static final String join(String strs[], String strJoin)
  {
    return join(strs, strJoin, false);
  }

  /**
   * Joins a given array of strings
   *
   * @param strs the strings to be joined together
   * @param strJoin the string to put between each string found in the array
   * @param bWriteEmptys whether or not there should be a joinfron or after each null or empty element
   */
  public static final String join(String strs[], String strJoin, boolean bWriteEmptys)
  {
    StringBuffer strBuf = new StringBuffer();
    for (int i = 0; i < strs.length; i++)
    {
      if (bWriteEmptys)
      {
        if (i > 0)
        {
          strBuf.append(strJoin);
        }
      }
      else
      {
        if (strs[i] != null && strs[i].length() != 0)
        {
          if (strBuf.length() > 0)
          {
            strBuf.append(strJoin);
          }
        }
        else
        {
          continue;
        }
      }
      strBuf.append(strs[i]);
    }
    return strBuf.toString();
  }

  /**
   * Given an int value return the appropriate Format type
   *
   * @param iType
   * @return The format type
   */
  public static FormattedText.Type getFormatType( int iType )
  {
    FormattedText.Type ftType = FormattedText.Type.HTML;

    if( iType == TextFormat.PLAIN_TEXT )
      ftType = FormattedText.Type.PLAIN_TEXT;
    else if( iType == TextFormat.SMART_TEXT )
        ftType = FormattedText.Type.SMART_TEXT;

    return ftType;
  }

  /**
   * Given a string value return the appropriate Format type
   *
   * @param cType
   * @return The format type
   */
  public static FormattedText.Type getFormatType( String cType )
  {
    FormattedText.Type ftType = FormattedText.Type.SMART_TEXT;

    if( cType != null )
    {
      if( cType.equalsIgnoreCase( "P" ) )
        ftType = FormattedText.Type.PLAIN_TEXT;
      else if( cType.equalsIgnoreCase( "H" ) )
        ftType = FormattedText.Type.HTML;
    }

    return ftType;
  }

  /**
   * Given a format type return the string value representation
   *
   * @param ftType
   * @return The string representation of the format type
   */
  public static String getFormatTypeAsString( FormattedText.Type ftType )
  {
    String cType = "S";

    if( ftType != null )
    {
      if( ftType.equals( FormattedText.Type.PLAIN_TEXT ) )
        cType = "P";
      else if( ftType.equals( FormattedText.Type.HTML ) )
        cType = "H";
    }

    return cType;
  }
}

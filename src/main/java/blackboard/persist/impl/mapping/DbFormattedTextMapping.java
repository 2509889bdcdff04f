/*
 * Maps a FormattedText attribute to two or three columns and converts between FormattedText.Type
 * and the stored codes. New-style mappings keep the text plus a one-letter type code (H, P or S);
 * old-style mappings keep the text plus Y/N break and preformat indicators. The constructor sets
 * _bNewStyle, and getColumns, unmarshall and marshall all branch on it, so the column list, the
 * columns read and the positions bound keep the same order. The public static helpers hold the
 * type translations and are reused by the CLOB subclass.
 */
package blackboard.persist.impl.mapping;

import blackboard.base.FormattedText;
import blackboard.db.ConstraintViolationException;
import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DbMapping for FormattedText attributes.
 */
public class DbFormattedTextMapping extends DbMapping
{
  /**
   * Used in both styles and always listed first.
   */
  protected String _strTextColumnName = null;
  /**
   * Set only by the new-style constructor; stays null in the old style.
   */
  protected String _strTypeColumnName = null;
  // old-style attributes for backwards-compatibility
  protected String _strBreakIndColumnName = null;
  protected String _strPreformatIndColumnName = null;

  /**
   * true selects the type-code layout and false the indicator layout; in this class only the
   * constructors assign it.
   */
  protected boolean _bNewStyle = true;

  // the type format strings
  private final static String HTML = "H";
  /**
   * stringToType compares stored codes against these case-insensitively, while typeToString writes
   * the same letters as literals.
   */
  private final static String PLAIN_TEXT = "P";
  private final static String SMART_TEXT = "S";

  /**
   * New-style layout: the text column, then a type-code column.
   */
  public DbFormattedTextMapping(String strName, String strTextColumnName, String strTypeColumnName, Use eInsertUse, Use eUpdateUse, boolean bPrimaryKey)
  {
    super(strName, eInsertUse,  eUpdateUse, bPrimaryKey);
    _strTextColumnName  = strTextColumnName;
    _strTypeColumnName  = strTypeColumnName;
    // set the field that tells us which style we are
    _bNewStyle = true;
  }

  /**
   * Old-style layout: the text column, then break and preformat indicator columns.
   */
  public DbFormattedTextMapping(String strName, String strTextColumnName, String strBreakIndColumnName, String strPreformatIndColumnName, Use eInsertUse, Use eUpdateUse, boolean bPrimaryKey)
  {
    super(strName, eInsertUse, eUpdateUse, bPrimaryKey);
    _strTextColumnName          = strTextColumnName;
    _strBreakIndColumnName      = strBreakIndColumnName;
    _strPreformatIndColumnName  = strPreformatIndColumnName;
    // set the field that tells us which style we are
    _bNewStyle = false;
  }

  public String[] getColumns()
  {
    // Each array's order matches the positions marshall binds: the text at nStartPos, then the
    // type, or the break indicator followed by the preformat indicator.
    String[] aColumns1 =
    {
      _strTextColumnName, _strTypeColumnName
    };

    String[] aColumns2 =
    {
      _strTextColumnName, _strBreakIndColumnName, _strPreformatIndColumnName
    };

    if(_bNewStyle)
    {
      return aColumns1;
    }
    else
    {
      return aColumns2;
    }
  }

  public Object unmarshall(Container container, ResultSet rst, String strTableAlias)
      throws SQLException, PersistenceException
  {
    try
    {
      if(_bNewStyle)
      {
        String strText = DbUtil.getString(rst,
            buildColumnName(strTableAlias, _strTextColumnName));
        String strType = DbUtil.getString(rst,
            buildColumnName(strTableAlias, _strTypeColumnName));
        // A NULL type code means no value, whatever the text column holds.
        if(strType == null)
        {
          return null;
        }
        // Example: "h" or "H" gives HTML, while an unknown code such as "X" gives DEFAULT.
        return new FormattedText(strText, stringToType(strType));
      }
      else
      {
        String strText = DbUtil.getString(rst,
            buildColumnName(strTableAlias, _strTextColumnName));
        // Example: break true with preformat true decodes to PLAIN_TEXT through msgflagsToType.
        boolean bIsBreak = DbUtil.getBoolean(rst,
            buildColumnName(strTableAlias, _strBreakIndColumnName));
        boolean bIsPreformat = DbUtil.getBoolean(rst,
                buildColumnName(strTableAlias, _strPreformatIndColumnName));

        return new FormattedText(strText, msgflagsToType(bIsBreak, bIsPreformat));
      }
    }
    catch(ConstraintViolationException cve)
    {
      // A ConstraintViolationException raised while reading makes the attribute null.
      return null;
    }
  }

  public Object unmarshall(Container container, CallableStatement stmt, int nStartPos)
      throws SQLException, PersistenceException
  {
    throw new RuntimeException("Unmarshalling from a CallableStatement is not implemented yet");
  }

  public int marshall(Container container, PreparedStatement stmt, int nStartPos, Object obj)
      throws SQLException, PersistenceException
  {
    if(_bNewStyle)
    {
      // assume FormattedText object
      if(obj != null)
      {
        DbUtil.setString(stmt, nStartPos, ((FormattedText)obj).getText());
        // Throws a RuntimeException when the value's type is DEFAULT, because typeToString has no
        // code for it.
        DbUtil.setString(stmt, nStartPos+1, typeToString(((FormattedText)obj).getType()));
      }
      else
      {
        // A null value writes NULL to both columns, and unmarshall later reads that back as null.
        DbUtil.setString(stmt, nStartPos, null);
        DbUtil.setString(stmt, nStartPos+1, null);
      }

      // Reports two positions filled, so the next parameter belongs at nStartPos + 2.
      return 2;
    }
    else
    {
      // assume FormattedText object
      if(obj != null)
      {
        DbUtil.setString(stmt, nStartPos, ((FormattedText)obj).getText());
        // The indicators are encoded as Y/N strings; for example, SMART_TEXT gives break Y and
        // preformat N.
        DbUtil.setString(stmt, nStartPos + 1, DbUtil.booleanToYN(typeToBreakInd(((FormattedText)obj).getType())));
        DbUtil.setString(stmt, nStartPos + 2, DbUtil.booleanToYN(typeToPreformatInd(((FormattedText)obj).getType())));
      }
      else
      {
        DbUtil.setString(stmt, nStartPos, null);
        DbUtil.setString(stmt, nStartPos+1, null);
        DbUtil.setString(stmt, nStartPos+2, null);
      }
      // Reports three positions filled: nStartPos through nStartPos + 2.
      return 3;
    }
  }

  public void registerOutParameter(CallableStatement stmt, int nStartPos)
      throws SQLException, PersistenceException
  {
    throw new RuntimeException("Output parameter handling for a CallableStatement is not implemented yet");
  }

  /**
   * Reverse of typeToString for the three known codes, with case-insensitive matching; any other
   * non-null code becomes DEFAULT. A null argument throws NullPointerException, which is why the
   * callers check for null first.
   */
  public static final FormattedText.Type stringToType(String str)
  {
    if(str.equalsIgnoreCase(HTML))
    {
      return FormattedText.Type.HTML;
    }
    else if(str.equalsIgnoreCase(PLAIN_TEXT))
    {
      return FormattedText.Type.PLAIN_TEXT;
    }
    else if(str.equalsIgnoreCase(SMART_TEXT))
    {
      return FormattedText.Type.SMART_TEXT;
    }
    else
    {
      return FormattedText.Type.DEFAULT;
    }
  }

  /**
   * Only the three concrete types have codes; DEFAULT or null falls through to the
   * RuntimeException.
   */
  public static final String typeToString(FormattedText.Type type)
  {
    if(type == FormattedText.Type.HTML)
    {
      return "H";
    }
    else if(type == FormattedText.Type.PLAIN_TEXT)
    {
      return "P";
    }
    else if(type == FormattedText.Type.SMART_TEXT)
    {
      return "S";
    }
    else
    {
      throw new RuntimeException("Unknown enumeration value provided.");
    }
  }

  /**
   * A two-flag encoding: both flags true gives SMART_TEXT, HTML only gives HTML, newline only
   * gives PLAIN_TEXT, and neither gives DEFAULT.
   */
  public static final FormattedText.Type flagsToType(boolean bIsHtml, boolean bIsNewLineLiteral)
  {
    if(bIsHtml && bIsNewLineLiteral)
    {
      return FormattedText.Type.SMART_TEXT;
    }
    else if(bIsHtml && !bIsNewLineLiteral)
    {
      return FormattedText.Type.HTML;
    }
    else if(!bIsHtml && bIsNewLineLiteral)
    {
      return FormattedText.Type.PLAIN_TEXT;
    }
    else  // !bIsHtml && !bIsNewLineLiteral
    {
      return FormattedText.Type.DEFAULT;
    }
  }

  /**
   * Encodes the HTML flag of flagsToType: true for SMART_TEXT and HTML.
   */
  public static final boolean typeToHtmlInd(FormattedText.Type type)
  {
    if(type == FormattedText.Type.SMART_TEXT || type == FormattedText.Type.HTML)
      return true;
    else
      return false;
  }

  /**
   * Encodes the newline flag: true for PLAIN_TEXT and SMART_TEXT. Together with typeToHtmlInd, all
   * four types round-trip through flagsToType.
   */
  public static final boolean typeToLineBreakInd(FormattedText.Type type)
  {
    if(type == FormattedText.Type.PLAIN_TEXT || type == FormattedText.Type.SMART_TEXT)
      return true;
    else
      return false;
  }

  /**
   * Decodes the old-style indicators: break only is SMART_TEXT, neither is HTML, both is
   * PLAIN_TEXT, and preformat only is DEFAULT.
   */
  public static final FormattedText.Type msgflagsToType(boolean bIsBreak, boolean bIsPreformat)
  {
    if(bIsBreak && !bIsPreformat)
    {
      return FormattedText.Type.SMART_TEXT;
    }
    else if(!bIsBreak && !bIsPreformat)
    {
      return FormattedText.Type.HTML;
    }
    else if(bIsBreak && bIsPreformat)
    {
      return FormattedText.Type.PLAIN_TEXT;
    }
    else  // !bIsBreak && bIsPreformat
    {
      return FormattedText.Type.DEFAULT;
    }
  }

  /**
   * Encoding side of msgflagsToType: the break indicator is set for SMART_TEXT and PLAIN_TEXT.
   */
  public static final boolean typeToBreakInd(FormattedText.Type type)
  {
    if(type == FormattedText.Type.SMART_TEXT || type == FormattedText.Type.PLAIN_TEXT)
      return true;
    else
      return false;
  }

  /**
   * Preformat is set only for PLAIN_TEXT, so the preformat-only combination is never written and
   * DEFAULT reads back as HTML.
   */
  public static final boolean typeToPreformatInd(FormattedText.Type type)
  {
    if(type == FormattedText.Type.PLAIN_TEXT)
      return true;
    else
      return false;
  }

}

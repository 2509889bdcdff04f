/*
 * Stores FormattedText with its body in a CLOB column and reuses the parent's column layout and
 * type conversions. New-style mappings add a one-letter type column; old-style mappings add Y/N
 * break and preformat indicator columns. Only the text goes through DbUtil's CLOB helpers, which
 * need the container's BbDatabase, so the container must be a DatabaseContainer. As an
 * IDbClobMapping it reports just the text column as a CLOB, and its ResultSet marshall writes the
 * text alone.
 */
package blackboard.persist.impl.mapping;

import blackboard.base.FormattedText;
import blackboard.db.ConstraintViolationException;
import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DbMapping for FormattedText attributes which are stored in a CLOB column.
 */
public class DbFormattedTextClobMapping extends DbFormattedTextMapping
  implements IDbClobMapping
{
  // a new-style formatted text mapping contains the type mapped to a single
  // column
  public DbFormattedTextClobMapping(String strName, String strTextColumnName,
      String strTypeColumnName, Use eInsertUse, Use eUpdateUse,
      boolean bPrimaryKey)
  {
    super(strName, strTextColumnName, strTypeColumnName, eInsertUse, eUpdateUse, bPrimaryKey);
  }

  // an old-style formatted text mapping for backwards-compatibility
  public DbFormattedTextClobMapping(String strName, String strTextColumnName,
      String strBreakIndColumnName, String strPreformatIndColumnName,
      Use eInsertUse, Use eUpdateUse, boolean bPrimaryKey)
  {
    super(strName, strTextColumnName, strBreakIndColumnName, strPreformatIndColumnName, eInsertUse, eUpdateUse, bPrimaryKey);
  }

  public Object unmarshall(Container container, ResultSet rst,
      String strTableAlias)
      throws SQLException, PersistenceException
  {
    try
    {
      // _bNewStyle is fixed by the constructor that was used; it decides which columns are read
      // here and how many positions marshall fills.
      if(_bNewStyle)
      {
        String strText = DbUtil.getClob(
            ((DatabaseContainer)container).getBbDatabase(), rst,
            buildColumnName(strTableAlias, _strTextColumnName));
        String strType = DbUtil.getString(rst,
            buildColumnName(strTableAlias, _strTypeColumnName));
        // A NULL type column means no value is stored, so null is returned even if the CLOB holds
        // text.
        if(strType == null)
        {
          return null;
        }
        // stringToType maps any code other than H, P or S, in either case, to DEFAULT.
        return new FormattedText(strText, stringToType(strType));
      }
      else
      {
        String strText = DbUtil.getClob(
            ((DatabaseContainer)container).getBbDatabase(), rst,
            buildColumnName(strTableAlias, _strTextColumnName));
        // The old style has no null check, so a FormattedText is always built from the text and
        // the two indicators; for example, break Y with preformat N gives SMART_TEXT.
        boolean bIsBreak = DbUtil.getBoolean(rst,
            buildColumnName(strTableAlias, _strBreakIndColumnName));
        boolean bIsPreformat = DbUtil.getBoolean(rst,
            buildColumnName(strTableAlias,
            _strPreformatIndColumnName));

        return new FormattedText(strText, msgflagsToType(bIsBreak, bIsPreformat));
      }
    }
    catch(ConstraintViolationException cve)
    {
      // A ConstraintViolationException raised by any of these reads makes the whole attribute
      // null.
      return null;
    }
  }

  public Object unmarshall(Container container, CallableStatement stmt,
      int nStartPos)
      throws SQLException, PersistenceException
  {
    throw new RuntimeException(
        "Unmarshalling from a CallableStatement is not implemented yet");
  }

  public int marshall(Container container, PreparedStatement stmt,
      int nStartPos, Object obj)
      throws SQLException, PersistenceException
  {
    // Positions are bound in the same order as getColumns: the text at nStartPos, then the type
    // code or the two indicators after it.
    if(_bNewStyle)
    {
      // assume FormattedText object
      if(obj != null)
      {
        DbUtil.setClob(((DatabaseContainer)container).getBbDatabase(), stmt,
            nStartPos, ((FormattedText)obj).getText());
        // typeToString throws for any type other than HTML, PLAIN_TEXT or SMART_TEXT, so a
        // DEFAULT-typed value cannot be written in the new style.
        DbUtil.setString(stmt, nStartPos + 1,
            typeToString(((FormattedText)obj).getType()));
      }
      else
      {
        // A null obj writes NULL to both columns; on a later read the NULL type column makes
        // unmarshall return null.
        DbUtil.setClob(((DatabaseContainer)container).getBbDatabase(), stmt,
            nStartPos, null);
        DbUtil.setString(stmt, nStartPos + 1, null);
      }
      // Two positions used: nStartPos and nStartPos + 1.
      return 2;
    }
    else
    {
      // assume FormattedText object
      if(obj != null)
      {
        DbUtil.setClob(((DatabaseContainer)container).getBbDatabase(), stmt,
            nStartPos, ((FormattedText)obj).getText());
        // Example: SMART_TEXT writes Y then N, PLAIN_TEXT writes Y then Y, and HTML and DEFAULT
        // both write N then N, so DEFAULT reads back as HTML.
        DbUtil.setString(stmt, nStartPos + 1,
            DbUtil.booleanToYN(
            typeToBreakInd(((FormattedText)obj).getType())));
        DbUtil.setString(stmt, nStartPos + 2,
            DbUtil.booleanToYN(
            typeToPreformatInd(((FormattedText)obj).getType())));
      }
      else
      {
        DbUtil.setClob(((DatabaseContainer)container).getBbDatabase(), stmt,
            nStartPos, null);
        DbUtil.setString(stmt, nStartPos + 1, null);
        DbUtil.setString(stmt, nStartPos + 2, null);
      }
      // Three positions used: text, break indicator, preformat indicator.
      return 3;
    }
  }

  public void registerOutParameter(CallableStatement stmt, int nStartPos)
      throws SQLException, PersistenceException
  {
    throw new RuntimeException(
        "Output parameter handling for a CallableStatement is not implemented yet");
  }

// IDbClobMapping

  /* (non-Javadoc)
   * @see blackboard.persist.impl.mapping.IDbClobMapping#getClobColumns()
   */
  public String[] getClobColumns()
  {
    // Only the text column is a CLOB; the type and indicator columns are ordinary strings, so they
    // are left out.
    String[] aColumns =
    {
      _strTextColumnName
    };
    return aColumns;
  }

  /* (non-Javadoc)
   * @see blackboard.persist.impl.mapping.IDbClobMapping#marshall(blackboard.persist.Container, java.sql.ResultSet, int, java.lang.Object)
   */
  public int marshall(Container container, ResultSet rst,
      int nStartPos, Object obj)
      throws SQLException, PersistenceException
  {
    // Only the text is written, at ResultSet column nStartPos; the type and indicator columns are
    // not touched here, which is why the method reports 1.
    if(obj != null)
    {
      DbUtil.setClob(rst, nStartPos, ((FormattedText)obj).getText());
    }
    else
    {
      // Casting null to String selects the String overload of DbUtil.setClob.
      DbUtil.setClob(rst, nStartPos, (String)null);
    }
    return 1;
  }
}

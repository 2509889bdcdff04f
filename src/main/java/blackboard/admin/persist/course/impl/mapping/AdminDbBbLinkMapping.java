/*
 * Maps a BbLink property to three result-set columns for reading and to six statement parameters
 * for writing. Reading builds a BbLink from the name, url and description columns under the table
 * alias. Writing binds each value followed by a flag that tells whether that attribute is dirty.
 * Both CallableStatement paths throw, so the mapping serves only ResultSet reads and
 * PreparedStatement writes.
 */
package blackboard.admin.persist.course.impl.mapping;

import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.data.BbLink;
import blackboard.db.ConstraintViolationException;
import blackboard.db.DbUtil;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AdminDbBbLinkMapping extends DbMapping
{
  /**
   * Set once by the constructor and used only when reading; marshall binds by position instead.
   */
  private String _strNameColumnName = null, _strUrlColumnName = null,
                 _strDescColumnName = null;

  public AdminDbBbLinkMapping(String strName, String strNameColumnName,
      String strUrlColumnName, String strDescColumnName, DbMapping.Use eInsertUse,
      DbMapping.Use eUpdateUse, boolean bPrimaryKey)
  {
    super(strName, eInsertUse, eUpdateUse, bPrimaryKey);
    _strNameColumnName = strNameColumnName;
    _strUrlColumnName = strUrlColumnName;
    _strDescColumnName = strDescColumnName;
  }

  /**
   * Lists the three read columns in the order name, url, description; the dirty flags written by
   * marshall have no columns here.
   */
  public String[] getColumns()
  {
    String[] aColumns = { _strNameColumnName, _strUrlColumnName,
        _strDescColumnName };
    return aColumns;
  }

  public Object unmarshall(blackboard.persist.Container container,
      ResultSet rst, String strTableAlias)
      throws SQLException, PersistenceException
  {
    // Reads the three columns with the alias prefix. A ConstraintViolationException raised while
    // reading or building the link yields null instead of a BbLink.
    try
    {
      return new BbLink(DbUtil.getString(rst,
          buildColumnName(strTableAlias, _strNameColumnName)),
          DbUtil.getString(rst,
              buildColumnName(strTableAlias, _strUrlColumnName)),
          DbUtil.getString(rst,
              buildColumnName(strTableAlias, _strDescColumnName)));
    }
    catch (ConstraintViolationException cve)
    {
      return null;
    }
  }

  public Object unmarshall(blackboard.persist.Container container,
      CallableStatement stmt, int nStartPos)
      throws SQLException, PersistenceException
  {
    // Always throws, so this mapping cannot read output parameters from a CallableStatement.
    throw new RuntimeException(
        "Unmarshalling from a CallableStatement is not implemented yet");
  }

  public int marshall(blackboard.persist.Container container,
      PreparedStatement stmt, int nStartPos, Object obj)
      throws KeyNotFoundException, SQLException
  {
    BbLink bLink = (BbLink) obj;

    if (bLink != null)
    {
      // Parameters alternate value then dirty flag. With nStartPos 4, the name goes to 4 and its
      // flag to 5, the url to 6 and 7, and the description to 8 and 9.
      DbUtil.setString(stmt, nStartPos, bLink.getName());
      DbUtil.setInteger(stmt, nStartPos + 1, ConversionUtility.booleanToInt(bLink.getBbAttributes().getBbAttribute("Name").getIsDirty()));
      DbUtil.setString(stmt, nStartPos + 2, bLink.getUrl());
      DbUtil.setInteger(stmt, nStartPos + 3, ConversionUtility.booleanToInt(bLink.getBbAttributes().getBbAttribute("Url").getIsDirty()));
      DbUtil.setString(stmt, nStartPos + 4, bLink.getDescription());
      DbUtil.setInteger(stmt, nStartPos + 5, ConversionUtility.booleanToInt(bLink.getBbAttributes().getBbAttribute("Description").getIsDirty()));
    }
    else
    {
      // A null link still fills all six slots, with null values and false flags, so the positions
      // after it stay aligned.
      DbUtil.setString(stmt, nStartPos, null);
      DbUtil.setInteger(stmt, nStartPos + 1, ConversionUtility.booleanToInt(false));
      DbUtil.setString(stmt, nStartPos + 2, null);
      DbUtil.setInteger(stmt, nStartPos + 3, ConversionUtility.booleanToInt(false));
      DbUtil.setString(stmt, nStartPos + 4, null);
      DbUtil.setInteger(stmt, nStartPos + 5, ConversionUtility.booleanToInt(false));
    }
    // Returns the number of parameters bound so the caller can advance its position; both branches
    // bind exactly six.
    return 6;
  }

  public void registerOutParameter(CallableStatement stmt, int nStartPos)
      throws SQLException
  {
    throw new RuntimeException(
        "Output parameter handling for a CallableStatement is not implemented yet");
  }
}

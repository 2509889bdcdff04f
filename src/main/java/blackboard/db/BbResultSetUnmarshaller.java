package blackboard.db;

import blackboard.persist.DatabaseContainer;
import blackboard.persist.PersistenceException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This class must be implemented to convert the results of an SQL query into
 * Java objects. <br>
 * <br>
 * A BbSelectQuery uses an instance of the BbResultSetUnmarshaller to build its
 * results. The init() method is called before the unmarshaller reads the rows
 * of a ResultSet.
 * 
 */
public abstract class BbResultSetUnmarshaller
{
  /**
   * The resultset that stores the values from the database
   */
  protected ResultSet      _rst;

  /**
   * The DatabaseContainer that will be used by the unmarshaller to find other
   * Container values for the Objects being created.
   */
  protected DatabaseContainer _dbContainer;

  /**
   * The String[] of names of DB columns corresponding to the property in the
   * database container.
   */
  protected String[]       COLUMNS;

  /**
   * Prefix to add to each column name.
   */
  protected String         _strTablePrefix;

  /**
   * The registered unmarshallers used for nested objects.
   */
  private List             _unmrshlList;

  /**
   * Default constructor sets _strTablePrefix to the default table prefix and
   * initalizes the List of BbResultSetUnmarshallers
   */
  public BbResultSetUnmarshaller()
  {
    // This calls the overridable getDefaultTablePrefix() from the constructor, before subclass
    // field initializers run. An override must not depend on its own instance fields.
    setTablePrefix(getDefaultTablePrefix());
    _unmrshlList = new ArrayList();
  }

  /**
   * Sets the DatabaseContainer that will be used by the unmarshaller and the
   * ResultSet with the values from the database.
   * 
   * @param dbContainer
   * @param rst
   */
  public void init(DatabaseContainer dbContainer, ResultSet rst)
  {
    // Nested unmarshallers share this ResultSet and container. One registered after init()
    // receives them only on the next init().
    _dbContainer = dbContainer;
    _rst = rst;

    // cascade this call to any other unmarshallers being used by this
    // unmarshaller
    for(int i = 0; i < _unmrshlList.size(); i++)
    {
      BbResultSetUnmarshaller unmrshl = (BbResultSetUnmarshaller) _unmrshlList.get(i);
      unmrshl.init(dbContainer, rst);
    }
  }

  /**
   * Allows subclasses to register any BbResultSetUnmarshaller instances that
   * will be needed to depopulate all embedded objects.
   * 
   * @param unmrshl
   * @param strTablePrefix
   *          prefix that will be applied to the table columns of the table that
   *          it points to.
   */
  protected void registerUnmarshaller(BbResultSetUnmarshaller unmrshl, String strTablePrefix)
  {
    _unmrshlList.add(unmrshl);

    // A null prefix becomes "", which getFullColumnName treats as no prefix.
    strTablePrefix = (strTablePrefix != null) ? strTablePrefix : "";

    // This overwrites the prefix the nested unmarshaller set for itself in its constructor.
    unmrshl.setTablePrefix(strTablePrefix);
  }

  /**
   * Registers the given BbResultSetUnmarshaller and applies to it the default
   * table prefix it should use when looking for its columns. WARNING: this
   * method shouldn't be used by subclasses that instantiate a subclass of
   * persistable object pointed to by the parent. This can cause an infinite
   * recursion of each object creating an instance of the other. For example, a
   * Blog can point to an Author object. An Author, in turn, can point to a Blog
   * that he/she owns. However, each one doesn't need an unmarshaller of the
   * other, only a field that points to the other.
   * 
   * @param unmrshl
   *          the unmarshaller to register.
   */
  protected void registerUnmarshaller(BbResultSetUnmarshaller unmrshl)
  {
    // The nested unmarshaller's default may be null, in which case it reads unprefixed column
    // names.
    registerUnmarshaller(unmrshl, unmrshl.getDefaultTablePrefix());
  }

  /**
   * Constructs an instance of the container type the unmarshaller was built to
   * unmarshall.
   * 
   * @return a subclass of a container object built to a given specification
   * @throws SQLException
   * @throws PersistenceException
   */
  public Object unmarshall() throws SQLException, PersistenceException
  {
    // Check to see if this object is really a null object
    // Do this by using the first column as a check
    if(!isColumnDefined(getFullColumnName(COLUMNS[0])))
      return null;

    // If it's not a null, build it.
    Object obj = unmarshallObject();

    // The check above looks only at whether COLUMNS[0] is among the ResultSet's columns, not at
    // its value. So null comes back only when the query did not select this object's columns.
    // COLUMNS must be non-null and non-empty. A subclass must never return null from
    // unmarshallObject, or this throws.
    if(obj == null)
      throw new RuntimeException("The implementing class did not override unmarshallObject().");

    // Depopulate any nested Objects
    unmarshallNestedObjects(obj);

    return obj;
  }

  /**
   * Subclasses should build an instance of the Persistable object.
   * 
   * @return a persistable object based on the current contents of the
   *         ResultSet.
   */
  public Object unmarshallObject() throws SQLException, PersistenceException
  {
    // The default of null makes unmarshall() throw, so subclasses must override this.
    return null;
  }

  /**
   * Subclasses should override this method and use it for unmarshalling any
   * nested objects within a Persistable object.
   * 
   * @param obj
   * @throws SQLException
   * @throws PersistenceException
   */
  public void unmarshallNestedObjects(Object obj) throws SQLException, PersistenceException
  {
    // Do nothing -- Subclasses implement
  }

  // ==================== Unmarshalling Utility Methods =====================

  /**
   * Generates a String, separated by commas, representing the names of columns
   * that this object will retrieve values from.
   * 
   * @return a String containing a list of columns
   */
  public String getSQLColumnList()
  {
    // Subclasses fill COLUMNS. It must be set before getSQLColumnList or unmarshall is called.
    if(COLUMNS == null)
      throw new RuntimeException("The implementing class did not create protected String[] COLUMNS");

    // _strTablePrefix is passed as is, including null.
    return DbUtil.generateSQLColumnList(COLUMNS, _strTablePrefix);
  }

  /**
   * Sets a prefix for the columns retrieved in the next ResultSet
   * 
   * @param prefix
   */
  public void setTablePrefix(String prefix)
  {
    _strTablePrefix = prefix;
  }

  /**
   * Gets any table prefix being set by this BbResultSetUnmarshaller. For
   * example, "TABLE1" would be prepended (as "TABLE1__") to every column name
   * requested.
   * 
   * @return the String column prefix designated for this resultset.
   */
  public String getTablePrefix()
  {
    return _strTablePrefix;
  }

  /**
   * Gets the default table prefix of this BbResultSetUnmarshaller. Subclasses
   * can override this to provide their own prefix.
   * 
   * @return the default column prefix for this table.
   */
  public String getDefaultTablePrefix()
  {
    // A null returns a tableless column name
    return null;
  }

  /**
   * Helper method that creates an appropriate column name based on the table
   * prefix for this BbResultSetUnmarshaller instance and the columns name being
   * passed.
   * 
   * @param colName
   * @return the full column name with a table prefix attached to it.
   */
  protected String getFullColumnName(String colName)
  {
    // For example, prefix "u" with column "pk1" gives "u__pk1", while a null or "" prefix gives
    // plain "pk1".
    if(_strTablePrefix != null && !_strTablePrefix.equals(""))
      return _strTablePrefix + "__" + colName;

    return colName;

  }

  /**
   * Convenience method which will check to see if the column was retrieved
   * during this ResultSet creation.
   * 
   * @param colName
   *          the name of the column to examine.
   * @return whether this column exists in the current ResultSet. [true if it
   *         exists, false otherwise]
   */
  protected boolean isColumnDefined(String colName) throws SQLException
  {
    // See if the firstColumn exists -- if it doesn't, it's probably a null value joined to this
    ResultSetMetaData rsmd = _rst.getMetaData();
    // Metadata columns are 1-based. The match ignores case, and each call scans every column
    // rather than stopping at the first match.
    boolean bval = false;
    for(int i = 1; i <= rsmd.getColumnCount(); i++)
      bval = bval || rsmd.getColumnName(i).equalsIgnoreCase(colName);

    return bval;
  }

  /**
   * Unmarshalling a String field -- Missing values can be provided and will be
   * returned if the field is null in the database. If you don't want a default
   * to be returned then you should call the other version of umStr that takes
   * only the column name.
   * 
   * @param colName
   *          name of the column to retrieve
   * @param defIfNull
   *          [optional] value to return in place of a null.
   * @return a String containing the current value of the colName column.
   */
  protected final String umStr(String colName, String defIfNull) throws SQLException
  {
    // Every um* reader here adds the table prefix, so callers pass the bare column name.
    return DbUtil.getString(_rst, getFullColumnName(colName), defIfNull);
  }

  protected final String umStr(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getString(_rst, getFullColumnName(colName));
  }

  /**
   * Unmarshalling an object field from the current ResultSet row
   * 
   * @param colName
   *          name of the column to retrieve
   * @param defIfNull
   *          [optional] value to return in place of a null.
   * @return the current value of the colName column.
   */
  protected final Object umObj(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getObject(_rst, getFullColumnName(colName));
  }

  protected final Object umObj(String colName, Object defIfNull) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getObject(_rst, getFullColumnName(colName), defIfNull);
  }

  /**
   * Unmarshalling a boolean field from the current ResultSet row
   * 
   * @param colName
   *          name of the column to retrieve
   * @param defIfNull
   *          [optional] value to return in place of a null.
   * @return the current value of the colName column.
   */
  protected final boolean umBln(String colName, boolean defIfNull) throws SQLException
  {
    return DbUtil.getBoolean(_rst, getFullColumnName(colName), defIfNull);
  }

  protected final boolean umBln(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getBoolean(_rst, getFullColumnName(colName));
  }

  /**
   * Unmarshalling an int field from the current ResultSet row
   * 
   * @param colName
   *          name of the column to retrieve
   * @param defIfNull
   *          [optional] value to return in place of a null.
   * @return the current value of the colName column.
   */
  protected final int umInt(String colName, int defIfNull) throws SQLException
  {
    return DbUtil.getInteger(_rst, getFullColumnName(colName), defIfNull);
  }

  protected final int umInt(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getInteger(_rst, getFullColumnName(colName));
  }

  /**
   * Unmarshalling a float field from the current ResultSet row
   * 
   * @param colName
   *          name of the column to retrieve
   * @param defIfNull
   *          [optional] value to return in place of a null.
   * @return the current value of the colName column.
   */
  protected final float umFlt(String colName, float defIfNull) throws SQLException
  {
    return DbUtil.getFloat(_rst, getFullColumnName(colName), defIfNull);
  }

  protected final float umFlt(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getFloat(_rst, getFullColumnName(colName));
  }

  /**
   * Unmarshalling a Clob field from the current ResultSet row
   * 
   * @param colName
   *          name of the column to retrieve
   * @param defIfNull
   *          [optional] value to return in place of a null.
   * @return a String containing the current value of the colName column.
   */
  protected final String umClob(String colName, String defIfNull) throws SQLException
  {
    // Needs init() to have supplied a non-null container, because the database comes from
    // _dbContainer.
    return DbUtil.getClob(_dbContainer.getBbDatabase(), _rst, getFullColumnName(colName), defIfNull);
  }

  protected final String umClob(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getClob(_dbContainer.getBbDatabase(), _rst, getFullColumnName(colName));
  }

  /**
   * Unmarshalling a Calendar field from the current ResultSet row.
   * 
   * @param colName
   *          name of the column to retrieve
   * @param defIfNull
   *          [optional] value to return in place of a null.
   * @return the current value of the colName column.
   */
  protected final Calendar umCal(String colName, Calendar defIfNull) throws SQLException
  {
    return DbUtil.getCalendar(_rst, getFullColumnName(colName), defIfNull);
  }

  protected final Calendar umCal(String colName) throws SQLException, ConstraintViolationException
  {
    return DbUtil.getCalendar(_rst, getFullColumnName(colName));
  }

  public final Calendar umStrAsCal(String colName, Calendar defaultIfNull) throws SQLException
  {
    try
    {
      return umStrAsCal(colName);
    }
    catch(ConstraintViolationException e)
    {
      // Only ConstraintViolationException maps to the default. SQLException still propagates.
      return defaultIfNull;
    }
  }

  public final Calendar umStrAsCal(String colName) throws SQLException, ConstraintViolationException
  {
    // The value is stored as a String and converted with DbUtil.stringToCalendar, the reverse
    // direction of the calendarToString used by mlCalAsStr.
    String value = DbUtil.getString(_rst, getFullColumnName(colName));
    return DbUtil.stringToCalendar(value);
  }

}

package blackboard.persist.impl.mapping;

/**
 * Base for mappings that span exactly one column, so a subclass's marshall must set exactly one
 * parameter.
 */
public abstract class  DbOneColumnMapping extends DbMapping
{
  /**
   * The SQL name for the column of this mapping.
   */
  private String    _strColumnName    = null;
  
  
  /**
   * Constructs a DbOneColumnMapping with the given parameters.
   * @param strName The name of this mapping, this will be used as the name for its fields.
   * @param strColumnName The SQL name for the column of this mapping.
   * @param eInsertUse How the mapping of this field will be used for inserts.
   * @param eUpdateUse How the mapping of this field will be used for updates.
   * @param bPrimaryKey True if this field is a value in the primary key.
   */
  public DbOneColumnMapping(String  strName,
                            String  strColumnName,
                            Use     eInsertUse,
                            Use     eUpdateUse,
                            boolean bPrimaryKey)
  {
    super(strName, eInsertUse, eUpdateUse, bPrimaryKey);
    _strColumnName = strColumnName;
  }
  
  /**
   * Accesses the SQL name of the column of this mapping.
   */
  protected String getColumnName()
  {
    return _strColumnName;
  }
  
  /**
   * Accesses the fully qualified SQL name of the column of this mapping.
   */
  protected String getFullColumnName(String strTableAlias)
  {
    // For example, alias "a" and column "title" give "a__title"; no alias gives "title".
    return buildColumnName(strTableAlias, _strColumnName);
  }
  
  /**
   * Accesses the SQL name for the columns of this mapping.
   */
  public String[] getColumns()
  {
    // A new array is built on every call, so callers can change it without affecting the mapping.
    String[] aColumns = { getColumnName() };

    return aColumns;
  }

}

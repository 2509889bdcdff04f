package blackboard.persist.impl.mapping;

import blackboard.base.BbEnum;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base type for field-to-column mappings. Each subclass decides how many columns it spans through
 * getColumns and through the count that marshall returns.
 */
public abstract class  DbMapping implements Cloneable
{
  private String         _strName            = null;
  private Use            _eInsertUse         = null;
  private Use            _eUpdateUse         = null;
  private boolean        _bIsPrimaryKey      = false;
 
  /**
   * Use flag for DbMapping indicating if this is a dynamic field.
   */
  protected boolean      _isDynamic          = false;
  
  
  /**
   * How a field will be used when interacting with the db.
   */
  public static final class Use extends BbEnum
  {
    private Use( String enumFieldName )
    {
      super( enumFieldName );
    }

    /**
     * Gets the Use elements.
     *
     * @return Use[]
     */
    public static Use[] getValues()
    {
      // The Class is looked up by name on first use and cached. If threads make that first call at
      // the same moment, each may do the lookup, but they all store the same Class.
      return ( Use[] ) BbEnum.getValues( _useClass == null ? 
        (_useClass = classForName("blackboard.persist.impl.mapping.DbMapping$Use")) : _useClass );
    }

    /**
     * Gets an Use instance from the given external string. This is
     * built off of the name of each enum.
     *
     * @param externalString
     * @return Use
     * @exception IllegalArgumentException
     */
    public static Use fromExternalString( String externalString ) throws IllegalArgumentException
    {
      return ( Use ) BbEnum.fromExternalString( externalString,
          _useClass == null ? 
              ( _useClass = classForName( "blackboard.persist.impl.mapping.DbMapping$Use" ) ) : _useClass );
    }

    public static final Use INPUT = new Use("INPUT");

    public static final Use OUTPUT = new Use("OUTPUT");

    public static final Use NONE = new Use("NONE");

    /**
     * DEFAULT must come after NONE, because static fields are set in order and NONE would still be
     * null here otherwise.
     */
    public static final Use DEFAULT = (Use) defineDefault(NONE);
  }

  /**
   * How the prefix of a field should be used for SELECT.
   */
  public static final class Prefix extends BbEnum
  {
    private Prefix( String enumFielName)
    {
      super( enumFielName);
    }

    /**
     * Get the Prefix elements
     *
     * @return Prefix[]
     */
    public static Prefix[] getValues()
    {
      return ( Prefix[] ) BbEnum.getValues( _prefixClass == null ? 
        ( _prefixClass = classForName("blackboard.persist.impl.mapping.DbMapping$Prefix")) : _prefixClass );
    }

    /**
     * Gets a Prefix instance from the given external string.  This is
     * built off of the name of each enum.
     *
     * @param externalString
     * @return Prefix
     * @exception IllegalArgumentException
     */
    public static Prefix fromExternalString( String externalString ) throws IllegalArgumentException
    {
      return ( Prefix ) BbEnum.fromExternalString( externalString,
          _prefixClass == null ? 
              ( _prefixClass = classForName( "blackboard.persist.impl.mapping.DbMapping$Prefix" ) ) : _prefixClass );
    }

    public static final Prefix TABLE = new Prefix("TABLE");

    public static final Prefix FUNCTION = new Prefix("FUNCTION");

    /**
     * DEFAULT must come after TABLE, because static fields are set in order and TABLE would still
     * be null here otherwise.
     */
    public static final Prefix DEFAULT = (Prefix) defineDefault(TABLE);
  }
  
  static Class        _useClass;
  static Class        _prefixClass;

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // The checked exception is turned into an Error, so the enum accessors need no throws
      // clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Constructs a DbMapping with the given parameters.
   * @param strName The name of this mapping, this will be used as the name for its fields.
   * @param eInsertUse How the mapping of this field will be used for inserts.
   * @param eUpdateUse How the mapping of this field will be used for updates.
   * @param bPrimaryKey True if this field is a value in the primary key.
   */
  public DbMapping(String strName,
                   Use    eInsertUse,
                   Use    eUpdateUse,
                   boolean bPrimaryKey)
  {
    _strName        = strName;
    _eInsertUse     = eInsertUse;
    _eUpdateUse     = eUpdateUse;
    _bIsPrimaryKey  = bPrimaryKey;
  }
  
  /**
   * Accesses the name that the fields in this mapping have.
   */
  public String getName()
  {
    return _strName;
  }

  /**
   * Allows the mapping to be dynamic in its creation/definition.
   * 
   * @return therefore whether the mapping is dynamic.
   */
  public boolean isDynamic()
  {
    return _isDynamic;
  }

  /**
   * Accesses the prefix to use for SELECTs.
   */
  public Prefix getPrefix()
  {
    // Always TABLE at this level; subclasses may override it.
    return Prefix.TABLE;
  }
  
  /**
   * Accesses the eInsertUse value to tell how this mapping is to be used.
   */
  public Use getInsertUse()
  {
    return _eInsertUse;
  }
  
  /**
   * Accesses the eUpdateUse value to tell how this mapping is to be used.
   */
  public Use getUpdateUse()
  {
    return _eUpdateUse;
  }
  
  /**
   * Accesses the bPrimaryKey value to tell if this maps to a pk component.
   */
  public boolean getIsPrimaryKey()
  {
    return _bIsPrimaryKey;
  }
  
  
  /**
   * Column order must match the parameter order that marshall uses.
   */
  abstract public String[] getColumns();
  
  
  abstract public Object unmarshall(Container         container,
                                    ResultSet         rst,
                                    String            strTableAlias)
                           throws   SQLException,
                                    PersistenceException;
  
  
  abstract public Object unmarshall(Container         container,
                                    CallableStatement stmt,
                                    int               nStartPos)
                           throws   SQLException,
                                    PersistenceException;
  
  /**
   * Returns how many parameters were set starting at nStartPos, so the caller can place the next
   * mapping.
   */
  abstract public int marshall(Container         container,
                               PreparedStatement stmt,
                               int               nStartPos,
                               Object            obj)
                        throws SQLException,
                               PersistenceException;

  abstract public void registerOutParameter(CallableStatement stmt,
                                            int               nStartPos)
                       throws SQLException,
                              PersistenceException;
  
  
  public Object clone()
         throws CloneNotSupportedException
  {
    // Object.clone is shallow: the clone shares the name string and the Use instances.
    return super.clone();
  }
  
  /**
   * Combines two strings into a single column name string.
   * @param strTableAlias The alias of the table that will be used as the table
   *                      reference for the column.
   * @param strColumnName The literal column name.
   */
  protected static String buildColumnName(String strTableAlias, String strColumnName)
  {
    int tableLength=(strTableAlias != null)?strTableAlias.length():0;
    // A null or empty alias returns the column name unchanged, even when that name is null.
    if (tableLength==0)
    {
      return strColumnName;
    }
    // Once an alias is given, strColumnName must not be null, or length() throws.
    int columnLength=strColumnName.length();
    // Make a char[] for concatenating the two arrays of chars
    char[] cbuf=new char[tableLength+columnLength+2];
    // The buffer holds alias, two underscores and column, e.g. "c" and "pk1" make 1 + 2 + 3 = 6
    // chars, "c__pk1".
    int i=0;
    // Dump the chars of strTableAlias into the buffer
    char[] ca=(strTableAlias != null)?strTableAlias.toCharArray():null;
    for (;i<tableLength;i++)
    {
      cbuf[i]=ca[i];
    }
    // Put the two underscores
    cbuf[i++]='_';
    cbuf[i++]='_';
    // Dump the chars of strColumnName into the buffer
    ca=strColumnName.toCharArray();
    for (int j=0;j<columnLength;j++)
    {
      // Here i already points past the underscores, so the column chars go at i + j.
      cbuf[i+j]=ca[j];
    }
    // make a String from the buffer and return it
    return new String(cbuf);
  }

}

package blackboard.persist.impl.mapping;

import blackboard.data.BbAttribute;
import blackboard.db.BbDatabase;
import blackboard.persist.Container;
import blackboard.persist.DataType;
import blackboard.persist.PersistenceException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Maps a SQL function call as a read-only column. getColumns gives the call text, and the result
 * is read through the BOOLEAN or ID mapping chosen by setResultType.
 */
public class DbFunctionMapping extends DbMapping
{
  /** The function name. */
  private String _fnName;

  /** The function parameters map. */
  private LinkedHashMap _parameters;

  /** The function result attribute type. */
  private BbAttribute.Type _resultType;

  /** The function result mapping. */
  private DbMapping _resultMapping;

  /**
   * Creates a mapping for the named SQL function; the passed insert and
   * update uses are ignored and the mapping is never used in an INSERT or
   * UPDATE statement.
   * @param name The function identifier.
   * @param functionName The SQL function name.
   * @param insertUse Ignored.
   * @param updateUse Ignored.
   */
  public DbFunctionMapping(String name, String functionName, Use insertUse,
      Use updateUse)
  {
    // Both uses are forced to NONE whatever the caller passes, so the mapping never enters INSERT
    // or UPDATE lists.
    super(name, Use.NONE, Use.NONE, false);
    _fnName = functionName;
    _parameters = new LinkedHashMap();
    _isDynamic = true;
  }

  /* (non-Javadoc)
   * @see DbMapping#getPrefix()
   */
  public Prefix getPrefix()
  {
    return Prefix.FUNCTION;
  }

  /**
   * Returns the function result attribute type.
   */
  public BbAttribute.Type getResultType()
  {
    return _resultType;
  }

  /**
   * Sets the function result attribute type and the mapping used for it.
   */
  public void setResultType(BbAttribute.Type resultType)
    throws IllegalArgumentException
  {
    _resultType = resultType;
    // Only BOOLEAN and ID are supported; other types throw IllegalArgumentException. This must be
    // called before unmarshall or marshall.
    _resultMapping = getTypeMapping(_resultType);
  }

  /**
   * Returns a DbMapping corresponding to the passed datatype.
   * @param mappingType The mapping BbAttribute.Type.
   * @return DbMapping covering the same data as that passed.
   */
  private DbMapping getTypeMapping(BbAttribute.Type mappingType)
  {
    if (mappingType == BbAttribute.Type.BOOLEAN)
    {
      // Helper mappings take this mapping's name as their column name, so the result is read from
      // a column called getName().
      return new DbBooleanMapping(getName(), getName(), Use.NONE, Use.NONE,
          false);
    }
    else if (mappingType == BbAttribute.Type.ID)
    {
      return new DbIdMapping(getName(), new DataType(getClass()), getName(),
          Use.NONE, Use.NONE, false);
    }
    throw new IllegalArgumentException();
  }

  /* (non-Javadoc)
   * @see blackboard.persist.impl.mapping.DbMapping#getColumns()
   */
  public String[] getColumns()
  {
    // Parameters appear in insertion order. For example, function "f" with literal "x" then bound
    // "id" gives "f( x, ? )", and no parameters gives "f(  )".
    StringBuffer buf = new StringBuffer();
    buf.append(_fnName);
    buf.append("( ");

      int i = 0;
      for (Iterator it=_parameters.values().iterator(); it.hasNext(); i++)
      {
        FunctionParameter param = (FunctionParameter)it.next();
        buf.append(param.getText());
        // A comma follows every parameter except the last.
        if (i < _parameters.size()-1)
        {
          buf.append(", ");
        }
      }

    buf.append(" )");
    String[] returnVal = new String[1];
    returnVal[0] = buf.toString();
    return returnVal;
  }

  /* (non-Javadoc)
   * @see blackboard.persist.impl.mapping.DbMapping#getSqlText(blackboard.db.BbDatabase)
   */
  public String getSqlText(BbDatabase db)
  {
    String col1 = getColumns()[0];
    String val = "";

    if (db.isOracle())
    {
      // On Oracle the {fn now()} escape becomes SYSDATE. The braces and parentheses are escaped
      // because replaceAll takes a regex.
      val = col1.replaceAll("\\{fn now\\(\\)\\}", "SYSDATE");
    }
    else if (db.isMySql())
    {
      // MySQL calls the function unqualified; the driver expands the {fn now()} escape.
      val = col1;
    }
    else
    {
      // Other databases get the call qualified with "dbo.", and any {fn now()} escape is left as
      // is.
      val = new StringBuffer().append("dbo.").append(col1).toString();
    }

    return val;
  }

  /**
   * Unmarshall from the database ResultSet to return a generic object, using
   * the passed Container as a source for object resources.
   * @param container    Container used to access object resources
   * @param rst ResultSet from which properties should be converted to objects
   * @param strTableAlias The table alias of the column
   * @return the converted object
   * @throws SQLException
   * @throws PersistenceException
   */
  public Object unmarshall(Container container, ResultSet rst, String strTableAlias) throws SQLException, PersistenceException
  {
    // setResultType must have been called first. The result mapping reads the column named after
    // this mapping.
    return _resultMapping.unmarshall(container, rst, strTableAlias);
  }

  /* (non-Javadoc)
   * @see blackboard.persist.impl.mapping.DbMapping#unmarshall(blackboard.persist.Container, java.sql.CallableStatement, int)
   */
  public Object unmarshall(Container container, CallableStatement stmt,
      int nStartPos)
      throws SQLException, PersistenceException
  {
    return null;
  }

  /* (non-Javadoc)
   * @see blackboard.persist.impl.mapping.DbMapping#marshall(blackboard.persist.Container, java.sql.PreparedStatement, int, java.lang.Object)
   */
  public int marshall(Container container, PreparedStatement stmt,
      int nStartPos, Object obj)
      throws SQLException, PersistenceException
  {
    // Marshalls through the result mapping, so setResultType must have been called first.
    return _resultMapping.marshall(container, stmt, nStartPos, obj);
  }

  /* (non-Javadoc)
   * @see blackboard.persist.impl.mapping.DbMapping#registerOutParameter(java.sql.CallableStatement, int)
   */
  public void registerOutParameter(CallableStatement stmt, int nStartPos)
      throws SQLException, PersistenceException
  {}

  /**
   * Adds a parameter to the DbFunctionMapping whose value should be taken
   * literally from within the function statement.
   * @param parameter The parameter or method invocation.
   */
  public void addLiteralParameter(String parameter)
  {
    // Keyed by text, so adding the same text twice keeps one entry at its first position, because
    // LinkedHashMap keeps insertion order on re-put.
    _parameters.put(parameter, new FunctionParameter(parameter, null));
  }

  /**
   * Adds a parameter to the DbFunctionMapping corresponding to the special
   * {fn now()} SQL parameter.
   */
  public void addNowLiteralParameter()
  {
    _parameters.put(NOW_PARAM, new FunctionParameter(NOW_PARAM, null));
  }

  /**
   * Adds a parameter to the DbFunctionMapping of the passed type, whose value
   * is bound to the statement.
   * @param parameter The parameter name; used as the key of the parameter.
   * @param paramType The parameter BbAttribute.Type.
   */
  public void addBoundParameter(String parameter, BbAttribute.Type paramType)
  {
    // Bound parameters render as "?" and take their values through bind, in their order in
    // getColumns. Only BOOLEAN and ID types are accepted.
    _parameters.put(parameter, new FunctionParameter(parameter, paramType));
  }

  /**
   * Binds the value to the parameter of the passed name.
   * @param name The parameter name corresponding to a function
   * parameter added via {@code addBoundParameter}.
   * @param container
   * @param stmt The PreparedStatement where the parameter value should be
   * marshalled.
   * @param startPos
   * @param obj The value of the function parameter.
   * @return number of columns bound
   * @throws SQLException
   * @throws PersistenceException
   */
  public int bind(String name, Container container, PreparedStatement stmt,
      int startPos, Object obj)
    throws SQLException, PersistenceException
  {
    // name must be one added with addBoundParameter, because literal parameters have no mapping to
    // marshall through.
    FunctionParameter param = (FunctionParameter)_parameters.get(name);
    return param.bind(container, stmt, startPos, obj);
  }

  private static String NOW_PARAM = "{fn now()}";

  /**
   * Private representation of a function parameter, encompassing the parameter
   * name and mapping, and supporting the associated tasks of parameter binding
   * and name construction. */
  private class FunctionParameter
  {
    /** The parameter name or {fn now()} . */
    String _text;

    /** The optional parameter BbAttribute.Type. */
    BbAttribute.Type _paramType;

    /** The optional parameter DbMapping. */
    DbMapping _paramMapping;

    /** Indicates whether bound parameter. */
    boolean _bound;

    /**
     * Construct a FunctionParameter of the passed name and type.
     * @param text The name of the parameter or NOW_PARAM.
     * @param paramType The type corresponding to the passed parameter name;
     * null for a literal parameter.
     */
    private FunctionParameter(String text, BbAttribute.Type paramType)
    {
      _text = text;
      _paramType = paramType;

      // A null type marks a literal. Only bound parameters get a mapping, built by the outer
      // instance's getTypeMapping, which is why this class is not static.
      _bound = (_paramType != null);
      if (_bound)
      {
        _paramMapping = getTypeMapping(_paramType);
      }
    }

    /**
     * Binds the value to this parameter.
     * @param container
     * @param stmt The PreparedStatement where the parameter value should be
     * marshalled.
     * @param startPos
     * @param value The value of the function parameter.
     * @return number of columns bound
     * @throws SQLException
     * @throws PersistenceException
     */
    public int bind(Container container, PreparedStatement stmt, int startPos,
        Object value)
      throws SQLException, PersistenceException
    {
      return _paramMapping.marshall(container, stmt, startPos, value);
    }

    /**
     * Gets the text to be used to represent the function parameter in the
     * function statement.
     * @return String of "?" if bound, else the assigned text.
     */
    public String getText()
    {
      return  _bound ? "?" : _text;
    }
  }
}

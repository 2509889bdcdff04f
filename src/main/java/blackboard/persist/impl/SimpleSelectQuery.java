package blackboard.persist.impl;

import blackboard.db.BbDatabase;
import blackboard.db.DbUtil;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbFunctionMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.util.TextFormat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/////////////////////////////////////////////////////////////////////////////////
/**
 * Helper class to allow <tt>BbObjects</tt> to retrieve their data from the database.
 * This query extracts the entire object using an <tt>DbBbObjectMap</tt> with no joins. It
 * should be used as a base class to other, more powerful queries
 */
public class SimpleSelectQuery extends UnmarshallSelectQuery
    {
    /////////////////////////////////////////////////////////////////////////////////
    //
    // Member variables
    //
    /////////////////////////////////////////////////////////////////////////////////
    /** Object map describing the table and columns to select */
    protected DbBbObjectMap    _map           = null;
    /**
     * Alias written after the table name and before TABLE-prefixed columns. An empty string means
     * no alias. It is never null, because the two-argument constructor turns null into "".
     */
    protected String _strTableAlias = ""; 

    /** list of clauses for the <SQL> 'WHERE' statement */
    protected List             _whereList      = new ArrayList();
    
    /** list of clauses for the <SQL> 'ORDER BY' statement */
    protected List             _orderByList    = new ArrayList();

    /** Maps bind keys to their mappings */
    protected List _bindMap = new ArrayList();
    
    /** Max number of rows to return */
    protected int             _maxRows         = -1;
    
    
    //
    // some constants to indicate what kind of WAHERE clause is required
    //
    static protected final int WHERE_EQUALS             = 1;
    
    static protected final int WHERE_LIKE               = 2;
    
    static protected final int WHERE_NULL               = 3;
    
    static protected final int WHERE_NOT_NULL           = 4;
   
    static protected final int WHERE_DATE_BEFORE        = 5;
 
    static protected final int WHERE_DATE_AFTER         = 6;
  
    /**
     * The _CI types compare lower(column) with a value that was lowercased on the Java side.
     */
    static protected final int WHERE_EQUALS_CI          = 7;
    
    /**
     * Case-insensitive LIKE also adds ESCAPE '!', so '!' and '_' in the value match literally
     * while '%' stays a wildcard.
     */
    static protected final int WHERE_LIKE_CI            = 8;
    
    static protected final int WHERE_NOT_EQUALS         = 9;
                                                        
    
        
    /////////////////////////////////////////////////////////////////////////////////
    //
    // Inner classes
    //
    /////////////////////////////////////////////////////////////////////////////////
    /**	internal class representing one 'ORDER BY' clause */
    protected class OrderBy
        {
        /** <SQL> field name to compare against */
        public String _strName      = null;
        
        /** TRUE for 'ASC', FALSE for 'DESC' */
        public boolean _bAscending  = true;
        
        /** constructor element */
        protected OrderBy(String strName, boolean bAscending)
            {
            _strName  = strName;
            _bAscending      = bAscending;
            }
        }
        
        
        
        
        
    /**
     * internal class representing one WHERE clause 
     */ 
    protected class Where
        {
        /** 
         * <SQL> field name to compare against. This is the <em>first</em> name only. It is
         * kept around for backwards compatibility when we only supported single WHERE
         */
        public String   _strName = null;
        
        /**
         * The <SQL> field or fields to compare against.  In most cases this will have only one entry.
         * Entries with multiple columns are assumed to be OR'd together
         */
        public String[] _strNames = null;
        
        /** 
         * For DATE BEFORE and AFTER types we need a date.  For the other
         * types we just need some object to marshall to the database.
         */
        public Object _obj = null;
        
        /** Defines the kind of WHERE clause required (WHERE_EQUALS, WHERE_LIKE, etc) */
        public int _type = WHERE_EQUALS;
        
        /** constructor element */
        protected Where(String strName, Object obj, int type)
            {
            // A single name still goes into a one-entry array, so prepareStatement can treat every
            // clause as a list of OR'd names.
            _strNames = new String[1];
            _strNames[0] = strName;
            _strName  = strName;
            _obj      = obj;
            _type     = type;
            }
            
            
        /**
         * The array is kept as given, not copied, and must have at least one entry; an empty array
         * throws at strNames[0].
         */
        protected Where(String[] strNames, Object obj, int type)
            {
            _strNames  = strNames;
            _strName   = strNames[0];
            _obj       = obj;
            _type      = type;
            }
        }
        
    
    
        
        
    /////////////////////////////////////////////////////////////////////////////////
    //
    // Constructors/Destructors/Finalizers
    //
    /////////////////////////////////////////////////////////////////////////////////
    public SimpleSelectQuery(DbBbObjectMap map)
        {
     _map = map;
        }

            
    public SimpleSelectQuery(DbBbObjectMap map, String strTableAlias)
        {
        _map = map;
        // Null becomes empty so the length() checks in prepareStatement never see null.
        _strTableAlias = (strTableAlias == null ? "" : strTableAlias);
        }
    
        
        
        
        
        
        
        
        
        
    /////////////////////////////////////////////////////////////////////////////////
    //
    // Public methods
    //
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * Add a "WHERE <field> = ? statement
     * @param strName <SQL> field name to compare against
     * @param oValue value to set in the <SQL> statement
     */
    public void addWhere(String strName, Object oValue)
        {
        _whereList.add(new Where(strName, oValue, WHERE_EQUALS));
        }

    /**
     * Add a case insensitive WHERE clause for equality like:
     * "where lower(name) = ?"
     * @param strName name of object field.
     * @param strValue value to compare.  is converted to lower case
     * using String.toLowerCase.
     */
    public void addCaseInsensitiveWhere(String strName, String strValue)
        {
        // Lowercasing here throws NullPointerException for a null value.
        _whereList.add(new Where(strName, strValue.toLowerCase(), WHERE_EQUALS_CI));
        }

    
    /**
     * Add a "WHERE <field> LIKE ? statement
     * @param strName <SQL> field name to compare like
     * @param oValue value to set in the <SQL> statement.  Can include '%' metacharacter
     */
    public void addLikeWhere(String strName, Object oValue)
        {
        _whereList.add(new Where(strName, oValue, WHERE_LIKE));
        }
        
        
    /**
     * Like addWhere, except with multiple columns that are or'd together.
     */
    public void addLikeWhere(String[] strNames, Object obj)
        {
        _whereList.add(new Where(strNames, obj, WHERE_LIKE));
        }
        
    
    /**
     * Adds a case insensitive like where clause like:
     * "where lower(name) like ?);
     * @param strName name of object field
     * @param strValue value to compare.  String.toLowerCase is called on it
     */
    public void addCaseInsensitiveLikeWhere(String strName, String strValue)
        {
        _whereList.add(new Where(strName, strValue.toLowerCase(), WHERE_LIKE_CI));
        }
        
  
    /**
     * Adds a case insensitive like where clause like:
     * "where lower(name) like ?);
     * @param strNames array of object field names to check
     * @param strValue value to compare.  String.toLowerCase is called on it
     */
    public void addCaseInsensitiveLikeWhere(String[] strNames, String strValue)
        {
        _whereList.add(new Where(strNames, strValue.toLowerCase(), WHERE_LIKE_CI));
        }
        
            
    /**
     * Add a "WHERE <field> IS NULL  statement
     * @param strName <SQL> field name to compare against for a NULL value.
     */
    public void addNullWhere(String strName)
        {
        _whereList.add(new Where(strName, null, WHERE_NULL));
        }
        
        
    /**
     * Add a "WHERE <field> IS NOT NULL statement
     * @param strName <SQL> field name to compare against for a NOT NULL value.
     */
    public void addNotNullWhere(String strName)
        {
        _whereList.add(new Where(strName, null, WHERE_NOT_NULL));
        }
    
    
    /**
     * Add a "WHERE <field> != ? statement
     * @param strName <SQL> field name to compare against
     * @param oValue value to set in the <SQL> statement
     */
    public void addNotEqualsWhere(String strName, String oValue)
        {
        _whereList.add(new Where(strName, oValue, WHERE_NOT_EQUALS));
        }
        
    
    /**
     * Add a "WHERE <field> <= date".
     * @param strStartDateColName <SQL> field name of the start date column
     * @param cDate calendar date to use in the where clause
     */
    public void addDateBeforeWhere(String strStartDateColName, Calendar cDate)
        {
        _whereList.add(new Where(strStartDateColName, cDate, WHERE_DATE_BEFORE));
        }
        
    
    /**
     * Add a "WHERE <field> >= date".
     * @param strEndDateColName  <SQL> field name of the end date column
     * @param cDate calendar date to use in the where clause
     */
    public void addDateAfterWhere(String strEndDateColName, Calendar cDate)
        {
        // A null date adds no clause, so this column does not filter the query.
        if (cDate != null)
            _whereList.add(new Where(strEndDateColName, cDate, WHERE_DATE_AFTER));
        }
        
            
    /**
     * Add an "ORDER BY" clause
     * @param strName <SQL> field name to order by
     * @param bAscending TRUE for ascending order, FALSE for descending
     */
    public void addOrderBy(String strName, boolean bAscending)
        {
        _orderByList.add(new OrderBy(strName, bAscending));
        }
        
        
    /**
     * Convenience for sorting in ascending order
     * @param strName <SQL> field name to order by
     */
    public void addOrderBy(String strName)
        {
        _orderByList.add(new OrderBy(strName, true));
        }
    
    
    /**
     * Limits the number of rows returned; values of zero or less mean no limit.
     */
    public void setMaxRows(int max)
        {
        _maxRows = max;
        }
    
    
       
    
    
    
    /////////////////////////////////////////////////////////////////////////////////
    //
    // Protected methods
    //
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * create the unmarshaller, called by inherited methods
     */
    protected DbUnmarshaller createUnmarshaller()
        {
        return new DbBbObjectMapUnmarshaller(_map, _strTableAlias);
        }
    
        
    /**
    * This method returns the prepared statement built from the
    * database mappings that have been added.
    * @param con database connection
    */
    protected Statement prepareStatement(Connection con)
        throws java.sql.SQLException, PersistenceException
        {
        StringBuffer sql = new StringBuffer();
        PreparedStatement stmt = null;
        Where where = null;
        OrderBy orderBy = null;
        int i, j, h;
        DbMapping mapping = null;
        DbFunctionMapping bindMapping = null;
        String[] aColumns = null;
                
        // SELECT
        sql.append("SELECT ");
        // The select list comes first in the SQL, so any '?' a function mapping puts there comes
        // before the WHERE placeholders. The binding below follows that order.
        sql.append( _map.getSelectColumnListSql(_strTableAlias, _bbDatabase) );
        
        // FROM
        sql.append(" FROM ");
        sql.append(_map.getTableName());
        sql.append(_strTableAlias.length() == 0 ? "" : " " + _strTableAlias);

        // WHERE
        if (_whereList.size() > 0)
            {
            sql.append( " WHERE ");
            for (i = 0; i < _whereList.size(); i++)
                {
                if (i > 0)
                    {
                    sql.append(" AND ");
                    }
                
                where = (Where)_whereList.get(i);
                // Each clause is parenthesized so the OR between its names cannot bind across the
                // surrounding AND. For names {a, b} with LIKE this gives ( a LIKE ? OR b LIKE ? ).
                sql.append(" ( ");
                
                /* 
                 * This for loop will handle the case where there "OR" terms in the where
                 * clause.
                 */
                for(h=0; h<where._strNames.length; h++)
                    {
                    // get the <SQL> column name for the where clause field
                    mapping = _map.getMapping(where._strNames[h]);
                    if (h>0)
                        {
                        sql.append(" OR ");
                        }
                        
                        
                    /*
                     * TODO:  We need to rethink this when using &&.  The problem is that the
                     * two columns will then be compared against each others.  They will not both be
                     * compared against a single '?', independently.  For now we'll leave it the
                     * way it is.  If we find that to be the case and it has a performance hit on
                     * the DB, then we'll need to 'fix' it.  Probably to use seperate parentheses
                     * following the explicit value assignments
                     */ 
                    // build the WHERE sub-clause
                    aColumns = mapping.getColumns();
                    // A mapping spanning several columns compares every column with its own '?',
                    // joined by AND, so that mapping's marshall must fill that many positions.
                    for (j = 0; j < aColumns.length; j++)
                        {
                        if (j > 0)
                            {
                            sql.append(" AND ");
                            }
                            
                        // case insensitive types wrap the column in lower()
                        sql.append( buildWhereColumn(_strTableAlias, aColumns[j], mapping, _bbDatabase, where._type==WHERE_EQUALS_CI || where._type==WHERE_LIKE_CI) );
                        
                        // NULL and NOT NULL emit no '?', and the binding loop marshalls nothing
                        // for them. The final else covers DATE_AFTER.
                        if (where._type == WHERE_EQUALS)
                            sql.append(" = ?");
                        else if (where._type == WHERE_EQUALS_CI)
                            sql.append(" = ?");
                        else if (where._type == WHERE_NOT_EQUALS)
                            sql.append(" <> ?");
                        else if (where._type == WHERE_NULL)
                            sql.append(" IS NULL");
                        else if (where._type == WHERE_NOT_NULL)
                            sql.append(" IS NOT NULL");
                        else if (where._type == WHERE_LIKE)
                            sql.append(" LIKE ?");
                        else if (where._type == WHERE_LIKE_CI)
                            sql.append(" LIKE ? ESCAPE '!' ");
                        else if (where._type == WHERE_DATE_BEFORE)
                            sql.append(" <=  ?");
                        else
                            sql.append(" >=  ?");
                        }
                    }
                sql.append(" ) ");
                }
            }
            
            
        // ORDER BY
        if (_orderByList.size() > 0)
            {
            sql.append(" ORDER BY ");
            for (i = 0; i < _orderByList.size(); i++)
                {
                if (i > 0)
                    {
                    sql.append(", ");
                    }
                    
                orderBy = (OrderBy)_orderByList.get(i);
                // get the <SQL> column name for the order by clause field
                mapping = _map.getMapping(orderBy._strName);
                // build the ORDER BY sub-clause
                aColumns = mapping.getColumns();
                for (j = 0; j < aColumns.length; j++)
                    {
                    if (j > 0)
                        {
                        sql.append(", ");
                        }
                    
                    // can't use functions as parameters to order by clause
                    sql.append( buildWhereColumn(_strTableAlias, aColumns[j], mapping, null, false) );
                    // The direction is repeated for each column of a multi-column mapping.
                    sql.append( (orderBy._bAscending ? " ASC" : " DESC") );

                    }
                }
            }
            
        // create the statement and bind in the parameters
        stmt = con.prepareStatement(sql.toString());
        boolean bComplete = false;
        try
            {
        
        // The driver translates JDBC escape syntax in the SQL text before sending it.
        stmt.setEscapeProcessing(true);
        
        // Placeholder positions are 1-based. Each bind or marshall returns how many positions it
        // filled, and the counter advances by that amount.
        int nStartPos = 1;
        // set the max result size if it has been set
        if (_maxRows > 0)
            {
            // Only a positive limit is applied; zero or less leaves the driver default of no
            // limit.
            stmt.setMaxRows(_maxRows);
            }
        
        // set the bind variables for functions that need them
        for(Iterator it = _bindMap.iterator(); it.hasNext();)
            {
            BindKey val = (BindKey)it.next();
            bindMapping = (DbFunctionMapping)_map.getMapping(val._fieldKey);
            // Function binds go first, in the order they were registered, to match their
            // placeholders in the select list. The cast fails unless the field key maps to a
            // DbFunctionMapping.
            nStartPos += bindMapping.bind(val._paramName, _container, stmt, nStartPos, val._value);
            }
            
            
        // Set the WHERE values
        if (_whereList.size() > 0)
            {
            for (i = 0; i < _whereList.size(); i++)
                {
                where = (Where)_whereList.get(i);
                
                
                // Clauses and names are walked in the same order the SQL was built, which keeps
                // each value on its own placeholder. A clause with several names binds the same
                // value once per name.
                for (j = 0; j < where._strNames.length; j++)
                    {
                    // get the <SQL> column name for the where clause field
                    mapping = _map.getMapping(where._strNames[j]);
                        
                    // set the correct "parameter variable" depending on the type of
                    // where clause and the kind of information needed
                    if (    where._type == WHERE_EQUALS || 
                            where._type == WHERE_LIKE || 
                            where._type == WHERE_NOT_EQUALS)
                        {
                        nStartPos += mapping.marshall(getContainer(), stmt, nStartPos, where._obj);
                        }
                    else if (where._type == WHERE_EQUALS_CI)
                        {
                        nStartPos += mapping.marshall(getContainer(), stmt, nStartPos, ((String)where._obj).toLowerCase());
                        }
                    else if (where._type == WHERE_LIKE_CI)
                        {
                        String tmp = ((String)where._obj).toLowerCase();
                        // '!' is doubled before '_' is escaped; in the other order the '!'
                        // inserted before '_' would be doubled too. Example: a_b! becomes a_b!!
                        // and then a!_b!!.
                        tmp = TextFormat.noRegExReplace(tmp, "!", "!!");
                        tmp = TextFormat.noRegExReplace(tmp, "_", "!_");
                        nStartPos += mapping.marshall(getContainer(), stmt, nStartPos, tmp);
                        }
                    else if (where._type == WHERE_DATE_BEFORE || where._type == WHERE_DATE_AFTER)
                        {
                        // A date fills exactly one placeholder per name, written through
                        // DbUtil.setCalendar rather than through the mapping.
                        DbUtil.setCalendar(stmt, nStartPos, (Calendar)where._obj);
                        nStartPos++;
                        }
                    }
                }
            }
            
            
        bComplete = true;
        return stmt;
            }
        finally
            {
            // The caller never receives the statement if filling it failed, so it is closed here.
            if (!bComplete)
                {
                try
                    {
                    stmt.close();
                    }
                catch (SQLException e)
                    {
                    }
                }
            }
        }
        
    
    /**
     * Creates a properly formatted "where clause" for constructing the database statement.
     * Will handle the correct usage of names to prevent collisions, etc...
     */
    protected static String buildWhereColumn(String strTableAlias, String strColumnName, DbMapping mapping, BbDatabase database, boolean toLower)
        {
        StringBuffer column = new StringBuffer();
        
        if (toLower)
            {
            // lower() wraps the qualified column or the function SQL as a whole; alias u and
            // column name give lower(u.name).
            column.append("lower(");
            }
            
        // Only TABLE-prefixed mappings take the alias. FUNCTION mappings use their own SQL text,
        // and only when a database is given to produce it.
        if ( (strTableAlias != null) && 
                (strTableAlias.length() > 0) && 
                (mapping.getPrefix() == DbMapping.Prefix.TABLE) )
            {
            column.append(strTableAlias);
            column.append(".");
            }
        if (mapping.getPrefix() == DbMapping.Prefix.FUNCTION)
            {
            if (database != null)
                {
                column.append(((DbFunctionMapping)mapping).getSqlText(database));
                }
            }
        else
            {
            column.append(strColumnName);
            }
        
        if (toLower)
            {
            column.append(")");
            }
            
        return column.toString();
        }
        
    
    
    /**
     * Registers a value to bind to a parameter of a function mapping.
     */
    public void bind(String fieldKey, String paramName, Object value)
        {
        // Binds are applied in the order added, before any WHERE value.
        _bindMap.add(new BindKey(fieldKey, paramName, value));
        }
        
        
    private class BindKey
        {
        String _fieldKey, _paramName;
        Object _value;
        
        private BindKey(String fieldKey, String paramName, Object value)
            {
            _fieldKey = fieldKey;
            _paramName = paramName;
            _value = value;
            }
        }
    }

package blackboard.persist.impl.mapping;

import blackboard.db.BbDatabase;
import blackboard.persist.PersistenceException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to map a collection of DB columns to a Java class.  This mapping
 * can be used to load data objects from one or more tables and to persist data objects
 * to one or more tables.
 *
 */
public class DbBbObjectMap
    implements Cloneable
{
    private String _strTableName = null;
    private Class _objectClass = null;
    /**
     * Insertion order is kept, so getMappingList and the SELECT column list follow the order
     * mappings were added in.
     */
    private Map _mapping = null;
    private List _unmarshallingPostProcessingList = new ArrayList();

    /**
     * Basic constructor
     *
     * @param objectClass the data class related to this instance.
     * @param strTableName the name of the table in the DB related to this object.
     */
    public DbBbObjectMap(Class objectClass, String strTableName)
    {
        _objectClass = objectClass;
        _strTableName = strTableName;
        _mapping = new LinkedHashMap();
    }

    /**
     * No-argument constructor for subclasses.
     */
    protected DbBbObjectMap() {}

    /**
     * Gets the name of the DB table related to this object mapping.
     *
     * @return the DB table name
     */
    public String getTableName()
    {
        return _strTableName;
    }

    /**
     * Gets the class to be constructed when loading an object for this mapping.  The default
     * implementation of this method will always return the object class that was set in
     * the constructor.  Since this method is public, subclasses can override it to
     * get the class from the DB.
     *
     * @param rst the result set that could be used if information in the DB is needed
     * to get the class.
     * @param strTableAlias the alias used in constructing the select statement for
     * this mapping.
     *
     * @return a Class.
     * @throws SQLException if an error occurs when accessing the result set.
     * @throws PersistenceException if an error occurs.
     */
    public Class getObjectClass(ResultSet rst, String strTableAlias)
        throws SQLException, PersistenceException
    {
        return _objectClass;
    }

    /**
     * Adds a mapping to this object's set of mappings.
     *
     * @param am the DbMapping to add.
     */
    public void addMapping(DbMapping am)
    {
        // Names must be unique; a duplicate throws instead of replacing, so remove the old mapping
        // first.
        if (_mapping.containsKey(am.getName()))
            throw new RuntimeException("A mapping with same name [" + am.getName() + "]already exists.");
        _mapping.put(am.getName(), am);
    }

    /**
     * Removes the mapping with the given name from this object's set of mappings.
     *
     * @param strName the name of the mapping to remove.
     */
    public void removeMapping(String strName)
    {
        // Removing a name that is not mapped does nothing.
        DbMapping map = getMapping(strName);
        if (map != null)
            _mapping.remove(strName);
    }

    /**
     * Gets the mapping with the given name.
     *
     * @param strName the name of the mapping to get.
     * @return the mapping with the given name, <CODE>null</CODE> if no such mapping exists.
     */
    public DbMapping getMapping(String strName)
    {
        return (DbMapping)_mapping.get(strName);
    }

    /**
     * Gets all of the mappings contained in this object.
     *
     * @return a List of all mappings.
     */
    public List getMappingList()
    {
        // A new list on each call, so changing it leaves this map alone; the DbMapping objects in
        // it are shared.
        return new ArrayList(_mapping.values());
    }

    /**
     * Builds the column list string for using within a SELECT statement.
     *
     * @param strTableAlias the DB table alias to use when selecting
     * this data object.
     *
     * @return a string of the format <p> <code>alias.column1 alias_column1,
     * alias.column2 alias_column2</code>
     */
    public String getSelectColumnListSql(String strTableAlias)
    {
        return getSelectColumnListSql(getMappingList(), strTableAlias, null);
    }

    /**
     * Builds the column list string for using within a SELECT statement,
     * without a table alias.
     *
     * @return a comma-separated list of the mapped columns.
     */
    public String getSelectColumnListSql()
    {
        // With an empty alias, table columns come out bare, without the alias form.
        return getSelectColumnListSql("");
    }

    /**
     * database is only used for FUNCTION mappings; the other overloads pass null.
     */
    public String getSelectColumnListSql(String strTableAlias, BbDatabase database)
    {
        return getSelectColumnListSql(getMappingList(), strTableAlias, database);
    }

    /**
     * Add an unmarshalling post processing class to this mapping.
     *
     * @param upp the post processing class to add.
     */
    public void addUnmarshallingPostProcessing(UnmarshallingPostProcessing upp)
    {
        _unmarshallingPostProcessingList.add(upp);
    }

    /**
     * Returns a List of all of the unmarshalling post processing classes that
     * have been added to this BbObjectMap.
     *
     * @return a List.
     */
    public List getUnmarshallingPostProcessing()
    {
        // The live list, not a copy: adding to it has the same effect as
        // addUnmarshallingPostProcessing.
        return _unmarshallingPostProcessingList;
    }

    public Object clone()
        throws CloneNotSupportedException
    {
        // Shallow copy: the clone shares _mapping and the post-processing list, so adding or
        // removing on either object changes both.
        return super.clone();
    }

    /**
     * Builds a column list string used when selecting a list of
     * columns within a DB select statement.  This static method
     * can be used to construct a table.column list when traversing
     * references that have the same BbObjectMap type.
     *
     * @param mappingList the list of mappings contained in a BbObjectMap
     * @param strTableAlias the alias of the DB table on which the data object
     * related to this mapping is stored.
     * @param database BbDatabase object
     * @return a string of the format 
     * <pre>
     * 		table.column1 table_column1,
     * 		table.column2 table_column2
     * </pre>
     */
    public static String getSelectColumnListSql(List mappingList,
                                                String strTableAlias,
                                                BbDatabase database)
    {
        StringBuffer sql = new StringBuffer();
        DbMapping mapping = null;
        String[] aColumns = null;

        for (int i = 0;i < mappingList.size();++i)
        {
            mapping = (DbMapping)mappingList.get(i);
            aColumns = mapping.getColumns();

            // Separator between mappings; the inner check separates the columns of one mapping.
            if (sql.length() > 0 && aColumns.length > 0)
                sql.append(", ");
            for (int j = 0;j < aColumns.length;++j)
            {
                if (j > 0)
                    sql.append(", ");
    
                // Construct the column selection statement.
                // alias.table_column column_alias
                if ( (strTableAlias != null) && (strTableAlias.length() > 0) &&
                    (mapping.getPrefix() == DbMapping.Prefix.TABLE))
                {
                    sql.append( strTableAlias + "." + aColumns[j] + " " +
                                 DbMapping.buildColumnName(strTableAlias, aColumns[j]));
                } else if(mapping.getPrefix() == DbMapping.Prefix.FUNCTION) {
                    String funcSql = ((DbFunctionMapping)mapping).getSqlText(database);
                    sql.append( funcSql + " " +
                                 DbMapping.buildColumnName(strTableAlias, mapping.getName()));
                } else {
                    sql.append(aColumns[j]);
                }
            }
        }

        return sql.toString();
    }

    /**
     * Builds a column list string used when selecting a list of
     * columns within a DB select statement.  This static method
     * can be used to construct a table.column list when traversing
     * references that have the same BbObjectMap type.
     *
     * @param mappingList the list of mappings contained in a BbObjectMap
     * @param strTableAlias the alias of the DB table on which the data object
     * related to this mapping is stored.
     * @return a string of the format 
     * <pre>
     * 		table.column1 table_column1,
     * 		table.column2 table_column2
     * </pre>
     */
    public static String getSelectColumnListSql(List mappingList,
                                                String strTableAlias)
    {
        return getSelectColumnListSql(mappingList, strTableAlias, null);
    }
}

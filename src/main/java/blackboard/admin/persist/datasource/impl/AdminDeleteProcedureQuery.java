package blackboard.admin.persist.datasource.impl;

import blackboard.persist.KeyNotFoundException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class AdminDeleteProcedureQuery extends DeleteProcedureQuery
{
  private String _strTableName = null;

  /**
   * Table name passed up from specific Administration object delete procedure 
   * class.  Used to configure the stored procedure name.
   * @param map The <code>DbBbObjectMap</code> to use to define the persisted 
   *     object.  For ID objects, specific properties of the object can be 
   *     captured in the procedure call.
   * @param dbTable Administration table used for formatting the stored 
   *     procedure name.
   */
  public AdminDeleteProcedureQuery(DbBbObjectMap map, String dbTable)
  {
    super(map);
    // The stored procedure name is the table name plus "_rm"; for example, "course_users" becomes
    // "course_users_rm".
    _strProcedureName = dbTable + "_rm";
    _strTableName = dbTable;
  }

  /**
   * MySQL passes parameters by position and can't overload a procedure, so there the delete by data
   * source calls its own procedures: &lt;table&gt;_rm_by_ds, or &lt;table&gt;_rm_by_ds_date when a
   * date is given (the platform's &lt;table&gt;_rm takes a pk1).
   */
  protected String getSql() throws SQLException
  {
    if(getBbDatabase().isMySql()) {
      _strProcedureName = _strTableName
          + (_parameterMap.containsKey("p_dtmodified") ? "_rm_by_ds_date" : "_rm_by_ds");
    }
    return super.getSql();
  }

  
  /**
   * Overrides the {@link DeleteProcedureQuery} method to add the out 
   * parameters to the end of the parameter list and to build the 
   * {@link #_parameterMap} from the available output parameters.
   */
  protected Statement prepareStatement(Connection con)
  throws
    KeyNotFoundException,
    SQLException
  {

    // Output parameters are appended after every input parameter, so their map indexes start at
    // the current list size. With three inputs, the first output parameter maps to index 3.
    if(getUseResultSet() == false) {
      int nIndex = _parameterList.size();
      StoredProcedureQuery.Parameter param = null;

      /*
       * For each of the pre-computed out parameters, add the parameter to the 
       * parameter list and add an entry in the parameter map
       */
      for(int i = 0; i < _outParameterList.size(); i++) {
        param = (StoredProcedureQuery.Parameter)_outParameterList.get(i);
        _parameterList.add(param);
        _parameterMap.put(param._strName, new Integer(nIndex++));
      }
    }

    return con.prepareCall(getSql());
  }



  /**
   * <p>
   * Adds a parameter to the delete parameter list for the SQL query.  If the 
   * property value is <code>null</code>, then no parameter is added.
   * </p>
   * @param strName The name of the property as defined in the 
   *     {@link DbBbObjectMap}.
   * @param obj The value of the property or <code>null</code>.
   */
  public void addParameter(String strName, Object obj)
  {
    // A null value adds no procedure argument at all. For example, a null cutoff date leaves out
    // the ModifiedDate parameter.
    if(obj != null) {
      addParameter(strName, null, obj);
    }
  }



  /**
   * Overrides the {@link DeleteProcedureQuery#addParameter} to name the 
   * procedure input parameters after the mapped columns.
   */
  public void addParameter(String strName, String strOverride, Object obj)
  {
    String[] aColumns = _dbBbObjMap.getMapping(strName).getColumns();

    if(strOverride != null) {
      // An override replaces the generated name with a single procedure parameter, so it cannot
      // cover a multi-column mapping.
      if(aColumns.length != 1) {
        throw new RuntimeException("An override value can only be specified "
            + "for single column mappings.");
      }
      addInputParameter(strOverride);
    } else {
      for(int i = 0; i < aColumns.length; i++) {
        // The "pk1" match ignores case, so "PK1" is also sent as "p1".
        if(aColumns[i].equalsIgnoreCase("pk1")) {
          // pk1 columns are passed as the p1 parameter
          addInputParameter("p1");
        } else {
          addInputParameter("p_" + aColumns[i]);
        }
      }
    }

    // The value is stored once under the property name, after the input names for all of its
    // columns are registered.
    _parameterList.add(new DeleteParameter(strName, obj));
  }

}

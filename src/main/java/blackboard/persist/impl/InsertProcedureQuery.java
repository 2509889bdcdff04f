package blackboard.persist.impl;

import blackboard.data.BbObject;
import blackboard.persist.impl.mapping.DbBbObjectMap;

import java.sql.SQLException;

/**
 * Insert variant: the procedure name is the table name plus "_cr".
 */
public class InsertProcedureQuery extends GenericProcedureQuery
{
    private String _strTableName = null;
    private Class _objectClass = null;

    public InsertProcedureQuery(DbBbObjectMap map, BbObject obj)
    {
        super(map, obj, map.getTableName() + "_cr");
        _strTableName = map.getTableName();
        _objectClass = obj.getClass();
    }

    /**
     * MySQL passes parameters by position, where the Oracle and SQL Server forms name them. The
     * maps of the files table (ContentFile, ChildFile, AttemptFile, UploadedFile) list theirs in
     * different orders, so on MySQL each calls its own procedure, files_cr_&lt;class&gt;, e.g.
     * files_cr_uploadedfile.
     */
    protected String getSql() throws SQLException
    {
        if (getBbDatabase().isMySql() && _strTableName.equals("files"))
        {
            String strClass = _objectClass.getName();
            _strProcedureName = "files_cr_" + strClass.substring(strClass.lastIndexOf('.') + 1).toLowerCase();
        }
        return super.getSql();
    }

}

package blackboard.persist.impl;

import blackboard.data.BbObject;
import blackboard.persist.impl.mapping.DbBbObjectMap;

/**
 * Insert variant: the procedure name is the table name plus "_cr".
 */
public class InsertProcedureQuery extends GenericProcedureQuery
{
    public InsertProcedureQuery(DbBbObjectMap map, BbObject obj)
    {
        super(map, obj, map.getTableName() + "_cr");
    }

}

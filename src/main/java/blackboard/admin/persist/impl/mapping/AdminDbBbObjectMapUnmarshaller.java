package blackboard.admin.persist.impl.mapping;

import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.mapping.DbBbObjectMap;

/**
 *  class to unmarshal an AdminObject retreived by AdminSimpleSelectQuery
 */
public class AdminDbBbObjectMapUnmarshaller extends DbBbObjectMapUnmarshaller {
    /**
     * Unmarshals exactly as the base class does. AdminSimpleSelectQuery creates it for its rows.
     */
    public AdminDbBbObjectMapUnmarshaller(DbBbObjectMap dbObjMap) {
        super(dbObjMap);
    }
}

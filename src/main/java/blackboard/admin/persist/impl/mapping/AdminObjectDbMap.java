/*
 * Builds the shared column map for admin object fields once, at class load. Row status and record
 * status are stored as enum codes, and the data source batch uid is stored as a string.
 * appendMapping adds every mapping of one map to another in list order.
 */
package blackboard.admin.persist.impl.mapping;

import blackboard.admin.data.AdminObject;
import blackboard.admin.data.IAdminObject;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

import java.util.List;
import java.util.ListIterator;

/**
 *  extended mapping class to map Admin object to db
 */
public class AdminObjectDbMap {
    // construct the mapping object once
    public static DbBbObjectMap MAP = null;
    static {
	MAP = new DbBbObjectMap(AdminObject.class, "");

	// mapping to RowStatus bb-enum attribute
	DbBbEnumMapping rowStatusMapping = new DbBbEnumMapping("RowStatus", "row_status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
	// Each RowStatus value is stored as the code string bound here, e.g. DISABLED is written as
	// "2" and ENABLED as "0".
	rowStatusMapping.bind(IAdminObject.RowStatus.COPY_PENDING, "4");
	rowStatusMapping.bind(IAdminObject.RowStatus.DELETE_PENDING, "3");
	rowStatusMapping.bind(IAdminObject.RowStatus.DISABLED, "2");
	rowStatusMapping.bind(IAdminObject.RowStatus.ENABLED, "0");
	rowStatusMapping.bind(IAdminObject.RowStatus.SOFT_DELETE, "1");
	rowStatusMapping.setDefault(IAdminObject.RowStatus.DEFAULT);
	MAP.addMapping(rowStatusMapping);

	// mapping to RecStatus bb-enum attribute
	DbBbEnumMapping recStatusMapping = new DbBbEnumMapping("RecStatus","p_recstatus", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
	// The column p_recstatus already starts with p_, so the update procedure query would use the
	// name unchanged; that query removes this mapping from the map it is given.
	recStatusMapping.bind(IAdminObject.RecStatus.ADD, "1");
	recStatusMapping.bind(IAdminObject.RecStatus.UPDATE, "2");
	recStatusMapping.bind(IAdminObject.RecStatus.DELETE, "3");
	recStatusMapping.bind(IAdminObject.RecStatus.SMART_UPDATE, "4");
	MAP.addMapping(recStatusMapping);
	
	// data_src_batch_uid is the alias that the admin select query gives data_source.batch_uid, and
	// that query rewrites filters on this column to the real one.
	MAP.addMapping(new DbStringMapping("DataSourceBatchUid", "data_src_batch_uid",DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
	
    }
        
    /**
     *  append all the mappings in src map to the tgt map
     * @param src
     * @param tgt
     */
    public static void appendMapping(DbBbObjectMap src, DbBbObjectMap tgt) {
	List list = src.getMappingList();
	for (ListIterator iter = list.listIterator(); iter.hasNext();) {
	    DbMapping map = (DbMapping) iter.next();
	    // Mappings are added in source order, and the source map is not modified.
	    tgt.addMapping(map);
	}
    }    
}

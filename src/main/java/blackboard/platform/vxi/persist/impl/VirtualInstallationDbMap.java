/*
 * Builds, once when the class is initialised, the mapping between VirtualInstallation properties
 * and columns of table bb_instance. The virtual installation loader and persister share this
 * single static MAP. The Id mapping is the one the loader filters on and the persister deletes by.
 */
package blackboard.platform.vxi.persist.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.vxi.data.VirtualInstallation;

public class VirtualInstallationDbMap 
{
	
	public static DbBbObjectMap MAP = null;
	
	static
	{
		MAP = new DbBbObjectMap(blackboard.platform.vxi.data.VirtualInstallation.class,"bb_instance");
		// Like the host map, the id uses OUTPUT, NONE and true, unlike the INPUT, INPUT, false
		// fields below.
		MAP.addMapping(new DbIdMapping("Id",VirtualInstallation.DATA_TYPE,"pk1",DbMapping.Use.OUTPUT,DbMapping.Use.NONE,true));
		// CreatedDate and ModifiedDate are the only mappings here that pass NONE in both Use
		// slots.
		MAP.addMapping(new DbCalendarMapping("CreatedDate", "created_date", DbMapping.Use.NONE, DbMapping.Use.NONE,false));
		MAP.addMapping(new DbCalendarMapping("ModifiedDate","modified_date",DbMapping.Use.NONE,DbMapping.Use.NONE,false));
		MAP.addMapping(new DbStringMapping("DbHost","db_host",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbStringMapping("Name","name",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbStringMapping("DbType","db_type",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbStringMapping("Bbuid","bbuid",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		// DbPort is mapped as an integer, unlike the other Db fields, which are strings.
		MAP.addMapping(new DbIntegerMapping("DbPort","db_port",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbStringMapping("DbUser","db_user",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbStringMapping("DbPass","db_pass",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbStringMapping("DbInstance","db_instance",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbStringMapping("Description","description",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbBooleanMapping("OnlineInd","online_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));

		// StatDbPort, StatDbPass, StatDbHost and StatEnabledInd mirror DbPort, DbPass and DbHost
		// with a stat_ column prefix, plus one boolean flag. All use INPUT, INPUT, false.
		MAP.addMapping(new DbIntegerMapping("StatDbPort", "stat_db_port", DbMapping.Use.INPUT,DbMapping.Use.INPUT, false));
		MAP.addMapping(new DbStringMapping("StatDbPass", "stat_db_pass", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
		MAP.addMapping(new DbStringMapping("StatDbHost", "stat_db_host", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
		MAP.addMapping(new DbBooleanMapping("StatEnabledInd", "stat_enabled_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false)); 
	}

}

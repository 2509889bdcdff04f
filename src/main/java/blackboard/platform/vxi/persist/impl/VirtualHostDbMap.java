/*
 * Builds, once when the class is initialised, the mapping between VirtualHost properties and the
 * columns of table bb_instance_host. The virtual host loader and persister both use this one
 * static MAP, so any property they filter on has to be registered here.
 */
package blackboard.platform.vxi.persist.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;

public class VirtualHostDbMap 
{
	
	public static DbBbObjectMap MAP = null;
	
	static
	{
		MAP = new DbBbObjectMap(blackboard.platform.vxi.data.VirtualHost.class,"bb_instance_host");
		// Id is the only mapping here with OUTPUT in its first Use slot, NONE in its second, and
		// true as its last argument. Every other mapping passes INPUT, INPUT, false.
		MAP.addMapping(new DbIdMapping("Id",VirtualHost.DATA_TYPE,"pk1",DbMapping.Use.OUTPUT,DbMapping.Use.NONE,true));
		MAP.addMapping(new DbStringMapping("Description","description",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbStringMapping("HostName","hostname",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbBooleanMapping("DefaultInd","default_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		MAP.addMapping(new DbBooleanMapping("OnlineInd","online_ind",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
		// Stores the owning installation's id in bb_instance_pk1, typed with
		// VirtualInstallation.DATA_TYPE. The loader's loadAllByVirtualInstallationId filters on
		// this property name.
		MAP.addMapping(new DbIdMapping("VirtualInstallationId",VirtualInstallation.DATA_TYPE,"bb_instance_pk1",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
	
	}

}

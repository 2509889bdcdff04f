/*
 * Defines, once at class initialization, the shared MAP from VcServer properties to the vc_server
 * table. Both the VcServer loader and the VcServer persister use it. Host and the two ports are
 * plain string and integer columns. IsOnline and IsSecure are boolean mappings on online_ind and
 * https_ind.
 */
package blackboard.collab.vc.persist.impl;

import blackboard.collab.vc.data.VcServer;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * VcServer Db Map
 */
public class VcServerDbMap
{
  /**
   * Map information for VcServer.
   */
  public static DbBbObjectMap MAP = null;

  /**
   * Initialize the map for VcServer.
   */
  static {
    MAP = new DbBbObjectMap(classForName("blackboard.collab.vc.data.VcServer"), "vc_server");

    // Id is the only mapping flagged true, and the only one using OUTPUT and NONE rather than
    // INPUT.
    MAP.addMapping(new DbIdMapping("Id", VcServer.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbStringMapping("Host", "host", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("TcpPort", "tcp_port", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("HttpPort", "http_port", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // VcServerDbLoaderImpl filters on this property by name, so renaming IsOnline here requires
    // the same change there.
    MAP.addMapping(new DbBooleanMapping("IsOnline", "online_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsSecure", "https_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  /**
   * Raises NoClassDefFoundError, an unchecked Error, because the static initializer cannot throw
   * the checked ClassNotFoundException.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

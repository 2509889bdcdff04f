package blackboard.portal.persist.impl;

import blackboard.data.role.PortalRole;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.portal.data.BrandAssociation;
import blackboard.portal.data.PortalBranding;

/**
 * The mapping implementation between a BrandAssociation object and the database.
 */
public class BrandAssociationDbMap
{
  /**
   * Declared before MAP, so it is still null when MAP's initializer runs, and loadClass resolves
   * the class on first load.
   */
  static Class brandAssociationClass = null;
  
  /**
   * The mapping for a BrandAssociation and the database
   */
  public static DbBbObjectMap MAP = new DbBbObjectMap((brandAssociationClass!=null ? brandAssociationClass : (brandAssociationClass = loadClass("blackboard.portal.data.BrandAssociation"))), "brands");
  
  /**
   * Runs after MAP is assigned, because static initializers run in textual order. The loader
   * passes the names "Id", "PortalBranding", "PortalRole" and "Hostname" to addWhere and
   * addOrderBy, so renaming them breaks those queries.
   */
  static
  {
    MAP.addMapping(new DbIdMapping("Id",BrandAssociation.DATA_TYPE,"pk1", DbMapping.Use.OUTPUT,DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("PortalBranding",PortalBranding.DATA_TYPE,"virtual_hosts_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("PortalRole",PortalRole.DATA_TYPE,"institution_roles_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Hostname",     "hostname",    DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("AvailableInd",     "available_ind",    DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }
  
  /**
   * Loads the class with the specified name. If the class is not found 
   * a NoClassDefFoundError is thrown.
   *  
   * @param className The name of the class to load
   */  
  static Class loadClass(String className)
  {
  	// The checked ClassNotFoundException becomes an Error because a static field initializer
  	// cannot throw checked exceptions.
  	try
    {
	  return Class.forName(className);
    }
  	catch (ClassNotFoundException e)
    {
	  throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}

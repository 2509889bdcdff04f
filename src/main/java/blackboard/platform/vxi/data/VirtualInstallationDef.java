package blackboard.platform.vxi.data;

import blackboard.data.BbObjectDef;

/** 
 * <p> Attribute names of a Blackboard Virtual Instance (VXi).
 */
public interface VirtualInstallationDef
  extends BbObjectDef
{ 
  
  /** Blackboard unique identifier of the instance. */
  public static final String BBUID = "Bbuid";
  
  /** Database host name. */
  public static final String DB_HOST = "DbHost";
  
  /** Database Instance */  
  public static final String DB_INSTANCE = "DbInstance";
  
  /** Database Password. */
  public static final String DB_PASS = "DbPass";
  
  /** Database Port */
  public static final String DB_PORT = "DbPort";
  
  /** Database Type. */
  public static final String DB_TYPE = "DbType";
  
  /** Database Username. */
  public static final String DB_USER = "DbUser";
  
  /** Description of the Virtual Instance */
  public static final String DESCRIPTION = "Description";
  
  /** Friendly Name of the Instance */
  public static final String NAME = "Name";
  
  /** Flag if the instance is online and available for use */
  public static final String ONLINE_IND = "OnlineInd";
  
  /** Flag if the instance is remote or not */
  public static final String REMOTE = "Remote";
  
  /** Statistics Database Host */
  public static final String STAT_DB_HOST = "StatDbHost";
  
  /** Statistics Database Password */
  public static final String STAT_DB_PASS = "StatDbPass";
  
  /** Statistics Database Port */
  public static final String STAT_DB_PORT = "StatDbPort";
  
  /** Statistics Database Enabled */
  public static final String STAT_ENABLED_IND = "StatEnabledInd";
}

package blackboard.base;

/**
 * A class to hold Blackboard application versions (database type, application name, version number). 
 */
public class AppVersion{

  /**
   * Application name for bb5
   */
  public static final String BB5_APP_NAME = "bb5";
  
  /**
   * Database Type string for Oracle
   */
  public static final String ORACLE_DB_TYPE ="oracle";
  
  /**
   * Database Type string for SQLServer
   */
  public static final String SQLSERVER_DB_TYPE ="sqlserver";
  
  /**
   * Database Type string for MySQL
   */
  public static final String MYSQL_DB_TYPE="mysql";
  
  private String _appName;
  private String _type;
  private String _versionNum;
  
  /**
   * None of the three values is checked; a null one is kept and shows as "null" in toString.
   */
  public AppVersion(String appName, String type, String versionNum){
    _appName = appName;
    _type = type;
    _versionNum = versionNum;
  }
  
  /**
   * Get the Application name
   * 
   * @return the application name 
   */
  public String getAppName(){
    return _appName;
  }
  
  /**
   * Get the type of application
   * 
   * @return the type of application
   */
  public String getType(){
    return _type;
  }
  
  /**
   * Get the Version number
   * 
   * @return the version number
   */
  public String getVersionNum(){
    return _versionNum;
  }
  
  
  /**
   * Joins the three values with colons, e.g. appName "bb5", type "oracle", versionNum "1" gives
   * "bb5:oracle:1".
   */
  public String toString(){
    return new StringBuffer().append(getAppName())
      .append(":")
      .append(getType())
      .append(":")
      .append(getVersionNum())
      .toString();
  }
}

package blackboard.platform.vxi.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

/**
 * Provides data about a VirtualInstallation.
 *
 * @see blackboard.platform.vxi.data.VirtualHost
 */
public class VirtualInstallation
  extends BbObject
{
  /**
   * Same qualified forward reference as in VirtualHost. The cache field has no initializer, so the
   * class loaded here stays set.
   */
  public static final DataType DATA_TYPE = new DataType(VirtualInstallation.virtualInstallationClass == null ? (VirtualInstallation.virtualInstallationClass = loadClass("blackboard.platform.vxi.data.VirtualInstallation")) : VirtualInstallation.virtualInstallationClass);
  static Class virtualInstallationClass;

 /**
   * Creates a new VirtualInstallation and sets default String attributes to
   * be null, int's to 0 and booleans to false.
   */
  public VirtualInstallation()
  {
    super();

    // The attribute names must match the constants in VirtualInstallationDef, which lists the same
    // fifteen names. The statistics database has a host, port, password and enabled flag, but no
    // user, type or instance attribute of its own.
    _bbAttributes.setString("Bbuid",null);
    _bbAttributes.setString("DbHost",null);
    _bbAttributes.setString("DbPass",null);
    // Ports default to 0, so a port that was never set reads back as 0 from getDbPort and
    // getStatDbPort.
    _bbAttributes.setInteger("DbPort",0);
    _bbAttributes.setString("DbType",null);
    _bbAttributes.setString("DbUser",null);
    _bbAttributes.setString("Description",null);
    _bbAttributes.setString("Name",null);
    _bbAttributes.setString("DbInstance",null);
    _bbAttributes.setBoolean("Remote", false);
    _bbAttributes.setBoolean("OnlineInd", false);
    
    _bbAttributes.setInteger("StatDbPort",0);
    _bbAttributes.setString("StatDbPass",null);
    _bbAttributes.setString("StatDbHost",null);
    _bbAttributes.setBoolean("StatEnabledInd", false);
  }

  /**
   * @return true if this VirtualInstallation is online
   */
  public boolean getOnlineIndicator()
  {
    return _bbAttributes.getSafeBoolean("OnlineInd");
  }

  /**
   * Sets whether this VirtualInstallation is online.
   *
   * @param val true if online, otherwise false its offline
   */
  public void setOnlineIndicator(boolean val)
  {
    _bbAttributes.setBoolean("OnlineInd",val);
  }

  /**
   * The blackboard identifier unique for this installation.
   *
   * @return the installation bbuid.
   */
  public String getBbUid()
  {
    return _bbAttributes.getSafeString("Bbuid");
  }

  /**
   * The blackboard identifier unique for this installation.
   *
   * @param bbuid the installation bbuid.
   */
  public void setBbUid(String bbuid)
  {
    _bbAttributes.setString("Bbuid",bbuid);
  }

  /**
   * @return true if installation is mapped to a remote server.
   */
  public Boolean getIsRemote()
  {
    // Returns a boxed Boolean, while setIsRemote takes a primitive boolean.
    return _bbAttributes.getSafeBoolean("Remote");
  }

  /**
   * @param bIsRemote true if installation is mapped to a remote server,
   * false (local)
   */
  public void setIsRemote(boolean bIsRemote)
  {
    _bbAttributes.setBoolean("Remote",bIsRemote);
  }

  /**
   * @return the installation name
   */
  public String getName()
  {
    return _bbAttributes.getSafeString("Name");
  }

  /**
   * @param name the installation name
   */
  public void setName(String name)
  {
    _bbAttributes.setString("Name",name);
  }

  /**
   * @return the database type
   */
  public String getDbType()
  {
    // Unlike most getters here, this reads with getString rather than getSafeString. The same
    // applies to getDbInstance, getStatisticDbInstance and getStatDbHost.
    return _bbAttributes.getString("DbType");
  }

  /**
   * @param dbType the database type
   */
  public void setDbType(String dbType)
  {
    _bbAttributes.setString("DbType",dbType);
  }

  /**
   * @return the name of the server hosting the database
   */
  public String getDbHost()
  {
    return _bbAttributes.getSafeString("DbHost");
  }

  /**
   * @param dbHost the name of the server hosting the database
   */
  public void setDbHost(String dbHost)
  {
    _bbAttributes.setString("DbHost",dbHost);
  }

  /**
   * @return the port the server is listening on
   */
  public int getDbPort()
  {
    return _bbAttributes.getSafeInteger("DbPort");
  }

  /**
   * @param port the port the server is listening on
   */
  public void setDbPort(Integer port)
  {
    // The Integer and int overloads store under the same DbPort key. A call with a literal null
    // can only resolve to this Integer overload.
    _bbAttributes.setInteger("DbPort",port);
  }

  /**
   * @param port the port the server is listening on
   */
  public void setDbPort(int port)
  {
    _bbAttributes.setInteger("DbPort", port);
  }

  /**
   * @return the name used to connect to the Db
   */
  public String getDbUser()
  {
    return _bbAttributes.getSafeString("DbUser");
  }

  /**
   * @param dbUser the name used to connect to the Db
   */
  public void setDbUser(String dbUser)
  {
    _bbAttributes.setString("DbUser",dbUser);
  }

  /**
   * @return the password used to connect to the Db
   */
  public String getDbPass()
  {
    return _bbAttributes.getSafeString("DbPass");
  }

  /**
   * @param dbPass the password used to connect to the Db
   */
  public void setDbPass(String dbPass)
  {
    _bbAttributes.setString("DbPass",dbPass);
  }

  /**
   * @return the database instance
   */
  public String getDbInstance()
  {
    return _bbAttributes.getString("DbInstance");
  }
  
  /**
   * The database instance used for the statistics database.
   * 
   * @return the database instance.
   */
  public String getStatisticDbInstance()
  {
    // Reads the same DbInstance attribute as getDbInstance. Setting it through setDbInstance
    // changes both results.
    return _bbAttributes.getString("DbInstance");
  }
  
  /**
   * @param dbInstance the database instance
   */
  public void setDbInstance(String dbInstance)
  {
    _bbAttributes.setString("DbInstance",dbInstance);
  }

  public String getDescription()
  {
    return _bbAttributes.getSafeString("Description");
  }
  
  public void setDescription(String description)
  {
    _bbAttributes.setString("Description",description);
  }
  
  /**
   * The password used to connect to the statistics database.
   * 
   * @return the password used to connect to the statistics database.
   */
  public String getStatDbPass()
  {
    // The main and statistics passwords are separate attributes (DbPass and StatDbPass). Setting
    // one leaves the other unchanged.
    return _bbAttributes.getSafeString("StatDbPass");
  }
  
  /**
   * Set the password used to connect to the statistics database.
   * 
   * @param dbPass the password used to connect to the statistics database.
   */
  public void setStatDbPass(String dbPass)
  {
    _bbAttributes.setString("StatDbPass",dbPass);
  }
  
  /**
   * Get the name of the server hosting the statistics database.
   * 
   * @return the name of the server hosting the statistics database.
   */
  public String getStatDbHost()
  {
    return _bbAttributes.getString("StatDbHost");
  }
  
  /**
   * Set the name of the server hosting the statistics database.
   * 
   * @param dbHost the name of the server hosting the statistics database.
   */
  public void setStatDbHost(String dbHost)
  {
    _bbAttributes.setString("StatDbHost",dbHost);
  }
  
  /**
   * Set the port the statistics database listens on.
   * 
   * @param port the port listened on.
   */
  public void setStatDbPort(Integer port)
  {
    // Both setStatDbPort overloads write the StatDbPort key, so the last call wins whichever
    // overload was used.
    _bbAttributes.setInteger("StatDbPort",port);
  }
  
  /**
   * Sets the port the statistics database listens on.
   * 
   * @param port the port listened on.
   */
  public void setStatDbPort(int port)
  {
    _bbAttributes.setInteger("StatDbPort", port);
  }
  
  /**
   * Get the port the statistics database listens on.
   * 
   * @return the port listened on.
   */
  public int getStatDbPort()
  {
    return _bbAttributes.getSafeInteger("StatDbPort");
  }
  
  /**
   * Is true if the statistic database is enabled.
   * 
   * @return true if enabled.
   */
  public boolean getStatIsEnabled()
  {
    // StatEnabledInd starts false in the constructor, so the statistics database is off until
    // setStatIsEnabled(true) is called.
    return _bbAttributes.getSafeBoolean("StatEnabledInd");
  }
  
  /**
   * Set to true to enable, false to disable.
   * 
   * @param val set true to enable, false to disable
   */
  public void setStatIsEnabled(boolean val)
  {
    _bbAttributes.setBoolean("StatEnabledInd",val);
  }
  
  /**
   * @see blackboard.data.BbObject#getDataType()
   */
  @Override
  public DataType getDataType()
  {
    return DATA_TYPE;
  }

 /**
  * Same wrapping as VirtualHost.loadClass: a missing class stops VirtualInstallation from
  * initializing.
  */
 static Class loadClass(String class_name)
 {
 try
 {
 return Class.forName(class_name);

 } catch (ClassNotFoundException x) {
 throw new NoClassDefFoundError(x.getMessage());
 }
 }

}

/*
 * Wraps the stored configuration of one host as two string attributes, the host name and the
 * properties text, in the inherited attribute store. getDataType returns the class's single
 * DATA_TYPE, which identifies these objects to the persistence layer.
 */
package blackboard.data.registry;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

/**
 * The stored configuration (bb-config properties text) of one application server host (table
 * bb_config_registry).
 */
public class SystemConfigRegistry extends BbObject
{
  /**
   * One DataType is shared by every instance and handed out by getDataType.
   */
  public static final DataType DATA_TYPE = new DataType(SystemConfigRegistry.class);

  public static final String HOST_NAME = "HostName";
  public static final String BB_CONFIG_PROPS = "BbConfigProps";

  public SystemConfigRegistry()
  {
    super();
    // Both attributes start as null, so the getters return null until a setter runs.
    _bbAttributes.setString(HOST_NAME, null);
    _bbAttributes.setString(BB_CONFIG_PROPS, null);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public String getHostName()
  {
    return _bbAttributes.getString(HOST_NAME);
  }

  public void setHostName(String strHostName)
  {
    _bbAttributes.setString(HOST_NAME, strHostName);
  }

  public String getBbConfigProps()
  {
    return _bbAttributes.getString(BB_CONFIG_PROPS);
  }

  public void setBbConfigProps(String strBbConfigProps)
  {
    _bbAttributes.setString(BB_CONFIG_PROPS, strBbConfigProps);
  }
}

/*
 * Holds the connection details of one server: host, TCP and HTTP ports, and the secure and online
 * flags. Each value is stored under a string key in the inherited _bbAttributes map rather than in
 * a field, so every getter and setter is a keyed read or write. getDataType returns the DATA_TYPE
 * built once when the class loads.
 */
package blackboard.collab.vc.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

public class VcServer extends BbObject
{

  public static final DataType DATA_TYPE;

  public VcServer()
  {
    // Seeds every key with a default (null host, port 0, both flags false), so each attribute
    // exists from construction on.
    _bbAttributes.setString("Host", null);
    _bbAttributes.setInteger("TcpPort", 0);
    _bbAttributes.setInteger("HttpPort", 0);
    _bbAttributes.setBoolean("IsOnline", false);
    _bbAttributes.setBoolean("IsSecure", false);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public String getHost()
  {
    // Reads use the getSafe variants, and each key string must match the one seeded in the
    // constructor exactly, or the read and write hit different attributes.
    return _bbAttributes.getSafeString("Host");
  }

  public void setHost(String host)
  {
    _bbAttributes.setString("Host", host);
  }

  public int getTcpPort()
  {
    return _bbAttributes.getSafeInteger("TcpPort");
  }

  public void setTcpPort(int port)
  {
    _bbAttributes.setInteger("TcpPort", port);
  }

  public int getHttpPort()
  {
    return _bbAttributes.getSafeInteger("HttpPort");
  }

  public void setHttpPort(int port)
  {
    _bbAttributes.setInteger("HttpPort", port);
  }

  public boolean getIsSecure()
  {
    return _bbAttributes.getSafeBoolean("IsSecure");
  }

  public void setIsSecure(boolean value)
  {
    _bbAttributes.setBoolean("IsSecure", value);
  }

  public boolean getIsOnline()
  {
    return _bbAttributes.getSafeBoolean("IsOnline");
  }

  public void setIsOnline(boolean isOnline)
  {
    _bbAttributes.setBoolean("IsOnline", isOnline);
  }

  static Class classForName(String classname)
  {
    try
    {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static 
  {
    // Resolves the Class by name only while vcServerClass is null, then builds DATA_TYPE from it
    // once during class initialization.
    Class dataClass = VcServer.vcServerClass;
    if (dataClass == null)
      dataClass = vcServerClass = classForName("blackboard.collab.vc.data.VcServer");
    DATA_TYPE = new DataType(dataClass);
  }

  static Class vcServerClass;
}

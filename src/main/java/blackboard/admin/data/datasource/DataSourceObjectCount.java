/*
 * Holds a count of objects tied to a data source, stored in the inherited attribute map as the
 * ObjCount long and the ObjDataTable string, with the data source id kept in the object's own
 * inherited Id.
 */
package blackboard.admin.data.datasource;

import blackboard.admin.data.AdminObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * The data source object count administration object representation.
 */
public class DataSourceObjectCount extends AdminObject
{
  public DataSourceObjectCount()
  {
    super();
    // Override attributes from AdminObject type
    _bbAttributes.setLong("ObjCount", 0L);
    _bbAttributes.setString("ObjDataTable", null);
  }

  public void setObjectDataTable(String val)
  {
    _bbAttributes.setString("ObjDataTable", val);
  }

  public String getObjectDataTable()
  {
    return _bbAttributes.getSafeString("ObjDataTable");
  }

  public void setObjectCount(long val)
  {
    _bbAttributes.setLong("ObjCount", val);
  }

  public Long getObjectCount()
  {
    return _bbAttributes.getSafeLong("ObjCount");
  }

  /**
   * The data source id is not a separate attribute; it reads and writes the inherited Id.
   */
  public Id getDataSourceId()
  {
    return super.getId();
  }

  public void setDataSourceId(Id iDataSourceId)
  {
    super.setId(iDataSourceId);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  /**
   * Wraps the checked exception so the static DATA_TYPE initializer below can call it;
   * dataSourceObjectCountClass caches the loaded Class.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class dataSourceObjectCountClass;
  /**
   * DataType for data source object count administration object.
   */
  public static final DataType DATA_TYPE = new DataType((dataSourceObjectCountClass == null) ? (dataSourceObjectCountClass = classForName("blackboard.admin.data.datasource.DataSourceObjectCount")) : dataSourceObjectCountClass);
}

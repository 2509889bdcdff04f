/*
 * Pairs a module id with a user id as a persistable BbObject, kept in the inherited attribute map
 * under "ModuleId" and "UserId". The accessors read and write those keys, and getDataType returns
 * the shared DATA_TYPE.
 */
package blackboard.portal.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class ModuleAdmin extends BbObject {

  static Class moduleAdminClass;

  public static final DataType DATA_TYPE = new DataType(
    moduleAdminClass == null ?
    (moduleAdminClass =
     classForName("blackboard.portal.data.ModuleAdmin")) :
    moduleAdminClass);

  /**
   * Both ids begin as Id.UNSET_ID and stay so until the setters are called.
   */
  public ModuleAdmin() {
    _bbAttributes.setId("ModuleId", Id.UNSET_ID);
    _bbAttributes.setId("UserId", Id.UNSET_ID);
  }

  public Id getModuleId() {
    return _bbAttributes.getSafeId("ModuleId");
  }

  public void setModuleId(Id idModuleId) {
    _bbAttributes.setId("ModuleId", idModuleId);
  }

  public Id getUserId() {
    return _bbAttributes.getSafeId("UserId");
  }

  public void setUserId(Id idUserId) {
    _bbAttributes.setId("UserId", idUserId);
  }

  public DataType getDataType() {
    return DATA_TYPE;
  }

  /**
   * Wraps a missing class in NoClassDefFoundError so a failed DATA_TYPE lookup stops class
   * initialization.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

/*
 * Pairs a layout family id with a module id as a persistable BbObject, keeping both in the
 * inherited attribute map under the keys "LayoutFamilyId" and "ModuleId". The getters and setters
 * read and write those same keys, and getDataType hands the shared DATA_TYPE to persistence code.
 */
package blackboard.portal.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class LayoutFamilyRequiredModule extends BbObject {

  static Class layoutFamilyRequiredModuleClass;

  /**
   * Built once during class initialization, while the cached Class is still null, so the name
   * lookup always runs here and resolves this same class.
   */
  public static final DataType DATA_TYPE = new DataType(
    layoutFamilyRequiredModuleClass == null ?
    (layoutFamilyRequiredModuleClass =
     classForName("blackboard.portal.data.LayoutFamilyRequiredModule")) :
    layoutFamilyRequiredModuleClass);

  public LayoutFamilyRequiredModule() {
    _bbAttributes.setId("LayoutFamilyId", Id.UNSET_ID);
    _bbAttributes.setId("ModuleId", Id.UNSET_ID);
  }

  public Id getLayoutFamilyId() {
    return _bbAttributes.getSafeId("LayoutFamilyId");
  }

  public void setLayoutFamilyId(Id idLayoutFamilyId) {
    _bbAttributes.setId("LayoutFamilyId", idLayoutFamilyId);
  }

  public Id getModuleId() {
    return _bbAttributes.getSafeId("ModuleId");
  }

  public void setModuleId(Id idModuleId) {
    _bbAttributes.setId("ModuleId", idModuleId);
  }

  public DataType getDataType() {
    return DATA_TYPE;
  }

  /**
   * Turns a ClassNotFoundException into NoClassDefFoundError, so a failed lookup in the DATA_TYPE
   * initializer aborts loading of the class.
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

/*
 * Pairs a layout id with a module group id as a persistable BbObject, stored in the inherited
 * attribute map under "LayoutId" and "ModuleGroupId". The accessors read and write those keys, and
 * getDataType exposes the shared DATA_TYPE.
 */
package blackboard.portal.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class LayoutModuleGroup extends BbObject {

  static Class layoutModuleGroupClass;

  public static final DataType DATA_TYPE = new DataType(
    layoutModuleGroupClass == null ?
    (layoutModuleGroupClass =
     classForName("blackboard.portal.data.LayoutModuleGroup")) :
    layoutModuleGroupClass);

  /**
   * Both ids start as Id.UNSET_ID until the setters assign real ones.
   */
  public LayoutModuleGroup() {
    _bbAttributes.setId("LayoutId", Id.UNSET_ID);
    _bbAttributes.setId("ModuleGroupId", Id.UNSET_ID);
  }

  public Id getLayoutId() {
    return _bbAttributes.getSafeId("LayoutId");
  }

  public void setLayoutId(Id idLayoutId) {
    _bbAttributes.setId("LayoutId", idLayoutId);
  }

  public Id getModuleGroupId() {
    return _bbAttributes.getSafeId("ModuleGroupId");
  }

  public void setModuleGroupId(Id idModuleGroupId) {
    _bbAttributes.setId("ModuleGroupId", idModuleGroupId);
  }

  public DataType getDataType() {
    return DATA_TYPE;
  }

  /**
   * Rethrows a missing class as NoClassDefFoundError, an Error, so the DATA_TYPE initializer fails
   * class loading rather than raising a checked exception.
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

/*
 * Builds the DbBbObjectMap that the Purchase loader and persister share: fillInDbMap's transaction
 * columns, the pk1 Id, and PURCHASE_STAGE_MAPPING. That static field hides the field of the same
 * name in TransactionDbMap, so code here and references through PurchaseDbMap get this one.
 */
package blackboard.persist.transaction.impl;

import blackboard.ecomm.transaction.Purchase;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

/**
 * Db Mapping for Purchase class.
 * 
 */
public class PurchaseDbMap extends TransactionDbMap
{
  public static DbBbObjectMap    PURCHASE_MAP = null;

  public static DbBbEnumMapping  PURCHASE_STAGE_MAPPING = null;

  static
  {
    PURCHASE_STAGE_MAPPING = new DbBbEnumMapping("Stage", "stage", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    Purchase.Stage[] stageValues = Purchase.Stage.getValues();
    int numStageValues = stageValues.length;
    for (int i = 0; i < numStageValues; i++)
    {
      PURCHASE_STAGE_MAPPING.bind(stageValues[i], stageValues[i].toFieldName());
    }
    PURCHASE_STAGE_MAPPING.setDefault(Purchase.Stage.DEFAULT);

    // Must stay after the binding loop: createPurchaseDbMap adds PURCHASE_STAGE_MAPPING, which is
    // null until the first line of this block runs.
    PURCHASE_MAP = createPurchaseDbMap();
  }

  /**
   * Constructor
   * 
   * @param objectClass
   * @param strTableName
   */
  public PurchaseDbMap(Class objectClass, String strTableName)
  {
    super(objectClass, strTableName);
  }

  static Class purchaseClass;

  public static DbBbObjectMap createPurchaseDbMap()
  {
    // purchaseClass caches the Class after the first lookup; the table name matches the Deposit
    // and Fulfillment maps.
    DbBbObjectMap map = new PurchaseDbMap((purchaseClass == null) ? (purchaseClass = classForName("blackboard.ecomm.transaction.Purchase"))
        : purchaseClass, "ecomm_transaction");
    fillInDbMap(map);

    map.addMapping(new DbIdMapping("Id", Purchase.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    map.addMapping(PURCHASE_STAGE_MAPPING);
    return map;
  }

  static Class classForName(String className)
  {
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

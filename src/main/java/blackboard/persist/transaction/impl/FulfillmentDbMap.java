/*
 * Builds the DbBbObjectMap used for Fulfillment rows: the transaction columns from
 * TransactionDbMap's fillInDbMap, then the pk1 Id and a Fulfillment Stage mapping. Java
 * initializes TransactionDbMap first, so its status and type mappings already exist when
 * fillInDbMap adds them here. Within this class, the stage mapping is built before FULFILLMENT_MAP
 * because the factory adds it.
 */
package blackboard.persist.transaction.impl;

import blackboard.ecomm.transaction.Fulfillment;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

/**
 * Db Mapping for Fulfillment class
 * 
 */
public class FulfillmentDbMap extends TransactionDbMap
{
  public static DbBbObjectMap    FULFILLMENT_MAP = null;

  public static DbBbEnumMapping  FULFILLMENT_STAGE_MAPPING = null;

  static
  {
    FULFILLMENT_STAGE_MAPPING = new DbBbEnumMapping("Stage", "stage", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    Fulfillment.Stage[] stageValues = Fulfillment.Stage.getValues();
    int numStageValues = stageValues.length;
    for (int i = 0; i < numStageValues; i++)
    {
      // One bind per Fulfillment.Stage value, keyed by that value's toFieldName() string.
      FULFILLMENT_STAGE_MAPPING.bind(stageValues[i], stageValues[i].toFieldName());
    }
    FULFILLMENT_STAGE_MAPPING.setDefault(Fulfillment.Stage.DEFAULT);

    FULFILLMENT_MAP = createFulfillmentDbMap();
  }

  /**
   * Constructor
   * 
   * @param objectClass
   * @param strTableName
   */
  public FulfillmentDbMap(Class objectClass, String strTableName)
  {
    super(objectClass, strTableName);
  }

  static Class fulfillmentClass;

  public static DbBbObjectMap createFulfillmentDbMap()
  {
    // The first call resolves the class by name and stores it in fulfillmentClass; any later call
    // reuses the stored Class.
    DbBbObjectMap map = new FulfillmentDbMap(fulfillmentClass == null ? (fulfillmentClass = classForName("blackboard.ecomm.transaction.Fulfillment"))
        : fulfillmentClass, "ecomm_transaction");
    fillInDbMap(map);

    map.addMapping(new DbIdMapping("Id", Fulfillment.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    map.addMapping(FULFILLMENT_STAGE_MAPPING);
    return map;
  }

  /**
   * Hides TransactionDbMap.classForName. A missing class surfaces as NoClassDefFoundError, an
   * unchecked Error, so initialization of this class fails.
   */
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

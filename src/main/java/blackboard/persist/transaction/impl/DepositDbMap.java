/*
 * Builds the single DbBbObjectMap that the Deposit loader and persister use: the shared
 * transaction columns from TransactionDbMap, plus the pk1 Id and a Stage enum mapping. The static
 * block has to create the stage mapping before it calls createDepositDbMap, because that method
 * adds DEPOSIT_STAGE_MAPPING to the map and would otherwise add null.
 */
package blackboard.persist.transaction.impl;

import blackboard.ecomm.transaction.Deposit;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

/**
 * Db Mapping for Deposit class
 * 
 */
public class DepositDbMap extends TransactionDbMap
{
  public static DbBbObjectMap    DEPOSIT_MAP = null;

  public static DbBbEnumMapping  DEPOSIT_STAGE_MAPPING = null;

  static
  {
    DEPOSIT_STAGE_MAPPING = new DbBbEnumMapping("Stage", "stage", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    Deposit.Stage[] stageValues = Deposit.Stage.getValues();
    int numStageValues = stageValues.length;
    // Binds every Deposit.Stage value, one bind call per value, to the string returned by its
    // toFieldName().
    for (int i = 0; i < numStageValues; i++)
    {
      DEPOSIT_STAGE_MAPPING.bind(stageValues[i], stageValues[i].toFieldName());
    }
    DEPOSIT_STAGE_MAPPING.setDefault(Deposit.Stage.DEFAULT);

    DEPOSIT_MAP = createDepositDbMap();
  }

  /**
   * Constructor
   * 
   * @param objectClass
   * @param strTableName
   */
  public DepositDbMap(Class objectClass, String strTableName)
  {
    super(objectClass, strTableName);
  }

  static Class depositClass;

  public static DbBbObjectMap createDepositDbMap()
  {
    // The Class is looked up on the first call and cached in depositClass, and later calls reuse
    // it; the table name is the same one the Fulfillment and Purchase maps use.
    DbBbObjectMap map = new DepositDbMap((depositClass == null) ? (depositClass = classForName("blackboard.ecomm.transaction.Deposit"))
        : depositClass, "ecomm_transaction");
    fillInDbMap(map);

    map.addMapping(new DbIdMapping("Id", Deposit.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    map.addMapping(DEPOSIT_STAGE_MAPPING);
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

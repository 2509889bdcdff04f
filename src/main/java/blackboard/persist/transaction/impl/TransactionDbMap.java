/*
 * Holds the columns common to every transaction kind and the Status and Type enum mappings they
 * share. Its static block binds each Transaction.Status and Transaction.Type value to its
 * toFieldName() string and sets a default. Java runs that block before any subclass's static
 * block, so both mappings are ready when DepositDbMap, FulfillmentDbMap and PurchaseDbMap call
 * fillInDbMap. The same two mapping objects are added to every map built here, so changing one of
 * them affects all of those maps. createDbMap builds a map for the base Transaction class with
 * only these shared columns, and no Id or Stage mapping.
 */
package blackboard.persist.transaction.impl;

import blackboard.data.transaction.Transaction;
import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFloatMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Base transaction db mapping.
 * 
 */
public class TransactionDbMap extends DbBbObjectMap
{
  public static DbBbEnumMapping STATUS_MAPPING         = null;
  public static DbBbEnumMapping TYPE_MAPPING           = null;

  public static DbBbEnumMapping PURCHASE_STAGE_MAPPING = null;

  static
  {
    STATUS_MAPPING = new DbBbEnumMapping("Status", "status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    Transaction.Status[] statusValues = Transaction.Status.getValues();
    int numStatusValues = statusValues.length;
    for (int i = 0; i < numStatusValues; i++)
    {
      STATUS_MAPPING.bind(statusValues[i], statusValues[i].toFieldName());
    }
    STATUS_MAPPING.setDefault(Transaction.Status.DEFAULT);

    TYPE_MAPPING = new DbBbEnumMapping("Type", "type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    Transaction.Type[] typeValues = Transaction.Type.getValues();
    int numTypeValues = typeValues.length;
    for (int i = 0; i < numTypeValues; i++)
    {
      TYPE_MAPPING.bind(typeValues[i], typeValues[i].toFieldName());
    }
    TYPE_MAPPING.setDefault(Transaction.Type.DEFAULT);
  }

  /**
   * Constructor
   * 
   * @param objectClass
   * @param strTableName
   */
  public TransactionDbMap(Class objectClass, String strTableName)
  {
    super(objectClass, strTableName);
  }

  static Class transactionClass;

  public static DbBbObjectMap createDbMap()
  {
    DbBbObjectMap map = new TransactionDbMap(
        (transactionClass == null) ? (transactionClass = classForName("blackboard.data.transaction.Transaction"))
            : transactionClass, "ecomm_transaction");
    fillInDbMap(map);
    return map;
  }

  /**
   * Subclass factories call this before adding their own Id and Stage mappings.
   */
  protected static void fillInDbMap(DbBbObjectMap map)
  {

    // CreatedDate and ModifiedDate use NONE for both Use arguments, unlike the INPUT/INPUT columns
    // below.
    map.addMapping(new DbCalendarMapping("CreatedDate", "dtcreated", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    map.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    map.addMapping(new DbFloatMapping("Amount", "amount", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    map.addMapping(new DbStringMapping("AuthCode", "auth_code", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    map.addMapping(new DbStringMapping("InvoiceId", "invoice_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    map.addMapping(new DbStringMapping("OrderId", "order_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // DateCompleted, DateStarted and RetryCount take NONE then INPUT, which differs from both the
    // NONE/NONE dates and the INPUT/INPUT fields.
    map.addMapping(new DbCalendarMapping("DateCompleted", "date_completed", DbMapping.Use.NONE, DbMapping.Use.INPUT,
        false));
    map.addMapping(new DbCalendarMapping("DateStarted", "date_started", DbMapping.Use.NONE, DbMapping.Use.INPUT, false));
    map.addMapping(new DbIntegerMapping("RetryCount", "retry_count", DbMapping.Use.NONE, DbMapping.Use.INPUT, false));
    map.addMapping(STATUS_MAPPING);
    map.addMapping(TYPE_MAPPING);
    // UserId maps the users_pk1 column as an Id of User.DATA_TYPE.
    map.addMapping(new DbIdMapping("UserId", User.DATA_TYPE, "users_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT,
        false));
  }

  /**
   * A lookup failure is rethrown as NoClassDefFoundError carrying the original message; being an
   * Error, it escapes static initialization unchanged.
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

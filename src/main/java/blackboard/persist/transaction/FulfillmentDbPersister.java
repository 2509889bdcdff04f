/*
 * Declares the save and delete operations for Fulfillment records, each with an overload taking a
 * caller-supplied Connection. Fulfillment.logToDatabase passes TYPE to the persistence manager's
 * getPersister, casts the result to this interface and calls the one-argument persist on itself.
 */
package blackboard.persist.transaction;

import blackboard.data.ValidationException;
import blackboard.ecomm.transaction.Fulfillment;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

public interface FulfillmentDbPersister
{
  public static final String TYPE = "FulfillmentDbPersister";
  
  public void persist(Fulfillment fulfillment)
      throws ValidationException,
             PersistenceException;

  public void persist(Fulfillment fulfillment,
                      Connection connection)
      throws ValidationException,
             PersistenceException;

  public void deleteById(Id id)
      throws KeyNotFoundException,
             PersistenceException;

  public void deleteById(Id id,
                         Connection connection)
      throws KeyNotFoundException,
             PersistenceException;

}

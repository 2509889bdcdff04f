/*
 * Declares how Deposit transactions are saved and deleted, each operation with an overload that
 * takes a caller-supplied Connection. TYPE is the name string, following the pattern Fulfillment
 * and Purchase use with getPersister to fetch their persisters. persist declares
 * ValidationException and deleteById declares KeyNotFoundException.
 */
package blackboard.persist.transaction;

import blackboard.data.ValidationException;
import blackboard.ecomm.transaction.Deposit;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

public interface DepositDbPersister
{
  public static final String TYPE = "DepositDbPersister";
  
  public void persist(Deposit deposit)
      throws ValidationException,
             PersistenceException;

  public void persist(Deposit deposit,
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

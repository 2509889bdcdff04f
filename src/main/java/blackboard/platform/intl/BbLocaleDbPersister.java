package blackboard.platform.intl;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * <p> A Persister for BbLocales in the Db
 *
 **/
public interface BbLocaleDbPersister extends Persister
{
  /**
   * The key passed to getPersister in Default.getInstance to find this persister.
   */
  public static final String TYPE = "BbLocaleDbPersister";

  /**
   * Persists the specified BbLocale.
   * @param locale the BbLocale to persist
   * @throws PersistenceException if an error occurs
   * @throws ValidationException  if the object is invalid for persistence
   */
  public void persist(BbLocale locale) throws PersistenceException, ValidationException;

  /**
   * Persists the specified locale.
   * @param locale the locale to persist
   * @param conn database connection
   * @throws PersistenceException if an error occurs
   * @throws ValidationException  if the object is invalid for persistence
   */
  public void persist(BbLocale locale, Connection conn) throws PersistenceException, ValidationException;

  /**
   * Deletes the locale with the specified Locale field.
   * @param sLocale Locale field
   * @throws PersistenceException if an error occurs
   * @throws KeyNotFoundException if the locale is not found
   */
  public void deleteByLocale(String sLocale) throws KeyNotFoundException, PersistenceException;
  /**
   * Same deletion as the one-argument form but given the caller's Connection. It declares the same
   * KeyNotFoundException when no locale has that value.
   */
  public void deleteByLocale(String sLocale, Connection conn) throws KeyNotFoundException, PersistenceException;
  /**
   * Static accessor nested in the interface, mirroring BbLocaleDbLoader.Default.
   */
  public final class Default
  {
    /**
     * Creates and returns an instance of an <code>BbLocaleDbPersister</code> object
     * @return an <code>BbLocaleDbPersister</code> instance
     * @throws PersistenceException if something goes wrong.
     */
    public static BbLocaleDbPersister getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      // The cast throws ClassCastException if the persister registered under TYPE does not
      // implement BbLocaleDbPersister.
      return((BbLocaleDbPersister)pm.getPersister(BbLocaleDbPersister.TYPE));
    }
  }
}

package blackboard.persist.system;

import blackboard.base.BbList;
import blackboard.data.system.PersonalInformationAccess;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Entry point for loading {@link PersonalInformationAccess} objects
 * from the persistence store.
 *
 * @see blackboard.data.system.PersonalInformationAccess
 */

public interface PersonalInformationAccessDbLoader extends Loader
{
  /**
   * Default.getInstance looks the loader up by this string, so renaming it changes which loader
   * the persistence manager hands back.
   */
  static final String TYPE = "PersonalInformationAccessDbLoader";

  /**
   * Loads a PersonalInformationAccess object by its unique ColumnName.
   * @param colName Key column name
   * @return The PersonalInformationAccess object matching the key.
   * @throws KeyNotFoundException if a PersonalInformationAccess object
   * cannot be found in the persistent store with the given colName.
   * @throws PersistenceException if the load operation cannot be
   * completed due to an error.
   */
  PersonalInformationAccess loadByColumnName(String colName)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a PersonalInformationAccess object by its unique ColumnName.
   * @param colName Key column name
   * @param conn used to pass transaction context externally
   * @return The PersonalInformationAccess object matching the key.
   * @throws KeyNotFoundException if a PersonalInformationAccess object
   * cannot be found in the persistent store with the given colName.
   * @throws PersistenceException if the load operation cannot be
   * completed due to an error.
   */
  PersonalInformationAccess loadByColumnName(String colName, Connection conn)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a BbList of all PersonalInformationAccess objects.
   * @return A BbList of all PersonalInformationAccess objects.
   * @throws KeyNotFoundException if no PersonalInformationAccess objects
   * cannot be found in the persistent store.
   * @throws PersistenceException if the load operation cannot be
   * completed due to an error.
   */
  BbList loadAll() throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a BbList of all PersonalInformationAccess objects.
   * @param conn used to pass transaction context externally
   * @return A BbList of all PersonalInformationAccess objects.
   * @throws KeyNotFoundException if no PersonalInformationAccess objects
   * cannot be found in the persistent store.
   * @throws PersistenceException if the load operation cannot be
   * completed due to an error.
   */
  BbList loadAll(Connection conn)
      throws KeyNotFoundException, PersistenceException;


  /**
   * Convenience method to access the
   * {@link blackboard.platform.BbServiceManager}.
   */
  static final class Default
  {
    /**
     * Returns the one and only instance of PersonalInformationAccessDbLoader.
     * @return The PersonalInformationAccessDbLoader singleton.
     * @throws PersistenceException if the loader cannot be obtained.
     */
    public static PersonalInformationAccessDbLoader getInstance()
        throws PersistenceException
    {
      // The loader is fetched from the database persistence manager on every call rather than
      // built here, so callers get whatever instance that manager keeps under TYPE.
      BbPersistenceManager mgr =
          BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast assumes the object registered under TYPE implements this interface; if it does
      // not, a ClassCastException escapes, which is unchecked and not a PersistenceException.
      return (PersonalInformationAccessDbLoader)mgr.getLoader(TYPE);
    }
  }
}

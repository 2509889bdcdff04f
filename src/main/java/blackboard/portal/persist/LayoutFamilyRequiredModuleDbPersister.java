package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.LayoutFamilyRequiredModule;

import java.sql.Connection;

/**
 * This interface outlines those methods that are available when making modifications to the
 * required modules of layout families in the database.
 * 
 */
public interface LayoutFamilyRequiredModuleDbPersister extends Persister
{
  /**
   * Key used by Default.getInstance to find this persister. It must match the registered name
   * exactly, since lookup is by string equality of the key.
   */
  public static final String TYPE = "LayoutFamilyRequiredModuleDbPersister";

  /**
   * Persists the {@link LayoutFamilyRequiredModule}.
   * 
   * @param module the module
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(LayoutFamilyRequiredModule module) throws ValidationException,
      PersistenceException;

  /**
   * Persists the {@link LayoutFamilyRequiredModule}.
   * 
   * @param module the module
   * @param connection connection to use for query
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(LayoutFamilyRequiredModule module, Connection connection)
      throws ValidationException, PersistenceException;

  /**
   * Delete a module from a layout family given the LayoutFamilyRequiredModule id.
   * 
   * @param id
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteById(Id id) throws ValidationException, PersistenceException;

  /**
   * Delete a module from a layout family given the LayoutFamilyRequiredModule id.
   * 
   * @param id
   * @param connection
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteById(Id id, Connection connection) throws ValidationException,
      PersistenceException;

  /**
   * Deletes a module in the given layout family by Id.
   * 
   * @param moduleId id of the module
   * @param layoutFamilyId id of the layout family
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteByModuleIdAndLayoutFamilyId(Id moduleId, Id layoutFamilyId)
      throws ValidationException, PersistenceException;

  /**
   * Deletes a module in the given layout family by Id.
   * 
   * @param moduleId id of the module
   * @param layoutFamilyId id of the layout family
   * @param connection connection to use for query
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteByModuleIdAndLayoutFamilyId(Id moduleId, Id layoutFamilyId,
      Connection connection) throws ValidationException, PersistenceException;

  /**
   * Static accessor for the persister. Callers depend only on this interface and its TYPE key,
   * never on an implementation class.
   */
  public final class Default
  {
    /**
     * Retrieves the default implementation of the persistence service.
     * 
     * @return {@link LayoutFamilyRequiredModuleDbPersister}
     * @throws PersistenceException
     */
    public static LayoutFamilyRequiredModuleDbPersister getInstance() throws PersistenceException
    {
      // The persistence service is queried on every call, so no stale manager is held here.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // getPersister resolves TYPE among persisters. An object registered under that key that does
      // not implement LayoutFamilyRequiredModuleDbPersister makes this cast throw
      // ClassCastException.
      return (LayoutFamilyRequiredModuleDbPersister) pm.getPersister(TYPE);
    }
  }
}

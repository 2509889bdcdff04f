package blackboard.platform.security.authentication;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.registry.UserRegistryEntryDbPersister;
import blackboard.persist.registry.impl.UserRegistryEntryDbMap;
import blackboard.platform.BbServiceManager;

/**
 * The <code>UserRegistryDbUtil</code> class provides utility methods for adding,
 * updating, deleting, and selecting <code>UserRegistryEntry</code> data.
 * 
 * @see blackboard.data.registry.UserRegistryEntry
 */

public class UserRegistryDbUtil {
  /**
   * Each overload passes null for the criteria it leaves out, and a null criterion adds no WHERE
   * condition.
   */
  public static BbList selectUserRegistryEntries(Id userId, String key) throws PersistenceException {
    return selectUserRegistryEntries(userId, key, null);
  }

  public static BbList selectUserRegistryEntries(String key, String value) throws PersistenceException {
    return selectUserRegistryEntries(null, key, value);
  }

  public static BbList selectUserRegistryEntries(Id userId) throws PersistenceException {
    return selectUserRegistryEntries(userId, null, null);
  }

  /**
   * Selects by key alone, the same as passing a key with a null value.
   */
  public static BbList selectUserRegistryEntries(String registryKey) throws PersistenceException {
    return selectUserRegistryEntries(null, registryKey, null);
  }

  /**
   * Criteria are added only when given. With the id null or unset and the key and value null or
   * empty, no condition is added and the query is not narrowed at all.
   */
  public static BbList selectUserRegistryEntries(Id userId, String registryKey, String registryValue) throws PersistenceException {
    // set up the query that will be used to select all the userRegistry rows that match the criteria specified by the parameters
    SimpleSelectQuery selectQuery = new SimpleSelectQuery(UserRegistryEntryDbMap.MAP);

    // add a WHERE clause for the user id, if a valid user id is found
    if ( userId != null && userId.isSet() ) {
      selectQuery.addWhere("UserId", userId);
    }

    // add a WHERE clause for the key, if specified
		if( registryKey != null && registryKey.length() > 0 ) {
  		selectQuery.addWhere("Key", registryKey);
		}

    // add a WHERE clause for the value, if specified
    if ( registryValue != null && registryValue.length() > 0 ) {
    	selectQuery.addWhere("Value", registryValue);
    }

    // execute the query
    BbServiceManager.getPersistenceService().getDbPersistenceManager().runDbQuery(selectQuery);

    // return the list of results
    return selectQuery.getResults();
  }

  /**
   * The user id is stored without any check here. The persister may reject the entry with a
   * ValidationException.
   */
  public static void insertUserRegistryEntry(Id userId, String registryKey, String registryValue)
		throws PersistenceException, ValidationException
	{
  	// create the UserRegistryEntry object that represents the entry
    UserRegistryEntry entry = new UserRegistryEntry(registryKey,registryValue);

  	entry.setUserId(userId);

  	// get the class that will be used to actually persist the entry into the database
		UserRegistryEntryDbPersister persister = UserRegistryEntryDbPersister.Default.getInstance();

		// actually persist (ie write) the user registry entry to the database
		persister.persist(entry);
	}
}

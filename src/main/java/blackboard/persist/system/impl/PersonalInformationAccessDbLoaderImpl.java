package blackboard.persist.system.impl;

import blackboard.base.BbList;
import blackboard.data.system.PersonalInformationAccess;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.system.PersonalInformationAccessDbLoader;

import java.sql.Connection;

/**
 * Entry point for loading {@link PersonalInformationAccess} objects
 * from the persistence store.
 *
 * @see blackboard.data.system.PersonalInformationAccess
 */

public class PersonalInformationAccessDbLoaderImpl extends NewBaseDbLoader
    implements PersonalInformationAccessDbLoader
{
  /**
   * Loads the PersonalInformationAccess objects.
   * @return A BbList of all PersonalInformationAccess objects.
   * @throws KeyNotFoundException if no PersonalInformationAccess objects
   * can be found in the persistent store.
   * @throws PersistenceException if an error occurs during the load process.
   */
  public BbList loadAll() throws KeyNotFoundException, PersistenceException
  {
    // Delegates with a null connection, meaning no caller-supplied transaction context; handling
    // of null is left to NewBaseDbLoader.
    return loadAll(null);
  }

  /**
   * Loads the PersonalInformationAccess objects.
   * @param conn used to pass transaction context externally
   * @return PersonalInformationAccess A BbList of all PersonalInformationAccess objects.
   * @throws KeyNotFoundException if no PersonalInformationAccess objects
   * can be found in the persistent store.
   * @throws PersistenceException if an error occurs during the load process.
   */
  public BbList loadAll(Connection conn) throws KeyNotFoundException, PersistenceException
  {
    // No where clause is added, so this selects every row of the table named in
    // PersonalInformationAccessDbMap.MAP.
    SimpleSelectQuery q =
      new SimpleSelectQuery(PersonalInformationAccessDbMap.MAP);
    // The cast relies on loadList returning a BbList for this map.
    return (BbList)super.loadList(q, conn);
  }


  /**
   * Loads a PersonalInformationAccess object by its unique column name.
   * @param colName The key used to load the object.
   * @return The PersonalInformationAccess object with the given key.
   * @throws KeyNotFoundException if a PersonalInformationAccess object
   * cannot be found in the persistent store with the given String.
   * @throws PersistenceException if an error occurs during the load process.
   */
  public PersonalInformationAccess loadByColumnName(String colName)
      throws KeyNotFoundException, PersistenceException
  {
      // Same as loadAll(): null stands for "no external transaction".
      return loadByColumnName(colName, null);
  }


  /**
   * Loads a PersonalInformationAccess object by its unique column name.
   * @param colName The key used to load the object.
   * @param conn used to pass transaction context externally
   * @return The PersonalInformationAccess object with the given key.
   * @throws KeyNotFoundException if a PersonalInformationAccess object
   * cannot be found in the persistent store with the given String.
   * @throws PersistenceException if an error occurs during the load process.
   */
  public PersonalInformationAccess loadByColumnName(String colName, Connection conn)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery q =
        new SimpleSelectQuery(PersonalInformationAccessDbMap.MAP);
      // "Column Name" is the field name given to the mapping in PersonalInformationAccessDbMap,
      // space included, not the database column column_name; the two strings must stay identical.
      q.addWhere("Column Name", colName);

    // loadObject yields a single object; per the declared contract, no matching row surfaces as
    // KeyNotFoundException rather than null.
    PersonalInformationAccess t =
        (PersonalInformationAccess) super.loadObject(q, conn);
    return t;
  }
}

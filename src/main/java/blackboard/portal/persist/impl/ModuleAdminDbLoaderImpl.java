package blackboard.portal.persist.impl;

import blackboard.base.BbList;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.portal.data.ModuleAdmin;
import blackboard.portal.persist.ModuleAdminDbLoader;

import java.sql.Connection;

/**
 * Reads module_admin rows, each pairing one user with one module, through ModuleAdminDbMap.MAP.
 */
public class ModuleAdminDbLoaderImpl extends NewBaseDbLoader implements ModuleAdminDbLoader
{

  /**
   * Load the specified <code>ModuleAdmin</code>
   *
   * @param id The object id of the instance to load.
   * @return Returns the <code>ModuleAdmin</code> instance.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final ModuleAdmin loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * Load the specified <code>ModuleAdmin</code>
   *
   * @param id  The object id of the instance to load.
   * @param con DbConnection to the persistence engine.
   * @return Returns the <code>ModuleAdmin</code> instance.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final ModuleAdmin loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Keys here and below are the property names from ModuleAdminDbMap ("Id", "ModuleId",
    // "UserId"), not the columns pk1, module_pk1 and users_pk1. A misspelt name fails only at run
    // time.
    SimpleSelectQuery query = new SimpleSelectQuery(ModuleAdminDbMap.MAP);
    query.addWhere("Id", id);
    return (ModuleAdmin) super.loadObject(query, con);
  }

  /**
   * Loads the <code>List</code> of <code>ModuleAdmin</code> instances for the specified module.
   *
   * @param id The <code>Id</code> of the module to load.
   * @return Returns a list of matching <code>ModuleAdmin</code> instances.
   * @throws KeyNotFoundException
   * @throws PersistenceException            If an internal error occurs.
   */
  public BbList loadByModuleId(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    // Unlike loadById, the module and user lookups are not final, so a subclass may override them.
    return loadByModuleId(id, null);
  }

  /**
   * Loads the <code>List</code> of <code>ModuleAdmin</code> instances for the specified module.
   *
   * @param id  The <code>Id</code> of the module to load.
   * @param con DbConnection to the persistence engine.
   * @return Returns a list of matching <code>ModuleAdmin</code> instances.
   * @throws KeyNotFoundException
   * @throws PersistenceException            If an internal error occurs.
   */
  public BbList loadByModuleId(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // loadList is used because a module can have several admin rows, one per user.
    SimpleSelectQuery query = new SimpleSelectQuery(ModuleAdminDbMap.MAP);
    query.addWhere("ModuleId", id);
    return (BbList) super.loadList(query, con);
  }

  /**
   * Loads a <code>List</code> of <code>ModuleAdmin</code> instances for the specified user.
   *
   * @param id The <code>Id</code> of the user to load.
   * @return Returns a list of matching <code>ModuleAdmin</code> instances.
   * @throws KeyNotFoundException
   * @throws PersistenceException            If an internal error occurs.
   */
  public BbList loadByUserId(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByUserId(id, null);
  }

  /**
   * Loads a <code>List</code> of <code>ModuleAdmin</code> instances for the specified user.
   *
   * @param id  The <code>Id</code> of the user to load.
   * @param con DbConnection to the persistence engine.
   * @return Returns a list of matching <code>ModuleAdmin</code> instances.
   * @throws KeyNotFoundException
   * @throws PersistenceException            If an internal error occurs.
   */
  public BbList loadByUserId(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Same query shape as loadByModuleId, but filtered on the user instead.
    SimpleSelectQuery query = new SimpleSelectQuery(ModuleAdminDbMap.MAP);
    query.addWhere("UserId", id);
    return (BbList) super.loadList(query, con);
  }

  /**
   * Loads the specified <code>ModuleAdmin</code> instance.
   *
   * @param modId  The <code>Id</code> of the module to load.
   * @param userId The <code>Id</code> of the user to load.
   * @return Returns the matching <code>ModuleAdmin</code> instance.
   * @throws KeyNotFoundException
   * @throws PersistenceException            If an internal error occurs.
   */
  public ModuleAdmin loadByModuleIdAndUserId(Id modId, Id userId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByModuleIdAndUserId(modId, userId, null);
  }

  /**
   * Loads the specified <code>ModuleAdmin</code> instance.
   *
   * @param modId  The <code>Id</code> of the module to load.
   * @param userId The <code>Id</code> of the user to load.
   * @param con    DbConnection to the persistence engine.
   * @return Returns the matching <code>ModuleAdmin</code> instance.
   * @throws KeyNotFoundException
   * @throws PersistenceException            If an internal error occurs.
   */
  public ModuleAdmin loadByModuleIdAndUserId(Id modId, Id userId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Both where conditions go into one query. loadObject returns a single instance, so at most
    // one row per module and user pair is expected.
    SimpleSelectQuery query = new SimpleSelectQuery(ModuleAdminDbMap.MAP);
    query.addWhere("ModuleId", modId);
    query.addWhere("UserId", userId);
    return (ModuleAdmin) super.loadObject(query, con);
  }

}

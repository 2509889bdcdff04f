/*
 * Declares how VcServer objects are saved and deleted by Id. Each operation comes in two forms,
 * one taking only its argument and one also taking a java.sql.Connection.
 */
package blackboard.collab.vc.persist;

import blackboard.collab.vc.data.VcServer;
import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

/**
 * The persister registered under TYPE (implementation: VcServerDbPersisterImpl).
 */
public interface VcServerDbPersister extends Persister
{
  public static final String TYPE = "VcServerDbPersister";

  public void persist(VcServer vs) throws ValidationException, PersistenceException;

  public void persist(VcServer vs, Connection c) throws ValidationException, PersistenceException;

  /**
   * KeyNotFoundException is declared apart from PersistenceException, so a caller can handle an
   * unknown Id separately from other failures.
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Same delete as above, but the caller passes in the java.sql.Connection.
   */
  public void deleteById(Id id, Connection c) throws KeyNotFoundException, PersistenceException;
}

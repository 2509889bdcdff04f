package blackboard.platform.plugin;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

/**
 * Interface that defines persisting operations for PlugIn object.
 * 
 * @see blackboard.platform.plugin.PlugIn

 */
public interface PlugInDbPersister
  extends Persister
{
  /**
   * Performs an update to the values defined for a PlugIn.
   * @param pin the plugin to update
   * @throws PersistenceException
   * @throws ValidationException
   */
	public void persist(PlugIn pin) throws PersistenceException, ValidationException;
    
  /**
   * Performs an update to the values defined for a PlugIn.
   * @param pin the plugin to update
   * @param c the connection on which to run the persist query
   * @throws PersistenceException
   * @throws ValidationException
   */
	public void persist(PlugIn pin, Connection c) throws PersistenceException, ValidationException;
    
	////////////////////////////  PERSIST INTERFACE   /////////////////////////
	public static final String TYPE = "PlugInDbPersister";
}

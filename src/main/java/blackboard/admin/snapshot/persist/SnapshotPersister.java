package blackboard.admin.snapshot.persist;

import blackboard.admin.data.IAdminObject;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

/**
 * This <code>SnapshotPersister</code> interface specifies methods necessary for manipulating
 * <code>IAdminObject</code> based obejcts TO THIS admin service.
 * 
 *            NOTE: this is not a user session.
 *            NOTE: successful operations persist the transactions.
 *
 */

public interface SnapshotPersister
{   
    /**
     * Makes a new session for the batch and given dataSourceBatchUid for the Data Source table.
     *  
     * @return a String identifying the batch session. 
     * @throws PersistenceException
     * 
     */

    public String createSession( String dataSourceBatchUid) throws PersistenceException;
    
    /**
     * Makes a new session for the batch and given dataSourceBatchUid for the Data Source table and the batchUid.
     * 
     * @param dataSourceBatchUid
     * @param batchUid
     * @throws PersistenceException
     * 
     */
    public void createSession( String dataSourceBatchUid, String batchUid) throws PersistenceException;
    
    /**
     * Closes/removes the specified batch session.
     * @param stringXid
     * @throws PersistenceException
     * @throws KeyNotFoundException
     * 
     */
    public void closeSession( String stringXid) throws PersistenceException, KeyNotFoundException;   
          
    /**
	 * Saves the specified <code>IAdminObject</code> within the specified
	 * session batch.
	 *
	 * @param obj object to save
	 * @param batchSessionUid String to uniquely identify this batch
	 * 
	 * @throws PersistenceException
	 * @throws ValidationException
	 * @throws KeyNotFoundException
	 */
	public void save(IAdminObject obj, String batchSessionUid)  throws PersistenceException, KeyNotFoundException, ValidationException;
    
    /**
	 * Saves the specified list of <code>BbObject</code>'s within the specified
	 * batch.
	 *
	 * @param bbObjectList list of BbObjects to persist
	 * @param batchSessionUid String to uniquely identify this batch
	 * @return  
     *     Results
	 * @throws PersistenceException
	 */
	public Results save(BbList bbObjectList, String batchSessionUid) throws PersistenceException;
  
    /**
     * Deletes the specified list of <code>BbObject</code>s within the specified
     * batch.
     * @param bbObjectList - BbList of BbObject that needs to be integrated.
     * @throws PersistenceException
     */
    public Results remove( BbList bbObjectList ) throws PersistenceException;
  
  }

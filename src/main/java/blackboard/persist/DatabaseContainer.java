/*
 * Wraps one BbDatabase as a Container. Ids it generates are PkId values bound to this container,
 * and its app version is the database's. Two containers are equal when they hold the same database
 * object. A lazily created default instance wraps BbDatabase's default database.
 */
package blackboard.persist;

import blackboard.base.AppVersion;
import blackboard.db.BbDatabase;
import blackboard.platform.BbServiceManager;

public class DatabaseContainer implements Container
{
	private BbDatabase _bbDatabase = null;
	/** the singleton instance */
	private static DatabaseContainer _defaultInstance = null;
	
	public DatabaseContainer(BbDatabase bbDatabase)
	{
		_bbDatabase = bbDatabase;
		
		// check that the database isn't null
		if (_bbDatabase == null)
		{
			// The database is rejected here when null, so getAppVersion, hashCode and
			// getBbDatabase can rely on it.
			throw new NullPointerException("Database can't be null");
		}
	}
	
	public AppVersion getAppVersion()
	{
		return _bbDatabase.getAppVersion();
	}
	
	public BbDatabase getBbDatabase()
	{
		return _bbDatabase;
	}
	
	public static synchronized DatabaseContainer getDefaultInstance()
	{
		if (_defaultInstance == null)
		{
			_defaultInstance = new DatabaseContainer(BbDatabase.getDefaultInstance());
		}
		
		return _defaultInstance;
	}
	
	public Id generateId(DataType dataType, String strKey) throws PersistenceException
	{
		try
		{
			// Call the constructor which takes the strKey
			return new PkId(this, dataType, strKey);
		}
		catch (IllegalArgumentException iae)
		{
			// When PkId rejects the key with IllegalArgumentException, it is reported as a
			// PersistenceException whose message comes from the platform bundle, with the data
			// type and key as arguments.
			Object[] args = {dataType.toString(), strKey};
			throw new PersistenceException(buildMessage("db.container.err.generate.id", args), iae);
		}
	}

	public Id generateId(DataType dataType, int nKey1, int nKey2) throws PersistenceException
	{
		try
		{
			return new PkId(this, dataType, nKey1, nKey2);
		}
		catch (IllegalArgumentException iae)
		{   
			Object[] args = {dataType.toString(), new Integer(nKey1), new Integer(nKey2)};
			throw new PersistenceException(buildMessage("db.container.err.generate.id", args), iae);
		}
	}	
	
	public Id generateId(DataType dataType, int nKey1) throws PersistenceException
	{
		return generateId(dataType, nKey1, PkId.DEFAULT_PK2);
	}
	
	public boolean isValidId(Id id)
	{
		// An id is valid only if it is set, is a PkId, and was made for this exact container
		// instance, not merely an equal one.
		return (id != null && id.isSet() && id.getContainer() == this && id instanceof PkId);
	}
	
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        if (obj instanceof DatabaseContainer)
        {
            result = (_bbDatabase == ((DatabaseContainer)obj)._bbDatabase);
        }
        
        return result;
    }
    
    public int hashCode()
    {
        return _bbDatabase.hashCode();
    }
    
	private String buildMessage(String bundleKey, Object[] args)
	{
		String msg = BbServiceManager.getBundleManager().getBundle("platform").getString(bundleKey, args);
		
		return msg;
	}
}

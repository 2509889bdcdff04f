package blackboard.persist;

import blackboard.base.AppVersion;

/**
 * A store that objects are loaded from and persisted to (database, XML, remote). It makes and
 * checks the ids of its objects.
 */
public interface Container
{
    public AppVersion getAppVersion();

    public Id generateId(DataType dataType, String strKey) throws PersistenceException;

    public Id generateId(DataType dataType, int nKey1, int nKey2) throws PersistenceException;

    public Id generateId(DataType dataType, int nKey1) throws PersistenceException;

    public boolean isValidId(Id id);
}

package blackboard.platform.persistence;

import blackboard.persist.BbPersistenceManager;
import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;

/**
 * Hands out the persistence managers of the database and of XML.
 */
public interface PersistenceService extends CorePlatformService, SingletonService
{
    public BbPersistenceManager getDbPersistenceManager();

    public BbPersistenceManager getXmlPersistenceManager();
}

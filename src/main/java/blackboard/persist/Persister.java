package blackboard.persist;

import blackboard.base.AppVersion;

/**
 * Base of every persister that BbPersistenceManager binds by type name.
 */
public interface Persister
{
    public void init(BbPersistenceManager pm, AppVersion appVersion);

    public AppVersion getAppVersion();
}

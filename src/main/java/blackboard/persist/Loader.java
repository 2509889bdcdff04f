package blackboard.persist;

import blackboard.base.AppVersion;

/**
 * Base of every loader that BbPersistenceManager binds by type name.
 */
public interface Loader
{
    public void init(BbPersistenceManager pm, AppVersion appVersion);

    public AppVersion getAppVersion();
}

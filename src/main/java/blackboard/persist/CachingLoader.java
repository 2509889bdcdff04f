package blackboard.persist;

/**
 * A loader that keeps its objects in memory. BbPersistenceManager refreshes it when the cache
 * token named by getCacheFileName is touched.
 */
public interface CachingLoader extends Loader
{
    public void refreshCache() throws PersistenceException;

    public String getCacheFileName();
}

/*
 * Singleton platform service contract returning the default BbDatabase or one found by context
 * key.
 */
package blackboard.platform.db;

import blackboard.db.BbDatabase;
import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;

public interface JdbcService extends CorePlatformService, SingletonService
{

    BbDatabase getDefaultDatabase();
    BbDatabase getDatabaseByKey(String ctxKey);

}

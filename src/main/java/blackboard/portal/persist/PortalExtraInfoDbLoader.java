/*
 * Declares how portal extra-info records are looked up: by their own Id, or by a composite key of
 * two Ids with an optional third String part. Each lookup has an overload that takes a JDBC
 * Connection. It extends the plain Loader rather than CachingLoader, unlike the module type,
 * branding and sponsorship loaders in this package. Default.getInstance casts the loader
 * registered under TYPE in the database persistence manager.
 */
package blackboard.portal.persist;

import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.PortalExtraInfo;

import java.sql.Connection;

public interface PortalExtraInfoDbLoader extends Loader {
    static final String TYPE = "PortalExtraInfoDbLoader";
    public PortalExtraInfo loadById(Id id) throws KeyNotFoundException, PersistenceException;
    public PortalExtraInfo loadById(Id id, Connection db) throws KeyNotFoundException, PersistenceException;
    /**
     * The two-Id form and the three-part form are separate overloads; the implementation decides
     * which records the two-part key matches when no pk3 is given.
     */
    public PortalExtraInfo loadByCompositeId(Id pk1, Id pk2) throws KeyNotFoundException, PersistenceException;
    public PortalExtraInfo loadByCompositeId(Id pk1, Id pk2, Connection db) throws KeyNotFoundException, PersistenceException;
    public PortalExtraInfo loadByCompositeId(Id pk1, Id pk2, String pk3) throws KeyNotFoundException, PersistenceException;
    public PortalExtraInfo loadByCompositeId(Id pk1, Id pk2, String pk3, Connection db) throws KeyNotFoundException, PersistenceException;
    public static final class Default
    {
        public static PortalExtraInfoDbLoader getInstance()
            throws PersistenceException
        {
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            return((PortalExtraInfoDbLoader)bbPm.getLoader(TYPE));
        }
    }
}

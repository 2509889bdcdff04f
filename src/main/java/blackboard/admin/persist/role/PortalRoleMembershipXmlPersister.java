/*
 * Declares a persister that renders one portal role membership as a DOM Element for a given owner
 * document. Its Default helper looks the implementation up in the XML persistence manager rather
 * than the database one used by the loader and persister.
 */
package blackboard.admin.persist.role;

import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface PortalRoleMembershipXmlPersister extends Persister {
    public static final String TYPE = "PortalRoleMembershipXmlPersister";

    Element persist(PortalRoleMembership objToPersist, Document ownerDocument);

    public static final class Default {
        public static PortalRoleMembershipXmlPersister getInstance() throws PersistenceException {
            BbPersistenceManager pm =
                    BbServiceManager.getPersistenceService().getXmlPersistenceManager();
            return (PortalRoleMembershipXmlPersister) pm.getPersister(TYPE);
        }
    }
}

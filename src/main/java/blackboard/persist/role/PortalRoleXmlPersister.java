package blackboard.persist.role;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.role.PortalRole;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes portal roles into a Document supplied by the caller. Each method returns the element it
 * built for that document. ValidationException is declared for roles holding invalid data, so a
 * failed call may leave the document partly filled.
 */
public interface PortalRoleXmlPersister extends Persister {
	/**
	 * The TYPE defines the handle to this persister class
	 */
	public static final String TYPE = "PortalRoleXmlPersister";

	/**
	 * Persists a PortalRole object and adds it to the provided document.
	 * @param portalRole an PortalRole object
	 * @param doc the XML document to contain this PortalRole
	 * @return the portalRole element of the persisted item
	 * @throws ValidationException when the PortalRole contains invalid data
	 * @throws PersistenceException
	 */
	public Element persist(PortalRole portalRole, Document doc)
		throws ValidationException, PersistenceException;

	/**
	 * Persists a list of PortalRole objects and adds them to the provided document.
	 * @param portalRoles
	 * @param doc the XML document to contain this PortalRole
	 * @return the portalRole. element of the persisted item
	 * @throws ValidationException when the PortalRole contains invalid data
	 * @throws PersistenceException
	 */
	public Element persistList(BbList portalRoles, Document doc)
		throws ValidationException, PersistenceException;
}

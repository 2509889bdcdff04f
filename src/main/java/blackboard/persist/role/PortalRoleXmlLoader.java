package blackboard.persist.role;

import blackboard.base.BbList;
import blackboard.data.role.PortalRole;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * Reads portal roles from XML, given either a DOM Element or a raw InputStream. Unlike the
 * database loaders it has no Default holder and is not a CachingLoader. Every method also declares
 * IllegalArgumentException besides PersistenceException.
 */
public interface PortalRoleXmlLoader extends Loader
{
	/**
	 * The TYPE defines the handle to this loader class
	 */
	public static final String TYPE = "PortalRoleXmlLoader";

	/**
	 * Load PortalRole from an Element
	 * @param source
	 * @return PortalRole loaded from the Element
	 */
	public PortalRole load(Element source)
		throws IllegalArgumentException, PersistenceException;

	/**
	 * Load PortalRole from an InputStream
	 * @param is
	 * @return PortalRole loaded from the InputStream
	 */
	public PortalRole load(InputStream is)
		throws IllegalArgumentException, PersistenceException;

	/**
	 * Load BbList of PortalRole from an Element
	 * @param source
	 * @return BbList of PortalRole loaded from the Element
	 */
	public BbList loadList(Element source)
		throws IllegalArgumentException, PersistenceException;

	/**
	 * Load BbList of PortalRole from an InputStream
	 * @param is
	 * @return BbList of PortalRole loaded from the InputStream
	 */
	public BbList loadList(InputStream is)
		throws IllegalArgumentException, PersistenceException;

}

package blackboard.persist.discussionboard;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.discussionboard.Conference;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Interface for persisting Conference objects to XML
 * 
 */
public interface ConferenceXmlPersister extends Persister
{
    /**
     * Type to use for loading persist implementations of this Conference persister interface
     */
    public final static String TYPE = "ConferenceXmlPersister";

    /**
     * Persist an individual Conference object to XML.
     * 
     * @param Object the Conference object to persist
     * @param Document the document to append elements for persisting this Conference
     * @return Element the root element of newly constructed document tree repesenting this Conference
     * @throws ValidationException if the object is invalid for persisting
     * @throws PersistenceException if there is an error saving
     */
    public Element persist(Conference Conference, Document doc)
            throws ValidationException, PersistenceException;

    /**
     * Persist a List of Conferences to XML
     * 
     * @param BbList list of <code>Conference</code> objects to persist
     * @param Document the XML Document
     * @return Element the XML representation of this <code>Conference</code> list
     * @throws ValidationException if the object is invalid for persisting
     * @throws PersistenceException if there is an error saving
     */
    public Element persistList(BbList Conferences, Document doc)
            throws ValidationException, PersistenceException;
}

package blackboard.persist.discussionboard;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.discussionboard.UserForumSettings;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Interface for persisting UserForumSettings objects to XML
 * 
 */
public interface UserForumSettingsXmlPersister extends Persister
{
    /**
     * Type to use for loading persist implementations of this UserForumSettings persister interface
     */
    public final static String TYPE = "UserForumSettingsXmlPersister";

    /**
     * Persist an individual UserForumSettings object to XML.
     * 
     * @param Object the UserForumSettings object to persist
     * @param Document the document to append elements for persisting this UserForumSettings
     * @return Element the root element of newly constructed document tree repesenting this UserForumSettings
     * @throws ValidationException if the object is invalid for persisting
     * @throws PersistenceException if there is an error saving
     */
    public Element persist(UserForumSettings userForumSettings, Document doc)
            throws ValidationException, PersistenceException;

    /**
     * Persist a List of UserForumSettings to XML
     * 
     * @param BbList list of <code>UserForumSettings</code> objects to persist
     * @param Document the XML Document
     * @return Element the XML representation of this <code>UserForumSettings</code> list
     * @throws ValidationException if the object is invalid for persisting
     * @throws PersistenceException if there is an error saving
     */
    public Element persistList(BbList userForumSettingss, Document doc)
            throws ValidationException, PersistenceException;
}

package blackboard.persist.discussionboard;

import blackboard.base.BbList;
import blackboard.data.discussionboard.UserForumSettings;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * Loads UserForumSettings objects from given XML data.
 * 
 */
public interface UserForumSettingsXmlLoader extends Loader
{
    /**
     * Type string used to load this type of business object.
     * 
     * @see blackboard.persist.Loader
     */
    public static final String TYPE = "UserForumSettingsXmlLoader";

    /**
     * Load a <code>UserForumSettings</code> object from an input stream representing an XML document.
     * 
     * @param inStream
     *            the input stream providing the XML data to load into a <code>UserForumSettings</code> object.
     * 
     * @return A <code>UserForumSettings</code> object, the contents of which have been loaded from the supplied XML data.
     */
    public UserForumSettings load(InputStream inStream)
            throws IllegalArgumentException, PersistenceException;

    /**
     * Load a <code>UserForumSettings</code> object from an XML element.
     * 
     * @param inElement
     *            the XML element providing the XML data to load into a <code>UserForumSettings</code> object.
     * 
     * @return A <code>UserForumSettings</code> object, the contents of which have been loaded from the supplied XML data.
     */
    public UserForumSettings load(Element inElement)
            throws IllegalArgumentException, PersistenceException;

    /**
     * Load a <code>BbList</code> of <code>UserForumSettings</code> objects from an input stream representing an XML document.
     * 
     * @param inStream
     *            the input stream providing the XML data to load into the <code>BbList</code> of <code>UserForumSettings</code>
     *            objects.
     * 
     * @return A <code>BbList</code> of <code>UserForumSettings</code> objects, the contents of which have been loaded from the
     *         supplied XML data.
     */
    public BbList loadList(InputStream inStream)
            throws IllegalArgumentException, PersistenceException;

    /**
     * Load a BbList of <code>UserForumSettings</code> objects from an XML element.
     * 
     * @param inElement
     *            the XML element providing the XML data to load into the <code>BbList</code> of <code>UserForumSettings</code>
     *            objects.
     * 
     * @return A <code>BbList</code> of <code>UserForumSettings</code> objects, the contents of which have been loaded from the
     *         supplied XML data.
     */
    public BbList loadList(Element inElement)
            throws IllegalArgumentException, PersistenceException;
}

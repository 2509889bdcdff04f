package blackboard.persist.discussionboard;

import blackboard.base.BbList;
import blackboard.data.discussionboard.Conference;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * Loads Conference objects from given XML data.
 * 
 */
public interface ConferenceXmlLoader extends Loader
{
    /**
     * Type string used to load this type of business object.
     * 
     * @see blackboard.persist.Loader
     */
    public static final String TYPE = "ConferenceXmlLoader";

    /**
     * Load a <code>Conference</code> object from an input stream representing an XML document.
     * 
     * @param inStream
     *            the input stream providing the XML data to load into a <code>Conference</code> object.
     * 
     * @return A <code>Conference</code> object, the contents of which have been loaded from the supplied XML data.
     */
    public Conference load(InputStream inStream)
            throws IllegalArgumentException, PersistenceException;

    /**
     * Load a <code>Conference</code> object from an XML element.
     * 
     * @param inElement
     *            the XML element providing the XML data to load into a <code>Conference</code> object.
     * 
     * @return A <code>Conference</code> object, the contents of which have been loaded from the supplied XML data.
     */
    public Conference load(Element inElement)
            throws IllegalArgumentException, PersistenceException;

    /**
     * Load a <code>BbList</code> of <code>Conference</code> objects from an input stream representing an XML document.
     * 
     * @param inStream
     *            the input stream providing the XML data to load into the <code>BbList</code> of <code>Conference</code>
     *            objects.
     * 
     * @return A <code>BbList</code> of <code>Conference</code> objects, the contents of which have been loaded from the
     *         supplied XML data.
     */
    public BbList loadList(InputStream inStream)
            throws IllegalArgumentException, PersistenceException;

    /**
     * Load a BbList of <code>Conference</code> objects from an XML element.
     * 
     * @param inElement
     *            the XML element providing the XML data to load into the <code>BbList</code> of <code>Conference</code>
     *            objects.
     * 
     * @return A <code>BbList</code> of <code>Conference</code> objects, the contents of which have been loaded from the
     *         supplied XML data.
     */
    public BbList loadList(Element inElement)
            throws IllegalArgumentException, PersistenceException;
}

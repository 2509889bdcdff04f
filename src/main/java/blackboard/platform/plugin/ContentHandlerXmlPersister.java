/*
 * The contract for writing one ContentHandler, or a BbList of them, into a DOM Document, returning
 * the Element produced; TYPE is the name under which the persister is requested.
 */
package blackboard.platform.plugin;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface ContentHandlerXmlPersister extends Persister
{
    public final static String TYPE = "ContentHandlerXmlPersister";
    public Element persist(ContentHandler contentHandler, Document document) throws ValidationException, PersistenceException;
    public Element persistList(BbList list, Document document) throws ValidationException, PersistenceException;
}

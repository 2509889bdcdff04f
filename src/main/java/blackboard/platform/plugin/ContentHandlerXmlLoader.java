/*
 * The contract for building ContentHandler objects from XML, either one handler or a BbList, from
 * a DOM Element or an InputStream. TYPE names the loader, in the way
 * ContentHandlerDbLoader.Default passes its own TYPE to getLoader.
 */
package blackboard.platform.plugin;

import blackboard.base.BbList;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;

import org.w3c.dom.Element;

public interface ContentHandlerXmlLoader extends Loader
{
    public final static String TYPE = "ContentHandlerXmlLoader";
    public ContentHandler load(Element element) throws IllegalArgumentException, PersistenceException;
    public ContentHandler load(InputStream stream) throws IllegalArgumentException, PersistenceException;
    public BbList loadList(Element element) throws IllegalArgumentException, PersistenceException;
    public BbList loadList(InputStream stream) throws IllegalArgumentException, PersistenceException;
}

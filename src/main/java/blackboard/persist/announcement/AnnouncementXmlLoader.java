/*
 * Declares how an Announcement is read from XML, either from an element already parsed into a DOM
 * or from a raw input stream. The persistence manager binds the implementation by the TYPE name.
 */
package blackboard.persist.announcement;

import blackboard.data.announcement.Announcement;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: AnnouncementXmlLoaderImpl).
 */
public interface AnnouncementXmlLoader extends Loader
{
  /**
   * The name this loader is bound and looked up by; it must match the string callers ask for.
   */
  public static final String TYPE = "AnnouncementXmlLoader";

  public Announcement load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * Takes a raw stream instead of a parsed element; both overloads return a single Announcement.
   */
  public Announcement load(InputStream inputStream) throws IllegalArgumentException, PersistenceException;
}

/*
 * Declares how an Announcement is written to XML: persist takes the Announcement and a DOM
 * Document and returns an Element. Implementations are bound by the TYPE name.
 */
package blackboard.persist.announcement;

import blackboard.data.ValidationException;
import blackboard.data.announcement.Announcement;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: AnnouncementXmlPersisterImpl).
 */
public interface AnnouncementXmlPersister extends Persister
{
  /**
   * The name this persister is bound and looked up by; it must match the string callers ask for.
   */
  public static final String TYPE = "AnnouncementXmlPersister";

  /**
   * Declares ValidationException beside PersistenceException, so callers handle an invalid
   * Announcement apart from a failed write.
   */
  public Element persist(Announcement obj, Document doc) throws ValidationException, PersistenceException;
}

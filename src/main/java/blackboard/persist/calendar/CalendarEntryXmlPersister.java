/*
 * Declares how a CalendarEntry is written to XML: persist takes the entry and a DOM Document and
 * returns an Element. The implementation is bound by the TYPE name.
 */
package blackboard.persist.calendar;

import blackboard.data.ValidationException;
import blackboard.data.calendar.CalendarEntry;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The persister registered under TYPE (implementation: CalendarEntryXmlPersisterImpl).
 */
public interface CalendarEntryXmlPersister extends Persister
{
  /**
   * The name this persister is bound and looked up by; callers must ask for this exact string.
   */
  public static final String TYPE = "CalendarEntryXmlPersister";

  /**
   * ValidationException is declared beside PersistenceException, so an invalid entry is reported
   * apart from a failed write.
   */
  public Element persist(CalendarEntry obj, Document doc) throws ValidationException, PersistenceException;
}

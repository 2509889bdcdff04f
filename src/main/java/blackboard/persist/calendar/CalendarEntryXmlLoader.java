/*
 * Declares how a CalendarEntry is read from XML, either from an element already parsed into a DOM
 * or from a raw input stream. The implementation is bound by the TYPE name.
 */
package blackboard.persist.calendar;

import blackboard.data.calendar.CalendarEntry;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import org.w3c.dom.Element;

/**
 * The loader registered under TYPE (implementation: CalendarEntryXmlLoaderImpl).
 */
public interface CalendarEntryXmlLoader extends Loader
{
  /**
   * The name this loader is bound and looked up by; it must match the string callers ask for.
   */
  public static final String TYPE = "CalendarEntryXmlLoader";

  public CalendarEntry load(Element rootElement) throws IllegalArgumentException, PersistenceException;

  /**
   * The stream overload reads raw XML instead of a parsed element; both return a single
   * CalendarEntry.
   */
  public CalendarEntry load(InputStream is) throws IllegalArgumentException, PersistenceException;
}

package blackboard.persist.calendar;

import blackboard.data.ValidationException;
import blackboard.data.calendar.CalendarEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Persists and deletes CalendarEntry objects to/from the database.
 * 
 */

public interface CalendarEntryDbPersister extends Persister
{
  /**
   * Key under which the persistence manager holds this persister. Default.getInstance looks it up
   * by this exact string.
   */
  public static final String TYPE = "CalendarEntryDbPersister";
  
  /**
   * Persists a CalendarEntry.
   * @param entry the calendar entry to persist.
   * @throws ValidationException when required data is missing or invalid or when the object already exists in the database.
   * @throws PersistenceException if a problem occurs when persisting.
   */
  public void persist(CalendarEntry entry) throws ValidationException, PersistenceException;
  /**
   * Persists a CalendarEntry using given database connection.
   * @param entry the calendar entry to persist.
   * @param c Connection to persist with.
   * @throws ValidationException when required data is missing or invalid or when the object already exists in the database.
   * @throws PersistenceException if a problem occurs when persisting.
   */
  public void persist(CalendarEntry entry, Connection c) throws ValidationException, PersistenceException;
  
  /**
   * Deletes an entry based on the entry's id.
   * @param id Id of calendar entry to be deleted
   * @throws KeyNotFoundException if the id does not map to an entry in the database.
   * @throws PersistenceException if an error occurs when deleting.
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes an entry based on the entry's id.
   * @param id Id of calendar entry to be deleted
   * @param c connection to use
   * @throws KeyNotFoundException if the id does not map to an entry in the database.
   * @throws PersistenceException if an error occurs when deleting.
   */
  public void deleteById(Id id, Connection c) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Convenience accessor holding only a static lookup method. It is not a persister itself.
   */
  public final static class Default
  {
   /**
    * Get a database-backed CalendarEntry persister.
    * 
    * @return The singleton persister for this type.
    * 
    * @throws PersistenceException
    */
    public static CalendarEntryDbPersister getInstance() throws PersistenceException 
    {
      // Always asks the database persistence manager, so persist and deleteById act on the
      // database.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast assumes the entry registered under TYPE implements CalendarEntryDbPersister. Any
      // other registration fails here with ClassCastException.
      return (CalendarEntryDbPersister)pm.getPersister(TYPE);
    }
  }
}

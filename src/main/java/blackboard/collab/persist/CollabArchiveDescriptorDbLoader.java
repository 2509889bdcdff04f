/*
 * Declares lookups of archive descriptors by archive id, by session id, and by session id narrowed
 * to a phrase matched against one SearchCriteria field. Each lookup has an overload that also
 * takes a caller's Connection.
 */
package blackboard.collab.persist;

import blackboard.base.BbEnum;
import blackboard.base.BbList;
import blackboard.collab.data.CollabArchiveDescriptor;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

/**
 * The loader registered under TYPE (implementation: CollabArchiveDescriptorDbLoaderImpl).
 */
public interface CollabArchiveDescriptorDbLoader extends Loader
{
  /**
   * Key for fetching this loader from the persistence manager, as CollabSessionDbLoader.Default
   * does with its own TYPE.
   */
  public static final String TYPE = "CollabArchiveDescriptorDbLoader";

  public CollabArchiveDescriptor loadById(Id archiveId) throws KeyNotFoundException, PersistenceException;

  public CollabArchiveDescriptor loadById(Id archiveId, Connection con) throws KeyNotFoundException, PersistenceException;

  public BbList loadBySessionId(Id sessionId) throws KeyNotFoundException, PersistenceException;

  public BbList loadBySessionId(Id sessionId, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * searchBy names the field to match, and searchPhrase is the text matched in it.
   */
  public BbList loadBySessionIdAndSearchCriteria(Id sessionId, SearchCriteria searchBy, String searchPhrase) throws KeyNotFoundException, PersistenceException;

  public BbList loadBySessionIdAndSearchCriteria(Id sessionId, SearchCriteria searchBy, String searchPhrase, Connection con) throws KeyNotFoundException, PersistenceException;

  /**
   * Field an archive search matches the search phrase against.
   */
  public static final class SearchCriteria extends BbEnum
  {
    /**
     * Private, so TITLE and CREATE_DATE stay the only instances.
     */
    private SearchCriteria(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static final SearchCriteria TITLE = new SearchCriteria("title");
    public static final SearchCriteria CREATE_DATE = new SearchCriteria("create_date");

    public static SearchCriteria[] getValues()
    {
      // If BbEnum.getValues hands back an array of another runtime type, this cast throws
      // ClassCastException.
      return (SearchCriteria[])BbEnum.getValues(SearchCriteria.class);
    }
  }
}

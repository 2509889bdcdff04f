package blackboard.collab.persist.impl;

import blackboard.base.BbList;
import blackboard.collab.data.CollabArchiveDescriptor;
import blackboard.collab.persist.CollabArchiveDescriptorDbLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Loader for CollabArchiveDescriptor objects
 *
 */
public class CollabArchiveDescriptorDbLoaderImpl extends NewBaseDbLoader implements CollabArchiveDescriptorDbLoader
{
  /**
   * Perform the load query
   * 
   * @param archiveId Id of archive descriptor to load.
   * 
   * @return CollabArchiveDescriptor
   * @throws KeyNotFoundException on collab archive descriptor not found with given id.
   * @throws PersistenceException on other error.
   */
  public CollabArchiveDescriptor loadById(Id archiveId) throws KeyNotFoundException, PersistenceException
  {
    // A null connection lets the base loader open its own.
    return loadById(archiveId, null);
  }
  
    /**
   * Specialized query, loads the CollabArchiveDescriptor object with the matching id
   * 
   * @param archiveId Id of archive descriptor to load.
   * @param con Connection to persistence storage, or <code>null</code> to open one.
   * 
   * @return CollabArchiveDescriptor
   * @throws KeyNotFoundException on collab archive descriptor not found with given id.
   * @throws PersistenceException on other error.
   */
  public CollabArchiveDescriptor loadById(Id archiveId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CollabArchiveDescriptorDbMap.MAP);
    query.addWhere("Id", archiveId);
    // When no row matches, loadObject raises KeyNotFoundException rather than returning null.
    return (CollabArchiveDescriptor)super.loadObject(query, con);
  }  

  /**
   * Specialized query, loads all CollabArchiveDescriptor objects with the matching collab session id
   * 
   * @param sessionId Id of collab session whose archives we want to retrieve.
   * 
   * @return BbList of CollabArchiveDescriptor objects
   * @throws KeyNotFoundException on no matching archive descriptors
   * @throws PersistenceException on other error.
   */
  public final BbList loadBySessionId(Id sessionId) throws KeyNotFoundException, PersistenceException
  {
    return loadBySessionId(sessionId, null);
  }
  
  /**
   * Specialized query, loads all CollabArchiveDescriptor objects with the matching collab session id
   * 
   * @param sessionId Id of collab session whose archives we want to retrieve.
   * @param con Connection to persistence storage, or <code>null</code> to open one.
   * 
   * @return BbList of CollabArchiveDescriptor objects
   * @throws KeyNotFoundException on no matching archive descriptors
   * @throws PersistenceException on other error.
   */
  public final BbList loadBySessionId(Id sessionId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CollabArchiveDescriptorDbMap.MAP);
    query.addWhere("CollabSessionId", sessionId);
    // Every descriptor with this session id is loaded, with no ordering applied.
    BbList archives = (BbList)super.loadList(query, con);
    return archives;
  }
  
  /**
   * Using search criteria and a search phrase this method loads information about 
   * a archive(s) and stores their information in the archive objects
   * 
   * @param sessionId Id of collab session whose archives we want to retrieve.
   * @param searchBy The criteria to search by one of TITLE or CREATE_DATE
   * @param searchPhrase The search phrase which is either a substring or a date.
   * 
   * @return A list of archive objects containing information about the archives.
   * @throws KeyNotFoundException on no matching archive descriptors
   * @throws PersistenceException on other error.
   */
  public final BbList loadBySessionIdAndSearchCriteria(Id sessionId, SearchCriteria searchBy, String searchPhrase)
  throws KeyNotFoundException, PersistenceException
  {
    return loadBySessionIdAndSearchCriteria(sessionId, searchBy, searchPhrase, null);
  }
  
  /**
   * Using search criteria and a search phrase this method loads information about 
   * a archive(s) and stores their information in the archive objects
   * 
   * @param sessionId Id of collab session whose archives we want to retrieve.
   * @param searchBy The criteria to search by one of TITLE or CREATE_DATE
   * @param searchPhrase The search phrase which is either a substring or a date.
   * @param con Connection to persistence storage, or <code>null</code> to open one.
   * 
   * @return A list of archive objects containing information about the archives.
   * @throws KeyNotFoundException on no matching archive descriptors
   * @throws PersistenceException on other error.
   */
  public final BbList loadBySessionIdAndSearchCriteria(Id sessionId, SearchCriteria searchBy, String searchPhrase, Connection con)
  throws KeyNotFoundException, PersistenceException
  {
    if(searchBy != null) {    
      System.out.println("SEARCH BY: " + searchBy.toString() + " SEARCH PHRASE: " + searchPhrase);
    }    
    
    // The null check above only guards the console trace. A null searchBy here means the query
    // filters by session alone.
    LoadByQuery query = new LoadByQuery(sessionId, searchBy, searchPhrase);
    BbList archives = (BbList)super.loadList(query, con);
    return archives;
  }  
  
  /**
   * Specialized query class to load the archive descriptors of a collab session.
   */
  public class LoadByQuery extends UnmarshallSelectQuery
  {
    private Id _id = Id.UNSET_ID;

    //The search criteria
    private SearchCriteria _searchBy;
    //The search phrase, either a substring or a date
    private String _searchPhrase;
    
    private final String SQL = "SELECT " + CollabArchiveDescriptorDbMap.MAP.getSelectColumnListSql() + " FROM " + CollabArchiveDescriptorDbMap.MAP.getTableName();
    private final String SEARCH_BY_TITLE = " AND title LIKE ?";
    private final String SEARCH_BY_CREATE_DATE = " AND create_date >= ?";
    private final String ORDER_BY_TITLE = " ORDER BY title";
    private final String ORDER_BY_CREATE_DATE = " ORDER BY create_date";
    
    /**
     * Construct the query
     * 
     * @param id The session Id.
     * @param searchBy The search criteria
     * @param searchPhrase The search phrase, either a substring or a date
     */
    public LoadByQuery(Id id, SearchCriteria searchBy, String searchPhrase)
    {
      _id = id;
      _searchBy = searchBy;
      _searchPhrase = searchPhrase;
    }

    private String getSql()
    {
      // With no search criteria, results are ordered by creation date.
      String orderBy = ORDER_BY_CREATE_DATE;
      StringBuffer sql = new StringBuffer();
      sql.append(SQL);
      // The session column name comes from the map rather than being typed here, so the WHERE
      // clause follows the "CollabSessionId" mapping. It is always placeholder 1.
      String col = CollabArchiveDescriptorDbMap.MAP.getMapping("CollabSessionId").getColumns()[0];
      sql.append(" WHERE " + col + "=?");
      
      //Setup search by criteria, if it is set
      if(_searchBy != null) {
    	  // A TITLE search adds a second placeholder and wraps the phrase for a substring match.
    	  // For example, "intro" becomes "%intro%", which matches any title containing "intro".
    	  // Results are then sorted by title instead of by date.
    	  if(_searchBy.compareTo(SearchCriteria.TITLE) == 0) {
    		  sql.append(SEARCH_BY_TITLE);
    		  _searchPhrase = '%' + _searchPhrase + '%';
    		  orderBy = ORDER_BY_TITLE; //Order by title if we are searching by title    		
    	  } else if(_searchBy.compareTo(SearchCriteria.CREATE_DATE) == 0) {
    		  // A CREATE_DATE search keeps only archives created on or after the phrase. The
    		  // phrase is bound as a string, so the database converts it to a date.
    		  sql.append(SEARCH_BY_CREATE_DATE);
    		  orderBy = ORDER_BY_CREATE_DATE;
    	  }    		  
      }
      
      // ORDER BY is appended last because it must follow the WHERE and AND clauses in the SQL.
      sql.append(orderBy);

      return sql.toString();
    }
    
    /**
     * {@inheritDoc}
     */
    protected DbUnmarshaller createUnmarshaller()
    {
      // The unmarshaller reads rows with the same map that built the SELECT column list, so
      // columns and properties stay aligned.
      return new DbBbObjectMapUnmarshaller(CollabArchiveDescriptorDbMap.MAP, "");
    }
    
    /**
     * Prepare the statement.
     * 
     * @throws KeyNotFoundException on invalid key in assertions.
     * @throws SQLException on database error.
     */
    @Override
    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      // An unset session id fails here, before any statement is prepared or run.
      _id.assertIsSet();
      // Placeholder 1 is always the session id. Placeholder 2 exists only when search criteria
      // were given, and prepareStatement binds it only in that case.
      PreparedStatement stmt = con.prepareStatement(getSql());

      //Set the id
      Bb5Util.setId(stmt, 1, _id);
      //Set the search phrase, if it was set
      if(_searchBy != null)
        stmt.setString(2, _searchPhrase);
      return stmt;
    }
  }
}

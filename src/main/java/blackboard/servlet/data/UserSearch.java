package blackboard.servlet.data;

import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.user.impl.UserDbMap;
import blackboard.platform.BbServiceManager;

import java.sql.SQLException;
import java.util.List;

/**
 * Looks up users by first name, last name or username.
 */
public class UserSearch
	{
	/**
	 * Constant for searchBy option
	 */
    public static final int SEARCH_BY_FIRST_NAME = 1;

    /**
	 * Constant for searchBy option
	 */
    public static final int SEARCH_BY_LAST_NAME = 2;

    /**
	 * Constant for searchBy option
	 */
    public static final int SEARCH_BY_USERNAME = 3;

    /**
     * Finds user using a selection criteria.
     *
	 * @param searchString A string of characters used to filter search results.
	 * @param exactMatch   Are we looking for an exact match or a partial match?
	 * @param searchBy     Constant field from which to search
     */
    public static List searchForUsers(java.lang.String searchString,
									  boolean exactMatch,
									  int searchBy)
		throws blackboard.persist.PersistenceException
		{
		try{
			SimpleSelectQuery query = new SimpleSelectQuery(UserDbMap.MAP);
			    
			Container container = BbServiceManager.getPersistenceService().getDbPersistenceManager().getContainer();
			BbDatabase bbDatabase = BbDatabase.getDefaultInstance();
			query.init(bbDatabase, container);
			
			//Add  where criteria to User name, give name and family name
			String fieldName = null;
			
			// searchBy picks both the filter column and the sort column. Any other value throws an
			// unchecked RuntimeException, not a PersistenceException, after the query is
			// initialised.
			if(searchBy == SEARCH_BY_LAST_NAME)
				{
				fieldName = "FamilyName";
				}
			else if(searchBy == SEARCH_BY_FIRST_NAME)
				{
				fieldName = "GivenName";
				}
			else if(searchBy == SEARCH_BY_USERNAME)
				{
				fieldName = "UserName";
				}
			else
				{
				throw new RuntimeException("UserSearch: Unrecognized searchBy field.");
				}
			
			if(exactMatch)
				{
				query.addWhere(fieldName, searchString);
				}
			else
				{
				// A partial match wraps the string in % on both sides, so "ann" matches "Joanna".
				// Any % or _ inside searchString also act as wildcards.
				query.addLikeWhere(fieldName, "%"+searchString+"%");
				}
			// Only rows with RowStatus 0 and IsAvailable true are returned, whatever the match
			// mode.
			query.addWhere("RowStatus", new Integer(0));
			query.addWhere("IsAvailable", Boolean.TRUE);		
			query.addOrderBy(fieldName);			 
			query.executeQuery(null);
			return query.getResults();
    		}
    	catch (SQLException e)
    		{
    		// SQL and connection failures are both wrapped, so callers only handle
    		// PersistenceException.
    		throw new PersistenceException(e);
    		}
    	catch (ConnectionNotAvailableException e)
    		{
    		throw new PersistenceException(e);
    		}
	    }

}
